/*
 * Robolectric tests that drive the counting screens through their real layouts and buttons. The
 * first test saves an entry through the form that the list's button opens, then reads it back as
 * the list's only row. It then taps the counter screen opened from that row and checks that the
 * count and the round survive a rotation and a reopening. The second test checks that the Tesbih
 * count carries over to a fresh activity.
 */
package de.zalvenia.kerim.islamapp.zikir

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.Tesbih
import de.zalvenia.kerim.islamapp.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZikirTest {

    @Test
    fun aDhikrCreatedInZikirmatikIsListedAndKeepsItsCountAfterTheCounter() {
        TestHost.prepare(server = false)
        val listScreen = Robolectric.buildActivity(ZikirmatikList::class.java).setup()
        val list = listScreen.get()
        list.findViewById<android.view.View>(R.id.fab).performClick()
        // The form is built from the intent the list actually started when its button was tapped,
        // so any extras the list puts there reach it.
        val form = Robolectric.buildActivity(Zikirmatik::class.java, shadowOf(list).nextStartedActivity).setup().get()
        form.findViewById<EditText>(R.id.name).setText("Subhanallah")
        form.findViewById<EditText>(R.id.imame).setText("3")
        form.findViewById<EditText>(R.id.adet).setText("5")
        form.findViewById<EditText>(R.id.arapca).setText("sübhanallah")
        form.findViewById<CheckBox>(R.id.typeface).isChecked = true
        form.findViewById<Button>(R.id.save).performClick()
        assertTrue(form.isFinishing)

        fun row(): android.view.View {
            // Each row() call pauses and resumes the list before reading it. Exactly one row is
            // required, so a duplicate save fails here.
            listScreen.pause().resume()
            val rows = list.findViewById<ListView>(R.id.listview)
            assertEquals(1, rows.adapter.count)
            return rows.adapter.getView(0, null, rows)
        }
        fun openCounter() = row().findViewById<android.view.View>(R.id.card_view_zikir_list).performClick().let {
            Robolectric.buildActivity(Zikir::class.java, shadowOf(list).nextStartedActivity).setup()
        }
        assertEquals("Subhanallah", row().findViewById<TextView>(R.id.zikir_label).text.toString())
        val screen = openCounter()
        val counter = screen.get()
        val button = counter.findViewById<Button>(R.id.zikirmatik)
        assertEquals("5", button.text.toString())
        // The button starts at 5, the value typed into adet, and then shows what is left of the
        // current round: after 7 taps that is 5 − 2 = 3.
        repeat(7) { button.performClick() }
        // a round of 5 is done, 2 of the next counted
        assertEquals("3", button.text.toString())
        // The round label is the zikirTur string with the round count 1 appended.
        assertEquals(counter.getString(R.string.zikirTur) + 1, counter.findViewById<TextView>(R.id.tur).text.toString())
        // turning the phone keeps the count
        RuntimeEnvironment.setQualifiers("+land")
        // configurationChange recreates the activity, so the button is looked up again on the new
        // instance from screen.get().
        screen.configurationChange()
        assertEquals("3", screen.get().findViewById<Button>(R.id.zikirmatik).text.toString())
        screen.pause()

        // A second counter activity, opened from the list after the first was paused, must show
        // the kept count and round rather than 5.
        val again = openCounter().get()
        assertEquals("3", again.findViewById<Button>(R.id.zikirmatik).text.toString())
        assertEquals(again.getString(R.string.zikirTur) + 1, again.findViewById<TextView>(R.id.tur).text.toString())
    }

    @Test
    fun tesbihCountsEachTapAndKeepsTheCount() {
        TestHost.prepare(server = false)
        val intent = Intent(TestHost.app, Tesbih::class.java).putExtra("action_bar", "Tesbih")
        val tesbih = Robolectric.buildActivity(Tesbih::class.java, intent).setup().get()
        assertEquals("Tesbih", tesbih.supportActionBar!!.title)
        val beads = tesbih.findViewById<Button>(R.id.tesbih_count)
        assertEquals("0", beads.text.toString())
        repeat(3) { beads.performClick() }
        assertEquals("3", beads.text.toString())
        // A separate activity built from the same intent still shows 3, so the count outlives the
        // instance that counted it.
        val again = Robolectric.buildActivity(Tesbih::class.java, intent).setup().get()
        assertEquals("3", again.findViewById<Button>(R.id.tesbih_count).text.toString())
    }
}
