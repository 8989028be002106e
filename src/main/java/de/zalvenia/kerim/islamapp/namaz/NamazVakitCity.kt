/*
 * Lists the saved prayer-time locations from the local database and lets the user refresh, open,
 * mark as active or delete each one, or add a new one by hand or from a GPS position. onStart
 * fills citiesList from dbHelper, and the adapter shares that same list and reports row menu
 * actions back through its callback. A refresh runs loadVakites on the IO dispatcher and writes
 * the fetched times back to the database and the row. The GPS path checks location permission and
 * launches QiblaCompass for a result. It then reverse-geocodes the returned coordinates, matches
 * the place names against lines of the DiyanetCountries.txt asset, and opens PrayTimeMainList with
 * the matched ids.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.helper.DatabaseHelper
import de.zalvenia.kerim.islamapp.model.City
import de.zalvenia.kerim.islamapp.model.DiyanetCountries
import de.zalvenia.kerim.islamapp.model.Times
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.qiblacompass.QiblaCompass
import de.zalvenia.kerim.islamapp.tools.Shutdown

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NamazVakitCity : BaseActivity() {

    /**
     * Exposed as a plain field. The adapter holds this same instance, so it is only cleared and
     * refilled in place, never reassigned.
     */
    @JvmField
    var citiesList: ArrayList<City> = arrayListOf()
    /**
     * Shown while a row is refreshed, and dismissed in both the success and the error callback of
     * loadVakites.
     */
    lateinit var pDialogLoading: AlertDialog
    lateinit var dbHelper: DatabaseHelper
    lateinit var adapter: NamazVakitCityListViewAdapter
    private lateinit var list: RecyclerView
    /**
     * Shown while a GPS position is geocoded and matched. Non-cancelable, so only notFound(1) or
     * findCountryFromDiyanetList closes it.
     */
    private lateinit var pDialog: AlertDialog
    /**
     * Parallel arrays: entry i of replacementFind is replaced by entry i of replacementReplace, so
     * the second array needs at least as many entries as the first.
     */
    private lateinit var replacementFind: Array<String>
    private lateinit var replacementReplace: Array<String>

    /**
     * Receives the QiblaCompass result. Missing "lat" or "lon" extras default to 0.0. A pair with
     * either value at 0.0 starts no lookup, and -1.0/-1.0 is treated as "no position found".
     */
    private val getGPSCoordinates = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            pDialog.show()
            val data = result.data
            var latitude = 0.0
            var longitude = 0.0
            data?.run {
                latitude = getDoubleExtra("lat", 0.0)
                longitude = getDoubleExtra("lon", 0.0)
            }

            // For example, lat -1.0 and lon -1.0 shows the GPS message, while 52.5 and 13.4 starts
            // the place-name lookup on a coroutine.
            if (latitude == -1.0 && longitude == -1.0) {
                runOnUiThread { notFound(1) }
            } else if (latitude != 0.0 && longitude != 0.0) {
                GlobalScope.launch(Dispatchers.Main) {
                    findCountryFromDiyanetList(latitude, longitude)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cities)
        // Loaded here because getReplacedString reads these arrays during every match in readFile.
        replacementFind = this.resources.getStringArray(R.array.replacement_find)
        replacementReplace = this.resources.getStringArray(R.array.replacement_replace)


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.konumlar)


        dbHelper = DatabaseHelper(this)
        // Both dialogs are lateinit, so they must be built here before the result callback or the
        // adapter callback can show them.
        pDialog()
        pDialogLoading()


        list = findViewById(R.id.listview)
        list.layoutManager = LinearLayoutManager(this)
        list.itemAnimator = DefaultItemAnimator()
        // The adapter calls back with the chosen menu item id and the row position.
        adapter = NamazVakitCityListViewAdapter(citiesList) { menuId: Int, pos: Int ->
            when (menuId) {
                R.id.update -> {
                    pDialogLoading.show()
                    GlobalScope.launch(Dispatchers.Main) {
                        // The coroutine starts on Main, but loadVakites switches itself to the IO
                        // dispatcher for the network and database work.
                        loadVakites(pos)
                    }

                }

                R.id.show -> {
                    val intent = Intent(this@NamazVakitCity, PrayMonthlyMainList::class.java)
                    intent.putExtra("position", pos)
                    startActivity(intent)
                }

                R.id.edit -> {
                    // Stores the row's city id as the active entry under
                    // "APPISLAM_ACTIVE_STATE_ID" and redraws every row.
                    PreferenceManager.getDefaultSharedPreferences(this@NamazVakitCity).edit().putLong("APPISLAM_ACTIVE_STATE_ID", citiesList[pos].id).apply()
                    adapter.notifyDataSetChanged()
                }

                // If the deleted city was the active one, the new first entry becomes active, or
                // 0L when the list is now empty. For example, with ids [5, 7] and 5 active,
                // deleting position 0 leaves [7] with 7 active. The stored times are removed
                // before the city row.
                R.id.delete -> {
                    val city = citiesList[pos]
                    val id = city.id
                    citiesList.remove(city)
                    val pref = PreferenceManager.getDefaultSharedPreferences(this)
                    if (id == pref.getLong("APPISLAM_ACTIVE_STATE_ID", 0L)) {
                        pref.edit().putLong("APPISLAM_ACTIVE_STATE_ID", if (citiesList.size > 0) citiesList[0].id else 0L).apply()
                        adapter.notifyItemChanged(0)
                    }
                    dbHelper.deleteTimesById(id)
                    dbHelper.deleteCity(id)
                    adapter.notifyItemRemoved(pos)

                }
            }
        }
        list.adapter = adapter


        val add = findViewById<FloatingActionButton>(R.id.add)
        add.show()
        add.setOnClickListener { view ->
            val intent = Intent(view.context, PrayTimeMainList::class.java)
            view.context.startActivity(intent)
        }


        val findLocation = findViewById<View>(R.id.findLocation)
        findLocation.setOnClickListener {
            // Permission is requested only when neither coarse nor fine location is granted;
            // either one alone leads straight to the compass.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_COMPASS
                )
            } else {
                val intent = Intent(it.context, QiblaCompass::class.java)
                // The "returnable" extra is passed to QiblaCompass, and the coordinates it returns
                // arrive in getGPSCoordinates.
                intent.putExtra("returnable", 1)
                getGPSCoordinates.launch(intent)
            }
        }
    }


    /**
     * Builds a PrayTimeLoadFragment from the row's ids and deviate value and fetches times through
     * it. On success, the city is rebuilt from its database copy with the fragment's date time as
     * the new last-update value, its stored times are replaced, and the in-memory row is updated
     * to match.
     */
    suspend fun loadVakites(pos: Int) = withContext(Dispatchers.IO) {
        val city = citiesList[pos]
        val fragment = PrayTimeLoadFragment(baseContext, city.id, city.stateID, city.cityID, city.districtID, city.deviate)
        fragment.getDataFromAPIOne(object : IPrayTimeLoadFragment {
            override fun onSuccess(timeList: List<Times>) {
                var myCity: City = dbHelper.getCity(city.id)
                // All fields come from the stored city; only the last argument changes, taken from
                // fragment.getDateTime().
                myCity = City(myCity.id, myCity.stateName, myCity.cityName, myCity.districtName, myCity.stateID, myCity.cityID, myCity.districtID, myCity.deviate, fragment.getDateTime())

                dbHelper.updateCity(myCity)
                // Old times for this id are deleted first so that the inserted list fully replaces
                // them and the two sets do not mix.
                dbHelper.deleteTimesById(city.id)
                for (times in timeList) {
                    dbHelper.createTimes(times)
                }
                if (pDialogLoading.isShowing) pDialogLoading.dismiss()
                citiesList[pos].lastUpdate = myCity.lastUpdate
                adapter.notifyItemChanged(pos)
            }

            // On error, the database and the list stay unchanged; only the dialog is closed and
            // the message is shown.
            override fun onError(errorMessage: String) {
                if (pDialogLoading.isShowing) pDialogLoading.dismiss()
                Toast.makeText(baseContext, errorMessage, Toast.LENGTH_SHORT).show()
            }
        })
    }


    /**
     * err 1 means no GPS position was delivered and also closes pDialog. Any other value means the
     * position could not be matched to a location.
     */
    private fun notFound(err: Int) {
        if (err == 1) {
            if (pDialog.isShowing) pDialog.dismiss()
            Toast.makeText(this, this.resources.getString(R.string.gpsTitle), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, this.resources.getString(R.string.otokonum_not_found), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A countryId of -1 from readFile means no asset line matched. Otherwise six id and name
     * extras are passed on to PrayTimeMainList. pDialog is dismissed at the end on every branch.
     */
    suspend fun findCountryFromDiyanetList(latitude: Double, longitude: Double) = withContext(Dispatchers.IO) {
        val addresses: List<Address> = getCityName(latitude, longitude)
        if (addresses.isEmpty()) {
            runOnUiThread { notFound(0) }
        } else {
            val dCountry = readFile(addresses)
            if (dCountry.countryId == -1) {
                runOnUiThread { notFound(0) }

            } else {
                val intent = Intent(baseContext, PrayTimeMainList::class.java)
                intent.putExtra("state_id", dCountry.stateId)
                intent.putExtra("state", dCountry.stateName)
                intent.putExtra("country_id", dCountry.countryId)
                intent.putExtra("country", dCountry.countryName)
                intent.putExtra("region_id", dCountry.regionId)
                intent.putExtra("region", dCountry.regionName)
                startActivity(intent)
            }
        }
        if (pDialog.isShowing) pDialog.dismiss()
    }

    fun getCityName(lat: Double, lng: Double): List<Address> {
        // Asks for up to 10 addresses with a Turkish locale. An IOException from the geocoder
        // yields an empty list, which the caller reports as not found.
        val geocoder = Geocoder(this, Locale("tr", "TR"))
        var addresses: List<Address>
        try {
            addresses = geocoder.getFromLocation(lat, lng, 10)
        } catch (exception: IOException) {
            addresses = ArrayList()
        }

        return addresses

    }

    /**
     * Each asset line is split on "(§)" into at least seven fields. Fields 0 and 1 are compared as
     * names, and fields 2, 4 and 6 are parsed as integers. The default result has empty names and
     * every id set to -1.
     */
    fun readFile(addresses: List<Address>): DiyanetCountries {
        var dCountry = DiyanetCountries("", "", -1, "", -1, "", -1)
        val `is` = this.assets.open("DiyanetCountries.txt")
        val reader = BufferedReader(InputStreamReader(`is`))
        val line = reader.use { it.readLines() }
        val tr = Locale("tr", "TR")

        try {
            for (address in addresses) {
                var go = false
                for (newLine in line) {
                    val str = newLine.split("(§)")
                    val stateNameTr = str[1].toUpperCase(tr)
                    val stateNameEng = str[0].toUpperCase(tr)
                    if (address.locality != null) {
                        // The address field is uppercased, run through the replacement pairs, and
                        // uppercased with Turkish rules. The result is then used as a whole-string
                        // regex, so "Berlin" becomes "BERLIN" and matches only a name column that
                        // uppercases to exactly "BERLIN".
                        val name = getReplacedString(address.locality.toUpperCase())
                        val pattern = name.toUpperCase(tr)
                        if (Pattern.matches(pattern, stateNameTr) || Pattern.matches(pattern, stateNameEng)) {
                            go = true
                            dCountry =
                                DiyanetCountries(str[0], str[1], Integer.parseInt(str[2]), str[3], Integer.parseInt(str[4]), str[5], Integer.parseInt(str[6]))
                        }
                    }
                    // The same test is repeated for the sub-admin area and then the admin area.
                    // Any of the three fields matching the same line produces the same result.
                    if (address.subAdminArea != null) {
                        val name = getReplacedString(address.subAdminArea.toUpperCase())
                        val pattern = name.toUpperCase(tr)
                        if (Pattern.matches(pattern, stateNameTr) || Pattern.matches(pattern, stateNameEng)) {
                            go = true
                            dCountry =
                                DiyanetCountries(str[0], str[1], Integer.parseInt(str[2]), str[3], Integer.parseInt(str[4]), str[5], Integer.parseInt(str[6]))
                        }
                    }
                    if (address.adminArea != null) {
                        val name = getReplacedString(address.adminArea.toUpperCase())
                        val pattern = name.toUpperCase(tr)
                        if (Pattern.matches(pattern, stateNameTr) || Pattern.matches(pattern, stateNameEng)) {
                            go = true
                            dCountry =
                                DiyanetCountries(str[0], str[1], Integer.parseInt(str[2]), str[3], Integer.parseInt(str[4]), str[5], Integer.parseInt(str[6]))
                        }
                    }
                    // Stops at the first matching line for this address, so file order decides
                    // between several matches.
                    if (go) {
                        break
                    }

                }
                // Addresses are tried in geocoder order, and the first address with any match ends
                // the search.
                if (go) {
                    break
                }
            }
        } catch (io: IOException) {
            io.printStackTrace()
        }

        return dCountry


    }

    /**
     * Pairs are applied one after another to the running result, so a later pair also sees text
     * produced by an earlier replacement.
     */
    private fun getReplacedString(locality: String): String {
        var locality = locality
        for (i in replacementFind.indices) {
            locality = locality.replace(replacementFind[i], replacementReplace[i])
        }
        return locality
    }

    /**
     * Reloads from the database each time the activity becomes visible, so cities added in
     * PrayTimeMainList appear on return.
     */
    override fun onStart() {
        super.onStart()
        citiesList.clear()
        for (cit in dbHelper.getAllCities()) {
            citiesList.add(cit)
        }
        adapter.notifyDataSetChanged()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Home closes this screen, exit is handed to Shutdown.showAlert, and settings opens
     * PrefsActivity. Any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.action_exit) {
            Shutdown.showAlert(this)
            return true
        } else if (id == R.id.action_settings) {
            val i = Intent(this, PrefsActivity::class.java)
            startActivity(i)
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Builds the non-cancelable search dialog. It is created once and then reused for every GPS
     * lookup.
     */
    private fun pDialog() {
        val pdBuilder = AlertDialog.Builder(this)
        pdBuilder.setMessage(this.resources.getString(R.string.please_wait))
        pdBuilder.setTitle(this.resources.getString(R.string.otokonum_search))
        pdBuilder.setCancelable(false)
        pDialog = pdBuilder.create()
    }

    /**
     * Builds the non-cancelable loading dialog shared by all row refreshes.
     */
    private fun pDialogLoading() {
        val pdBuilder = AlertDialog.Builder(this)
        pdBuilder.setMessage(this.resources.getString(R.string.loading))
        pdBuilder.setTitle(this.resources.getString(R.string.loading))
        pdBuilder.setCancelable(false)
        pDialogLoading = pdBuilder.create()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first result, for coarse location, is checked. On grant, the compass is
            // launched exactly as in the direct path.
            PERMISSION_COMPASS -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(this, QiblaCompass::class.java)
                intent.putExtra("returnable", 1)
                getGPSCoordinates.launch(intent)
            }

        }
    }


    companion object {
        /**
         * Request code used only to recognise the location permission reply in
         * onRequestPermissionsResult.
         */
        private const val PERMISSION_COMPASS = 0
    }


}
