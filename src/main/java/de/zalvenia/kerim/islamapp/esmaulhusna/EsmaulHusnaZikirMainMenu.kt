/*
 * Shows a searchable list of the entries in the esmaulHusnaArray string resource, each paired with
 * its 1-based position, and adds a floating button that opens an information dialog. onCreate
 * builds the position labels once. loadDil then pairs them with the resource strings, wraps each
 * pair in a ListClassic and installs a fresh EsmaulHusnaZikirAdapter. onResume repeats loadDil, so
 * the list is rebuilt each time the screen returns. Text typed into the toolbar's SearchView goes
 * straight to the current adapter's filter, and the menu offers back, settings and exit.
 */
package de.zalvenia.kerim.islamapp.esmaulhusna

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.floatingactionbutton.FloatingActionButton

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class EsmaulHusnaZikirMainMenu : BaseActivity(), androidx.appcompat.widget.SearchView.OnQueryTextListener {

    private lateinit var list: ListView
    private lateinit var adapter: EsmaulHusnaZikirAdapter
    /**
     * Position labels, sized in onCreate to the resource array's length. loadDil reads the
     * resource strings with these same indices, so both arrays must stay the same length.
     */
    private var rank = emptyArray<String?>()
    private var country = emptyArray<String?>()
    private val arraylist = ArrayList<ListClassic>()
    private val context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_main_fab_info)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        rank = arrayOfNulls(
            resources.getStringArray(
                R.array.esmaulHusnaArray
            ).size
        )
        // For a three-entry array this loop fills rank with "1", "2", "3".
        for (i in rank.indices) {
            rank[i] = (i + 1).toString()
        }
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener { view ->
            val dlgAlert = AlertDialog.Builder(
                view.context
            )
            // This token, the eshu_yazi text and a 0.6 relative-size span are handed to
            // setSpanBetweenTokens to build the styled dialog message.
            val dlgText = "@1"
            dlgAlert.setMessage(GlobalValues.instance.setSpanBetweenTokens(resources.getString(R.string.eshu_yazi),dlgText,RelativeSizeSpan(0.6f)))
                .setTitle(R.string.esmaulhusna)
                .setNegativeButton(R.string.cancel) { dialog:DialogInterface, _ -> dialog.dismiss() }
            val alert1 = dlgAlert.create()
            alert1.show()
        }
        loadDil()
    }

    private fun loadDil() {
        // Clearing first matters because onCreate and onResume both call loadDil; without it,
        // every resume would append another copy of each entry.
        arraylist.clear()
        supportActionBar!!.setTitle(R.string.esmaulhusna_zikir)
        country = resources.getStringArray(R.array.esmaulHusnaArray)
        list = this@EsmaulHusnaZikirMainMenu
            .findViewById(R.id.listview)
        for (i in rank.indices) {
            val ky = ListClassic(
                rank[i].toString(),
                country[i].toString()
            )
            arraylist.add(ky)
        }
        // A new adapter is created on every call, so onQueryTextChange always reaches the adapter
        // installed by the most recent loadDil.
        adapter = EsmaulHusnaZikirAdapter(
            this@EsmaulHusnaZikirMainMenu,
            arraylist
        )
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        loadDil()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_s, menu)
        val search = menu.findItem(R.id.action_search)

        // The cast assumes main_s gives action_search a SearchView action view; any other view
        // type would throw ClassCastException here.
        val searchView = search.actionView as androidx.appcompat.widget.SearchView
        searchView.setOnQueryTextListener(this)
        return true
    }

    override fun onQueryTextChange(query: String): Boolean {
        // Filtering runs on every keystroke, and returning true marks the change as handled.
        adapter.filter(query)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submission to the SearchView's default handling, because
        // filtering has already happened in onQueryTextChange.
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_settings -> {
                val i = Intent(context, PrefsActivity::class.java)
                startActivity(i)
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        var acScroll = 0
    }
}
