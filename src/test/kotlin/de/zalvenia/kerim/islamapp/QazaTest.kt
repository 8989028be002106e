/*
 * Checks the Qaza screen's six missed-prayer counts and the QazaSet form that computes them.
 * compute opens QazaSet through Qaza's calc button by building the started intent as an activity,
 * fills the form and submits it. The tests then pause and resume Qaza before reading its counts,
 * because the new values are expected to appear only on resume.
 */
package de.zalvenia.kerim.islamapp

import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QazaTest {

    /**
     * These six counts are expected to be equal after a computation and to change one at a time
     * through their own buttons.
     */
    private val counts = listOf(R.id.yas1, R.id.yas2, R.id.yas3, R.id.yas4, R.id.yas5, R.id.yas6)

    /** Fills QazaSet (age, age of puberty, day, month, year prayed) and presses its button. */
    private fun compute(qaza: Qaza, gender: Int, vararg fields: String): QazaSet {
        qaza.findViewById<android.view.View>(R.id.calc).performClick()
        val set = Robolectric.buildActivity(QazaSet::class.java, shadowOf(qaza).nextStartedActivity).setup().get()
        set.findViewById<RadioGroup>(R.id.radio).check(gender)
        listOf(R.id.yas, R.id.eyas, R.id.day, R.id.month, R.id.year).zip(fields).forEach { (id, text) ->
            set.findViewById<EditText>(id).setText(text)
        }
        set.findViewById<Button>(R.id.yukle).performClick()
        return set
    }

    @Test
    fun qazaSetsComputedCountsAppearInQazaAndTheButtonsChangeThem() {
        val screen = Robolectric.buildActivity(Qaza::class.java).setup()
        val qaza = screen.get()
        assertTrue(compute(qaza, R.id.bay, "30", "15", "10", "2", "1").isFinishing)
        // The first assertion shows that QazaSet finished, meaning it accepted the input; the
        // resume then shows the result.
        screen.pause().resume()
        // (30 - 15) * 365 - (2 * 30 + 10 + 1 * 365)
        assertEquals(List(6) { "5040" }, counts.map { qaza.findViewById<TextView>(it).text.toString() })
        // Each button changes only its own count by one: 5040 becomes 5041 and 5039.
        qaza.findViewById<android.view.View>(R.id.increment2).performClick()
        qaza.findViewById<android.view.View>(R.id.deincrement6).performClick()
        assertEquals("5041", qaza.findViewById<TextView>(R.id.yas2).text.toString())
        assertEquals("5039", qaza.findViewById<TextView>(R.id.yas6).text.toString())
    }

    @Test
    fun aMissedCountDoesNotGoBelowZero() {
        val qaza = Robolectric.buildActivity(Qaza::class.java).setup().get()
        // On a fresh app the count starts at 0, and decrementing it leaves 0 rather than -1.
        qaza.findViewById<android.view.View>(R.id.deincrement1).performClick()
        assertEquals("0", qaza.findViewById<TextView>(R.id.yas1).text.toString())
    }

    @Test
    fun womenGetSeventyTwoDaysAYearLessAndAnEmptyFieldSavesNothing() {
        val screen = Robolectric.buildActivity(Qaza::class.java).setup()
        val qaza = screen.get()
        compute(qaza, R.id.bayan, "30", "15", "10", "2", "1")
        screen.pause().resume()
        // 72 fewer days for each of the 15 years: 5040 - 72 * 15 = 3960.
        assertEquals("3960", qaza.findViewById<TextView>(R.id.yas1).text.toString())

        // An empty puberty-age field keeps QazaSet open, and the count stays 3960.
        val set = compute(qaza, R.id.bay, "40", "", "0", "0", "0")
        assertFalse(set.isFinishing)
        screen.pause().resume()
        assertEquals("3960", qaza.findViewById<TextView>(R.id.yas1).text.toString())
    }
}
