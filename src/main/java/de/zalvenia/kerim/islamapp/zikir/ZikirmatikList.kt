/*
 * Shows the dhikr entries stored in the database table "Zikir" as a searchable list. onCreate only
 * sets up the toolbar and the floating button. onResume rebuilds the list each time: it reads
 * every row through DbHelper, turns each Dhikr into a ZikirmatikListModel and hands the collection
 * to ZikirmatikListViewAdapter. The search field passes each text change to that adapter's filter.
 * The floating button opens Zikirmatik.
 */
package de.zalvenia.kerim.islamapp.zikir

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar

import com.google.android.material.floatingactionbutton.FloatingActionButton

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.helper.DbHelper
import de.zalvenia.kerim.islamapp.model.Dhikr
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class ZikirmatikList : BaseActivity(), SearchView.OnQueryTextListener,
    View.OnClickListener {
    var x = 0
    var acScroll: Int = 0
    /**
     * Scratch arrays sized to the loaded list; loadDhikrList fills slot i and then copies it into
     * a model.
     */
    internal var rank: Array<String?> = arrayOfNulls(0)
    internal var country: Array<String?> = arrayOfNulls(0)
    internal var imame: Array<String?> = arrayOfNulls(0)
    internal var adet: Array<String?> = arrayOfNulls(0)
    internal var arapca: Array<String?> = arrayOfNulls(0)
    internal var tarih: Array<String?> = arrayOfNulls(0)
    /**
     * Rows handed to the adapter; cleared at the start of each load so returning to the activity
     * does not duplicate entries.
     */
    internal var arraylist: ArrayList<ZikirmatikListModel> = ArrayList()
    private var adapter: ZikirmatikListViewAdapter? = null
    private var db: DbHelper? = null
    private var quesList: List<Dhikr>? = null
    private var currentQ: Dhikr? = null
    private var list: ListView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_main_fab)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = baseContext
            .resources.getString(R.string.zikir)
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener(this)

    }


    /**
     * Loading here rather than in onCreate re-reads the table whenever the activity comes back to
     * the front, for instance after returning from Zikirmatik.
     */
    override fun onResume() {
        loadDhikrList(this)
        super.onResume()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_s, menu)

        val menuItemSearch = menu.findItem(R.id.action_search)
        val searchView = menuItemSearch.actionView as SearchView
        searchView.setOnQueryTextListener(this)

        return true
    }


    override fun onQueryTextChange(query: String): Boolean {
        // adapter is created by loadDhikrList from onResume, so filtering relies on a load having
        // happened; every keystroke filters again.
        adapter!!.filter(query)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submit handling to the SearchView itself, since filtering already
        // happened on each change.
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                val i = Intent(this, PrefsActivity::class.java)
                startActivity(i)
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun loadDhikrList(context: Context) {
        arraylist.clear()
        list = (context as Activity).findViewById<ListView>(R.id.listview)
        db = DbHelper(context)
        quesList = db!!.getALL("Zikir")
        var i = 0
        // Last valid index. For an empty table it is -1, so the do-while is skipped and an empty
        // adapter is set. With three entries it is 2 and the ranks become 0, 1, 2.
        val size = quesList!!.size - 1
        if (i <= size) {
            do {
                rank = arrayOfNulls(quesList!!.size)
                country = arrayOfNulls(quesList!!.size)
                imame = arrayOfNulls(quesList!!.size)
                adet = arrayOfNulls(quesList!!.size)
                arapca = arrayOfNulls(quesList!!.size)
                tarih = arrayOfNulls(quesList!!.size)

                currentQ = quesList!!.get(i)

                // The rank is the position in the database result, not a stored value.
                rank[i] = "" + i
                country[i] = currentQ!!.name
                imame[i] = currentQ!!.imame.toString() + ""
                adet[i] = currentQ!!.adet.toString() + ""
                arapca[i] = currentQ!!.okunus
                tarih[i] = currentQ!!.time

                // Appending an empty string turns a null source field into the text null, so every
                // model field is non-null.
                val zm = ZikirmatikListModel(
                    rank[i].toString() + "",
                    country[i].toString() + "",
                    imame[i].toString() + "",
                    adet[i].toString() + "",
                    arapca[i].toString() + "",
                    tarih[i].toString() + ""
                )
                arraylist.add(zm)

                i++
            } while (i <= size)
        }

        // A new adapter replaces the old one on each load, and the search filter then works on it.
        adapter = ZikirmatikListViewAdapter(context, arraylist)
        list!!.adapter = adapter
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.fab) {
            val intent = Intent(v.context, Zikirmatik::class.java)
            // The extra carries the toolbar title for Zikirmatik.
            intent.putExtra("action_bar", resources.getString(R.string.zikirSave))
            v.context.startActivity(intent)

        }
    }
}
