/*
 * Tests the Quran screens: choosing a sura, downloading missing recitation files from the server
 * prepare starts, searching suras and verses, and a download the server answers with 404. reader
 * builds QuranMainList for a sura directly. verse returns a laid-out row. download builds
 * DownloadActivity and polls until its exit button is enabled. Tests that start the server stop it
 * at the end.
 */
package de.zalvenia.kerim.islamapp.kuran

import android.app.AlertDialog
import android.content.Intent
import android.os.Debug
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class QuranTest {

    /**
     * The "sure" and "pid" extras pick the sura; the 500 ms idle lets the verse list fill before
     * rows are read.
     */
    private fun reader(sure: Int): QuranMainList {
        val intent = Intent(TestHost.app, QuranMainList::class.java).putExtra("sure", sure).putExtra("pid", 0)
        return Robolectric.buildActivity(QuranMainList::class.java, intent).setup().get().also { TestHost.idle(500) }
    }

    /**
     * getChildAt counts laid-out rows, so under a filter index 0 is the first match, not the first
     * verse.
     */
    private fun verse(reader: QuranMainList, index: Int) =
        reader.findViewById<RecyclerView>(R.id.listview).getChildAt(index)

    /** Starts the download screen and waits until every queued file has reported. */
    private fun download(intent: Intent): DownloadActivity {
        val activity = Robolectric.buildActivity(DownloadActivity::class.java, intent).setup().get()
        val exit = activity.findViewById<Button>(R.id.exit)
        // Up to 50 rounds of 100 ms looper time plus 100 ms real sleep, about ten seconds in all;
        // once exit is enabled the remaining rounds do nothing.
        repeat(50) { if (!exit.isEnabled) { TestHost.idle(100); Thread.sleep(100) } }
        // If exit never became enabled, the wait ran out and the test stops here.
        assertTrue(exit.isEnabled)
        return activity
    }

    @Test
    fun choosingASuraShowsItsVerses() {
        TestHost.prepare(server = false)
        // launch also follows any screens the choose list starts by itself.
        val choose = TestHost.launch(Intent(TestHost.app, QuranMainChooseList::class.java).putExtra("action_bar", "Kuran"))
        choose.findViewById<ListView>(R.id.listview).getChildAt(0).findViewById<View>(R.id.card_view_list_list).performClick()
        val next = shadowOf(choose).nextStartedActivity
        // The first row opens sura 1.
        assertEquals(1, next.getIntExtra("sure", 0))
        val reader = Robolectric.buildActivity(QuranMainList::class.java, next).setup().get()
        TestHost.idle(500)
        val texts = TestHost.texts(reader.window.decorView)
        // Each string must match one visible text view exactly.
        assertTrue(texts.contains("1 Fatiha Suresi"))
        assertTrue(texts.contains("الحمد لله رب العالمين"))
        assertTrue(texts.contains("Elhamdü lillâhi rabbil'âlemîn."))
        assertTrue(texts.contains("Sure 1 ayet 2 anlamı (TR_E)"))
        // Sura 1 shows 7 verse rows.
        assertEquals(7, reader.findViewById<RecyclerView>(R.id.listview).adapter!!.itemCount)
    }

    @Test
    fun aMissingAudioFileIsDownloadedFromTheStandInAndThenPlays() {
        val server = TestHost.prepare()!!
        // Sura 114, whose audio files are not yet in the files folder.
        val reader = reader(114)
        // With the file missing, the tap shows a dialog, and its positive button accepts the
        // download.
        verse(reader, 0).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.idle()
        // The download screen is built from the intent the reader started.
        val downloading = download(shadowOf(reader).nextStartedActivity)
        // The counter shows six of six files done.
        assertEquals("6 / 6", downloading.findViewById<TextView>(R.id.download).text.toString())
        // At least one downloaded file exists under hafiz/ghamidi and is not empty.
        assertTrue(File(reader.getExternalFilesDir(null), "hafiz/ghamidi/114006.mp3").length() > 0)
        Debug.startMethodTracing() // exit stops a trace: a device only logs when none runs, Robolectric throws
        downloading.findViewById<Button>(R.id.exit).performClick()
        assertTrue(downloading.isFinishing)

        // The second row now has its file, so the tap plays it.
        verse(reader, 1).performClick()
        assertTrue(reader.mp.isPlaying)
        // One clip length plus 100 ms is enough for the clip to complete.
        TestHost.idle(TestHost.CLIP_MS + 100L)
        assertEquals(2, reader.position) // the next verse follows
        assertTrue(reader.mp.isPlaying)
        // Stops the server so its port is freed.
        server.stop()
    }

    @Test
    fun searchNormalizesTurkishLettersAndATappedHitPlaysItsVerseInTheWholeSura() {
        TestHost.prepare(server = false)
        val choose = TestHost.launch(Intent(TestHost.app, QuranMainChooseList::class.java)) as QuranMainChooseList
        val suras = choose.findViewById<ListView>(R.id.listview).adapter
        // onQueryTextChange is called directly; no search view is used.
        choose.onQueryTextChange("imran")
        // "imran" puts sura rank "3" first.
        assertEquals("3", (suras.getItem(0) as de.zalvenia.kerim.islamapp.model.ListClassic).rank)
        choose.onQueryTextChange("114")
        // "114" leaves a single sura.
        assertEquals(1, suras.count)

        val reader = reader(1)
        val verses = reader.findViewById<RecyclerView>(R.id.listview).adapter!!
        reader.onQueryTextChange("RAHİM") // meets "rahîm" in the Latin text
        assertEquals(2, verses.itemCount) // verses 1 and 3
        // The query "4" narrows the list to one verse.
        reader.onQueryTextChange("4")
        assertEquals(1, verses.itemCount)
        // Lets the filtered row be laid out before verse(reader, 0) reads it.
        TestHost.idle(200)
        verse(reader, 0).performClick()
        assertEquals(3, reader.position) // index of verse 4 in the unfiltered sura
        // Tapping the hit clears the filter, so all 7 verses are back.
        assertEquals(7, verses.itemCount)

        // with the Arabic ("ar"), Latin and translation all hidden in the settings nothing is searched
        PreferenceManager.getDefaultSharedPreferences(TestHost.app).edit()
            .putBoolean("ar", false).putBoolean("ar_l", false).putBoolean("tr", false).apply()
        // The same query that matched one verse now matches none.
        reader.onQueryTextChange("4")
        assertEquals(0, verses.itemCount)
    }

    @Test
    fun aDownloadThatTheServerAnswersWith404CountsAsAnErrorAndLeavesNoFile() {
        // The audio host gets an extra "/none" path, for which the server answers 404.
        val server = TestHost.prepare()!!
        PreferenceManager.getDefaultSharedPreferences(TestHost.app).edit()
            .putString("quran_audio_host", server.baseUrl() + "/none").apply()
        // The extras go straight into DownloadActivity, with no reader screen in between.
        val intent = Intent(TestHost.app, DownloadActivity::class.java)
            .putExtra("chk", 1).putExtra("rezitator", "ghamidi").putExtra("sure", 112).putExtra("pid", 0)
        val downloading = download(intent)
        // None of the 4 files succeeded, and the h view counts 4.
        assertEquals("0 / 4", downloading.findViewById<TextView>(R.id.download).text.toString())
        assertEquals("4", downloading.findViewById<TextView>(R.id.h).text.toString())
        // No partial file remains; list()!! needs the folder itself to exist.
        assertFalse(File(downloading.getExternalFilesDir(null), "hafiz/ghamidi").list()!!.isNotEmpty())
        server.stop()
    }
}
