/*
 * Shows the hadith strings returned by `Database(this).getHadith()` as a vertical RecyclerView
 * list, with an action bar that offers settings, exit and up navigation. The list is loaded once
 * in `onCreate` and handed to `PrayHadithListViewAdapter`, which renders each entry.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown
import de.zalvenia.kerim.islamapp.widget.Database

class PrayHadith : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.pray_hadith)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		// `supportActionBar` is only set by the `setSupportActionBar` call above, so these `!!`
		// lines must stay after it or they throw.
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		supportActionBar!!.setTitle(R.string.actionbar_hs_namaz)
		// Read only here, not in `onResume`, so changed data shows only when the activity is
		// created again.
		val hadith = Database(this).getHadith()
		val recyclerView = findViewById<RecyclerView>(R.id.listview)
		recyclerView.layoutManager = LinearLayoutManager(this)
		recyclerView.itemAnimator = DefaultItemAnimator()
		recyclerView.adapter = PrayHadithListViewAdapter(hadith)
	}

	override fun onResume() {
		super.onResume()
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.main, menu)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.action_settings -> {
				startActivity(Intent(this, PrefsActivity::class.java))
				true
			}

			R.id.action_exit -> {
				// Exit is handed to `Shutdown.showAlert` with this activity as its context.
				Shutdown.showAlert(this@PrayHadith)
				true
			}

			android.R.id.home -> {
				// The up arrow finishes this activity, returning to whatever screen is beneath it
				// on the back stack.
				finish()
				true
			}

			else -> super.onOptionsItemSelected(item)
		}
	}
}
