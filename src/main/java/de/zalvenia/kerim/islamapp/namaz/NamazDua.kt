/*
 * Shows a searchable list of numbered entries taken from the namazDuaArray string resource.
 * onCreate builds one-based rank labels sized to that array, and loadDil pairs each label with the
 * resource string at the same index into ListClassic items behind a new NamazDuaListViewAdapter.
 * Because onResume also calls loadDil, the list is rebuilt on every resume, including right after
 * onCreate. Search text is passed to the adapter's filter on each change, and the toolbar items
 * close the screen, show an exit alert or open settings.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class NamazDua : BaseActivity(), SearchView.OnQueryTextListener {
    private var list: ListView? = null
    private var adapter: NamazDuaListViewAdapter? = null
    private var rank = arrayOf<String>()
    private var country = arrayOf<String>()
    private val arraylist = ArrayList<ListClassic>()
    private val context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val cnt = resources.getStringArray(R.array.namazDuaArray).size
        // Labels start at one, so an array of 3 entries gives "1", "2", "3"; loadDil relies on
        // this having the same length as the resource array.
        rank = Array(cnt) { (it + 1).toString() }
        loadDil()
    }

    private fun loadDil() {
        // loadDil runs again on every resume, so without clearing, each return to the screen would
        // append a second copy of all entries.
        arraylist.clear()

        supportActionBar!!.setTitle(R.string.namaz_dualar_actionbar)

        country = resources.getStringArray(R.array.namazDuaArray)
        list = findViewById(R.id.listview)
        // Both arrays come from the same resource, so each rank index is also a valid index into
        // country.
        for (r in rank.indices) {
            val sca = ListClassic(rank[r], country[r])
            arraylist.add(sca)
        }
        adapter = NamazDuaListViewAdapter(this, arraylist)
        list!!.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        loadDil()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_s, menu)
        val search = menu.findItem(R.id.action_search)

        val searchView = search.actionView as SearchView?
        searchView!!.setOnQueryTextListener(this)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens as the text changes.
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        // Filters on every keystroke, including an empty query when the field is cleared.
        adapter!!.filter(query)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                return true
            }

            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }

            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                return true
            }
        }
        // Menu items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        var acScroll: Int = 0
    }
}
