/*
 * Shows the day's prayer times for the active city stored in the local database, together with a
 * countdown, its background, a timeline bitmap of the day, the current or next holiday and a
 * hadith. onCreateView binds the views and reads the city list and today's Hijri date. onResume
 * fills the city spinner through cityExists(1) and starts a one-second Handler loop on the main
 * looper, and onStop ends that loop. Each tick launches createVakites, which writes display
 * strings, the countdown and the bitmap into companion fields. One of refreshView,
 * clearViewNoTimeToday or clearView then copies those fields into the views, and holidayAndHadith
 * runs last. Because that state lives in the companion object, every instance shares it and it
 * outlives any one fragment, while the holiday and hadith are loaded only once per process.
 */
package de.zalvenia.kerim.islamapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.HolidayModel
import de.zalvenia.kerim.islamapp.MainActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.helper.DatabaseHelper
import de.zalvenia.kerim.islamapp.helper.DatabaseHoliday
import de.zalvenia.kerim.islamapp.hicri.UmmalquraCalendar
import de.zalvenia.kerim.islamapp.model.City
import de.zalvenia.kerim.islamapp.model.Times
import de.zalvenia.kerim.islamapp.namaz.NamazVakitCity
import de.zalvenia.kerim.islamapp.namaz.PrayMonthlyMainList
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.CalculatePrayerTimes
import de.zalvenia.kerim.islamapp.widget.Database
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Call order matters here: onCreateView must run before onResume, because cityExists and the tick
 * loop use the views, mContext and dbHelper that it assigns.
 */
class HomeFragment : Fragment() {
    private lateinit var cardViewSpinner: CardView
    /**
     * Id of the city whose times are loaded. cityExists sets it only when a stored active id
     * matches a row, so otherwise it keeps its last value, which starts at 0.
     */
    private var cityID: Long = 0
    /**
     * These hold drawable resource ids, not colour values. color is the normal countdown
     * background and kerahat is the one createVakites picks inside its kerahat windows; both are
     * assigned in onCreateView.
     */
    private var color = 0
    private lateinit var holidayGeorgianDate: TextView
    private lateinit var holidayGeorgianDateLocale: TextView
    private lateinit var holidayHijrDate: TextView
    private lateinit var holidayName: TextView
    private lateinit var imsakiyeButton: ImageButton
    private var kerahat = 0
    private lateinit var mContext: Context
    private var mHandler: Handler? = null
    /**
     * Background for the countdown when activeTime is 22 and in both cleared states; onCreateView
     * sets it to the transparent colour.
     */
    private var mainColorResourceId = 0
    private lateinit var prayHadithTextView: AppCompatTextView
    private lateinit var spinner: Spinner
    private lateinit var timelineImageView: ImageView
    /**
     * Background chosen by the latest createVakites branch; refreshView applies it for every
     * activeTime except 22.
     */
    private var timeoutColor = 0
    private lateinit var txtTimeout: AppCompatTextView
    private lateinit var txtVakitDate: AppCompatTextView
    private lateinit var txtVakitLabels: AppCompatTextView
    private lateinit var txtVakitNafileValue: AppCompatTextView
    private lateinit var txtVakitText: AppCompatTextView
    private lateinit var txtVakitValue: AppCompatTextView
    /**
     * True between startClock and stopClock. onResume checks it, so resuming again without a stop
     * in between does not post the runnable a second time.
     */
    private var mActive = false
    /**
     * Starts true and is refreshed by cityExists from the city count. While it is true, each tick
     * blanks the time strings and shows the set-city message.
     */
    private var noCity = true

    /**
     * One tick of the clock. startClock posts it, and it reschedules itself every 1000 ms on the
     * main looper until stopClock removes it.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            if (mActive) {
                // The launched block is dispatched to the main thread rather than run in place. It
                // therefore executes after run() returns, and the view updates below show what the
                // previous tick computed.
                GlobalScope.launch(Dispatchers.Main) { createVakites() }
                // timesList is null when the database has no row for this city and date, and that
                // case falls through to clearView just like having no city.
                if (!noCity && timesList != null) {
                    imsakiyeButton.visibility = View.VISIBLE
                    val currDate = dayTime()
                    // The times apply only when their stored date equals today's formatted date.
                    // Only cityExists reloads timesList, so after midnight the old row stays until
                    // a resume or a spinner change, and meanwhile the no-times-today view is
                    // shown.
                    if (currDate == timesList!!.prayDates) {
                        refreshView()
                    } else {
                        clearViewNoTimeToday()
                    }
                } else {
                    clearView()
                }
                // Runs on every active tick whichever branch ran above, so the holiday and hadith
                // stay visible even when no city is set.
                holidayAndHadith()
            }
            // Reposted even when mActive is false; only removeCallbacks in stopClock ends the
            // chain.
            mHandler?.postDelayed(this, 1000)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_home, container, false)

        // settings menu
        setHasOptionsMenu(true)
        // mContext must be assigned before the createVakites launch below. That launch is
        // dispatched, so it runs after onCreateView returns, when dbHelper, databaseHoliday and
        // the string array ids are already set. With noCity still true, it only blanks the time
        // strings and performs the one-time holiday and hadith load.
        mContext = root.context
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext)

        // async time calculations before startclock
        GlobalScope.launch(Dispatchers.Main) { createVakites() }

        // clock to check vakits
        val mainLooper = Looper.getMainLooper()
        // Bound to the main looper so that mRunnable touches the views on the UI thread.
        mHandler = Handler(mainLooper)

        // define some things
        timelineImageView = root.findViewById(R.id.drawTimes)
        imsakiyeButton = root.findViewById(R.id.vakitImsakiye)
        txtTimeout = root.findViewById(R.id.timouttxt)
        txtVakitText = root.findViewById(R.id.vakittext)
        txtVakitDate = root.findViewById(R.id.yazi)
        txtVakitLabels = root.findViewById(R.id.gun)
        txtVakitValue = root.findViewById(R.id.gun2)
        txtVakitNafileValue = root.findViewById(R.id.gun3)
        prayHadithTextView = root.findViewById(R.id.pray_hadith_text)
        val prayHadithShare = root.findViewById<ImageButton>(R.id.pray_hadith_share)
        // Shares the plain-text hadith loaded by createVakites, using the title string joined onto
        // one line. Until that load has run, prayHadithText is still empty.
        prayHadithShare.setOnClickListener { v ->
            val chooserTitle = v.context.resources.getString(R.string.actionbar_hs_namaz)
                .replace("\n", " ")
            GlobalValues.instance.share(
                v.context, chooserTitle,
                prayHadithText
            )
        }
        holidayName = root.findViewById(R.id.text)
        holidayHijrDate = root.findViewById(R.id.dayname)
        holidayGeorgianDate = root.findViewById(R.id.day)
        holidayGeorgianDateLocale = root.findViewById(R.id.dayh)
        spinner = root.findViewById(R.id.spinner)
        cardViewSpinner = root.findViewById(R.id.cardViewSpinner)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Positions line up with citiesList because cityExists builds the adapter from that
            // same list in the same order.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // remember the selected city as the active one
                val selectedCity = citiesList!![position]
                // Storing the id rather than the position is what lets cityExists and the
                // monthly-list button look the city up later.
                sharedPref.edit().putLong("APPISLAM_ACTIVE_STATE_ID", selectedCity.id).apply()
                // Passing 0 reloads cityID and timesList for the newly stored id without replacing
                // the adapter and its selection.
                cityExists(0)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // text colors for vakit section
        kerahat = R.drawable.rounded_corner_kerahat
        // Drawables used as countdown backgrounds: kerahat for the windows after gunes and before
        // ogle and aksam that createVakites tests, and color for the other countdowns.
        color = R.drawable.rounded_corner_green
        // Both start transparent: mainColorResourceId stays that way for the cleared states and
        // code 22, while timeoutColor stays that way only until createVakites picks a branch.
        mainColorResourceId = android.R.color.transparent
        timeoutColor = android.R.color.transparent

        // Both helpers are stored in companion fields, so a later instance replaces them, and
        // createVakites and load reach them through the companion.
        dbHelper = DatabaseHelper(mContext)
        databaseHoliday = DatabaseHoliday(mContext)

        // select all cities from database
        citiesList = dbHelper!!.getAllCities()

        // hicri date of today
        val now = UmmalquraCalendar()
        // MONTH is used directly as an index into hicriAylar, so that array must list the months
        // in this calendar's MONTH order starting at index 0.
        val year = now[Calendar.YEAR]
        val month = now[Calendar.MONTH]
        val day = now[Calendar.DAY_OF_MONTH]

        // text data - array
        timeoutTextArray = R.array.vakitText
        // Only resource ids are stored here. createVakites looks up the arrays on each tick and
        // picks an entry by branch.
        allowedPrayTextArray = R.array.vakitPrayText
        val hicriMonth = resources.getStringArray(R.array.hicriAylar)
        // Computed once per view creation. For example, day 5 and MONTH 0 give "5." followed by
        // the first hicriAylar entry, a space and the year. It is not recomputed if the view stays
        // open across midnight.
        hijrDate = day.toString() + "." + hicriMonth[month] + " " + year

        imsakiyeButton.setOnClickListener {
            // The monthly list reads "position" as the active city's index in the city list.
            val position = sharedPref.getLong("APPISLAM_ACTIVE_STATE_ID", 0)
            val intent = Intent(mContext, PrayMonthlyMainList::class.java)
            // indexOfFirst returns -1 when no city carries the stored id, for instance when the
            // default 0 was never replaced.
            intent.putExtra("position", citiesList!!.indexOfFirst { it.id == position })
            startActivity(intent)
        }

        return root
    }

    /**
     * Key of the hadith row, read from the widget's preference file. It falls back to 1 when
     * nothing is stored under normal.
     */
    private val recentHadithValue: Int
        get() {
            val sharedPrefsRecentHadith = mContext.getSharedPreferences(
                "APPISLAM_DINIAPP_WIDGET_HADITH",
                Context.MODE_PRIVATE
            )
            return sharedPrefsRecentHadith.getInt("normal", 1)
        }

