/*
 * Shows one name with its meaning and image from the launching intent, and turns a button into a
 * daily counter whose count and start day sit in default SharedPreferences under keys the intent
 * supplies. A click stamps the day on first use and adds one, then check() decides the button
 * state. A count of zero locks the button and starts a main-looper runnable that shows the time
 * left until midnight. Once a later day is seen, timeFinish() writes "DAYTIME" back, resets the
 * count to the intent's zikirSayi and re-enables the button.
 */
package de.zalvenia.kerim.islamapp.esmaulhusna

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class EsmaulHusnaZikirDaily : BaseActivity() {

    private val context: Context = this

    private lateinit var sharedPreferences: SharedPreferences
    private var anlami: String? = null
    private var isim: String? = null
    /**
     * Preference key of the running count; it comes from the intent, so each entry keeps its own
     * count.
     */
    private var zikirSave: String? = null
    /**
     * Preference key holding the "dd.MM.yyyy" day of the first click, or the "DAYTIME" marker
     * while no day is running.
     */
    private var zikirSaveDate: String? = null
    private var imgResim: ImageView? = null
    private var txtAnlami: TextView? = null
    private var txtIsim: TextView? = null
    private var zikir: Button? = null
    private var resim: Int = 0
    private var count: Int = 0
    private var zikirSayi: Int = 0
    /**
     * Holds wall-clock time only; the runnable parses its own output back to read hour, minute and
     * second.
     */
    private val sdf = SimpleDateFormat("HH:mm:ss")
    private val gun = SimpleDateFormat("dd.MM.yyyy")

    private var start: Date? = null

    private var tm: Long = 0
    private var th: Long = 0
    private var ts: Long = 0
    private var zsayi: Int = 0
    /**
     * Guards the runnable body; startClock sets it and timeFinish clears it.
     */
    private var mActive: Boolean = false

    /**
     * Ticks once a second while posted: writes the time left until midnight onto the button, and
     * ends the day once the stored day is older than today.
     */
    private val mRunnable: Runnable = object: Runnable {
         override fun run() {
            if (mActive) {
                var t_hour: Long = 0
                var t_minute: Long = 0
                var t_day: Long = 0

                try {
                    val mCalendar = Calendar.getInstance()
                    // Round-trips the current time through sdf so that only HH:mm:ss survive; on
                    // ParseException all three stay 0 and the button reads 23:59:59.
                    start = sdf.parse(aTime())
                    mCalendar.time = start!!
                    t_hour = mCalendar.get(Calendar.HOUR_OF_DAY).toLong()
                    t_minute = mCalendar.get(Calendar.MINUTE).toLong()
                    t_day = mCalendar.get(Calendar.SECOND).toLong()
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                // remaining time until midnight
                th = 23 - t_hour
                tm = 59 - t_minute
                ts = 59 - t_day

                // Pads each part below 10 with a leading zero. At 14:05:30, th=9, tm=54 and ts=29,
                // so the first branch gives "09:54:29".
                when {
                    th < 10L && tm > 9L && ts > 9L -> zikir!!.text = String.format("0$th:$tm:$ts")
                    th > 9L && tm < 10L && ts > 9L -> zikir!!.text = String.format("$th:0$tm:$ts")
                    th > 9L && tm > 9L && ts < 10L -> zikir!!.text = String.format("$th:$tm:0$ts")
                    th < 10L && tm < 10L && ts > 9L -> zikir!!.text = String.format("0$th:0$tm:$ts")
                    th < 10L && tm > 9L && ts < 10L -> zikir!!.text = String.format("0$th:$tm:0$ts")
                    th > 9L && tm < 10L && ts < 10L -> zikir!!.text = String.format("$th:0$tm:0$ts")
                    th < 10L && tm < 10L && ts < 10L -> zikir!!.text = String.format("0$th:0$tm:0$ts")
                    else -> zikir!!.text = String.format("$th:$tm:$ts")
                }

                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                val zikirDate = sharedPreferences.getString(zikirSaveDate, "DAYTIME")
                // A day that rolls over while the clock runs resets the counter, and timeFinish
                // also removes this runnable.
                if (newDay(zikirDate!!)) {
                    timeFinish()
                }
            }
            // Reposts even when mActive is false, and also after timeFinish removed it, so the
            // loop keeps ticking idly until onPause or onStop removes it.
            mHandler?.postDelayed(this, 1000)
        }
    }

    private var mHandler: Handler? = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eh_zikir)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val intent = intent
        resim = intent.getIntExtra("resim", resim)
        isim = intent.getStringExtra("isim")
        anlami = intent.getStringExtra("anlami")
        zikirSave = intent.getStringExtra("zikirSave")
        zikirSaveDate = intent.getStringExtra("zikirSaveDate")
        zikirSayi = intent.getIntExtra("zikirSayi", zikirSayi)
        zsayi = intent.getIntExtra("zikirSayi", zsayi)

        imgResim = findViewById(R.id.eh_image)
        txtIsim = findViewById(R.id.eh_name)
        txtAnlami = findViewById(R.id.eh_text)

        imgResim!!.setImageResource(resim)
        // Binds zikir, so it must run before check(), which dereferences the button.
        addListenerOnButton()
        loadDil()
        check()

        zikir!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
    }

    fun addListenerOnButton() {
        zikir = findViewById(R.id.zikirmatik)
        zikir!!.setOnClickListener {
            // Each click adds exactly one to the stored total.
            count = 1
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val zikirDate = sharedPreferences.getString(zikirSaveDate, "DAYTIME")
            // Only the first click stamps the day, before it is counted, so check() keeps that
            // count. Later clicks keep the stored date.
            if (zikirDate == "DAYTIME") {
                val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
                editor.putString(zikirSaveDate, dayTime())
                editor.apply()
            }
            // saveZikirCount reads through the sharedPreferences field assigned just above.
            saveZikirCount()
        }
    }

    private fun loadDil() {
        supportActionBar!!.title = isim
        txtIsim!!.text = isim
        txtAnlami!!.text = anlami
    }

    override fun onResume() {
        super.onResume()
        loadDil()
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val zikirDate = sharedPreferences.getString(zikirSaveDate, "DAYTIME")
        // The day rolled over while the activity was away; timeFinish re-enables the button after
        // this disable.
        if (newDay(zikirDate!!)) {
            zikir!!.isEnabled = false
            timeFinish()
        } else {
            check()
        }
    }

    /**
     * Adds count to the stored total, then re-runs check() so the button follows the new value.
     * apply() writes to disk later, but the in-memory preferences already hold the new total when
     * check() reads it.
     */
    private fun saveZikirCount() {
        val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        val zikirCount = sharedPreferences.getInt(zikirSave, 0)
        editor.putInt(zikirSave, zikirCount + count)
        editor.apply()
        check()
    }

    /**
     * Sets the button state from the stored day and count. No day yet, or an older day, resets
     * through timeFinish. A current day with a count of zero locks the button and starts the
     * midnight clock. Any other case leaves the button as it is.
     */
    private fun check() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val zikirCount = sharedPreferences.getInt(zikirSave, 0)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val zikirDate = sharedPreferences.getString(zikirSaveDate, "DAYTIME")
        if (zikirDate == "DAYTIME") {
            zikir!!.isEnabled = false
            timeFinish()
        } else if (newDay(zikirDate!!)) {
            zikir!!.isEnabled = false
            timeFinish()
        } else {
            // If the stored count is -1, one click stores 0, and this branch locks the button
            // until a later day.
            if (zikirCount == 0){
                zikir!!.isEnabled = false
                startClock()
            }
        }
        // Shows the count read at the top, even after timeFinish above has reset the stored value.
        zikir!!.text = zikirCount.toString()
    }

    private fun loadZikirCount() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val zikirCount = sharedPreferences.getInt(zikirSave, 0)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        zikir!!.text = "" + zikirCount
    }

    /**
     * Ends the day: clears the stored day to "DAYTIME", sets the count back to the intent's
     * zikirSayi, stops the clock, and re-enables the button before showing the reset count.
     */
    fun timeFinish() {
        var editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString(zikirSaveDate, "DAYTIME")
        editor.apply()
        editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putInt(zikirSave, zikirSayi)
        editor.apply()
        mActive = false
        mHandler?.removeCallbacks(mRunnable)
        zikir!!.isEnabled = true
        loadZikirCount()
    }

    private fun aTime(): String {
        return sdf.format(Date(System.currentTimeMillis()))
    }

    private fun dayTime(): String {
        return gun.format(Date(System.currentTimeMillis()))
    }

    // True when the stored "dd.MM.yyyy" day lies before today; "DAYTIME" is no day.
    private fun newDay(zikirDate: String): Boolean {
        // Both dates parse at day precision, so a stored day of today gives false and only a
        // stored day before today gives true; a stored later day also gives false.
        return try {
            gun.parse(dayTime())!!.after(gun.parse(zikirDate))
        } catch (e: ParseException) {
            false
        }
    }

    /**
     * Sets mActive before posting, so the first run already updates the button.
     */
    private fun startClock() {
        mActive = true
        mHandler?.post(mRunnable)
    }

    /**
     * Only removes the callbacks and leaves mActive true; onResume then calls check(), which
     * restarts the clock if the count is still zero.
     */
    override fun onPause() {
        super.onPause()
        mHandler?.removeCallbacks(mRunnable)
    }

    override fun onStop() {
        super.onStop()
        mHandler?.removeCallbacks(mRunnable)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Home finishes this activity, settings opens PrefsActivity, and exit hands over to
        // Shutdown.showAlert.
        return when (id) {
            android.R.id.home -> {
                this.finish()
                true
            }
            R.id.action_settings -> {
                val myIntent = Intent(context, PrefsActivity::class.java)
                context.startActivity(myIntent)
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    }
}
