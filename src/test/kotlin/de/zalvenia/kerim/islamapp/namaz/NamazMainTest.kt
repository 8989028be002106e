/*
 * Tests the prayer-guide screens reached from NamazMain and KiyametMainMenu. Topics open a guide
 * with a title, text and an image that may be hidden, and a video screen links out by ACTION_VIEW.
 * A sura plays with its recited line lit and keeps going across a rotation. The text-size dialog
 * resizes and stores the size. A prayer hadith is shared, and the dua search narrows the list. The
 * helpers tap a view and build or return what it started.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.KiyametMainMenu
import de.zalvenia.kerim.islamapp.NamazMain
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import de.zalvenia.kerim.islamapp.Video
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class NamazMainTest {

    /** Creates the screen that [from] started, as Android would. */
    private fun next(from: Activity): Activity {
        // Takes the started intent off the queue and builds that activity with it.
        val i = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
    }

    /**
     * Taps the view and returns the screen the tap started.
     */
    private fun click(a: Activity, id: Int): Activity {
        a.findViewById<View>(id).performClick()
        return next(a)
    }

    private fun texts(a: Activity) = TestHost.texts(a.window.decorView)

    /** Taps a row of the list screen and returns the intent it started. */
    private fun row(list: Activity, index: Int): Intent {
        // Lets the list lay out its rows before getChildAt reads them.
        TestHost.idle(100)
        list.findViewById<ListView>(R.id.listview).getChildAt(index).findViewById<View>(R.id.card_view_list_list).performClick()
        // Returns the intent rather than the screen, so the caller can keep the controller, as the
        // sura test does for its rotation.
        return shadowOf(list).nextStartedActivity
    }

    @Test
    fun topicsOpenTheGuideWithTitleTextAndImageAndKiyametOpensItsVideo() {
        TestHost.prepare(server = false)
        val main = Robolectric.buildActivity(NamazMain::class.java).setup().get()
        val guide = click(main, R.id.namaz_bozan)
        assertTrue(guide is NamazGuide)
        // Exactly two visible texts, title then body, in that order.
        assertEquals(listOf(main.getString(R.string.namaz_bozan_bs), main.getString(R.string.namaz_bozansey)), texts(guide))
        assertEquals(View.GONE, guide.findViewById<View>(R.id.guide_image).visibility)

        // Two hops: the namaz_he screen, then its namaz_hasta topic.
        val sick = click(click(main, R.id.namaz_he), R.id.namaz_hasta)
        assertEquals(sick.getString(R.string.namaz_hastalarinnamazi), sick.findViewById<TextView>(R.id.guide_text).text)
        assertEquals(View.VISIBLE, sick.findViewById<View>(R.id.guide_image).visibility)

        val kiyamet = Robolectric.buildActivity(KiyametMainMenu::class.java).setup().get()
        assertEquals(kiyamet.getString(R.string.kiyamet_bu), click(kiyamet, R.id.kiyamet_bu).findViewById<TextView>(R.id.guide_text).text)
        val video = click(kiyamet, R.id.kiyamet_v2)
        assertTrue(video is Video)
        // The video screen's title comes from the same string as the menu entry.
        assertEquals(kiyamet.getString(R.string.kiyamet_v2), (video as Video).supportActionBar!!.title)
        video.findViewById<View>(R.id.video_play).performClick()
        // The play button starts an ACTION_VIEW whose data ends with the video's id string.
        val watch = shadowOf(video).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, watch.action)
        assertTrue(watch.data.toString().endsWith(video.getString(R.string.kiyamet_video2_id)))
    }

    @Test
    fun aSuraPlaysWithTheRecitedLineHighlightedAndItsTextSizeChanges() {
        TestHost.prepare(server = false)
        // the recitation lasts past Fil's first mark (4000 ms)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(40000, 0) }
        // The 40000 ms provider above replaces the CLIP_MS one that prepare set.
        val main = Robolectric.buildActivity(NamazMain::class.java).setup().get()
        // Row 1 of the sura list opens Fil; the controller is kept for the configuration change.
        val screen = Robolectric.buildActivity(NamazAllMain::class.java, row(click(main, R.id.namaz_sure), 1)).setup()
        val sura = screen.get()
        assertEquals(sura.getString(R.string.namaz_sureler_fil_o1), sura.findViewById<TextView>(R.id.o1).text)
        // o7 is hidden because this sura has fewer lines.
        assertEquals(View.GONE, sura.findViewById<View>(R.id.o7).visibility)
        val lit = sura.getColor(R.color.secilen)
        // Gives null if the background is not a ColorDrawable; 0 is a transparent colour.
        fun color(id: Int) = (sura.findViewById<View>(id).background as? ColorDrawable)?.color

        sura.findViewById<ImageButton>(R.id.play).performClick()
        // One second in, the first pair, o1 and m1, is lit.
        TestHost.idle(1000)
        assertEquals(lit, color(R.id.o1))
        assertEquals(lit, color(R.id.m1))
        // turning the phone keeps the recitation going on the landscape layout
        RuntimeEnvironment.setQualifiers("+land")
        // The landscape qualifier and orientation are set together; assertSame then shows the
        // activity was not recreated.
        screen.configurationChange(sura.resources.configuration.apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertSame(sura, screen.get())
        // Four more seconds bring playback to 5000 ms, past the 4000 ms mark, so o2 is lit and o1
        // is cleared to 0.
        TestHost.idle(4000)
        assertEquals(lit, color(R.id.o2))
        assertEquals(0, color(R.id.o1))

        sura.findViewById<ImageButton>(R.id.stop).performClick()
        // Stopping clears the highlight.
        assertEquals(0, color(R.id.o2))

        // the text size dialog resizes the lines and keeps the size
        shadowOf(sura).clickMenuItem(R.id.action_yazi)
        // The AlertDialog's findViewById returns a nullable view, hence the !!.
        val seek = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<SeekBar>(R.id.size_seekbar)!!
        // Setting progress triggers the change listener, which resizes the lines.
        seek.progress = 20
        // textSize is in pixels, size times scaledDensity: with a scaledDensity of 1, size 20
        // gives 20 px.
        assertEquals(20 * sura.resources.displayMetrics.scaledDensity, sura.findViewById<TextView>(R.id.m2).textSize)
        // The stop-tracking callback stores the size; it is called by hand because no real touch
        // took place.
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        assertEquals(20, GlobalValues.getInstance().loadPreferencesYazi(sura))
    }

    @Test
    fun aPrayerHadithIsShared() {
        TestHost.prepare(server = false)
        val hadith = Robolectric.buildActivity(PrayHadith::class.java).setup().get()
        TestHost.idle(100)
        // The first card is laid out after the idle above.
        val card = hadith.findViewById<RecyclerView>(R.id.listview).getChildAt(0)
        val text = card.findViewById<TextView>(R.id.pray_hadith_text).text.toString()
        assertTrue(text.isNotBlank())
        card.findViewById<View>(R.id.pray_hadith_share).performClick()
        // The share tap starts a chooser that wraps a SEND intent carrying the card's text.
        val chooser = shadowOf(hadith).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theSearchFiltersTheDuasAndTheFoundOneOpensWithItsLines() {
        TestHost.prepare(server = false)
        val duas = Robolectric.buildActivity(NamazDua::class.java).setup().get()
        TestHost.idle(100)
        val search = duas.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // "amen" leaves a single dua.
        search.setQuery("amen", false)
        TestHost.idle(100)
        val list = duas.findViewById<ListView>(R.id.listview)
        assertEquals(1, list.adapter.count)
        val amentu = Robolectric.buildActivity(NamazAllMain::class.java, row(duas, 0)).setup().get()
        // The fifth line holds its own string.
        assertEquals(amentu.getString(R.string.namaz_dualar_amentu_o5), amentu.findViewById<TextView>(R.id.o5).text)
        // Amentü has five lines: the empty sixth pair is hidden
        assertEquals(View.GONE, amentu.findViewById<View>(R.id.o6).visibility)
        // An empty query brings back all 10 duas.
        search.setQuery("", false)
        assertEquals(10, list.adapter.count)
    }
}
