/*
 * Shows the current date as read from UmmalquraCalendar and converts each Gregorian date picked in
 * a DatePicker into that calendar. onCreate sets up the toolbar and then calls
 * setCurrentDateOnView. That method fills the label, seeds the picker with today's Gregorian date
 * and registers a listener that recomputes the label on each change. The year, month and day
 * fields are shared by both calendars and are overwritten at each step. The menu handles going
 * back, an exit confirmation and opening settings.
 */
package de.zalvenia.kerim.islamapp.hicri

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

import java.util.Calendar
import java.util.GregorianCalendar

class Ummalqura : BaseActivity() {
    private lateinit var tvDisplayDate: TextView
    private lateinit var dpResult: DatePicker
    private var year = 0
    private var month = 0
    private var day = 0
    /**
     * Holds a string-array resource id, not a count; it is indexed by the zero-based
     * Calendar.MONTH, so month 0 picks the first entry.
     */
    private var hicriAylar = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ummalqura)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = resources.getString(R.string.hicri)
        setCurrentDateOnView()
    }

    private fun setCurrentDateOnView() {
        tvDisplayDate = findViewById(R.id.tvDate)
        dpResult = findViewById(R.id.dpResult)
        val calendar = UmmalquraCalendar()
        // These fields first hold UmmalquraCalendar values for the label, then are overwritten
        // below with today's Gregorian values for the picker, so the order of these steps matters.
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH]
        day = calendar[Calendar.DAY_OF_MONTH]
        hicriAylar = R.array.hicriAylar
        tvDisplayDate.text = day.toString() + "." + resources.getStringArray(hicriAylar)[month] + "." + year
        val cal = Calendar.getInstance()
        year = cal[Calendar.YEAR]
        month = cal[Calendar.MONTH]
        day = cal[Calendar.DAY_OF_MONTH]
        // The listener runs on each date change; a selected year above 2077 shows the noDate text
        // instead of a conversion.
        dpResult.init(year,
            month,
            day) { view, selYear, selMonth, selDay ->
            if (selYear <= 2077) {
                // DatePicker and GregorianCalendar both count months from zero, so picking 15
                // January 2024 arrives as 2024, 0, 15 and passes straight through.
                val calendar = GregorianCalendar(selYear, selMonth, selDay)
                val ummalquraCalendar = UmmalquraCalendar()
                // Copying the instant into UmmalquraCalendar makes its fields read as the
                // converted date.
                ummalquraCalendar.time = calendar.time
                year = ummalquraCalendar[Calendar.YEAR]
                month = ummalquraCalendar[Calendar.MONTH]
                day = ummalquraCalendar[Calendar.DAY_OF_MONTH]
                tvDisplayDate.text =
                    day.toString() + "." + resources.getStringArray(hicriAylar)[month] + "." + year
            } else {
                tvDisplayDate.text = resources.getString(R.string.noDate)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow closes this screen and returns to the previous one.
        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.action_exit) {
            Shutdown.showAlert(this)
            return true
        } else if (id == R.id.action_settings) {
            startActivity(Intent(this, PrefsActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
