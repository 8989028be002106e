/*
 * Tests the alphabet lessons. A lesson opens from its row in the menu, and a tapped letter shows
 * its picture and text and plays its raw clip. The third lesson opens sub-screens whose dialog
 * text carries spans. GlobalValues.setSpanBetweenTokens turns token pairs into spans. setUp runs
 * prepare without a server and records each MediaPlayer the shadow creates, so a test reads the
 * one its tap created with players.last().
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ListView
import android.widget.TextView
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class ElifCuzTest {
    /**
     * Filled in creation order by the create listener; JUnit makes a new instance for each test,
     * so the list starts empty every time.
     */
    private val players = mutableListOf<MediaPlayer>()

    @Before
    fun setUp() {
        TestHost.prepare(server = false)
        // The listener is set after prepare, so every player created during the test lands in
        // players.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    private fun follow(from: Activity): Activity {
        // nextStartedActivity takes the intent off the queue, so each started screen can be
        // followed only once; if nothing was started, the test stops here.
        val next = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    /** Taps the card of the lesson in the alphabet menu, as the Library tile opens it. */
    private fun openLesson(rank: Int): Activity {
        val intent = Intent(TestHost.app, ElifCuzMainMenu::class.java).putExtra("action_bar", "Elif-Ba")
        // The menu is built directly with the "action_bar" extra it gets when opened from the
        // Library.
        val menu = Robolectric.buildActivity(ElifCuzMainMenu::class.java, intent).setup().get()
        val list = menu.findViewById<ListView>(R.id.listview)
        // getView builds the row for position rank - 1 (lesson 1 is position 0) apart from the
        // list, so the tap works without the row being laid out.
        list.adapter.getView(rank - 1, null, list).findViewById<View>(R.id.card_view_list_list).performClick()
        return follow(menu)
    }

    @Test
    fun lessonOneLetterPlaysItsClipAndShowsItsPicture() {
        val page = openLesson(1)
        assertTrue(page is ElifCuzPage1)
        page.findViewById<View>(R.id.elifba_be).performClick()
        val text = page.findViewById<TextView>(R.id.elifba_text)
        // compoundDrawables is ordered left, top, right, bottom, so index 1 is the picture above
        // the text.
        assertEquals(R.drawable.a_be, shadowOf(text.compoundDrawables[1]).createdFromResId)
        assertEquals(page.getString(R.string.elifba_be), text.text.toString())
        // The tap must have created a new player, since last() is the newest one recorded.
        assertEquals(R.raw.elifba_be, shadowOf(players.last()).sourceResId)
        assertTrue(players.last().isPlaying)
    }

    @Test
    fun harekelerHubOpensUstunWhoseDialogTextCarriesItsSpans() {
        val hub = openLesson(3)
        assertTrue(hub is ElifCuzPage3)
        hub.findViewById<View>(R.id.ustun).performClick()
        val part = follow(hub)
        assertTrue(part is ElifCuzPage3Part1)
        part.findViewById<View>(R.id.elifba_d).performClick()
        // The letter's text sits in the newest dialog and is cast to Spanned so its spans can be
        // read.
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.elifba_text).text as Spanned
        // No '@' remains: the token characters are removed when the spans are applied.
        assertFalse(text.contains('@'))
        val spans = text.getSpans(0, text.length, Any::class.java)
        // Exactly these three span classes are present and no others.
        assertEquals(setOf(UnderlineSpan::class.java, ImageSpan::class.java, ForegroundColorSpan::class.java), spans.map { it.javaClass }.toSet())
        assertTrue(spans.any { it is ForegroundColorSpan && it.foregroundColor == part.getColor(R.color.ince) })
    }

    @Test
    fun spansGoBetweenTheFirstPairOfLiteralTokens() {
        val underline = UnderlineSpan()
        // "@+" is taken as it is, not as a pattern; the second pair stays
        val styled = GlobalValues.getInstance().setSpanBetweenTokens("a@b@+c@+d@+e@+", "@+", underline) as Spanned
        // Trace: the first "@+" starts at 3 and the second at 6; dropping both leaves "a@b" + "c"
        // + "d@+e@+", and the span covers "c" from 3 to 4.
        assertEquals("a@bcd@+e@+", styled.toString())
        assertEquals(3, styled.getSpanStart(underline))
        assertEquals(4, styled.getSpanEnd(underline))
        // "0@" is not "@0", and a lone token leaves the text as it is
        assertEquals("@0a@0 b", GlobalValues.getInstance().setSpanBetweenTokens("@0a@0 0@b0@", "0@", underline).toString())
        // The line above finds "0@" at 6 and 9, drops both and keeps "@0a@0 " + "b". Here "x0@y"
        // holds a single token, so no pair is found.
        assertEquals("x0@y", GlobalValues.getInstance().setSpanBetweenTokens("x0@y", "0@", underline).toString())
    }
}
