/*
 * Shows a searchable list of hadith titles, numbered from 1 and read from a string array resource,
 * with a floating button that opens an info dialog. onCreate pairs each title with its number as a
 * ListClassic and hands the list to HadithMainMenuAdapter. The adapter keeps its own full copy and
 * filters the handed-over list in place as the toolbar search text changes. Tapping a row is
 * handled by the adapter, which opens the single hadith view.
 */
package de.zalvenia.kerim.islamapp.hadisler

import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class HadithMainMenu : BaseActivity(), SearchView.OnQueryTextListener {

    private var rank = arrayOf<String>()
    private var country = arrayOf<String>()
    private var list: ListView? = null
    private var adapter: HadithMainMenuAdapter? = null
    /**
     * Passed by reference to the adapter, which clears and refills it while filtering, so after a
     * search it holds only the matching rows.
     */
    private val arraylist = ArrayList<ListClassic>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_main_fab_info)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.actionbar_hsc)

        // Sized to the hadith title array so that every title gets a number; the initial values
        // are replaced by the loop below.
        val ss =
            Array<String>(resources.getStringArray(R.array.hadisListArray).size, { i -> i.toString() })

        // Turns the indices into 1-based labels, e.g. three titles get "1", "2", "3".
        for (i in ss.indices) {
            ss[i] = "" + (i + 1)
        }
        rank = ss
        country = resources.getStringArray(R.array.hadisListArray)

        // Locate the ListView
        list = findViewById<ListView>(R.id.listview)

        // rank and country have the same length, so index i pairs title i with the label i+1.
        for (i in rank.indices) {
            val worldpop = ListClassic(rank[i], country[i])
            // Binds all strings into an array
            arraylist.add(worldpop)

        }
        adapter = HadithMainMenuAdapter(this, arraylist)
        list!!.setAdapter(adapter)

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        // Shows a dialog whose message comes from GlobalValues.instance.setSpanBetweenTokens,
        // given the info text, the "1@" token, a colour span and an underline span.
        fab.setOnClickListener { view ->
            val builder = AlertDialog.Builder(view.context)
            builder.setMessage(
                GlobalValues.instance.setSpanBetweenTokens(
                    resources.getString(R.string.hs_yazi),
                    "1@", ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)), UnderlineSpan()
                )
            ).setTitle(R.string.actionbar_hs).setNegativeButton(R.string.cancel
            ) { dialog, _ -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_s, menu)

        // Locate the search MenuItem
        val item = menu.findItem(R.id.action_search)
        // Listen for search queries
        val searchView = item.actionView as SearchView
        // Every change to the search text is passed to onQueryTextChange in this activity.
        searchView.setOnQueryTextListener(this)

        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Runs on every keystroke; an empty query restores the full list.
        adapter!!.filter(newText)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves the submit to SearchView's default handling, since filtering
        // already happened while typing.
        return false
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Up finishes this screen, exit asks for confirmation through Shutdown, and settings opens
        // PrefsActivity; any other item goes to the base class.
        when (id) {
            android.R.id.home -> {
                finish(); return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this); return true
            }
            R.id.action_settings -> {
                startActivity(Intent(this, PrefsActivity::class.java))
                return true
            }
            else ->
                return super.onOptionsItemSelected(item)
        }


    }

}
