/*
 * Tests the home screen widget MyWidgetProvider2 and the watch face MyWatchFaceSecond against
 * prayer times set in minutes from the test's start. The HomeScreen shadow forwards a
 * provider-wide update to each placed widget id, so getViewFor shows the update. seed rewrites the
 * database and the active place; placeWidget creates a widget and idles until its first update.
 * The helpers read texts, background colours and the marked rows, and drawWatchFace captures the
 * watch's drawn texts. Cases cover the current period, the kerahat spans, countdowns, the "wear"
 * sync and the 12-hour form.
 */
package de.zalvenia.kerim.islamapp.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.preference.PreferenceManager
import de.zalvenia.kerim.islamapp.MyWatchFaceSecond
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import de.zalvenia.kerim.islamapp.helper.DatabaseHelper
import de.zalvenia.kerim.islamapp.model.City
import de.zalvenia.kerim.islamapp.model.Times
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidgetTest.HomeScreen::class])
class WidgetTest {
    /** The launcher's part: an update for the provider reaches each of its placed widgets. */
    @Implements(AppWidgetManager::class)
    class HomeScreen : ShadowAppWidgetManager() {
        @Implementation
        protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) = updateAppWidget(getAppWidgetIds(provider), views)
    }

    private val app = TestHost.app
    /**
     * now is fixed when the test class is built, so every at() call shares one base time.
     */
    private val now: Calendar = Calendar.getInstance()
    private val today = SimpleDateFormat("dd.MM.yyyy").format(now.time)
    private val rows = intArrayOf(R.id.sira1, R.id.sira2, R.id.sira3, R.id.sira4, R.id.sira5, R.id.sira6)

    /** "HH:mm" the given minutes from the test's start; the app compares the times of one day. */
    private fun at(minutes: Int): String {
        val c = (now.clone() as Calendar).apply { add(Calendar.MINUTE, minutes) }
        // The test is skipped when an offset crosses midnight, since the app compares times within
        // one day.
        assumeTrue(SimpleDateFormat("dd.MM.yyyy").format(c.time) == today)
        return SimpleDateFormat("HH:mm").format(c.time)
    }

    /** A countdown of [minutes] as the app shows it, or one less if the clock's minute turned since the test's start. */
    private fun left(minutes: Int) = listOf(minutes, minutes - 1).map { String.format("%02d:%02d", it / 60, it % 60) }

    /** Stores a place with today's times (imsak … yatsı) and makes it the active one, as the Home tab's download does. */
    private fun seed(vararg offsets: Int) {
        val t = offsets.map { at(it) }
        // Deleting the database lets each seed, including each loop case, start without earlier
        // places.
        app.deleteDatabase("prayerManager")
        val db = DatabaseHelper(app)
        val id = db.createCity(City(0, "İSTANBUL", "İSTANBUL", "ÜSKÜDAR", 2, 501, 9002, 0, today))
        // The six offsets fill imsak through yatsı in order, and kıble is fixed at 10:30.
        db.createTimes(Times(0, id, today, t[0], t[1], t[2], t[3], t[4], t[5], "10:30"))
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("APPISLAM_ACTIVE_STATE_ID", id).apply()
    }

    /** The system places the widget and sends it its first update. */
    private fun placeWidget(): View {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val view = manager.getViewFor(manager.createWidget(MyWidgetProvider2::class.java, R.layout.widget_layout_2))
        TestHost.idle(600)
        return view
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The cast expects a ColorDrawable background on the row.
     */
    private fun View.color(id: Int) = (findViewById<View>(id).background as ColorDrawable).color
    /**
     * Returns the 1-based numbers of the rows whose background matches the colour.
     */
    private fun marked(widget: View, color: Int) = rows.filter { widget.color(it) == app.getColor(color) }.map { rows.indexOf(it) + 1 }

    /** Creates the watch face as the watch would and draws one frame; returns its period, label and countdown texts. */
    private fun drawWatchFace(): List<String> {
        val service = Robolectric.setupService(MyWatchFaceSecond::class.java)
        val engine = service.onCreateEngine()
        engine.onCreate(engine.surfaceHolder)
        // The frame is drawn on a 400 × 400 surface.
        engine.onSurfaceChanged(engine.surfaceHolder, 0, 400, 400)
        val drawn = mutableListOf<String>()
        val canvas = object : Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            // Each drawText call is recorded in draw order.
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                drawn.add(text)
                super.drawText(text, x, y, paint)
            }
        }
        engine.onDraw(canvas, Rect(0, 0, 400, 400))
        // Draw calls 0, 4 and 5 are taken as the period, the label and the countdown.
        return listOf(drawn[0], drawn[4], drawn[5])
    }

    @Test
    fun widgetShowsTodaysTimesAndMarksTheCurrentPeriod() {
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        // Öğle was 30 minutes ago and ikindi is 40 minutes ahead, so row 3 is current with 40
        // minutes left.
        seed(-50, -40, -30, 40, 50, 60)
        val widget = placeWidget()
        assertEquals("ÜSKÜDAR", widget.text(R.id.title))
        assertEquals(today, widget.text(R.id.tarih))
        assertEquals(listOf(at(-50), at(-40), at(-30), at(40), at(50), at(60), "10:30"),
            listOf(R.id.imsak_tt, R.id.gunes_tt, R.id.ogle_tt, R.id.ikindi_tt, R.id.aksam_tt, R.id.yatsi_tt, R.id.kible_tt).map { widget.text(it) })
        assertEquals("Öğle", widget.text(R.id.ogle_t))
        assertEquals(listOf(3), marked(widget, R.color.vakitVakit))
        assertEquals(app.getColor(R.color.vakitVakit), widget.color(R.id.time_txt))
        assertTrue(widget.text(R.id.time_txt) in left(40).map { "Kalan $it" })
    }

    @Test
    fun syncButtonSendsTheTimesToTheWatchWhichDrawsThem() {
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        seed(-60, -50, -40, -30, 70, 80)
        val widget = placeWidget()
        val wear = app.getSharedPreferences("wear", 0)
        // Placing the widget already wrote the times to the "wear" preferences.
        assertEquals(at(70), wear.getString("aksam", null))
        // the times were loaded again with a correction; the sync button refreshes the widget and the watch
        seed(-60, -50, -40, -30, 60, 80)
        widget.findViewById<View>(R.id.sync_button).performClick()
        TestHost.idle(600)
        assertEquals(at(60), widget.text(R.id.aksam_tt))
        assertEquals(listOf(today, at(-60), at(-50), at(-40), at(-30), at(60), at(80)),
            listOf("tarih", "imsak", "gunes", "ogle", "ikindi", "aksam", "yatsi").map { wear.getString(it, null) })
        val (period, label, countdown) = drawWatchFace()
        // İkindi at -30 has passed and aksam at +60 is next, so the watch shows İkindi with
        // "Kalan".
        assertEquals(listOf("İkindi", "Kalan"), listOf(period, label))
        // The watch's countdown must equal the widget's.
        assertEquals("Kalan $countdown", widget.text(R.id.time_txt))
        assertTrue(countdown in left(60))
    }

    @Test
    fun periodAndKerahatBranchesOnWidgetAndWatch() {
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "12")
        // minutes from now of imsak … yatsı; widget: period row, kerahat row, countdown label and minutes; watch: period, label
        class Case(val t: IntArray, val row: Int?, val kerahat: Int?, val text: String, val min: Int, val watch: List<String>)
        // The test expects the following. Sunrise 10 minutes ago gives kerahat on row 2 with 35
        // left. Sunrise 60 minutes ago with öğle 50 ahead marks row 2 with no countdown. Öğle 30
        // ahead is kerahat for 30 minutes. Aksam 10 ahead is kerahat on row 4. All times ahead
        // mark yatsı. All times passed give 1380 minutes, which is imsak at -60 plus 1440.
        val cases = listOf(
            Case(intArrayOf(-20, -10, 5, 6, 7, 8), null, 2, "Kerahat", 35, listOf("-", "Kerahat")),
            Case(intArrayOf(-70, -60, 50, 51, 52, 53), 2, null, "", 0, listOf("-", "-", "-")),
            Case(intArrayOf(-70, -60, 30, 31, 32, 33), null, 2, "Kerahat", 30, listOf("-", "Kerahat")),
            Case(intArrayOf(-40, -35, -32, -30, 10, 11), null, 4, "Kerahat", 10, listOf("-", "Kerahat")),
            Case(intArrayOf(10, 11, 12, 13, 14, 15), 6, null, "Kalan", 10, listOf("Yatsı", "Kalan")),
            Case(intArrayOf(-60, -50, -40, -30, -20, -10), 6, null, "Kalan", 24 * 60 - 60, listOf("Yatsı", "Kalan")),
        )
        for (case in cases) {
            // Each case reseeds and places a new widget, so no state carries over between cases.
            seed(*case.t)
            val widget = placeWidget()
            assertEquals(listOfNotNull(case.row), marked(widget, R.color.vakitVakit))
            assertEquals(listOfNotNull(case.kerahat), marked(widget, R.color.vakitKerahat))
            val watch = drawWatchFace()
            // The no-countdown case expects an empty widget text and three dashes on the watch.
            if (case.text == "") {
                assertEquals("", widget.text(R.id.time_txt))
                assertEquals(case.watch, watch)
            } else {
                assertTrue(widget.text(R.id.time_txt) in left(case.min).map { "${case.text} $it" })
                assertEquals(case.watch, watch.take(2))
                assertTrue(watch[2] in left(case.min))
            }
            // 12-hour form
            assertEquals(SimpleDateFormat("hh:mm aa").format(SimpleDateFormat("HH:mm").parse(at(case.t[0]))!!), widget.text(R.id.imsak_tt))
        }
    }
}
