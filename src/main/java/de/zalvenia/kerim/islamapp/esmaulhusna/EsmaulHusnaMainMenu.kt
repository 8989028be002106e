/*
 * Shows the numbered names from the esmaulHusnaArray resource with a search field, an info dialog
 * on the floating button and menu actions for settings and exit. onCreate builds the rank strings
 * once. loadDil pairs those ranks with the names in arraylist and hands that list to a new
 * EsmaulHusnaAdapter, which then filters it in place as the query text changes. loadDil runs from
 * onCreate and again from each onResume, so every return to the screen rebuilds both the list and
 * the adapter.
 */
package de.zalvenia.kerim.islamapp.esmaulhusna

import android.content.Intent
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar

import com.google.android.material.floatingactionbutton.FloatingActionButton

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class EsmaulHusnaMainMenu : BaseActivity(), SearchView.OnQueryTextListener {
    private lateinit var adapter: EsmaulHusnaAdapter
    private lateinit var list: ListView
    /**
     * Rank strings from "1" to n, index-aligned with country; set in onCreate before loadDil reads
     * them.
     */
    private var rank = arrayOfNulls<String>(0)
    private var country = arrayOfNulls<String>(0)
    /**
     * Passed to the adapter as its displayed list, so the adapter's filter also changes the
     * content of this list.
     */
    private val arraylist = ArrayList<ListClassic>()
    private val context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_main_fab_info)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Sized like the name array so every name gets a rank; with three names, neRank becomes
        // "1", "2", "3".
        val neRank = arrayOfNulls<String>(resources.getStringArray(R.array.esmaulHusnaArray).size)
        // Ranks are numbered from 1
        for (i in 0..resources.getStringArray(R.array.esmaulHusnaArray).size - 1) {
            neRank[i] = "" + (i + 1)
        }
        rank = neRank
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        // Opens a dialog whose only button closes it; its message is the info string passed
        // through GlobalValues with the "@1" token and a 0.60 relative size span.
        fab.setOnClickListener { view ->
            val builder = AlertDialog.Builder(view.context)
            builder.setMessage(
                    GlobalValues.instance.setSpanBetweenTokens(resources.getString(R.string.eshu_yazi), "@1", RelativeSizeSpan(0.60f)))
                    ?.setTitle(R.string.esmaulhusna)
                    ?.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
        }
        loadDil()
    }


    private fun loadDil() {
        // Cleared first because loadDil runs on every resume; without the clear, each resume would
        // append all names again.
        arraylist.clear()
        supportActionBar!!.setTitle(R.string.esmaulhusna)
        country = resources.getStringArray(R.array.esmaulHusnaArray)
        list = findViewById<ListView>(R.id.listview)

        // Iterates over rank, so country needs at least as many entries; both are sized from the
        // same string array.
        for (i in rank.indices) {
            val wp = ListClassic(rank[i].toString(), country[i].toString())
            // Binding all name into ArrayList
            arraylist.add(wp)
        }
        // A fresh adapter takes its own snapshot of the complete list, so any earlier filter is
        // dropped here.
        adapter = EsmaulHusnaAdapter(this, arraylist)
        list.adapter = adapter
    }

    public override fun onResume() {
        super.onResume()
        loadDil()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_s, menu)
        val search = menu.findItem(R.id.action_search)
        val searchView = search.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        return true
    }

    /**
     * Returning false leaves submit handling to the SearchView, since the list is already filtered
     * on every change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Filters on each change of the query text; clearing the field sends an empty text, which
     * restores the full list.
     */
    override fun onQueryTextChange(query: String): Boolean {
        val text = query
        adapter.filter(text)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this@EsmaulHusnaMainMenu)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Written by EsmaulHusnaAdapter.getView with the rank of the row it binds last; as a
         * companion field it is one value shared by all instances.
         */
        var acScroll = 0
    }
}
