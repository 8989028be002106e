/*
 * Offers two image buttons that open NamazTrainerNmz, passing an int extra "s" that tells the two
 * choices apart. onCreate sets up the toolbar, wires the buttons, and sets the title through
 * loadDil. onResume sets the title again. The menu closes the screen, shows the Shutdown alert, or
 * opens PrefsActivity.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown
import java.util.Objects

class NamazTrainer : BaseActivity() {
    private val context = this
    private lateinit var male: ImageButton
    private lateinit var female: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.namaz_egt)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        Objects.requireNonNull(supportActionBar)!!.setDisplayHomeAsUpEnabled(true)

        buttons()

        loadDil()
    }

    /**
     * The two listeners differ only in the "s" value: 0 for the erkek button and 1 for the bayan
     * button.
     */
    private fun buttons() {
        male = findViewById(R.id.erkek)
        male.setOnClickListener {
            val intent = Intent(context, NamazTrainerNmz::class.java)
            intent.putExtra("s", 0)
            context.startActivity(intent)
        }

        female = findViewById(R.id.bayan)
        female.setOnClickListener {
            val intent = Intent(context, NamazTrainerNmz::class.java)
            intent.putExtra("s", 1)
            context.startActivity(intent)
        }
    }

    private fun loadDil() {
        // The title is read through baseContext's resources, not the activity's own, on create and
        // again on each resume.
        Objects.requireNonNull(supportActionBar)!!.setTitle(baseContext.resources.getString(R.string.namazegitim))
    }

    public override fun onResume() {
        super.onResume()
        loadDil()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * As on the other screens, up only calls finish() and then reaches the final return true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            R.id.action_settings -> {
                val i = Intent(this, PrefsActivity::class.java)
                startActivity(i)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
