/*
 * Lists the entries of the namazSureArray resource, each paired with a 1-based position number,
 * through NamazSureListViewAdapter, and narrows the list as the user types in the toolbar
 * SearchView. onCreate builds the position strings once. loadDil rebuilds the rows and a fresh
 * adapter. onResume calls loadDil again and then re-applies the saved query, because the new
 * adapter starts unfiltered.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown
import java.util.Objects

class NamazSure : BaseActivity(), SearchView.OnQueryTextListener {
    private lateinit var list: ListView
    private lateinit var adapter: NamazSureListViewAdapter
    /**
     * Holds the position labels; index i holds i + 1 as text, and country is matched to it by
     * index.
     */
    private var rank = emptyArray<String>()
    private var country = emptyArray<String>()
    private val arraylist = ArrayList<ListClassic>()
    /**
     * Keeps the last typed query so onResume can apply it again to a rebuilt adapter.
     */
    private var currentQuery = ""
    private val context = this

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.list_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        Objects.requireNonNull(supportActionBar)!!.setDisplayHomeAsUpEnabled(true)

        // The size comes from the same array that loadDil reads later. For three entries, rank
        // becomes "1", "2", "3".
        rank = Array(resources.getStringArray(R.array.namazSureArray).size) {""}

        for (i in rank.indices) {
            val sura_sira = i + 1
            rank[i] = sura_sira.toString()
        }

        // onResume also calls loadDil, so on first start the rows are built twice.
        loadDil()
    }

    private fun loadDil() {
        // Clearing is needed because loadDil runs on every resume; without it each return would
        // add the whole list again.
        arraylist.clear()
        Objects.requireNonNull(supportActionBar)!!.setTitle(R.string.namaz_sureler_actionbar)

        country = resources.getStringArray(R.array.namazSureArray)

        list = findViewById<ListView>(R.id.listview)

        // The loop runs over rank's indices, so it relies on country being at least as long as
        // rank; both sizes come from namazSureArray.
        for (i in rank.indices) {
            val sure = ListClassic(rank[i],country[i])
            arraylist.add(sure)
        }

        adapter = NamazSureListViewAdapter(this, arraylist)
        list.adapter = adapter
    }

    public override fun onResume() {
        super.onResume()
        loadDil()
        // An empty query is skipped, so the fresh adapter stays unfiltered.
        if (currentQuery.isNotEmpty()) {
            adapter.filter(currentQuery)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_s, menu)
        val item = menu.findItem(R.id.action_search)
        val searchView = item.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        return true
    }

    /**
     * Every change, including clearing the field, is saved and filtered at once.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        currentQuery = newText
        adapter.filter(newText)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false lets SearchView handle the submit itself; the filtering has already been
        // done while typing.
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> this.finish()
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            R.id.action_settings -> {
                val i = Intent(context, PrefsActivity::class.java)
                startActivity(i)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {
        var acScroll = 0
    }
}