    /**
     * resumed selects the work. A value of 1, from onResume, also rebuilds the spinner adapter and
     * selects the active city. Any other value, such as 0 from the spinner listener, only reloads
     * cityID and timesList.
     */
    internal fun cityExists(resumed: Int) {
        // Every exception is swallowed, so a failing database call leaves whatever fields were not
        // yet assigned at their previous values.
        try {
            noCity = dbHelper!!.getCityCount() == 0
            val shared = PreferenceManager.getDefaultSharedPreferences(
                mContext
            )

            // load active city id
            val cityId = shared.getLong("APPISLAM_ACTIVE_STATE_ID", 0)
            // Without cities, the spinner is hidden and APPISLAM_ACTIVE_STATE is set to 0.
            // timesList keeps its old value, but noCity makes every tick clear the view.
            if (!noCity) {
                // Spinner index of the active city. It stays 0, the first entry, when no row
                // matches the stored id.
                var count = 0

                // fill city spinner with all cities
                val subjects: MutableList<String> = ArrayList()
                // The fresh list goes into citiesList, so the spinner listener and the
                // monthly-list button index the same rows the adapter shows.
                val allCities = dbHelper!!.getAllCities()
                citiesList = allCities
                // Walks every row once. It collects the district names for the adapter and records
                // the id and index of the row whose id equals the stored active id.
                for ((counter, row) in allCities!!.withIndex()) {
                    if (cityId == row.id) {
                        cityID = row.id
                        count = counter
                    }
                    subjects.add(row.districtName)
                }
                // Loads the single row for the chosen city and today's date. The result is null
                // when no such row exists, and the tick treats that like having no city.
                timesList = dbHelper!!.getTimesByDateAndCityId(cityID, dayTime())
                cardViewSpinner.visibility = View.VISIBLE
                if (resumed == 1) {
                    val dataAdapter = ArrayAdapter(
                        mContext, R.layout.spinner_item,
                        subjects
                    )
                    dataAdapter.setDropDownViewResource(R.layout.spinner)
                    spinner.adapter = dataAdapter
                    spinner.setSelection(count)
                }
            } else {
                shared.edit().putInt("APPISLAM_ACTIVE_STATE", 0).apply()
                cardViewSpinner.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Today's date as text in the GlobalValues date pattern. It serves both as the database key
     * and for the comparison with prayDates, so stored dates must use this same pattern.
     */
    private fun dayTime(): String {
        val now = Date(System.currentTimeMillis())
        return GlobalValues.instance.sdfPatternDate.format(now)
    }

    /**
     * Current time of day as text. createVakites compares it with the stored prayer times by plain
     * string comparison, which follows clock order only when both sides share one zero-padded
     * 24-hour form, so that 05:07 sorts before 13:40.
     */
    private fun colorTime(): String {
        // settings - hour
        val formatter = GlobalValues.instance.sdfPatternTime24Hour
        val now = Date(System.currentTimeMillis())
        return formatter.format(now)
    }

    /**
     * Copies into the views the companion fields left by the latest completed createVakites. It is
     * called only when timesList is for today.
     */
    private fun refreshView() {
        val currentConfiguration = mContext.resources.configuration
        // Landscape puts the countdown label and its hh:mm on one line; portrait puts them on two.
        if (currentConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            txtTimeout.text = "$timeoutText $timeoutElapsedTime"
        } else {
            txtTimeout.text = "$timeoutText\n$timeoutElapsedTime"
        }
        timelineImageView.visibility = View.VISIBLE
        // vakitTimeline is null until the first createVakites has drawn it, and in that case the
        // image keeps whatever it already shows.
        if (vakitTimeline != null) {
            timelineImageView.setImageBitmap(vakitTimeline)
        }
        txtVakitDate.setText(formattedTarih)
        txtVakitLabels.text = mContext.resources.getString(R.string.vakitAylikName)
        // The times template takes nine arguments in this order: the six daily times, kibleTime,
        // then the two ranges. Both clearing methods repeat the same call.
        var value = mContext.resources.getString(R.string.vakitAylikTimes)
        value = String.format(
            value,
            imsakTime,
            gunesTime,
            ogleTime,
            ikindiTime,
            aksamTime,
            yatsiTime,
            kibleTime,
            teheccudTime,
            duhaIsrakTime
        )
        txtVakitValue.text = value
        var nafileValue = mContext.resources.getString(R.string.vakitAylikNameNafile)
        // The nafile template takes only the two ranges.
        nafileValue = String.format(nafileValue, teheccudTime, duhaIsrakTime)
        txtVakitNafileValue.text = nafileValue
        txtVakitText.text = allowedPrayText
        // createVakites sets 22 only after gunes plus 45 minutes and before ogle minus 46 minutes,
        // where there is no countdown. The transparent background then replaces the colour of the
        // last branch.
        if (activeTime == 22) {
            txtTimeout.setBackgroundResource(mainColorResourceId)
        } else {
            txtTimeout.setBackgroundResource(timeoutColor)
        }
    }

    private fun holidayAndHadith() {
        // holiday or day
        if (holiday != null) {
            // holiday stays null until the one-time load in createVakites has run, and until then
            // the four holiday views are left unchanged.
            holidayName.text = holiday!!.text
            holidayHijrDate.text = holiday!!.dayh
            holidayGeorgianDate.text = holiday!!.day
            holidayGeorgianDateLocale.text = holiday!!.dayname
        }

        // hadith
        val nameId = R.string.actionbar_hs_namaz
        // The title string is joined onto one line and placed above the hadith, separated from it
        // by a blank line.
        var hadith = mContext.resources.getString(nameId)
        hadith = hadith.replace("\n", " ")
        prayHadithTextView.text = hadith + "\n\n" + prayHadithText
    }

    /**
     * Shown when a city is set but the loaded row is for another date. The time lines below are
     * built from whatever the companion fields hold, because createVakites neither refreshes nor
     * blanks them while the date differs.
     */
    private fun clearViewNoTimeToday() {
        txtTimeout.setText(R.string.notimeexists)
        txtTimeout.setBackgroundResource(mainColorResourceId)
        timeoutText = ""
        timeoutElapsedTime = ""
        txtVakitText.text = null
        txtVakitLabels.text = mContext.resources.getString(R.string.vakitAylikName)

        var value = mContext.resources.getString(R.string.vakitAylikTimes)
        value = String.format(
            value,
            imsakTime,
            gunesTime,
            ogleTime,
            ikindiTime,
            aksamTime,
            yatsiTime,
            kibleTime,
            teheccudTime,
            duhaIsrakTime
        )
        txtVakitValue.text = value
        var nafileValue = mContext.resources.getString(R.string.vakitAylikNameNafile)
        nafileValue = String.format(nafileValue, teheccudTime, duhaIsrakTime)
        txtVakitNafileValue.text = nafileValue
        txtVakitText.setBackgroundResource(mainColorResourceId)

        // Drops the old timeline. GONE also removes the image's space from the layout.
        timelineImageView.setImageBitmap(null)
        timelineImageView.visibility = View.GONE
    }

    /**
     * Shown when there is no city or no row for today. Once createVakites has run in that state,
     * the time fields are empty strings, so the templates are filled with blanks.
     */
    private fun clearView() {
        txtTimeout.setText(R.string.setcity)
        txtTimeout.setBackgroundResource(mainColorResourceId)
        txtVakitText.text = null
        txtVakitLabels.text = mContext.resources.getString(R.string.vakitAylikName)

        var value = mContext.resources.getString(R.string.vakitAylikTimes)
        value = String.format(
            value,
            imsakTime,
            gunesTime,
            ogleTime,
            ikindiTime,
            aksamTime,
            yatsiTime,
            kibleTime,
            teheccudTime,
            duhaIsrakTime
        )
        txtVakitValue.text = value
        var nafileValue = mContext.resources.getString(R.string.vakitAylikNameNafile)
        nafileValue = String.format(nafileValue, teheccudTime, duhaIsrakTime)
        txtVakitNafileValue.text = nafileValue
        txtVakitText.setBackgroundResource(mainColorResourceId)

        timelineImageView.setImageBitmap(null)
        timelineImageView.visibility = View.GONE
        // Unlike clearViewNoTimeToday, this also hides the monthly-list button. The tick shows the
        // button again whenever a city and a row exist.
        imsakiyeButton.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        if (!mActive) {
            // cityExists(1) runs before the first tick, so the spinner and timesList are ready
            // when mRunnable first reads them.
            cityExists(1)
            startClock()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops ticking once the fragment is no longer visible; onResume restarts it.
        stopClock()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_x, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.location -> {
                // Opens NamazVakitCity. When this fragment resumes, cityExists(1) rereads the city
                // list and rebuilds the spinner.
                val intent = Intent(mContext, NamazVakitCity::class.java)
                startActivity(intent)
                true
            }
            R.id.action_exit -> {
                // Exit btn
                val mainActivity = MainActivity()
                mainActivity.exit(mContext)
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(mContext, PrefsActivity::class.java))
                true
            }
            else -> {
                // Not handled
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun startClock() {
        mActive = true
        // post runs the first tick right away on the main looper; the runnable schedules the later
        // ticks itself.
        mHandler?.post(mRunnable)
    }

    private fun stopClock() {
        mActive = false
        // Removing the pending post is what ends the self-rescheduling chain; clearing mActive
        // alone would not.
        mHandler?.removeCallbacks(mRunnable)
    }

    /**
     * Draws the day as a horizontal strip one screen width wide. Each time string becomes an x
     * position through getStartPosition, and coloured bands fill the space between neighbouring
     * positions from left to right, with a white separator at the start of each band and a black
     * line marking now. A new bitmap is created on every call, and createVakites calls it once per
     * tick that has today's row.
     */
    private fun drawBitmap(
        imsak: String,
        gunes: String,
        ogle: String,
        ikindi: String,
        aksam: String,
        yatsi: String
    ): Bitmap {
        // Screen width in pixels as a float, so a 1080-pixel screen maps 24 hours onto 1080
        // pixels.
        val deviceWidth = mContext.resources.displayMetrics.widthPixels * 1.0f
        val bitmapHeight = 250
        // The parameters are 24-hour HH:mm strings. Offsets of 45 and -45 minutes mark the narrow
        // bands after gunes and before ogle and aksam, which are painted with vakitKerahat.
        val stripBegin = getStartPosition(imsak, 0, deviceWidth)
        val drawImsakBegin = getStartPosition(imsak, 0, deviceWidth)
        val drawGunesBegin = getStartPosition(gunes, 0, deviceWidth)
        val drawGunesBegin2 = getStartPosition(gunes, 0, deviceWidth)
        val drawGunesEnd2 = getStartPosition(gunes, 45, deviceWidth)
        val drawGunesEnd = getStartPosition(gunes, 45, deviceWidth)
        val drawOgleBegin = getStartPosition(ogle, -45, deviceWidth)
        val drawOgleBegin2 = getStartPosition(ogle, -45, deviceWidth)
        val drawOgleEnd2 = getStartPosition(ogle, 0, deviceWidth)
        val drawOgleBegin3 = getStartPosition(ogle, 0, deviceWidth)
        val drawIkindiEnd = getStartPosition(ikindi, 0, deviceWidth)
        val drawIkindiBegin = getStartPosition(ikindi, 0, deviceWidth)
        val drawAksamBegin = getStartPosition(aksam, -45, deviceWidth)
        val drawAksamBegin2 = getStartPosition(aksam, -45, deviceWidth)
        val drawAksamEnd2 = getStartPosition(aksam, 0, deviceWidth)
        val drawAksamBegin3 = getStartPosition(aksam, 0, deviceWidth)
        val drawYatsiBegin = getStartPosition(yatsi, 0, deviceWidth)
        val drawYatsiBegin2 = getStartPosition(yatsi, 0, deviceWidth)
        // The last band always runs to the right edge and covers the time after yatsi.
        val drawYatsiEnd2 = deviceWidth
        val c = Calendar.getInstance()
        val hours = c[Calendar.HOUR_OF_DAY]
        val minutes = c[Calendar.MINUTE]
        val seconds = c[Calendar.SECOND]
        // 86,400,000 ms per day.
        val dayMilliseconds = 24 * 60 * 60 * 1000
        val nowMilliseconds =
            hours * 60 * 60 * 1000.toFloat() + minutes * 60 * 1000.toFloat() + seconds * 1000 + minutes
        // Maps the current time of day onto the width at the same pixels-per-millisecond ratio
        // that getStartPosition uses.
        val drawNowMillis = (deviceWidth / dayMilliseconds) * nowMilliseconds
        val bitmapWidth = deviceWidth.toInt()
        // ARGB_8888 uses four bytes per pixel, which comes to 1,080,000 bytes for a 1080 by 250
        // strip.
        val emptyBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val c1 = Canvas(emptyBitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        // Fills the whole bitmap white beneath the bands drawn next.
        c1.drawPaint(paint)
        paint.color = Color.BLACK
        paint.textSize = 40f
        // First band, from the left edge to imsak. Later bands paint over earlier ones where they
        // overlap, so the drawing order must follow the order of the times.
        c1.drawRect(0f, 0f, stripBegin, bitmapHeight.toFloat(), getPaint(R.color.color_time, 10f))
        c1.drawRect(
            drawImsakBegin,
            0f,
            drawGunesBegin,
            bitmapHeight.toFloat(),
            getPaint(R.color.color_sunrise, 10f)
        )
        c1.drawLine(
            drawImsakBegin,
            0f,
            drawImsakBegin,
            bitmapHeight.toFloat(),
            getPaint(R.color.white, 4f)
        )
        // vakitKerahat band from gunes to 45 minutes after it, followed by a color_sun band up to
        // 45 minutes before ogle.
        c1.drawRect(
            drawGunesBegin2,
            0f,
            drawGunesEnd2,
            bitmapHeight.toFloat(),
            getPaint(R.color.vakitKerahat, 10f)
        )
        c1.drawLine(
            drawGunesBegin2,
            0f,
            drawGunesBegin2,
            bitmapHeight.toFloat(),
            getPaint(R.color.white, 4f)
        )
        c1.drawRect(
            drawGunesEnd,
            0f,
            drawOgleBegin,
            bitmapHeight.toFloat(),
            getPaint(R.color.color_sun, 10f)
        )
        c1.drawLine(
            drawGunesEnd,
            0f,
            drawGunesEnd,
            bitmapHeight.toFloat(),
            getPaint(R.color.white, 4f)
        )
        // vakitKerahat band covering the 45 minutes before ogle.
        c1.drawRect(
            drawOgleBegin2,
            0f,
            drawOgleEnd2,
            bitmapHeight.toFloat(),
            getPaint(R.color.vakitKerahat, 10f)
        )
        c1.drawLine(
            drawOgleBegin2,
            0f,
            drawOgleBegin2,
            bitmapHeight.toFloat(),
            getPaint(R.color.white, 4f)
        )
        // color_time from ogle to ikindi, followed by color_sunset up to 45 minutes before aksam.
        c1.drawRect(
            drawOgleBegin3,
            0f,
            drawIkindiEnd,
            bitmapHeight.toFloat(),
            getPaint(R.color.color_time, 10f)
        )
        c1.drawLine(
            drawOgleBegin3,
            0f,
            drawOgleBegin3,
            bitmapHeight.toFloat(),
            getPaint(R.color.white, 4f)
        )
        c1.drawRect(
            drawIkindiBegin,
            0f,
            drawAksamBegin,
            bitmapHeight.toFloat(),
            getPaint(R.color.color_sunset, 10f)
        )
        c1.drawLine(
            drawIkindiBegin,
            0f,
            drawIkindiBegin,
            bitmapHeight.toFloat(),
            getPaint(R.color.white, 4f)
        )
        // vakitKerahat band covering the 45 minutes before aksam, followed by color_time from
        // aksam to yatsi.
        c1.drawRect(
            drawAksamBegin2,
            0f,
            drawAksamEnd2,
            bitmapHeight.toFloat(),
            getPaint(R.color.vakitKerahat, 10f)
        )
        c1.drawLine(
            drawAksamBegin2,
            0f,
            drawAksamBegin2,
            bitmapHeight.toFloat(),
            getPaint(R.color.white, 4f)
        )
        c1.drawRect(
            drawAksamBegin3,
            0f,
            drawYatsiBegin,
            bitmapHeight.toFloat(),
            getPaint(R.color.color_time, 10f)
        )
        c1.drawLine(
            drawAksamBegin3,
            0f,
            drawAksamBegin3,
            bitmapHeight.toFloat(),
            getPaint(R.color.white, 4f)
        )
        c1.drawRect(
            drawYatsiBegin2,
            0f,
            drawYatsiEnd2,
            bitmapHeight.toFloat(),
            getPaint(R.color.color_time, 10f)
        )
        c1.drawLine(
            drawYatsiBegin2,
            0f,
            drawYatsiBegin2,
            bitmapHeight.toFloat(),
            getPaint(R.color.white, 4f)
        )
        // Drawn last with an 8-pixel stroke so the current-time marker sits on top of every band.
        c1.drawLine(drawNowMillis, 0f, drawNowMillis, bitmapHeight.toFloat(), getPaint(R.color.black, 8f))
        //save all clip
        c1.save()
        return emptyBitmap
    }

    // x position of the given time, shifted by the given minutes, on the timeline
    private fun getStartPosition(time: String, minute: Int, deviceWidth: Float): Float {
        // Turns a 24-hour HH:mm string plus a minute offset into an x coordinate. The time since
        // midnight in milliseconds is scaled by deviceWidth per day and truncated to whole pixels.
        val milliseconds = 24 * 60 * 60 * 1000
        val ratio = deviceWidth / milliseconds
        // SimpleDateFormat yields a Date on the epoch day in the default time zone, and reading
        // HOUR_OF_DAY back through a Calendar in the same zone recovers the clock time.
        val sdf = SimpleDateFormat("HH:mm")
        // An unparseable string makes parse throw ParseException, which this method does not
        // catch.
        val d = sdf.parse(time)
        if (d != null) {
            val c = Calendar.getInstance()
            c.timeInMillis = d.time
            // Adding minutes wraps through midnight because only the clock fields are read
            // afterwards. 23:30 plus 45 becomes 00:15 near the left edge, and 00:20 minus 45
            // becomes 23:35 near the right edge.
            c.add(Calendar.MINUTE, minute)
            val hours = c[Calendar.HOUR_OF_DAY]
            val minutes = c[Calendar.MINUTE]
            val seconds = c[Calendar.SECOND]
            val nowMilliseconds =
                hours * 60 * 60 * 1000.toFloat() + minutes * 60 * 1000.toFloat() + seconds * 1000 + minutes
            // Example with width 1080: 05:30 plus 45 is 06:15, about 22,500,000 ms. Multiplied by
            // 0.0000125 pixels per ms that gives about 281.25, truncated to 281.
            return (ratio * nowMilliseconds).toInt() * 1.0f
        }
        // Reached only if parse returns null instead of throwing; the position is then the left
        // edge.
        return 0f
    }

    /**
     * Returns a fresh Paint on each call. FILL makes the rectangles solid, and strokeWidth only
     * affects the separator and now lines.
     */
    private fun getPaint(color: Int, width: Float): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        // color is a colour resource id, which ContextCompat resolves to an ARGB value.
        paint.color = ContextCompat.getColor(mContext, color)
        paint.style = Paint.Style.FILL
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = width
        return paint
    }

    /**
     * Derives everything the tick displays from timesList and the current time, writing only
     * companion fields and the instance field timeoutColor. That covers the formatted times, the
     * two computed ranges, the date line, activeTime, the countdown label and hh:mm text, the
     * allowed-prayer text and the timeline bitmap. Without a city or a row it blanks the time
     * strings, and with a row for another date it changes none of them. The holiday and hadith are
     * loaded on the first call in the process.
     */
    internal suspend fun createVakites() {
        // Everything runs on the main thread, including the database reads in the one-time block,
        // because the views read the fields written here.
        withContext(Dispatchers.Main) {
            // create vakit text
            if (!noCity && timesList != null) {
                val dayToday = dayTime()
                // The row must be for today; otherwise nothing in this block runs and the earlier
                // values stay.
                if (dayToday == timesList!!.prayDates) {
                    // One calculator object serves both ranges. Each begin and end pair must
                    // therefore be read right after its own calculate call, before the next call
                    // replaces them.
                    val prayerTimes = CalculatePrayerTimes()
                    val prayDates = timesList!!.prayDates
                    val prayDatesFormatted = GlobalValues.instance!!.sdfPatternDate.parse(
                        prayDates
                    )
                    GlobalValues.instance!!.getSDFPatternDateByLocale().format(
                        prayDatesFormatted!!
                    )
                    val imsakTimeTMP = timesList!!.fajr
                    val gunesTimeTMP = timesList!!.sunrise
                    val ogleTimeTMP = timesList!!.dhuhr
                    val ikindiTimeTMP = timesList!!.asr
                    val aksamTimeTMP = timesList!!.maghrib
                    val yatsiTimeTMP = timesList!!.isha
                    val kibleTimeTMP = timesList!!.qiblaTime
                    // Fallback values for the two ranges, which are also restored if either
                    // calculation throws ParseException.
                    var teheccudBeginTimeStr: String? = "00:00"
                    var teheccudEndTimeStr: String? = "00:00"
                    var duhaIsrakBegin: String? = "00:00"
                    var duhaIsrakEnd: String? = "00:00"
                    // Reads the device's 12 or 24-hour setting on every tick, so a change takes
                    // effect within a second.
                    val clockFormat = DateFormat.is24HourFormat(mContext)
                    try {
                        prayerTimes.calculateTeheccudTime(yatsiTimeTMP, imsakTimeTMP)
                        teheccudBeginTimeStr = prayerTimes.beginTimeAsString
                        teheccudEndTimeStr = prayerTimes.endTimeAsString
                        prayerTimes.calculateDuhaIsrakTime(gunesTimeTMP, ogleTimeTMP)
                        duhaIsrakBegin = prayerTimes.beginTimeAsString
                        duhaIsrakEnd = prayerTimes.endTimeAsString
                    } catch (ex: ParseException) {
                        ex.printStackTrace()
                        teheccudBeginTimeStr = "00:00"
                        teheccudEndTimeStr = "00:00"
                        duhaIsrakBegin = "00:00"
                        duhaIsrakEnd = "00:00"
                    }
                    // The stored 24-hour strings are published first, and the branch below may
                    // replace them with AM/PM text.
                    imsakTime = imsakTimeTMP
                    gunesTime = gunesTimeTMP
                    ogleTime = ogleTimeTMP
                    ikindiTime = ikindiTimeTMP
                    aksamTime = aksamTimeTMP
                    yatsiTime = yatsiTimeTMP
                    kibleTime = kibleTimeTMP
                    if (!clockFormat) {
                        // All eleven strings are parsed before any field is reassigned. A single
                        // bad value therefore leaves every time in 24-hour form instead of a mix
                        // of both forms.
                        try {
                            val sdfimsak =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        imsakTimeTMP
                                    )!!
                            val sdfsabah =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        gunesTimeTMP
                                    )!!
                            val sdfogle =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        ogleTimeTMP
                                    )!!
                            val sdfikindi =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        ikindiTimeTMP
                                    )!!
                            val sdfaksam =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        aksamTimeTMP
                                    )!!
                            val sdfyatsi =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        yatsiTimeTMP
                                    )!!
                            val sdfkible =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        kibleTimeTMP
                                    )!!
                            val sdfteheccudBegin =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        teheccudBeginTimeStr!!
                                    )!!
                            val sdfteheccudEnd =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        teheccudEndTimeStr!!
                                    )!!
                            val sdfDuhaIsrakBegin =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        duhaIsrakBegin!!
                                    )!!
                            val sdfDuhaIsrakEnd =
                                GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(
                                        duhaIsrakEnd!!
                                    )!!
                            imsakTime =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfimsak
                                )
                            gunesTime =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfsabah
                                )
                            ogleTime =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfogle
                                )
                            ikindiTime =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfikindi
                                )
                            aksamTime =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfaksam
                                )
                            yatsiTime =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfyatsi
                                )
                            kibleTime =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfkible
                                )
                            teheccudBeginTimeStr =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfteheccudBegin
                                )
                            teheccudEndTimeStr =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfteheccudEnd
                                )
                            duhaIsrakBegin =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfDuhaIsrakBegin
                                )
                            duhaIsrakEnd =
                                GlobalValues.instance!!.sdfPatternTimeAMPM.format(
                                    sdfDuhaIsrakEnd
                                )
                        } catch (ex: ParseException) {
                            ex.printStackTrace()
                        }
                    }
                    // With the fallbacks in place, a failed calculation shows 00:00 - 00:00.
                    teheccudTime = "$teheccudBeginTimeStr - $teheccudEndTimeStr"
                    duhaIsrakTime = "$duhaIsrakBegin - $duhaIsrakEnd"
                    val currentConfiguration = mContext.resources.configuration
                    // Uses the raw stored date text and the Hijri string built in onCreateView;
                    // orientation only changes the separator.
                    formattedTarih =
                        if (currentConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            "$prayDates ($hijrDate)"
                        } else {
                            "$prayDates\n($hijrDate)"
                        }
                    // From here on, the branches compare the raw 24-hour strings against the
                    // current time, not the display fields that may hold AM/PM text. The chain
                    // works out as follows: before imsak, count down to imsak; from imsak until
                    // gunes, count down to gunes; from gunes until ogle, the gunes case; from ogle
                    // until ikindi, count down to ikindi; from ikindi until aksam, the aksam case;
                    // from aksam until yatsi, count down to yatsi; from yatsi on, count down to
                    // the next day's imsak.
                    if (imsakTimeTMP.compareTo(colorTime()) > 0) {
                        // Code 6 with the normal background, counting down to today's imsak.
                        activeTime = 6
                        timeoutColor = color
                        try {
                            // Both strings parse onto the same epoch day, so the difference is the
                            // time left today: imsak 05:30 at 04:10 gives 4,800,000 ms.
                            val difference: Long = (GlobalValues.instance!!
                                .sdfPatternTime24Hour.parse(imsakTimeTMP)!!.time
                                    - GlobalValues.instance!!
                                .sdfPatternTime24Hour.parse(colorTime())!!.time)
                            // 4,800,000 ms is 80 whole minutes, so minutes is 20 and hours is 1,
                            // shown as 01:20. Seconds are dropped.
                            val minutes = ((difference / 60000) % 60).toInt()
                            val hours = ((difference / (60000 * 60)) % 24).toInt()
                            val df = DecimalFormat("00")
                            allowedPrayText = mContext.resources
                                .getStringArray(allowedPrayTextArray)[0]
                            timeoutText = mContext.resources.getStringArray(timeoutTextArray)[4]
                            timeoutElapsedTime = df.format(hours.toLong()) + ":" + df.format(
                                minutes.toLong()
                            )
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    } else if (imsakTimeTMP.compareTo(colorTime()) != 0 && gunesTimeTMP.compareTo(
                            colorTime()
                        ) <= 0
                    ) {
                        // Past gunes, go deeper only when ogle has also passed. Otherwise,
                        // including the exact gunes minute, the gunes case at the matching else
                        // applies.
                        if (gunesTimeTMP.compareTo(colorTime()) != 0 && ogleTimeTMP.compareTo(
                                colorTime()
                            ) <= 0
                        ) {
                            // Past ogle, go deeper only when ikindi has passed; otherwise count
                            // down to ikindi.
                            if (ogleTimeTMP.compareTo(colorTime()) != 0 && ikindiTimeTMP.compareTo(
                                    colorTime()
                                ) <= 0
                            ) {
                                // Past ikindi, go deeper only when aksam has passed; otherwise the
                                // aksam case applies.
                                if (ikindiTimeTMP.compareTo(colorTime()) != 0 && aksamTimeTMP.compareTo(
                                        colorTime()
                                    ) <= 0
                                ) {
                                    // Past aksam, go deeper only when yatsi has passed; otherwise
                                    // count down to yatsi.
                                    if (aksamTimeTMP.compareTo(colorTime()) != 0 && yatsiTimeTMP.compareTo(
                                            colorTime()
                                        ) <= 0
                                    ) {
                                        if (yatsiTimeTMP.compareTo(colorTime()) == 0 || imsakTimeTMP.compareTo(
                                                colorTime()
                                            ) < 0
                                        ) {
                                            // After yatsi, the countdown targets the next day's
                                            // imsak, using the same code 6 as before imsak.
                                            activeTime = 6
                                            timeoutColor = color
                                            val df = DecimalFormat("00")
                                            try {
                                                val sdf = SimpleDateFormat(
                                                    "HH:mm",
                                                    Locale("tr")
                                                )
                                                val _time1 = sdf.parse(colorTime())
                                                val time1 = Calendar.getInstance()
                                                time1.time = _time1!!
                                                val sdf2 = SimpleDateFormat(
                                                    "HH:mm",
                                                    Locale("tr")
                                                )
                                                val _time2 = sdf2.parse(imsakTimeTMP)
                                                val time2 = Calendar.getInstance()
                                                time2.time = _time2!!
                                                // Moving imsak one day ahead keeps the difference
                                                // positive across midnight. Now 23:10 and imsak
                                                // 05:30 give 6 hours 20 minutes, shown as 06:20.
                                                time2.add(Calendar.DATE, 1)
                                                val difference = time2.time.time -
                                                        time1.time.time
                                                val minutes =
                                                    (difference / (1000 * 60) % 60).toInt()
                                                val hours = (difference / (1000 * 60 * 60) % 24)
                                                    .toInt()
                                                allowedPrayText = mContext.resources
                                                    .getStringArray(allowedPrayTextArray)[0]
                                                timeoutText = mContext.resources.getStringArray(
                                                    timeoutTextArray
                                                )[4]
                                                timeoutElapsedTime =
                                                    df.format(hours.toLong()) + ":" + df.format(
                                                        minutes.toLong()
                                                    )
                                            } catch (e: ParseException) {
                                                e.printStackTrace()
                                            }
                                        }
                                    } else {
                                        // Between aksam and yatsi: code 5 and the normal
                                        // background, counting down to yatsi with label index 3.
                                        activeTime = 5
                                        timeoutColor = color
                                        try {
                                            val difference: Long = (GlobalValues.instance!!
                                                .sdfPatternTime24Hour.parse(yatsiTimeTMP)!!
                                                .time
                                                    - GlobalValues.instance!!
                                                .sdfPatternTime24Hour.parse(colorTime())!!
                                                .time)
                                            val minutes = ((difference / 60000) % 60).toInt()
                                            val hours = ((difference / (60000 * 60)) % 24).toInt()
                                            val df = DecimalFormat("00")
                                            allowedPrayText = mContext.resources
                                                .getStringArray(allowedPrayTextArray)[0]
                                            timeoutText = mContext.resources.getStringArray(
                                                timeoutTextArray
                                            )[3]
                                            timeoutElapsedTime =
                                                df.format(hours.toLong()) + ":" + df.format(
                                                    minutes.toLong()
                                                )
                                        } catch (e: ParseException) {
                                            e.printStackTrace()
                                        }
                                    }
                                } else {
                                    // Used as a pattern, a time such as 18:45 contains no pattern
                                    // letters, so format copies it unchanged and
                                    // currentMaghribTime equals aksamTimeTMP.
                                    @SuppressLint("SimpleDateFormat") val simpleDateFormat =
                                        SimpleDateFormat(aksamTimeTMP, Locale("tr"))
                                    val currentMaghribTime = simpleDateFormat.format(
                                        Date()
                                    )
                                    val ma = Calendar.getInstance()
                                    var ma2: Date? = null
                                    var mb2: Date? = null
                                    try {
                                        ma.time = GlobalValues.instance!!
                                            .sdfPatternTime24Hour
                                            .parse(currentMaghribTime)!!
                                        // The kerahat window starts 46 minutes before aksam.
                                        // Formatting and reparsing the result keeps it on the same
                                        // epoch day as the parsed current time.
                                        ma.add(Calendar.MINUTE, -46)
                                        val ma3 = ma.time
                                        ma2 = GlobalValues.instance!!
                                            .sdfPatternTime24Hour
                                            .parse(
                                                GlobalValues.instance!!.sdfPatternTime24Hour
                                                    .format(ma3)
                                            )
                                        mb2 = GlobalValues.instance!!
                                            .sdfPatternTime24Hour
                                            .parse(colorTime())
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }
                                    // The test is strictly after: with aksam 18:45 the threshold
                                    // is 17:59, so 18:00 gets the kerahat background and 17:59
                                    // itself does not. Both cases set code 4 and count down to
                                    // aksam, differing only in background, label and
                                    // allowed-prayer text.
                                    if (mb2!!.after(ma2)) {
                                        activeTime = 4
                                        timeoutColor = kerahat
                                        try {
                                            val difference: Long = (GlobalValues
                                                .instance!!.sdfPatternTime24Hour.parse(aksamTimeTMP)!!
                                                .time
                                                    - GlobalValues.instance!!
                                                .sdfPatternTime24Hour.parse(colorTime())!!
                                                .time)
                                            val minutes = ((difference / 60000) % 60).toInt()
                                            val hours = ((difference / (60000 * 60)) % 24).toInt()
                                            val df = DecimalFormat("00")
                                            allowedPrayText = mContext
                                                .resources
                                                .getStringArray(allowedPrayTextArray)[3]
                                            timeoutText = mContext.resources
                                                .getStringArray(timeoutTextArray)[5]
                                            timeoutElapsedTime =
                                                df.format(hours.toLong()) + ":" + df.format(
                                                    minutes.toLong()
                                                )
                                        } catch (e: ParseException) {
                                            e.printStackTrace()
                                        }
                                    } else {
                                        activeTime = 4
                                        timeoutColor = color
                                        try {
                                            val difference: Long = (GlobalValues
                                                .instance!!.sdfPatternTime24Hour.parse(aksamTimeTMP)!!
                                                .time
                                                    - GlobalValues.instance!!
                                                .sdfPatternTime24Hour.parse(colorTime())!!
                                                .time)
                                            val minutes = ((difference / 60000) % 60).toInt()
                                            val hours = ((difference / (60000 * 60)) % 24).toInt()
                                            val df = DecimalFormat("00")
                                            allowedPrayText = mContext.resources
                                                .getStringArray(allowedPrayTextArray)[4]
                                            timeoutText = mContext.resources
                                                .getStringArray(timeoutTextArray)[2]
                                            timeoutElapsedTime =
                                                df.format(hours.toLong()) + ":" + df.format(
                                                    minutes.toLong()
                                                )
                                        } catch (e: ParseException) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            } else {
                                // Between ogle and ikindi: code 3 and the normal background,
                                // counting down to ikindi.
                                activeTime = 3
                                timeoutColor = color
                                try {
                                    val difference: Long = (GlobalValues.instance!!
                                        .sdfPatternTime24Hour.parse(ikindiTimeTMP)!!
                                        .time
                                            - GlobalValues.instance!!
                                        .sdfPatternTime24Hour.parse(colorTime())!!.time)
                                    val minutes = ((difference / 60000) % 60).toInt()
                                    val hours = ((difference / (60000 * 60)) % 24).toInt()
                                    val df = DecimalFormat("00")
                                    allowedPrayText = mContext.resources
                                        .getStringArray(allowedPrayTextArray)[0]
                                    timeoutText = mContext.resources.getStringArray(
                                        timeoutTextArray)[1]
                                    timeoutElapsedTime =
                                        df.format(hours.toLong()) + ":" + df.format(
                                            minutes.toLong()
                                        )
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            // The same pattern-as-text step as in the aksam case, so both strings
                            // come back unchanged.
                            @SuppressLint("SimpleDateFormat") val sdf =
                                SimpleDateFormat(gunesTimeTMP, Locale("tr"))

                            @SuppressLint("SimpleDateFormat") val ogleSdf =
                                SimpleDateFormat(ogleTimeTMP, Locale("tr"))
                            val currentGunesTime = sdf.format(Date())
                            val currentOgleTime = ogleSdf.format(Date())

                            val ga = Calendar.getInstance()
                            val ob = Calendar.getInstance()
                            var gunesEndTime = ""
                            var ga2: Date? = null
                            var ob2: Date? = null
                            var gb2: Date? = null
                            try {
                                ga.time = GlobalValues.instance!!
                                    .sdfPatternTime24Hour
                                    .parse(currentGunesTime)!!
                                // End of the window after gunes, 45 minutes later. It is kept as
                                // text so the countdown below can parse it again.
                                ga.add(Calendar.MINUTE, 45)
                                val time1 = ga.time
                                gunesEndTime = GlobalValues.instance!!.sdfPatternTime24Hour
                                    .format(time1)
                                ga2 = GlobalValues.instance!!
                                    .sdfPatternTime24Hour
                                    .parse(gunesEndTime)
                                ob.time = GlobalValues.instance!!.sdfPatternTime24Hour
                                    .parse(currentOgleTime)!!
                                // Start of the window before ogle, 46 minutes earlier.
                                ob.add(Calendar.MINUTE, -46)
                                val time2 = ob.time
                                ob2 = GlobalValues.instance!!
                                    .sdfPatternTime24Hour
                                    .parse(
                                        GlobalValues.instance!!.sdfPatternTime24Hour
                                            .format(time2)
                                    )
                                gb2 = GlobalValues.instance!!
                                    .sdfPatternTime24Hour
                                    .parse(colorTime())
                            } catch (ex: ParseException) {
                                ex.printStackTrace()
                            }
                            // Example with gunes 06:10 and ogle 13:20: the first window ends at
                            // 06:55 and the second starts at 12:34. At 06:30 the countdown to
                            // 06:55 reads 00:25, at 12:40 the countdown to ogle reads 00:40, and
                            // at 09:00 neither applies, so code 22 is set.
                            if (gb2!!.before(ga2)) {
                                activeTime = 2
                                timeoutColor = kerahat
                                try {
                                    val difference: Long = (GlobalValues.instance!!
                                        .sdfPatternTime24Hour.parse(gunesEndTime)!!
                                        .time
                                            - GlobalValues.instance!!
                                        .sdfPatternTime24Hour.parse(colorTime())!!.time)
                                    val minutes = ((difference / 60000) % 60).toInt()
                                    val hours = ((difference / (60000 * 60)) % 24).toInt()
                                    val df = DecimalFormat("00")
                                    allowedPrayText = mContext.resources
                                        .getStringArray(allowedPrayTextArray)[1]
                                    timeoutText = mContext.resources
                                        .getStringArray(timeoutTextArray)[5]
                                    timeoutElapsedTime =
                                        df.format(hours.toLong()) + ":" + df.format(
                                            minutes.toLong()
                                        )
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            } else if (gb2.after(ob2)) {
                                activeTime = 2
                                timeoutColor = kerahat
                                try {
                                    val difference: Long = (GlobalValues.instance!!
                                        .sdfPatternTime24Hour.parse(ogleTimeTMP)!!
                                        .time
                                            - GlobalValues.instance!!
                                        .sdfPatternTime24Hour.parse(colorTime())!!.time)
                                    val minutes = ((difference / 60000) % 60).toInt()
                                    val hours = ((difference / (60000 * 60)) % 24).toInt()
                                    val df = DecimalFormat("00")
                                    allowedPrayText = mContext.resources
                                        .getStringArray(allowedPrayTextArray)[1]
                                    timeoutText = mContext.resources
                                        .getStringArray(timeoutTextArray)[5]
                                    timeoutElapsedTime =
                                        df.format(hours.toLong()) + ":" + df.format(
                                            minutes.toLong()
                                        )
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            } else {
                                // There is no countdown text in this span, and refreshView shows
                                // the transparent background for code 22 instead of timeoutColor.
                                activeTime = 22
                                timeoutColor = color
                                timeoutText = ""
                                timeoutElapsedTime = ""
                                allowedPrayText = mContext.resources
                                    .getStringArray(allowedPrayTextArray)[0]
                            }
                        }
                    } else {
                        // Reached from imsak until gunes, including the exact imsak minute: code
                        // 1, counting down to gunes.
                        activeTime = 1
                        timeoutColor = color
                        try {
                            val difference: Long = (GlobalValues.instance!!
                                .sdfPatternTime24Hour.parse(gunesTimeTMP)!!
                                .time
                                    - GlobalValues.instance!!
                                .sdfPatternTime24Hour.parse(colorTime())!!.time)
                            val minutes = ((difference / 60000) % 60).toInt()
                            val hours = ((difference / (60000 * 60)) % 24).toInt()
                            val df = DecimalFormat("00")
                            allowedPrayText = mContext.resources
                                .getStringArray(allowedPrayTextArray)[2]
                            timeoutText = mContext.resources.getStringArray(timeoutTextArray)[0]
                            timeoutElapsedTime =
                                df.format(hours.toLong()) + ":" + df.format(
                                    minutes.toLong()
                                )
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }

                    // timeline
                    vakitTimeline = drawBitmap(
                        imsakTimeTMP,
                        gunesTimeTMP,
                        ogleTimeTMP,
                        ikindiTimeTMP,
                        aksamTimeTMP,
                        yatsiTimeTMP
                    )
                }
            } else {
                // With no city or no row, every time string is blanked so clearView fills the
                // templates with empty text. The countdown fields and the bitmap keep their old
                // values but are not shown in that state.
                imsakTime = ""
                gunesTime = ""
                ogleTime = ""
                ikindiTime = ""
                aksamTime = ""
                yatsiTime = ""
                kibleTime = ""
                teheccudTime = ""
                duhaIsrakTime = ""
            }

            // only - olayları
            if (oneTimeStart) {
                // Cleared before loading and kept in the companion object, so the load happens
                // once per process even across new fragment instances.
                oneTimeStart = false

                // holiday
                val cal = GregorianCalendar()
                cal.time = Date()
                // The year is clamped into the range shown before the holiday query, so any year
                // outside that range reuses the nearest end year.
                var curr = cal[Calendar.YEAR]
                if (curr <= 2019) {
                    curr = 2019
                } else if (curr >= 2027) {
                    curr = 2027
                }
                holiday = load(curr)

                // hadith
                val dbHadith = Database(mContext)
                // The id comes from the widget's preference. Only the first returned entry is
                // used, and an empty result leaves prayHadithText empty.
                val hadith = dbHadith.getHadith(recentHadithValue)
                if (hadith.size > 0) {
                    //don't forget: use html value
                    val prayHadith = HtmlCompat.fromHtml(
                        hadith[0],
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                    // The HTML is reduced to plain text here, and both the hadith view and the
                    // share button use that text.
                    prayHadithText = prayHadith.toString()
                }
            }
        }
    }

    /**
     * Builds one HolidayModel per holiday row of year cY, holding the Gregorian date formatted in
     * Turkish and in the default locale plus the matching hicri date. It returns the row for
     * today, or otherwise the row after the last past date, and also saves that index as HOL_ID in
     * the APP_DATA preferences.
     */
    private fun load(cY: Int): HolidayModel {
        val modelList: MutableList<HolidayModel> = ArrayList()
        val queryList = databaseHoliday!!.getAllQuestions(cY)
        val hicriAylar = mContext.resources.getStringArray(R.array.hicriAylar)
        // One calendar is reused across all rows: each row sets its instant, and YEAR, MONTH and
        // DAY_OF_MONTH are then read from it for the hicri string.
        val cal: Calendar = UmmalquraCalendar()
        var day: String
        var miladi: String
        var miladiTR: String
        var hicri: String
        var holidayName: String
        // Stays -1 when no row's date has passed yet, which selects the first row.
        var dayPlusOne = -1
        for (i in queryList.indices) {
            try {
                val pattern = "dd.MM.yyyy"
                // Rows store dates as dd.MM.yyyy, and parse gives midnight of that day in the
                // default zone. A row that fails is skipped by the catch below.
                val date = SimpleDateFormat(pattern, Locale.getDefault()).parse(queryList[i].date)
                val calendar = GregorianCalendar()
                calendar.time = date!!
                cal.time = calendar.time
                val year = cal[Calendar.YEAR]
                val month = cal[Calendar.MONTH]
                val time = calendar.time
                holidayName = queryList[i].holidayName
                day = cal[Calendar.DAY_OF_MONTH].toString()
                miladiTR = SimpleDateFormat(
                    "dd. MMMM yyyy, EEEE",
                    Locale("tr", "TR")
                ).format(time)
                miladi = SimpleDateFormat(
                    "dd. MMMM yyyy, EEEE",
                    Locale.getDefault()
                ).format(time)
                hicri = "$day. ${hicriAylar[month]} $year"
                // A row counts as past from its own midnight onward. A past row whose text equals
                // today's picks itself, and any other past row picks the row after it; since later
                // rows overwrite, the last past row decides. With rows A (past), B (today) and C
                // (future), the result is index 1, which is B.
                if (Date().after(date)) {
                    // The equality holds only if dayTime's pattern produces the same dd.MM.yyyy
                    // text that the row stores.
                    dayPlusOne = if (dayTime().compareTo(queryList[i].date) == 0) {
                        i
                    } else {
                        i + 1
                    }
                }
                modelList.add(HolidayModel("$i", queryList[i].date, miladiTR, hicri, miladi, holidayName))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // When every row is past and none is today, dayPlusOne equals the row count, and the size
        // check falls back to the first row.
        if (dayPlusOne != -1 && queryList.size > dayPlusOne) {
            val shared = mContext.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE)
            val edit = shared.edit()
            edit.putInt("HOL_ID", dayPlusOne)
            edit.apply()
            return modelList[dayPlusOne]
        }
        // With no rows at all, modelList is empty and this index throws.
        return modelList[0]
    }

    /**
     * State shared by every instance and kept for the life of the process. createVakites and
     * cityExists write it, and the view methods read it.
     */
    companion object {
        private var dbHelper: DatabaseHelper? = null
        @JvmField
        var citiesList: List<City>? = null
        private var databaseHoliday: DatabaseHoliday? = null
        private var holiday: HolidayModel? = null
        /**
         * Times row for the active city and the date it was loaded for. Its prayDates must be
         * compared with today before the row is used.
         */
        private var timesList: Times? = null
        /**
         * Branch code from createVakites: 1 through 6 for the countdown branches and 22 for the
         * span without a countdown. Only the value 22 is read, by refreshView.
         */
        private var activeTime = 0
        /**
         * Resource ids of the string arrays that createVakites indexes by branch; onCreateView
         * assigns them.
         */
        private var allowedPrayTextArray = 0
        private var timeoutTextArray = 0
        /**
         * Display strings in 24-hour or AM/PM form, depending on the device setting. They are
         * empty when there is no city or no row.
         */
        private var imsakTime: String? = null
        private var gunesTime: String? = null
        private var ogleTime: String? = null
        private var ikindiTime: String? = null
        private var aksamTime: String? = null
        private var yatsiTime: String? = null
        private var kibleTime: String? = null
        /**
         * Both ranges are formatted as begin - end.
         */
        private var teheccudTime: String? = null
        private var duhaIsrakTime: String? = null
        private var formattedTarih: String? = null
        /**
         * Rebuilt on every tick that has today's row.
         */
        private var vakitTimeline: Bitmap? = null
        /**
         * The countdown label, its hh:mm text and the allowed-prayer text, all chosen by the
         * branch createVakites takes.
         */
        private var timeoutText = ""
        private var allowedPrayText = ""
        private var timeoutElapsedTime = ""
        /**
         * Plain-text hadith set by the one-time load and empty until then.
         */
        private var prayHadithText = ""
        private var hijrDate = ""
        /**
         * Guards the one-time holiday and hadith load.
         */
        private var oneTimeStart = true
    }
}
