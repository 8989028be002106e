/*
 * Picks one of two string arrays of names, and the matching toolbar title, by the "pid" extra,
 * then shows the names as a plain list. The rows have no click handler, so the list is for reading
 * only. The options menu offers settings and exit.
 */
package de.zalvenia.kerim.islamapp.asbshu

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

/**
 * Companions who fought in one battle: "pid" 1 lists Uhud, any other value (0) lists Bedir.
 */
class AshabMainMenu : BaseActivity() {

    private val context = this
    /**
     * The default used when the Intent carries no "pid"; it selects Bedir.
     */
    private var pid = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_main)
        pid = intent.getIntExtra("pid", pid)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val names: Array<String>
        // Only exactly 1 picks Uhud; 0, 2 or any other value falls to the else branch.
        if (pid == 1) {
            supportActionBar!!.setTitle(R.string.ashab_uhud)
            names = resources.getStringArray(R.array.ashabUhudArray)
        } else {
            supportActionBar!!.setTitle(R.string.ashab_bedir)
            names = resources.getStringArray(R.array.ashabBedirArray)
        }
        val list: ListView = findViewById(R.id.listview)
        // simple_list_item_1 shows each array entry as one line of text.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                // Up finishes this screen and returns to the one that started it.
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
