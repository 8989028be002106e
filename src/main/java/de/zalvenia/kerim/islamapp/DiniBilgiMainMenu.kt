/*
 * Fills a list with four row labels from string resources. A tap on a row opens the activity class
 * at the same index in screens. The title comes from the "action_bar" extra of the starting
 * Intent, and the options menu offers settings and exit.
 */
package de.zalvenia.kerim.islamapp

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.temizlik.AbdestAlinisi
import de.zalvenia.kerim.islamapp.temizlik.GusulAlinisi
import de.zalvenia.kerim.islamapp.temizlik.TeyemmumAlinisi
import de.zalvenia.kerim.islamapp.tools.Shutdown

/**
 * Religious-knowledge menu: one row per guide (wudu, ghusl, tayammum, the Day of Judgement), each
 * labelled with that screen's own title and opening it.
 */
class DiniBilgiMainMenu : BaseActivity() {

    private val context = this

    /**
     * Must keep the same order and length as labels in onCreate. The click handler indexes this
     * array with the tapped row's position, so a fifth label without a fifth class would throw.
     */
    private val screens = arrayOf(
        AbdestAlinisi::class.java,
        GusulAlinisi::class.java,
        TeyemmumAlinisi::class.java,
        KiyametMainMenu::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // getStringExtra gives null when the caller passes no "action_bar", which leaves the bar
        // without a title.
        supportActionBar!!.title = intent.getStringExtra("action_bar")

        val labels = arrayOf(
            getString(R.string.abdest_resim),
            getString(R.string.gusul_resim),
            getString(R.string.teyemum_resim),
            getString(R.string.kiyamet)
        )
        val list: ListView = findViewById(R.id.listview)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, labels)
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(context, screens[position]))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up closes this screen and returns to whatever started it.
                finish()
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(context)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
