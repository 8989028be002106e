/*
 * Drives the prayer-times screens end to end under Robolectric: adding a place through the
 * country, city and district pickers, managing saved places, the home tab's countdown and day
 * strip, the monthly table, and the minute deviation applied to downloaded times. Tests seed
 * DatabaseHelper with rows dated today, or load them from a server started through TestHost. They
 * then build activities and poll with waitFor until the views show the asynchronously loaded data.
 * FedGeocoder stands in for Geocoder, so the location lookup gets whatever addresses a test puts
 * in its companion list. The @Before hook forces the 24-hour clock, so times compare as plain
 * "HH:mm" unless a test overrides it.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import de.zalvenia.kerim.islamapp.MainActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import de.zalvenia.kerim.islamapp.helper.DatabaseHelper
import de.zalvenia.kerim.islamapp.model.City
import de.zalvenia.kerim.islamapp.model.Times
import de.zalvenia.kerim.islamapp.qiblacompass.QiblaCompass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Geocoder with no backend here: answers with the addresses the test sets. */
@Implements(Geocoder::class)
class FedGeocoder {
    /**
     * Returns the shared list as it is, whatever the coordinates; maxResults does not trim it.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses

    companion object {
        /**
         * A test sets this before the lookup runs, and nothing here resets it afterwards.
         */
        var addresses: List<Address> = emptyList()
    }
}

