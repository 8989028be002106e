/*
 * Tests the names screens. A search that leaves one row opens that name's reading screen with its
 * meaning. The open-ended counter stores a count for each name, and a reset clears only the shown
 * one. The daily counter starts at minus its target and locks with a time text once the target is
 * reached. It opens again when the stored date for that name becomes a past day. Each test calls
 * prepare itself, and next and searchAndOpen build whichever screen the previous one started.
 */
package de.zalvenia.kerim.islamapp.esmaulhusna

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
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
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class EsmaulHusnaTest {

    /**
     * Takes the started intent off the queue and builds that activity with it.
     */
    private fun next(from: Activity): Activity {
        val i = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
    }

    /** Searches the list screen for [query] and opens the single row found. */
    private fun searchAndOpen(menu: Class<out Activity>, query: String): Activity {
        // The list screen is built without an intent.
        val list = Robolectric.buildActivity(menu).setup().get()
        // Runs work posted during creation before the toolbar's search view is used.
        TestHost.idle(100)
        (list.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView).setQuery(query, false)
        // Runs the filtering before the adapter's count is read.
        TestHost.idle(100)
        val view = list.findViewById<ListView>(R.id.listview)
        // The query has to leave exactly one row, or the test stops here.
        assertEquals(1, view.adapter.count)
        // getChildAt(0) needs the row to be laid out as a child of the list.
        view.getChildAt(0).findViewById<View>(R.id.card_view_list_list).performClick()
        return next(list)
    }

    private fun counter(a: Activity) = a.findViewById<Button>(R.id.zikirmatik)

    private fun name(a: Activity) = a.findViewById<TextView>(R.id.eh_name).text.toString()

    @Test
    fun aSearchedNameOpensItsOwnReadingScreen() {
        TestHost.prepare(server = false)
        val names = TestHost.app.resources.getStringArray(R.array.esmaulHusnaArray)
        // Index 56 is used for both the name and its meaning, which come from parallel arrays.
        val reading = searchAndOpen(EsmaulHusnaMainMenu::class.java, names[56])
        assertTrue(reading is EsmaulHusna)
        assertEquals(names[56], reading.findViewById<TextView>(R.id.esma_name).text)
        assertEquals(reading.resources.getStringArray(R.array.esmaulHusnaAnlamArray)[56], reading.findViewById<TextView>(R.id.esma_anlam).text)
    }

    @Test
    fun theOpenEndedCounterKeepsItsCountPerNameUntilReset() {
        TestHost.prepare(server = false)
        val names = TestHost.app.resources.getStringArray(R.array.esmaulHusnaArray)
        val choose = searchAndOpen(EsmaulHusnaZikirMainMenu::class.java, names[56])
        // The choose screen shows the name that was searched for.
        assertEquals(names[56], name(choose))
        choose.findViewById<View>(R.id.normal_zikir).performClick()
        val normal = next(choose)
        // Three taps from an empty count give "3".
        repeat(3) { counter(normal).performClick() }
        assertEquals("3", counter(normal).text)

        // another name, reached by swiping, has its own count
        choose.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 300f, 100f, 0))
        // DOWN at x = 300 and UP at x = 100 is a 200-pixel swipe to the left; the next line shows
        // it moves to the name at index 57.
        choose.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 100f, 100f, 0))
        assertEquals(names[57], name(choose))
        choose.findViewById<View>(R.id.normal_zikir).performClick()
        val other = next(choose)
        assertEquals(names[57], name(other))
        // Name 57 starts from 0, apart from the 3 counted for name 56.
        assertEquals("0", counter(other).text)
        // Leaves name 57 at 1, which the end of the test checks after the reset of name 56.
        counter(other).performClick()

        // The delete item asks for confirmation, and its positive button confirms.
        shadowOf(normal).clickMenuItem(R.id.del)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs anything the confirmation posted before the counter is read.
        TestHost.idle()
        assertEquals("0", counter(normal).text)
        // recreate rebuilds the screen from what was stored, so "1" shows the tap was kept and the
        // reset left name 57 alone.
        other.recreate()
        assertEquals("1", counter(other).text)
    }

    @Test
    fun theDailyCounterLocksAtItsTargetAndOpensAgainOnANewDay() {
        TestHost.prepare(server = false)
        // The target comes from the int array at the same index 56, and the counter starts at
        // "-target".
        val target = TestHost.app.resources.getIntArray(R.array.esmaulHusnaZikirValueArray)[56]
        val choose = searchAndOpen(EsmaulHusnaZikirMainMenu::class.java, TestHost.app.resources.getStringArray(R.array.esmaulHusnaArray)[56])
        choose.findViewById<View>(R.id.gunluk_zikir).performClick()
        val daily = next(choose)
        assertEquals("-$target", counter(daily).text)
        // one tap short of the target, -1 is a count: opened again, the screen keeps it
        repeat(target - 1) { counter(daily).performClick() }
        // A second daily screen opened from the choose screen reads the stored count: with a
        // target of 5, four taps leave "-1".
        choose.findViewById<View>(R.id.gunluk_zikir).performClick()
        assertEquals("-1", counter(next(choose)).text)
        // This last tap on the first screen reaches the target.
        counter(daily).performClick()
        // A second of looper time lets the lock and the time text take effect.
        TestHost.idle(1000)
        assertFalse(counter(daily).isEnabled)
        assertTrue(counter(daily).text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))

        // the day passes: the stored day becomes a past one, preferably one whose text sorts
        // after today's (20.11 against 17.12), else yesterday
        val day = SimpleDateFormat("dd.MM.yyyy")
        // Dates are compared as plain dd.MM.yyyy strings, not as dates.
        val today = day.format(Date())
        val cal = Calendar.getInstance()
        var past = ""
        // Walks back up to 400 days, more than a year, and keeps the first earlier date the
        // comparison accepts.
        repeat(400) {
            cal.add(Calendar.DAY_OF_MONTH, -1)
            if (past.isEmpty() && today.compareTo(day.format(cal.time)) == -1) past = day.format(cal.time)
        }
        // Fallback: 86,400,000 ms is 24 hours, so this is yesterday's date.
        if (past.isEmpty()) past = day.format(Date(System.currentTimeMillis() - 86_400_000))
        // Writes the stored date for name 56 directly, so the screen finds a past day without a
        // real day passing.
        PreferenceManager.getDefaultSharedPreferences(daily).edit()
            .putString("APPISLAM_DINIAPP_ZIKIR_ESMAHUSNA_56_G_DATE", past).apply()
        // The screen is not reopened; after this idle the assertions expect it to have unlocked
        // and reset on its own.
        TestHost.idle(1000)
        assertTrue(counter(daily).isEnabled)
        assertEquals("-$target", counter(daily).text)
    }
}
