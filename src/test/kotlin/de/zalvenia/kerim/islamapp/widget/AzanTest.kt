/*
 * Tests ServiceAzanBroadcaster and the dialogs it starts. seed stores a place with times for today
 * and tomorrow, so no download is due, and makes it active. receive calls onReceive directly, and
 * preference switches choose which times raise an alert. The tests cover the azan and reminder
 * dialogs and the holiday notification. They also cover the daily flags and their reset, the
 * super-azan alarm clocks, and the sound queue with a failing file. The last tests check the duha
 * window arithmetic and the download of further times after the last stored day.
 */
package de.zalvenia.kerim.islamapp.widget

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.preference.PreferenceManager
import de.zalvenia.kerim.islamapp.MainActivity
import de.zalvenia.kerim.islamapp.Qaza
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import de.zalvenia.kerim.islamapp.helper.DatabaseHelper
import de.zalvenia.kerim.islamapp.helper.DatabaseHoliday
import de.zalvenia.kerim.islamapp.model.City
import de.zalvenia.kerim.islamapp.model.Times
import de.zalvenia.kerim.islamapp.tools.CalculatePrayerTimes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AzanTest {
    private val app = TestHost.app
    /**
     * The getter re-fetches the preferences on each access.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * This file holds the per-day shown flags, such as "ogle_e", and the day they belong to under
     * "time".
     */
    private val flags get() = app.getSharedPreferences("APPISLAM_DINIAPP_NAMAZ_VAKIT", Context.MODE_PRIVATE)
    private val hm = SimpleDateFormat("HH:mm")
    private val day = SimpleDateFormat("dd.MM.yyyy")

    @Before
    fun setUp() {
        TestHost.prepare(server = false)
        // the receiver compares HH:mm with the wall clock: stay inside one minute
        val s = Calendar.getInstance().get(Calendar.SECOND)
        // Near the end of a minute the test sleeps into the next one. At 50 s it sleeps 11 s, so
        // at(0) matches the receiver's HH:mm.
        if (s > 45) Thread.sleep((61 - s) * 1000L)
    }

    private fun at(minutes: Int) = hm.format(Date(System.currentTimeMillis() + minutes * 60_000L))

    /** A place with times for today and tomorrow (so no download is due); dhuhr at [dhuhr], the rest later. */
    private fun seed(dhuhr: String) {
        val db = DatabaseHelper(app)
        val id = db.createCity(City(0, "TÜRKİYE", "İSTANBUL", "İSTANBUL", 2, 501, 9001, 0, ""))
        // The other times sit 90 minutes ahead, so only the value passed as dhuhr can fall due.
        val later = at(90)
        for (d in 0..1) {
            val date = day.format(Date(System.currentTimeMillis() + d * 86_400_000L))
            // dhuhr goes in the third time slot of the row; the same times are written for today
            // and tomorrow.
            db.createTimes(Times(0, id, date, later, later, dhuhr, later, later, later, later))
        }
        prefs.edit().putLong("APPISLAM_ACTIVE_STATE_ID", id).apply()
    }

    private fun receive() {
        // A fresh receiver is called directly, so no alarm has to fire.
        ServiceAzanBroadcaster().onReceive(app, Intent(app, ServiceAzanBroadcaster::class.java))
    }

    @Test
    fun startBroadcastOpensTheAzanScreenWithSoundAndHadithAndTheMissedPrayerShowsInQaza() {
        seed(at(0))
        prefs.edit().putBoolean("ogle", true).apply()
        // Opening MainActivity is enough to run the check and start the dialog for the switched-on
        // öğle.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestHost.idle(500)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(WidgetDialog::class.java.name, started.component!!.className)
        assertEquals("ogle", started.getStringExtra("whichVakit"))
        // the minute tick is armed again, about a minute ahead
        val tick = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { it.triggerAtTime > System.currentTimeMillis() + 50_000 }
        assertTrue(tick.triggerAtTime < System.currentTimeMillis() + 61_000)

        val dialog = Robolectric.buildActivity(WidgetDialog::class.java, started).setup().get()
        assertEquals(app.resources.getStringArray(R.array.vakitDialogArray)[1],
            dialog.findViewById<TextView>(R.id.w_dialog_txt).text.toString())
        // a new day advanced the hadith counter from 1 to 2
        val hadith = HtmlCompat.fromHtml(Database(app).getHadith(2)[0], 0).toString()
        assertEquals(hadith, dialog.findViewById<TextView>(R.id.txt).text.toString())
        // mediaPlayer is private, so reflection reads it.
        val player = WidgetDialog::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(dialog) as MediaPlayer
        assertTrue(player.isPlaying)
        val ussak = Uri.parse("android.resource://${app.packageName}/${R.raw.ezan_ussak}")
        // With no sound chosen, öğle is expected to play the ezan_ussak raw resource.
        assertEquals(DataSource.toDataSource(app, ussak), shadowOf(player).dataSource)

        // Pressing hayir must close the dialog and count the prayer as missed, which Qaza then
        // shows as 1 in yas2.
        dialog.findViewById<TextView>(R.id.hayir).performClick()
        assertTrue(dialog.isFinishing)
        val qaza = Robolectric.buildActivity(Qaza::class.java).setup().get()
        assertEquals("1", qaza.findViewById<TextView>(R.id.yas2).text.toString())
    }

    @Test
    fun reminderOpensBeforeThePrayerTimeBySetMinutes() {
        seed(at(10))
        // With "ou_pref" at 10 minutes and dhuhr 10 minutes ahead, the reminder falls due now.
        prefs.edit().putBoolean("ogle_u", true).putString("ou_pref", "10").apply()
        receive()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(WidgetDialogReminder::class.java.name, started.component!!.className)
        // The "reminder" action sets this intent apart from the azan dialog's.
        assertEquals("reminder", started.action)
        assertEquals("ogle", started.getStringExtra("whichVakit"))
        val dialog = Robolectric.buildActivity(WidgetDialogReminder::class.java, started).setup().get()
        // The text only has to start with the prayer's name; the reminder adds more after it.
        assertTrue(dialog.findViewById<TextView>(R.id.w_dialog_txt).text.startsWith(
            app.resources.getStringArray(R.array.vakitDialogArray)[1]))
    }

    @Test
    fun holidayOfTodayIsNotifiedOncePerDay() {
        seed(at(30))
        // The holiday row is dated today with this year's number, so the receiver finds it.
        DatabaseHoliday(app).writableDatabase.execSQL(
            "INSERT INTO holidays(year, date, dayid, hijrmonth, holidayname) VALUES (?, ?, 1, 1, 'TEST KANDİLİ')",
            arrayOf(Calendar.getInstance().get(Calendar.YEAR), day.format(Date())))
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        receive()
        // The second call must not post again, so exactly one notification carries the title.
        receive()
        val posted = nm.allNotifications.filter { it.extras.getString("android.title") == "TEST KANDİLİ" }
        assertEquals(1, posted.size)
    }

    @Test
    fun switchOffOrFlagSetTodayOpensNothingAndANewDayResetsTheFlags() {
        seed(at(0))
        receive()
        // With the "ogle" switch off, a due dhuhr opens nothing.
        assertNull(shadowOf(app).nextStartedActivity)

        prefs.edit().putBoolean("ogle", true).apply()
        // A set "ogle_e" marks the öğle alert as already shown today.
        flags.edit().putInt("ogle_e", 1).apply()
        receive()
        assertNull(shadowOf(app).nextStartedActivity)

        // A stored day other than today makes the receiver reset the flags and store today's date.
        flags.edit().putString("time", "01.01.2000").apply()
        receive()
        assertEquals(day.format(Date()), flags.getString("time", null))
        assertEquals("ogle", shadowOf(app).nextStartedActivity.getStringExtra("whichVakit"))
    }

    @Test
    fun superAzanSetsAnAlarmClockPerSwitchedTimeAndAResetCancelsThem() {
        val dhuhr = at(30)
        seed(dhuhr)
        val e = prefs.edit().putBoolean("superezan", true)
        for (k in listOf("ogle", "ogle_u", "teheccud", "duhaisrak", "rmz_cb")) e.putBoolean(k, true)
        e.apply()
        receive()
        val am = shadowOf(app.getSystemService(AlarmManager::class.java))
        val clocks = am.scheduledAlarms.filter { it.alarmClockInfo != null }
        // öğle, its reminder, teheccüd, duha, sahur and the day end
        assertEquals(6, clocks.size)
        assertTrue(clocks.any { hm.format(Date(it.triggerAtTime)) == dhuhr })
        // The "reset" extra of 1 must cancel every alarm clock.
        ServiceAzanBroadcaster().onReceive(app, Intent(app, ServiceAzanBroadcaster::class.java).putExtra("reset", 1))
        assertEquals(0, am.scheduledAlarms.count { it.alarmClockInfo != null })
    }

    @Test
    fun aSoundFileThatCannotBeReadLeavesTheAzanScreenOpenAndTheQueueGoesOn() {
        val gone = Uri.parse("file:///sdcard/gone.mp3")
        // Setting this source on a player now throws IOException, as an unreadable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, gone), IOException())
        prefs.edit().putString("ogle_ses", gone.toString()).putString("aksam_ses", gone.toString())
            .putBoolean("ift_cb", true).putBoolean("dua", true).apply()
        val noon = Robolectric.buildActivity(WidgetDialog::class.java,
            Intent(app, WidgetDialog::class.java).putExtra("whichVakit", "ogle")).setup().get()
        // An unreadable azan must leave the dialog open rather than finishing it.
        assertFalse(noon.isFinishing)
        val evening = Robolectric.buildActivity(WidgetDialog::class.java,
            Intent(app, WidgetDialog::class.java).putExtra("whichVakit", "aksam")).setup().get()
        // After one clip length, the evening queue has moved past the unreadable azan to the dua.
        TestHost.idle(TestHost.CLIP_MS + 100L)
        val player = WidgetDialog::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(evening) as MediaPlayer
        assertTrue(player.isPlaying)
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/${R.raw.namaz_ezandua}")), shadowOf(player).dataSource)
    }

    @Test
    fun theDuhaHalfTimeIsTheMiddleOfItsWindow() {
        val times = CalculatePrayerTimes()
        times.calculateDuhaIsrakTime("06:00", "13:00")
        // Worked example: sunrise 06:00 plus 50 min gives 06:50, and dhuhr 13:00 minus 50 min
        // gives 12:10. The 320-minute window halves to 160 min, so the half time is 09:30.
        assertEquals(listOf("06:50", "12:10", "09:30"), listOf(times.beginTimeAsString, times.endTimeAsString, times.halfTime))
    }

    @Test
    fun eveningAzanPlaysTheIftarCannonThenTheAzanThenTheDuaInTurn() {
        prefs.edit().putBoolean("ift_cb", true).putBoolean("dua", true).apply()
        val dialog = Robolectric.buildActivity(WidgetDialog::class.java,
            Intent(app, WidgetDialog::class.java).putExtra("whichVakit", "aksam")).setup().get()
        assertEquals(app.resources.getStringArray(R.array.vakitDialogArray)[3],
            dialog.findViewById<TextView>(R.id.w_dialog_txt).text.toString())
        val field = WidgetDialog::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        // The order is cannon, segâh azan, then dua. Idling one clip length plus 100 ms moves the
        // queue to the next clip.
        for (raw in listOf(R.raw.topatis, R.raw.ezan_segah, R.raw.namaz_ezandua)) {
            val player = field.get(dialog) as MediaPlayer
            assertTrue(player.isPlaying)
            assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/$raw")), shadowOf(player).dataSource)
            TestHost.idle(TestHost.CLIP_MS + 100L)
        }
    }

    @Test
    fun theLastStoredDayStillCallsTheAzanWithoutADownload() {
        val db = DatabaseHelper(app)
        val id = db.createCity(City(0, "TÜRKİYE", "İSTANBUL", "İSTANBUL", 2, 501, 9001, 0, ""))
        // Only today's row exists, yet the due öğle must still open the dialog.
        db.createTimes(Times(0, id, day.format(Date()), at(90), at(90), at(0), at(90), at(90), at(90), at(90)))
        prefs.edit().putLong("APPISLAM_ACTIVE_STATE_ID", id).putBoolean("ogle", true).apply()
        receive()
        assertEquals(WidgetDialog::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        // The table still holds one row, so no download ran.
        assertEquals(1, db.getAllTimesByID(id).size)
    }

    @Test
    fun theDayAfterTheLastStoredDayTheNextTimesAreDownloadedFromTheServer() {
        // prepare() without server = false returns a running server for the download.
        val server = TestHost.prepare()!!
        val db = DatabaseHelper(app)
        val id = db.createCity(City(0, "TÜRKİYE", "İSTANBUL", "İSTANBUL", 2, 501, 9001, 0, ""))
        val yesterday = day.format(Date(System.currentTimeMillis() - 86_400_000L))
        db.createTimes(Times(0, id, yesterday, at(90), at(90), at(90), at(90), at(90), at(90), at(90)))
        prefs.edit().putLong("APPISLAM_ACTIVE_STATE_ID", id).apply()
        receive()
        // This polls up to 100 rounds, idling and sleeping 100 ms each round, until the background
        // download has stored its rows.
        repeat(100) { if (db.getAllTimesByID(id).size < 30) { TestHost.idle(100); Thread.sleep(100) } }
        // One stored row plus the downloaded days must give 30 rows.
        assertEquals(30, db.getAllTimesByID(id).size)
        server.stop()
    }
}
