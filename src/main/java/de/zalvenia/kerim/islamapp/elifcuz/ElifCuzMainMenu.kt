/*
 * Shows a list screen whose rows come from the string array resource R.array.elifcuzAnaListe, each
 * paired with its one-based position as a rank string. onCreate sets the toolbar title from the
 * launching intent's "action_bar" extra, builds the ListClassic rows and hands them to
 * ElifCuzMainMenuAdapter, which opens the matching page when a card is tapped. The options menu
 * offers back, an exit confirmation and settings.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class ElifCuzMainMenu : BaseActivity() {

    private var list: ListView? = null
    private var adapter: ElifCuzMainMenuAdapter? = null

    private var rank: Array<String> = arrayOf()
    private var country: Array<String> = arrayOf()

    private val arraylist = ArrayList<ListClassic>()

    private var actionbarText: String? = null

    companion object {

        /**
         * Written by the adapter each time it binds a row, so it holds the rank, as an integer, of
         * the most recently drawn row.
         */
        var acScroll: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionbarText = intent.getStringExtra("action_bar")
        setContentView(R.layout.list_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = actionbarText

        // Ranks are one-based position strings: for a three-entry array this gives "1", "2", "3",
        // which are the keys the adapter matches on a tap.
        rank = Array(resources.getStringArray(R.array.elifcuzAnaListe).size) { ""+(it+1)}
        country = resources.getStringArray(R.array.elifcuzAnaListe)

        this.list = findViewById(R.id.listview)
        // Both arrays are read from the same resource, so their indices line up one to one.
        for (i in rank.indices) {
            val listclassic = ListClassic(rank[i], country[i])
            arraylist.add(listclassic)
        }

        adapter = ElifCuzMainMenuAdapter(this, arraylist)
        this.list!!.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_exit -> {

                Shutdown.showAlert(this)
                true
            }
            R.id.action_settings -> {
                val intent = Intent(this, PrefsActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