/**
 * The shadows entry makes every Geocoder created during these tests answer from
 * FedGeocoder.addresses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FedGeocoder::class])
class PrayerTimesTest {
    /**
     * Date key in the dd.MM.yyyy form used for every seeded row and for the served JSON. It is
     * computed once per test instance.
     */
    private val today = SimpleDateFormat("dd.MM.yyyy").format(Date())
    /**
     * A getter, so each use builds a new DatabaseHelper over the application context instead of
     * keeping one open.
     */
    private val db get() = DatabaseHelper(TestHost.app)

    @Before
    fun clock24() {
        // The dayStrip test overwrites this with "12" to check the AM/PM display.
        Settings.System.putString(TestHost.app.contentResolver, Settings.System.TIME_12_24, "24")
    }

    private fun waitFor(cond: () -> Boolean) {
        // Each round advances the main looper by 100 ms and also sleeps 100 ms of real time, so
        // that both posted work and background threads can progress. The condition is checked at
        // most 100 times before the final check fails with "timed out".
        repeat(100) { if (cond()) return; TestHost.idle(100); Thread.sleep(100) }
        assertTrue("timed out", cond())
    }

    /**
     * Inserts one city with the given district and a Times row for today. t must hold at least
     * seven values in the order imsak, gunes, ogle, ikindi, aksam, yatsi, then the Qibla time.
     * Returns the new city's id.
     */
    private fun seed(district: String, vararg t: String): Long {
        val id = db.createCity(City(-1, "Türkiye", "ANKARA", district, 2, 502, 9011, 0, ""))
        db.createTimes(Times(-1, id, today, t[0], t[1], t[2], t[3], t[4], t[5], t[6]))
        return id
    }

    /**
     * Looks the TextView up from the decor view; an id missing from the layout makes the .text
     * call throw.
     */
    private fun text(a: android.app.Activity, id: Int) = text(a.window.decorView, id)
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Follows the picker the form started for a result, taps row [row] and hands the result back. */
    private fun pick(form: ActivityController<PrayTimeMainList>, button: Int, row: Int) {
        // The click starts the picker for a result, and the recorded request is popped from the
        // shadow so the picker can be built with the same intent.
        form.get().findViewById<View>(button).performClick()
        val request = shadowOf(form.get()).nextStartedActivityForResult
        val loader = Robolectric.buildActivity(NamazVakitLoader::class.java, request.intent).setup().get()
        val list = loader.findViewById<ListView>(R.id.listview)
        // The picker fills its list asynchronously, so this waits until index row exists.
        waitFor { list.adapter.count > row }
        // Clicks the row view the adapter builds; the result code and intent the loader then holds
        // are read back below.
        list.adapter.getView(row, null, list).performClick()
        // Pausing before receiveResult and resuming after it delivers onActivityResult while the
        // form is paused, as on a device.
        form.pause()
        shadowOf(form.get()).receiveResult(request.intent, shadowOf(loader).resultCode, shadowOf(loader).resultIntent)
        form.resume()
    }

    @Test
    fun addAPlaceThroughTheScreensAndTheHomeTabShowsTodaysTimes() {
        // Starts the local data server; the returned handle may be null, hence the safe stop at
        // the end.
        val server = TestHost.prepare()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(main.get()).clickMenuItem(R.id.location)
        val cities = Robolectric.buildActivity(NamazVakitCity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        cities.get().findViewById<View>(R.id.add).performClick()
        val form = Robolectric.buildActivity(PrayTimeMainList::class.java, shadowOf(cities.get()).nextStartedActivity).setup()
        pick(form, R.id.ulke_s, 0) // Türkiye
        pick(form, R.id.il_s, 1) // ANKARA
        pick(form, R.id.ilce_s, 1) // KEÇİÖREN
        // Tapping yukle loads and saves the chosen place, and the form finishes once that is done.
        form.get().findViewById<View>(R.id.yukle).performClick()
        waitFor { form.get().isFinishing }
        // single() also asserts that exactly one city is stored.
        val city = db.getAllCities().single()
        assertEquals(listOf("Türkiye", "ANKARA", "KEÇİÖREN", "9012"), listOf(city.stateName, city.cityName, city.districtName, "" + city.districtID))
        // The server's response is expected to yield 30 day rows for the new city.
        assertEquals(30, db.getAllTimesByID(city.id).size)
        val times = db.getTimesByDateAndCityId(city.id, today)

        // Restarting the main activity makes it read the new city, and gun2 must start with
        // today's imsak. The countdown must also contain a colon.
        main.pause().stop().restart().resume()
        waitFor { text(main.get(), R.id.gun2).startsWith(times.fajr) && text(main.get(), R.id.timouttxt).contains(":") }
        assertTrue(text(main.get(), R.id.gun2).contains(times.isha))
        server?.stop()
    }

    @Test
    fun findLocationOpensTheFormFilledInFromTheAddress() {
        TestHost.prepare(server = false)
        val lm = TestHost.app.getSystemService(LocationManager::class.java)
        // Any fix will do, because FedGeocoder ignores the coordinates and answers with the
        // München, Bayern address below.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.137; longitude = 11.575 })
        FedGeocoder.addresses = listOf(Address(Locale("tr", "TR")).apply { locality = "München"; adminArea = "Bayern" })
        val cities = Robolectric.buildActivity(NamazVakitCity::class.java).setup()
        cities.get().findViewById<View>(R.id.findLocation).performClick()
        val request = shadowOf(cities.get()).nextStartedActivityForResult
        // A for-result start is recorded in both queues. Popping it here as well keeps the peek
        // below from seeing the compass start instead of the form.
        shadowOf(cities.get()).nextStartedActivity
        val compass = Robolectric.buildActivity(QiblaCompass::class.java, request.intent).setup().get()
        // In returnable mode the compass finishes on its own, and half a second of looper time is
        // enough for that.
        TestHost.idle(500)
        assertTrue(compass.isFinishing)
        // Hands the compass result (the location) back to the city list, which then starts the
        // form.
        shadowOf(cities.get()).receiveResult(request.intent, shadowOf(compass).resultCode, shadowOf(compass).resultIntent)
        waitFor { shadowOf(cities.get()).peekNextStartedActivity() != null }
        val form = Robolectric.buildActivity(PrayTimeMainList::class.java, shadowOf(cities.get()).nextStartedActivity).setup().get()
        // The address is shown with the country as "Almanya" and with the region and town in upper
        // case, ready to load.
        assertEquals(listOf("Almanya", "BAYERN", "MÜNCHEN"), listOf(text(form, R.id.ulke_t), text(form, R.id.il_t), text(form, R.id.ilce_t)))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.yukle).visibility)
    }

    @Test
    fun savedPlacesUpdateShowMakeActiveAndDelete() {
        val server = TestHost.prepare()
        val first = db.createCity(City(-1, "Türkiye", "İSTANBUL", "ÜSKÜDAR", 2, 501, 9002, 0, ""))
        val second = db.createCity(City(-1, "Avusturya", "WIEN", "WIEN", 35, 701, 9201, 0, ""))
        val cities = Robolectric.buildActivity(NamazVakitCity::class.java).setup().get()
        TestHost.idle(100)
        val list = cities.findViewById<RecyclerView>(R.id.listview)
        // Scrolls first so the RecyclerView binds the holder. findViewHolderForAdapterPosition
        // returns null for an unbound row, which the !! turns into a failure.
        fun click(row: Int, id: Int) = list.scrollToPosition(row).also { TestHost.idle(100) }.let { list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick() }
        click(0, R.id.update)
        // Updating row 0 downloads 30 days and stamps lastUpdate on the city.
        waitFor { db.getAllTimesByID(first).size == 30 }
        assertTrue(db.getCity(first).lastUpdate.isNotEmpty())
        click(1, R.id.show)
        val monthly = Robolectric.buildActivity(PrayMonthlyMainList::class.java, shadowOf(cities).nextStartedActivity).setup().get()
        assertEquals("WIEN", text(monthly, R.id.ulke))
        // The edit button stores the row's city id as the active place under
        // APPISLAM_ACTIVE_STATE_ID.
        click(1, R.id.edit)
        assertEquals(second, PreferenceManager.getDefaultSharedPreferences(cities).getLong("APPISLAM_ACTIVE_STATE_ID", 0))
        // Deleting row 0 removes the city and all its time rows, leaving only the second city.
        click(0, R.id.delete)
        assertEquals(listOf(second), db.getAllCities().map { it.id })
        assertEquals(0, db.getAllTimesByID(first).size)
        server?.stop()
    }

    @Test
    fun homeTabSwitchesThePlaceAndOpensItsMonthlyTableWithHolidayAndHadith() {
        TestHost.prepare(server = false)
        // The two places differ by one minute in every time, so the imsak shown reveals which
        // place is active.
        seed("ANKARA", "05:00", "06:00", "13:00", "16:00", "18:00", "20:00", "11:00")
        seed("KEÇİÖREN", "05:01", "06:01", "13:01", "16:01", "18:01", "20:01", "11:01")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { text(main, R.id.gun2).startsWith("05:00") }
        // Selecting spinner row 1 switches the home tab to the second seeded place.
        main.findViewById<Spinner>(R.id.spinner).setSelection(1)
        waitFor { text(main, R.id.gun2).startsWith("05:01") }
        assertTrue(text(main, R.id.text).isNotBlank())
        assertTrue(text(main, R.id.pray_hadith_text).lines().last().isNotBlank())
        main.findViewById<View>(R.id.pray_hadith_share).performClick()
        // The share action starts a chooser, and the actual share intent travels in its
        // EXTRA_INTENT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The hadith view's text ends with exactly the text that was shared.
        assertTrue(text(main, R.id.pray_hadith_text).endsWith(share.getStringExtra(Intent.EXTRA_TEXT)!!))
        main.findViewById<View>(R.id.vakitImsakiye).performClick()
        val monthly = Robolectric.buildActivity(PrayMonthlyMainList::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("KEÇİÖREN", text(monthly, R.id.ulke))
    }

    @Test
    fun deviationIsAddedToEveryTimeAndWrapsAtMidnight() {
        TestHost.prepare(server = false)
        // Imsak 23:50 crosses midnight with +15, and Gunes 00:10 crosses back with -15.
        val row = """{"MiladiTarihKisa":"$today","Imsak":"23:50","Gunes":"00:10","Ogle":"12:00","Ikindi":"15:00","Aksam":"18:00","Yatsi":"20:00","KibleSaati":"11:00"}"""
        // Port 0 lets the system pick a free port, which is read back from http.address.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/vakitler") { ex ->
            val body = "[$row,$row]".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        http.start()
        // Points the loader at the local server through the prayer_times_host preference.
        PreferenceManager.getDefaultSharedPreferences(TestHost.app).edit().putString("prayer_times_host", "http://127.0.0.1:${http.address.port}").apply()
        fun load(deviate: Int): List<String> {
            var got: List<Times>? = null
            // The last argument is the deviation in minutes. onError is left empty, so a failed
            // load shows up as "timed out".
            PrayTimeLoadFragment(TestHost.app, 7, 2, 502, 9011, deviate).getDataFromAPIOne(object : IPrayTimeLoadFragment {
                override fun onSuccess(timeList: List<Times>) { got = timeList }
                override fun onError(errorMessage: String) {}
            })
            waitFor { got != null }
            // Only the first of the two served rows is compared.
            return got!![0].run { listOf(prayDates, fajr, sunrise, dhuhr, asr, maghrib, isha, qiblaTime) }
        }
        // 23:50 + 15 gives 00:05, 00:10 + 15 gives 00:25 and 12:00 + 15 gives 12:15. The date
        // stays the same.
        assertEquals(listOf(today, "00:05", "00:25", "12:15", "15:15", "18:15", "20:15", "11:15"), load(15))
        // 00:10 - 15 gives 23:55 and 23:50 - 15 gives 23:35, and the Qibla time shifts too (11:00
        // becomes 10:45).
        assertEquals(listOf(today, "23:35", "23:55", "11:45", "14:45", "17:45", "19:45", "10:45"), load(-15))
        http.stop(0)
    }

    @Test
    fun countdownAndAllowedPrayerFollowTheTimeOfDay() {
        TestHost.prepare(server = false)
        // Minutes since midnight, for example 13:45 gives 825.
        fun minute() = Calendar.getInstance().run { get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE) }
        // Offsets run from -120 to +110, so now must be in 120..1280 to keep every generated time
        // inside the same day. At 1280, +110 gives 1390, which is 23:10, and at 120, -120 gives
        // 00:00.
        assumeTrue(minute() in 120..1280)
        val label = TestHost.app.resources.getStringArray(R.array.vakitText)
        val allowed = TestHost.app.resources.getStringArray(R.array.vakitPrayText)
        // offsets of imsak, gunes, ogle, ikindi, aksam, yatsi from now -> countdown label, countdown, allowed prayer
        val cases = listOf(
            listOf(85, 90, 95, 100, 105, 110) to "${label[4]}\n01:25 ${allowed[0]}",
            listOf(-10, 25, 60, 70, 80, 90) to "${label[0]}\n00:25 ${allowed[2]}",
            listOf(-60, -10, 120, 130, 140, 150) to "${label[5]}\n00:35 ${allowed[1]}",
            listOf(-120, -60, 60, 70, 80, 90) to "\n ${allowed[0]}",
            listOf(-120, -60, 20, 70, 80, 90) to "${label[5]}\n00:20 ${allowed[1]}",
            listOf(-120, -90, -10, 50, 80, 90) to "${label[1]}\n00:50 ${allowed[0]}",
            listOf(-120, -100, -90, -10, 60, 90) to "${label[2]}\n01:00 ${allowed[4]}",
            listOf(-120, -100, -90, -10, 20, 90) to "${label[5]}\n00:20 ${allowed[3]}",
            listOf(-120, -100, -90, -80, -10, 40) to "${label[3]}\n00:40 ${allowed[0]}",
            listOf(-120, -100, -90, -80, -70, -60) to "${label[4]}\n22:00 ${allowed[0]}"
        )
        // The zero times are placeholders; each case deletes and rewrites this place's row.
        val id = seed("ANKARA", "00:00", "00:00", "00:00", "00:00", "00:00", "00:00", "11:00")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        for ((offsets, expected) in cases) {
            db.deleteTimesById(id)
            // Waits past the minute boundary when fewer than 5 s remain, so that now and the
            // screen's clock agree on the minute and the countdown is not off by one.
            if (Calendar.getInstance()[Calendar.SECOND] > 55) Thread.sleep(6_000)
            val now = minute()
            // Formats now + offset as HH:mm. For example 825 + 85 gives 910, which is "15:10".
            val t = offsets.map { String.format("%02d:%02d", (now + it) / 60, (now + it) % 60) }
            db.createTimes(Times(-1, id, today, t[0], t[1], t[2], t[3], t[4], t[5], "11:00"))
            main.pause().stop().restart().resume()
            val shown = { text(main.get(), R.id.timouttxt) + " " + text(main.get(), R.id.vakittext) }
            // Gives the screen up to 30 one-second looper advances to show the expected text and
            // the new imsak. The loop itself never fails; the assert after it does.
            repeat(30) { if (shown() != expected || !text(main.get(), R.id.gun2).startsWith(t[0])) { TestHost.idle(1000); Thread.sleep(50) } }
            assertEquals("times $t", expected, shown())
        }
    }

    @Test
    fun monthlyTableShowsTheNightPrayerAndForenoonWindows() {
        TestHost.prepare(server = false)
        val id = seed("ANKARA", "05:00", "06:00", "13:00", "16:00", "18:00", "20:00", "11:00")
        db.createTimes(Times(-1, id, "01.01.2030", "04:30", "06:00", "12:00", "15:00", "18:00", "23:30", "11:00"))
        val monthly = Robolectric.buildActivity(PrayMonthlyMainList::class.java).setup().get()
        val list = monthly.findViewById<ListView>(R.id.listview)
        // Builds each adapter row and reads its gun2 text; rows[0] is today's seeded row and
        // rows[1] the 2030 row.
        val rows = (0 until list.adapter.count).map { text(list.adapter.getView(it, null, list), R.id.gun2) }
        // night from yatsi + 1 h to imsak in thirds, the second one; forenoon from gunes + 50 min to ogle - 50 min
        assertTrue(rows[0], rows[0].contains("23:40 - 02:20") && rows[0].contains("06:50 - 12:10"))
        // Row 0: 20:00 + 1 h is 21:00, and the 8 h to 05:00 split into thirds gives 23:40 - 02:20,
        // with 06:50 - 12:10 around 06:00 and 13:00. Row 1: 23:30 + 1 h is 00:30, and the 4 h to
        // 04:30 in thirds gives 01:50 - 03:10.
        assertTrue(rows[1], rows[1].contains("01:50 - 03:10") && rows[1].contains("06:50 - 11:10"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dayStripPlacesTheBandsByTheTimesOnA12HourClock() {
        TestHost.prepare(server = false)
        // A 12-hour clock makes gun2 show "05:00 AM".
        Settings.System.putString(TestHost.app.contentResolver, Settings.System.TIME_12_24, "12")
        seed("ANKARA", "05:00", "06:00", "12:00", "15:00", "18:00", "20:00", "11:00")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { text(main, R.id.gun2).startsWith("05:00 AM") && main.findViewById<ImageView>(R.id.drawTimes).drawable != null }
        val strip = (main.findViewById<ImageView>(R.id.drawTimes).drawable as BitmapDrawable).bitmap
        // Maps an hour to an x position as a fraction of the bitmap width, sampled at y = 100. For
        // example 9.0 maps to 0.375 of the width.
        fun at(hour: Double) = strip.getPixel((hour / 24 * strip.width).toInt(), 100)
        // The current time in fractional hours, for example 14:30 gives 14.5.
        val now = Calendar.getInstance().run { get(Calendar.HOUR_OF_DAY) + get(Calendar.MINUTE) / 60.0 }
        // hour -> band, leaving out the black line that marks now
        val samples = listOf(5.5 to R.color.color_sunrise, 9.0 to R.color.color_sun, 16.0 to R.color.color_sunset,
            17.6 to R.color.vakitKerahat, 19.0 to R.color.color_time).filter { Math.abs(it.first - now) > 0.3 }
        // Samples within 0.3 h (18 min) of now are dropped, and each remaining pixel must have the
        // band's color.
        assertEquals(samples.map { main.getColor(it.second) }, samples.map { at(it.first) })
    }
}
