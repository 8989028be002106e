/*
 * Shows a searchable list of countries, provinces or cities and hands the picked entry back to the
 * activity that started it. The intent extra "co" picks the source: countries come from two paired
 * string resources, while provinces and cities are fetched as a JSON array with Volley from the
 * host stored in preferences. Fetched rows are appended to arrayList, the same list object the
 * adapter displays, then copied into the adapter's unfiltered backup so search filtering can
 * restore them. A non-cancelable loading dialog covers the fetch, and every outcome path closes it
 * through hideDialog, directly or via cpChecker.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

class NamazVakitLoader : BaseActivity(), SearchView.OnQueryTextListener {
    private var list: ListView? = null
    private lateinit var adapter: NamazVakitLoaderListViewAdapter
    private var pDialog: AlertDialog? = null
    /**
     * Rows shown by the list; in the online branches this same object is handed to the adapter, so
     * rows added here and the adapter's filtering act on one list.
     */
    private var arrayList = ArrayList<ListClassic>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        list = findViewById<ListView>(R.id.listview)

        val i = intent
        // The caller picks the level: "ulke" lists countries, "il" lists the provinces of country
        // id, "ilce" lists the cities of province id; id falls back to 0 when the extra is
        // missing.
        when (i.getStringExtra("co")) {
            "ulke" -> { // Load List activity with country
                arrayList = countries
                adapter = NamazVakitLoaderListViewAdapter(this, arrayList)
                // Binds the Adapter to the ListView
                list!!.adapter = adapter
            }
            "ilce" -> { // Load List activity with Cities
                val id = i.getIntExtra("id", 0)
                // The request starts before adapter is assigned, but Volley delivers the response
                // later on the main thread, after onCreate has set adapter. URL example: the
                // prayer_times_host preference (or the string resource default) plus
                // "/ilceler?sehir=34" for id 34.
                getProvinceOrCities(PreferenceManager.getDefaultSharedPreferences(this).getString("prayer_times_host", getString(R.string.prayer_times_host)) + "/ilceler?sehir=$id", "IlceAdi", "IlceID")
                adapter = NamazVakitLoaderListViewAdapter(this, arrayList)
                // Binds the Adapter to the ListView
                list!!.adapter = adapter
            }
            "il" -> { // Load List activity with Provinces
                val id = i.getIntExtra("id", 0)
                // Same fetch for provinces, keyed by country id; only the JSON name and id fields
                // differ (SehirAdi, SehirID).
                getProvinceOrCities(PreferenceManager.getDefaultSharedPreferences(this).getString("prayer_times_host", getString(R.string.prayer_times_host)) + "/sehirler?ulke=$id", "SehirAdi", "SehirID")
                adapter = NamazVakitLoaderListViewAdapter(this, arrayList)
                // Binds the Adapter to the ListView
                list!!.adapter = adapter
            }
        }
    }

    // Get Countries from Resources
    private val countries: ArrayList<ListClassic>
        get() {
            // Ids and names are paired by index, so ulkeArrayListName must hold at least as many
            // entries as ulkeArrayListId; a fresh list is built on each read.
            val countries = ArrayList<ListClassic>()
            val ulkeId: Array<String> = resources.getStringArray(R.array.ulkeArrayListId)
            val ulkeName: Array<String> = resources.getStringArray(R.array.ulkeArrayListName)
            for (i in ulkeId.indices) {
                countries.add(ListClassic(ulkeId[i].toString(), ulkeName[i].toString()))
            }
            return countries
        }

    // Get Citys online
    private fun getProvinceOrCities(url: String, country: String, id: String) {
        // pDialog() must run before showDialog(), which does nothing while pDialog is null.
        pDialog()
        showDialog()
        // A new queue per call; each listener stops it once its single request has finished,
        // ending its dispatcher threads.
        val requestQueue = Volley.newRequestQueue(applicationContext)
        // Create a request to get data from website
        val jsonRequest = JsonArrayRequest(url,
                { response ->
                    requestQueue.stop()
                    try {
                        // Parse data to ArrayList
                        if (response.length() == 0) {
                            // An empty array is reported as a server problem, yet the empty list
                            // is still pushed to the adapter below.
                            cpChecker(1)
                        } else {
                            for (i in 0 until response.length()) {
                                val turkeyCountryObject = response[i] as JSONObject
                                // Encodes as UTF-8 and decodes with the default charset, which on
                                // Android is UTF-8, so the name comes through unchanged.
                                val bytes = turkeyCountryObject.getString(country).toByteArray(Charsets.UTF_8)
                                // rank holds the id field and country the display name; the
                                // adapter shows the name and returns both on click.
                                val base = ListClassic(turkeyCountryObject.getString(id), String(bytes, Charset.defaultCharset()))
                                arrayList.add(base)
                            }
                        }
                        // Copies the filled list into the adapter's unfiltered backup so a later
                        // empty search restores every row.
                        adapter.updateArrayList(arrayList)
                        adapter.notifyDataSetChanged()
                        hideDialog()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        cpChecker(1)
                        adapter.updateArrayList(arrayList)
                        adapter.notifyDataSetChanged()
                        hideDialog()
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        cpChecker(2)
                        adapter.updateArrayList(arrayList)
                        adapter.notifyDataSetChanged()
                        hideDialog()
                    }
                },
                { error ->
                    requestQueue.stop()
                    // On network failure the list stays as it was; cpChecker(3) shows the
                    // connection toast and hides the dialog.
                    adapter.updateArrayList(arrayList)
                    adapter.notifyDataSetChanged()
                    cpChecker(3)
                })
        // Add request to requestqueue
        requestQueue.add(jsonRequest)
    }


    override fun onResume() {
        super.onResume()
    }


    // Creates action bar with exit button
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_s, menu)
        // Get the SearchView and set the query listener
        val searchItem = menu.findItem(R.id.action_search)
        // The search item in R.menu.main_s must declare a SearchView action view, or this cast
        // throws.
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        return true
    }

    // Filter list
    override fun onQueryTextChange(newText: String): Boolean {
        // Each keystroke re-filters the displayed rows from the adapter's full backup.
        adapter.filter(newText)
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(this, PrefsActivity::class.java))
                true
            }
            android.R.id.home -> {
                // Finishing without setResult leaves the caller with the default canceled result.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /*Search Filter Not Implemented*/
    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submission to SearchView's default handling; filtering already
        // happens per keystroke.
        return false
    }

    /* --- Loading Dialog (progressBar) --- */

    private fun showDialog() {
        if (pDialog != null) {
            if (!pDialog!!.isShowing) {
                pDialog!!.show()
            }
        }
    }

    private fun hideDialog() {
        if (pDialog != null) {
            if (pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
        }
    }

    private fun pDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.loading))
        pDialog = builder.create()
        // Non-cancelable, so the user cannot dismiss it with back while the request runs; only
        // hideDialog closes it.
        pDialog!!.setCancelable(false)
    }

    /**
     * Maps an outcome code to a toast and hides the loading dialog; codes other than 1 to 4 do
     * nothing.
     */
    private fun cpChecker(i: Int) {
        when (i) {
            1 // Server Offline
            -> {
                Toast.makeText(this, resources.getString(R.string.server_error), Toast.LENGTH_SHORT).show()
                hideDialog()
            }
            2 // Diyanet offline?
            -> {
                Toast.makeText(this, resources.getString(R.string.diyanet_error), Toast.LENGTH_SHORT).show()
                hideDialog()
            }
            3 // No internet
            -> {
                Toast.makeText(this, resources.getString(R.string.connection_error), Toast.LENGTH_SHORT).show()
                hideDialog()
            }
            4 // everything fine
            -> {
                Toast.makeText(this, resources.getString(R.string.vakitDownloadSuccesful), Toast.LENGTH_SHORT).show()
                hideDialog()
            }
        }
    }
}
