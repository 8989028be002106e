/*
 * Shows a searchable list of Quran sections in one of three modes: sura, cuz or page. On create, a
 * coroutine shows a non-cancelable progress dialog, calls QuranDatabaseHelper.getAll on the IO
 * dispatcher, then dismisses the dialog. The three buttons save the chosen mode to shared
 * preferences and call lang(). lang() marks that mode's button, sets the companion pid and
 * rebuilds arraylist and the adapter. onResume runs lang() again, and the toolbar search text is
 * passed to the adapter's filter.
 */
package de.zalvenia.kerim.islamapp.kuran

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuranMainChooseList : BaseActivity(), SearchView.OnQueryTextListener {

    private lateinit var buttonSure: AppCompatButton
    private lateinit var buttonCuz: AppCompatButton
    private lateinit var buttonPage: AppCompatButton
    private lateinit var list: ListView
    /**
     * Holds the 1-based row numbers for the current mode, index-aligned with country.
     */
    private var rank = mutableListOf<String>().toTypedArray()
    /**
     * Holds the row labels for the current mode; each load method reads it at the same indices as
     * rank.
     */
    private var country = mutableListOf<String>().toTypedArray()
    private var adapter: QuranMainChooseListViewAdapter? = null
    /**
     * 0 means sura, 1 means cuz, 2 means page. It is persisted under "s_state_n" so the mode
     * survives restarts.
     */
    private var switchState = 0
    /**
     * Shared by all three load methods, which clear and refill it before building a new adapter
     * over it.
     */
    private val arraylist = ArrayList<ListClassic>()
    /**
     * Cancelled in onDestroy, which stops createQuran if it is still suspended.
     */
    private val uiScope = MainScope()
    /**
     * Kept so onDestroy can dismiss the dialog if loading has not finished.
     */
    private var progressDialog: AlertDialog? = null

    companion object {
        /**
         * Mirrors switchState and is set only in lang(); being in the companion, it is readable
         * without an instance.
         */
        var pid: Int = 0
    }

    private val context: QuranMainChooseList
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBarText = intent.getStringExtra("action_bar")
        setContentView(R.layout.kuran)
        // withContext in createQuran suspends the coroutine, so the toolbar and buttons below are
        // set up while the database work runs.
        uiScope.launch(Dispatchers.Main) {
            createQuran()
        }




        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = actionBarText

        val switchDict: SharedPreferences = getSharedPreferences("ANDROID_ISLAMAPP_SWITCH_STATE", Context.MODE_PRIVATE)
        // Restores the last chosen mode, or sura (0) when nothing has been stored.
        switchState = switchDict.getInt("s_state_n", 0)
        buttonSure = findViewById(R.id.sure)
        buttonSure.setOnClickListener {
            switchState = 0
            val switchEditor: SharedPreferences.Editor =
                getSharedPreferences("ANDROID_ISLAMAPP_SWITCH_STATE", Context.MODE_PRIVATE).edit()
            switchEditor.putInt("s_state_n", switchState)
            // Only the sura button also resets the stored "pid" to 0.
            switchEditor.putInt("pid", 0)
            switchEditor.apply()
            // lang() already rebuilds the list for the new mode, so the clear and load that follow
            // rebuild the same content a second time.
            lang()
            arraylist.clear()
            loadDilSure()
        }
        buttonCuz = findViewById(R.id.cuz)
        buttonCuz.setOnClickListener {
            switchState = 1
            val switchEditor: SharedPreferences.Editor =
                getSharedPreferences("ANDROID_ISLAMAPP_SWITCH_STATE", Context.MODE_PRIVATE).edit()
            switchEditor.putInt("s_state_n", switchState)
            switchEditor.apply()
            lang()
            arraylist.clear()
            loadDilCuz()
        }
        buttonPage = findViewById(R.id.page)
        buttonPage.setOnClickListener {
            switchState = 2
            val switchEditor: SharedPreferences.Editor =
                getSharedPreferences("ANDROID_ISLAMAPP_SWITCH_STATE", Context.MODE_PRIVATE).edit()
            switchEditor.putInt("s_state_n", switchState)
            switchEditor.apply()
            lang()
            arraylist.clear()
            loadDilPage()
        }
        // Applies the restored mode on start; onResume runs it again.
        lang()
    }

    private suspend fun createQuran() {
        val alertDialog = getDialogProgressBar(this).create()
        progressDialog = alertDialog
        alertDialog.show()
        // Any value getAll returns is not used here.
        withContext(Dispatchers.IO) {
            QuranDatabaseHelper(baseContext).getAll("TR_L", "TR_E", "Audio_Ghamidi", 1)
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
        }
    }

    private fun getDialogProgressBar(context: Context): AlertDialog.Builder {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.kurancreating))
        val pbar = ProgressBar(context)
        pbar.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(30, 30, 30, 30)
            }
        builder.setView(pbar)
        // Cannot be cancelled by the user, so it closes only when createQuran or onDestroy
        // dismisses it.
        builder.setCancelable(false)
        return builder
    }


    private fun lang() {
        // Resetting first leaves exactly one button activated and disabled. A switchState outside
        // 0 to 2 leaves all three enabled and the list unchanged.
        resetButton()
        when (switchState) {
            0 -> {
                pid = 0
                buttonSure.isActivated = true
                buttonSure.isEnabled = false
                loadDilSure()
            }
            1 -> {
                pid = 1
                buttonCuz.isActivated = true
                buttonCuz.isEnabled = false
                loadDilCuz()
            }
            2 -> {
                pid = 2
                buttonPage.isActivated = true
                buttonPage.isEnabled = false
                loadDilPage()
            }
        }
    }

    private fun resetButton() {
        buttonSure.isActivated = false
        buttonCuz.isActivated = false
        buttonPage.isActivated = false
        buttonSure.isEnabled = true
        buttonCuz.isEnabled = true
        buttonPage.isEnabled = true
    }

    private fun loadDilSure() {
        // rank gets one slot per string-array entry and is then filled with "1" to "n"; for
        // example, three entries give "1", "2", "3".
        rank = Array(resources.getStringArray(R.array.kuranSureArray).size) { "" } // define the row index
        for (i in rank.indices) {
            rank[i] = (i + 1).toString()
        }
        arraylist.clear()
        country = resources.getStringArray(R.array.kuranSureArray) // define the row value
        list = findViewById(R.id.listview)
        // Each row pairs rank[i] with country[i], so both arrays must have the same length, which
        // holds because both come from the same string array.
        for (i in rank.indices) {
            val newst = ListClassic(rank[i], country[i])
            // Binds all strings into an array
            arraylist.add(newst)
        }
        adapter = QuranMainChooseListViewAdapter(this, arraylist)
        list.adapter = adapter
    }

    private fun loadDilCuz() {
        // Same construction as loadDilSure, driven by the cuz string array instead.
        rank = Array(resources.getStringArray(R.array.kuranCuzArray).size) { "" }  // define the row index
        for (i in rank.indices) {
            rank[i] = (i + 1).toString()
        }
        arraylist.clear()
        country = resources.getStringArray(R.array.kuranCuzArray)
        list = findViewById(R.id.listview)
        for (i in rank.indices) {
            val newst = ListClassic(rank[i], country[i])
            // Binds all strings into an array
            arraylist.add(newst)
        }
        adapter = QuranMainChooseListViewAdapter(this, arraylist)
        list.adapter = adapter
    }

    private fun loadDilPage() {
        // Page mode uses a fixed count of 604 rows rather than a resource array.
        rank = Array(604) { "" }
        for (i in rank.indices) {
            rank[i] = (i + 1).toString()
        }
        arraylist.clear()
        // country is the same array as rank, so each label is built from the row number itself.
        country = rank
        list = findViewById(R.id.listview)
        for (i in rank.indices) {
            // For i = 6 the row is ("7", "7. " followed by the page string).
            val newst = ListClassic(rank[i], country[i] + ". " + resources.getString(R.string.page))
            // Binds all strings into an array
            arraylist.add(newst)
        }
        adapter = QuranMainChooseListViewAdapter(this, arraylist)
        list.adapter = adapter
    }

    // Methode onResume wird jedes mal nach onCreate() aufgerufen
    override fun onResume() {
        super.onResume()
        // Rebuilds the list and replaces the adapter each time the activity resumes.
        lang()

        // get permission
        val permissionCheck =
            ContextCompat.checkSelfPermission(
                this.context, //Context
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

        // The activity closes whenever write-external-storage is not granted; this method only
        // checks the permission and never requests it.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            finish() // quit
        }
    }

    override fun onDestroy() {
        // Dismissing before the activity is destroyed keeps the still-open dialog from outliving
        // its window.
        progressDialog?.dismiss()
        uiScope.cancel()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_s, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // The activity itself receives query changes through its OnQueryTextListener methods.
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false lets the SearchView handle submit with its default behavior.
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        // Filters on every keystroke; adapter is non-null because lang() in onCreate has already
        // built it.
        adapter!!.filter(query)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                // The up arrow simply closes this activity.
                finish()
                return true
            }
            R.id.action_exit -> {
                // Exiting the app is handed off to Shutdown.showAlert with this activity.
                Shutdown.showAlert(this)
                return true
            }
            R.id.action_settings -> {
                val settingsActivity = Intent(this.context, PrefsActivity::class.java)
                startActivity(settingsActivity)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
