/*
 * Tests the prayer trainer. Choosing a gender, a prayer and a part opens a trainer screen that
 * steps through rakat, step and picture while its recordings play. It then opens the tesbihat
 * guide or just closes. setUp makes every recording 400,000 ms long. openTrainer goes through the
 * three choices, and steps samples the screen every 500 ms of looper time until it finishes. The
 * expected labels are read by index from the rakat array.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class NamazTrainerTest {
    /**
     * 400,000 ms per recording; the waits below are multiples of it plus a second.
     */
    private val clipMs = 400_000L

    @Before
    fun setUp() {
        TestHost.prepare(server = false)
        // recordings long enough to pass the trainers' marks
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(clipMs.toInt(), 0) }
    }

    private fun follow(from: Activity): Activity {
        // Takes the started intent off the queue and builds that activity with it.
        val next = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    /** NamazTrainer's gender button, then the prayer's button and the part in its list. */
    private fun openTrainer(gender: Int, prayer: Int, part: Int): Activity {
        val trainer = Robolectric.buildActivity(NamazTrainer::class.java).setup().get()
        trainer.findViewById<View>(gender).performClick()
        val nmz = follow(trainer)
        nmz.findViewById<View>(prayer).performClick()
        // Picks the part from the prayer's list dialog; the tests use 0 for the whole prayer and 1
        // for the sunnet only.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(part)
        return follow(nmz)
    }

    /** What the screen shows each time it changes, "rakat | step | picture", until it closes. */
    private fun steps(screen: Activity): List<String> {
        val shown = mutableListOf<String>()
        // Each pass moves the looper's clock on by 500 ms.
        while (!screen.isFinishing) {
            TestHost.idle(500)
            // The picture's resource id becomes its entry name, such as x_erkek_tekbir.
            val picture = shadowOf(screen.findViewById<ImageView>(R.id.resim).drawable).createdFromResId
            val now = screen.findViewById<TextView>(R.id.nmz_fs).text.toString() + " | " +
                screen.findViewById<TextView>(R.id.nmz_sd).text + " | " + screen.resources.getResourceEntryName(picture)
            // Only changes are kept, so repeats collapse and shown[n] is the n-th distinct state.
            if (shown.lastOrNull() != now) shown.add(now)
        }
        return shown
    }

    /**
     * Returns label i of the rakat array.
     */
    private fun rekat(i: Int) = TestHost.app.resources.getStringArray(R.array.namazEgitimRekatArray)[i]

    @Test
    fun maleSabahStepsWithItsAudioAndEndsInTheTesbihatGuide() {
        val screen = openTrainer(R.id.erkek, R.id.sabah, 0)
        assertTrue(screen is NamazTrainerMaleSabah)
        val shown = steps(screen)
        val app = TestHost.app
        // The third distinct state is the tekbir of the first rakat.
        assertEquals("${rekat(1)} | ${app.getString(R.string.tekbir)} | x_erkek_tekbir", shown[2])
        assertEquals("${rekat(1)} | ${app.getString(R.string.ruku)} | x_erkek_ruku", shown[6])
        assertTrue(shown.contains("${rekat(2)} | ${app.getString(R.string.namaz_sureler_actionbar_kureys)} | x_erkek_elbg"))
        // rekat(16) as the rakat label with rekat(15) as the step is the state the female run
        // leaves out.
        assertTrue(shown.contains("${rekat(16)} | ${rekat(15)} | x_erkek_niyet"))
        // The last state recorded before the screen finished.
        assertEquals("${rekat(6)} | ${app.getString(R.string.farzb)} | x_erkek_oturmak", shown.last())
        // On finishing, the screen started NamazGuide with the tesbih title in "isim".
        val guide = shadowOf(screen).nextStartedActivity
        assertEquals(NamazGuide::class.java.name, guide.component!!.className)
        assertEquals(app.getString(R.string.namaz_tesbih), guide.getStringExtra("isim"))
    }

    @Test
    fun aLessonLeftForAWhileGoesOnWhenTheScreenComesBack() {
        val trainer = Robolectric.buildActivity(NamazTrainer::class.java).setup().get()
        trainer.findViewById<View>(R.id.erkek).performClick()
        val nmz = follow(trainer)
        nmz.findViewById<View>(R.id.sabah).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The controller is kept so the lifecycle can be driven by hand.
        val screen = Robolectric.buildActivity(NamazTrainerMaleSabah::class.java, shadowOf(nmz).nextStartedActivity).setup()
        // Three seconds in, the current step is noted.
        TestHost.idle(3_000)
        val step = screen.get().findViewById<TextView>(R.id.nmz_sd)
        val left = step.text.toString()
        // Takes the screen to the background and back again.
        screen.pause().stop().restart().start().resume()
        // A minute later the step has changed, so the lesson went on after returning.
        TestHost.idle(60_000)
        assertTrue(step.text.toString() != left)
    }

    @Test
    fun femaleSabahFollowsTheSameStepsWithoutKamet() {
        val male = steps(openTrainer(R.id.erkek, R.id.sabah, 0))
        val screen = openTrainer(R.id.bayan, R.id.sabah, 0)
        assertTrue(screen is NamazTrainerFemaleSabah)
        val female = steps(screen)
        // The female states are the male ones without those starting with rekat(16), with x_erkek_
        // pictures swapped for x_bayan_.
        assertEquals(male.filter { !it.startsWith(rekat(16)) }.map { it.replace("x_erkek_", "x_bayan_") }, female)
        assertEquals(NamazGuide::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun sunnetOnlyPartsCloseWithoutTheGuideAndYatsiLabelsTheLastSunnet() {
        val sunnet = openTrainer(R.id.erkek, R.id.sabah, 1)
        // The sunnet-only part is done after one recording plus a second and starts no other
        // screen.
        TestHost.idle(clipMs + 1000)
        assertTrue(sunnet.isFinishing)
        assertNull(shadowOf(sunnet).nextStartedActivity)
        // full yatsı: tarif, sunnet, farz niyet and farz, then the last sunnet's niyet
        val yatsi = openTrainer(R.id.bayan, R.id.yatsi, 0)
        // Four recordings plus a second reach the last sunnet, which is labelled rekat(13).
        TestHost.idle(4 * clipMs + 1000)
        assertEquals(rekat(13), yatsi.findViewById<TextView>(R.id.nmz_fs).text.toString())
    }
}
