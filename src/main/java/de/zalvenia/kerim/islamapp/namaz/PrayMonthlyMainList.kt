/*
 * Builds a scrollable month view of prayer times for one saved city, chosen by the list position
 * passed in the launching intent. onCreate loads that city's rows from DatabaseHelper into the
 * companion's timesList, and onResume then calls loadDil, which turns each Times row into a
 * PrayMonthlyMainListModel for PrayMonthlyMainListAdapter. Each row shows the Gregorian date in
 * the system locale, the Umm al-Qura Hijri date, the stored times and two derived ranges. Times
 * come out in 24-hour or AM/PM form to match the device setting. The list then scrolls to the row
 * whose date matches today.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.helper.DatabaseHelper
import de.zalvenia.kerim.islamapp.hicri.UmmalquraCalendar
import de.zalvenia.kerim.islamapp.model.City
import de.zalvenia.kerim.islamapp.model.Times
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.CalculatePrayerTimes
import de.zalvenia.kerim.islamapp.tools.Shutdown
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PrayMonthlyMainList : BaseActivity() {
    private lateinit var list: ListView
    /**
     * These four arrays are reallocated for every row in loadDil, and only the slot for the
     * current row is filled before being copied into the model.
     */
    private var count: Array<String?> = arrayOfNulls(0)
    private var names: Array<String?> = arrayOfNulls(0)
    private var times: Array<String?> = arrayOfNulls(0)
    private var yazi: Array<String?> = arrayOfNulls(0)
    private val arraylist = ArrayList<PrayMonthlyMainListModel>()
    private var adapter: PrayMonthlyMainListAdapter? = null
    private lateinit var text: TextView
    private var cityID: Long = 0
    private var noCity: Boolean = false
    /**
     * The Activity itself, used for the 24-hour check and the settings intent.
     */
    private val context: Context = this@PrayMonthlyMainList
    /**
     * Also the pattern dayTime uses, so today's string and the stored prayDates compare as equal
     * text.
     */
    private val sdf = SimpleDateFormat("dd.MM.yyyy")
    private val ampm = SimpleDateFormat("hh:mm aa")
    private val fds = SimpleDateFormat("HH:mm")

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vakit_aylik_main)
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Index into the full city list, not a database id; a missing extra selects the first
        // city.
        val position = intent.getIntExtra("position", 0)
        list = findViewById(R.id.listview)
        dbHelper = DatabaseHelper(applicationContext)
        var oneCity: City? = null
        var isNaviDayCount: Boolean
        try {
            citiesList = dbHelper!!.getAllCities()
            isNaviDayCount = dbHelper!!.getCityCount() == 0
            noCity = isNaviDayCount
            if (!noCity) {
                // An index past the end of the list throws here, and the catch below then leaves
                // timesList null.
                val id = citiesList!![position].id
                cityID = id
                oneCity = dbHelper!!.getCity(cityID)
                timesList = dbHelper!!.getAllTimesByID(cityID)
            } else {
                isNaviDayCount = dbHelper!!.getCityCount() == 0
                noCity = isNaviDayCount
                timesList = null
                oneCity = null
            }
        } catch (ignored: Exception) {
            // Any database or index failure ends with no times, so loadDil builds an empty list.
            noCity = dbHelper!!.getCityCount() == 0
            timesList = null
        }
        text = findViewById(R.id.ulke)
        // Stays blank when no city was resolved.
        text.text = oneCity?.districtName ?: ""
    }

    /**
     * Runs on every resume and rebuilds the whole list from timesList, so the clear is needed to
     * keep rows from being added twice.
     */
    private fun loadDil() {
        supportActionBar!!.setTitle(R.string.ims)
        arraylist.clear()
        if (timesList != null) {
            for (position in timesList!!.indices) {
                val translator = GlobalValues.getInstance()
                    .getSystemLocale(resources.configuration)
                val format = SimpleDateFormat("EEE, dd. MMMM yyyy", translator)
                // prayDates must be in dd.MM.yyyy form; a non-matching string throws and is not
                // caught here.
                val date: Date = sdf.parse(timesList!![position].prayDates)!!
                val s: String = format.format(date)
                val s2: String
                val cal = UmmalquraCalendar()
                cal.time = date
                val hYear = cal[Calendar.YEAR]
                // Calendar.MONTH is zero-based, so hMonth indexes hicriAylar directly. For
                // example, day 5 and month index 2 give "5." followed by the third name and the
                // year.
                val hMonth = cal[Calendar.MONTH]
                val hDay = cal[Calendar.DAY_OF_MONTH]
                val months = resources.getStringArray(R.array.hicriAylar)
                s2 = hDay.toString() + "." + months[hMonth] + " " + hYear
                val bugun = timesList!![position].prayDates
                // Remembers the row matching the current day for setSelection; with no match,
                // today keeps its earlier value.
                if (dayTime().compareTo(bugun) == 0) today = position

                val imsakiye = timesList!![position].fajr
                val sabaLow = timesList!![position].sunrise

                val ogle = timesList!![position].dhuhr
                val ikindi = timesList!![position].asr
                val aksam = timesList!![position].maghrib
                val yatsi = timesList!![position].isha
                // The qiblaTime column is shown as the seventh time in the row.
                val sah = timesList!![position].qiblaTime

                var tahacudDown: String?
                var tahacudUp: String?
                var dhaurDown: String?
                var dhaurUp: String?
                try {
                    // Each calculate call overwrites beginTimeAsString and endTimeAsString, so
                    // both values must be read before the next call. The first range runs from
                    // isha to fajr, the second from sunrise to dhuhr.
                    val vakit = CalculatePrayerTimes()
                    vakit.calculateTeheccudTime(yatsi, imsakiye)
                    tahacudUp = vakit.beginTimeAsString
                    tahacudDown = vakit.endTimeAsString

                    vakit.calculateDuhaIsrakTime(sabaLow, ogle)
                    dhaurUp = vakit.beginTimeAsString
                    dhaurDown = vakit.endTimeAsString
                } catch (e: ParseException) {
                    e.printStackTrace()
                    // A parse failure in either calculation sets all four bounds to 00:00 so the
                    // row still renders.
                    tahacudUp = "00:00"
                    tahacudDown = "00:00"
                    dhaurUp = "00:00"
                    dhaurDown = "00:00"
                }
                count = arrayOfNulls(timesList!!.size)
                names = arrayOfNulls(timesList!!.size)
                names[position] = resources.getString(R.string.vakitAylikName)
                times = arrayOfNulls(timesList!!.size)
                yazi = arrayOfNulls(timesList!!.size)
                count[position] = (position.toString())
                yazi[position] = s + "\n" + s2
                val nab: String
                var sNabil: String
                val format1 = DateFormat.is24HourFormat(context)
                // Follows the device's 24-hour setting at build time. In 24-hour mode the stored
                // HH:mm strings go straight into the formats.
                if (format1) {
                    times[position] = String.format(
                        resources.getString(R.string.vakitAylikTimes),
                        imsakiye,
                        sabaLow,
                        ogle,
                        ikindi,
                        aksam,
                        yatsi,
                        sah,
                        "$tahacudUp - $tahacudDown",
                        "$dhaurUp - $dhaurDown"
                    )
                    sNabil = String.format(
                        resources.getString(R.string.vakitAylikNameNafile),
                        "$tahacudUp - $tahacudDown",
                        "$dhaurUp - $dhaurDown"
                    )
                } else {
                    try {
                        // For 12-hour display each HH:mm string is parsed and reformatted with
                        // ampm, so 13:05 becomes 01:05 PM in an English default locale.
                        val dp1 = fds.parse(imsakiye)!!
                        val dp2 = fds.parse(sabaLow)!!
                        val dp3 = fds.parse(ogle)!!
                        val dp4 = fds.parse(ikindi)!!
                        val dp5 = fds.parse(aksam)!!
                        val dp6 = fds.parse(yatsi)!!
                        val dp7 = fds.parse(sah)!!
                        val dp8 = fds.parse(tahacudUp!!)!!
                        val dp9 = fds.parse(tahacudDown!!)!!
                        val d10 = fds.parse(dhaurUp!!)!!
                        val d11 = fds.parse(dhaurDown!!)!!
                        times[position] = String.format(
                            resources.getString(R.string.vakitAylikTimes),
                            ampm.format(dp1),
                            ampm.format(dp2),
                            ampm.format(dp3),
                            ampm.format(dp4),
                            ampm.format(dp5),
                            ampm.format(dp6),
                            ampm.format(dp7),
                            ampm.format(dp8) + " - " + ampm.format(dp9),
                            ampm.format(d10) + " - " + ampm.format(d11)
                        )
                        sNabil = String.format(
                            resources.getString(R.string.vakitAylikNameNafile),
                            ampm.format(dp8) + " - " + ampm.format(dp9),
                            ampm.format(d10) + " - " + ampm.format(d11)
                        )
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        // If any single time fails to parse, the extra-prayer text is left empty
                        // for this row.
                        sNabil = ""
                    }
                }
                nab = "" + sNabil


                // The "" + prefix turns each nullable value into a plain String for the model.
                val myModel = PrayMonthlyMainListModel(
                    "" + count[position], "" + yazi[position], "" + names[position],
                    "" + times[position], "" + nab
                )
                arraylist.add(myModel)
            }
        }

        adapter = PrayMonthlyMainListAdapter(this@PrayMonthlyMainList, arraylist)
        list.setAdapter(adapter)
        // Scrolls the list to today's row, or to the first row when today is 0.
        list.setSelection(today)
    }

    public override fun onResume() {
        super.onResume()
        loadDil()
    }


    /**
     * Today's date in the same dd.MM.yyyy form as the stored rows, in the default time zone.
     */
    private fun dayTime(): String {
        val dt = Date(System.currentTimeMillis())

        return sdf.format(dt)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Home closes this screen, exit goes through Shutdown.showAlert, and settings opens
     * PrefsActivity. Other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        if (id == R.id.action_exit) {
            Shutdown.showAlert(this)
            return true
        }
        if (id == R.id.action_settings) {
            startActivity(Intent(context, PrefsActivity::class.java))
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * State here is held by the class rather than each instance, so every PrayMonthlyMainList
     * shares it, and the last onCreate decides which city's times loadDil shows.
     */
    companion object {
        private var dbHelper: DatabaseHelper? = null
        private var timesList: List<Times>? = null
        private var citiesList: List<City>? = null
        internal var today: Int = 0
        var acScroll: Int = 0

        /**
         * Throws ClassCastException if ctx is not an Activity.
         */
        fun fin(ctx: Context) {
            val activity = ctx as Activity
            activity.finish()
        }
    }

}
