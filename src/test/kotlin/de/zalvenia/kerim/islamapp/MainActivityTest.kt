/*
 * Runs MainActivity under Robolectric in two flows: starting from the package's launcher intent
 * and switching tabs with the bottom bar, then the first-run dialogs, the preference flags that
 * silence them and the back-press exit confirmation. Each test begins with TestHost.prepare and
 * calls TestHost.idle after every click or tab change, so queued work runs before the next
 * assertion. The second test builds three MainActivity instances one after another, and they share
 * one preferences file because getPreferences is keyed by the activity class.
 */
package de.zalvenia.kerim.islamapp

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun splashLeadsToMainActivityAndTheBottomBarSwitchesTabs() {
        TestHost.prepare(server = false)
        val app = TestHost.app
        // The launcher's intent is used, so the assertion below holds only if whatever it starts
        // ends in MainActivity.
        val activity = TestHost.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertTrue(activity is MainActivity)
        val nav = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.navigation_home, nav.currentDestination!!.id)
        // Setting selectedItemId fires the bar's selection listener as a tap would, and the idle
        // lets the navigation transaction finish.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_holiday
        TestHost.idle(500)
        assertEquals(R.id.navigation_holiday, nav.currentDestination!!.id)
        // The primary navigation fragment is the nav host, and its child manager holds the shown
        // destination; single() also fails if the previous tab's fragment is still attached.
        val shown = (activity as FragmentActivity).supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.single()
        assertEquals("HolidayFragment", shown.javaClass.simpleName)
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        TestHost.idle(500)
        assertEquals(R.id.navigation_home, nav.currentDestination!!.id)
    }

    @Test
    fun firstRunDialogsShowUntilTheirFlagsAreSetAndBackAsksToExit() {
        TestHost.prepare(server = false)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the battery dialog is created last and shows on top
        val battery = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(first.getString(R.string.battpermission), shadowOf(battery).message.toString())
        battery.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.idle()
        assertTrue(first.getPreferences(Context.MODE_PRIVATE).getBoolean("battperm", false))
        // The overlay flag is written directly, so the next instance finds both flags set and
        // should show no dialog.
        first.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("overlayperm", true).apply()

        // Clearing the latest dialog means the null check below shows that the new instance opened
        // none.
        ShadowAlertDialog.reset()
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        again.onBackPressed()
        val exit = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(again.getString(R.string.shutdown_message), shadowOf(exit).message.toString())
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.idle()
        val next: Intent = shadowOf(again).nextStartedActivity
        assertTrue(next.getBooleanExtra("EXIT", false))
        // Only create() is run, because the EXIT extra is expected to make the activity finish
        // during onCreate.
        val closing = Robolectric.buildActivity(MainActivity::class.java, next).create().get()
        assertTrue(closing.isFinishing)
    }
}
