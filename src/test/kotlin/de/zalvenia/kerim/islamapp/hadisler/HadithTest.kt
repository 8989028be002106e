/*
 * Tests the hadith list and the single view. The list holds 40 rows, and tapping row index 4 opens
 * that hadith with its Arabic text, meaning and source from three parallel arrays and the title
 * "5." A left swipe shows index 5 with the title "6." No prepare is needed.
 */
package de.zalvenia.kerim.islamapp.hadisler

import android.view.MotionEvent
import android.widget.ListView
import android.widget.TextView
import de.zalvenia.kerim.islamapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HadithTest {

    @Test
    fun aHadithOpensFromTheListAndSwipesToTheNext() {
        val menu = Robolectric.buildActivity(HadithMainMenu::class.java).setup().get()
        val list = menu.findViewById<ListView>(R.id.listview)
        assertEquals(40, list.adapter.count)
        // Position 4 is the fifth hadith.
        list.adapter.getView(4, null, list).findViewById<android.view.View>(R.id.card_view_list_list).performClick()
        // The single view is built from the intent the tap started.
        val hadith = Robolectric.buildActivity(HadithSingleView::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        // shown reads the three text views in the same order expected reads the three arrays, so
        // the two lists line up.
        fun shown() = listOf(R.id.hs_a, R.id.hs_t, R.id.hs_k).map { hadith.findViewById<TextView>(it).text.toString() }
        fun expected(n: Int) = listOf(R.array.hadislerArapca, R.array.hadislerAnlam, R.array.hadislerKaynak)
            .map { hadith.resources.getStringArray(it)[n] }
        assertEquals(expected(4), shown())
        // The title number is the index plus one.
        assertEquals("5. " + hadith.getString(R.string.actionbar_hs_hs), hadith.supportActionBar!!.title)
        // right to left: the next one
        hadith.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600f, 500f, 0))
        // UP at x = 100 a tenth of a second after DOWN at x = 600 is a 500-pixel swipe to the
        // left.
        hadith.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100f, 500f, 0))
        assertEquals(expected(5), shown())
        assertEquals("6. " + hadith.getString(R.string.actionbar_hs_hs), hadith.supportActionBar!!.title)
    }
}
