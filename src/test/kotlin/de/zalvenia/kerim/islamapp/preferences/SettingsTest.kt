/*
 * Drives the settings screens: from the main menu into the preference activities, the per-prayer
 * sound picker and the azan dialog, checking what lands in default SharedPreferences and what is
 * broadcast. next() pops the last started intent, checks its target class and builds that
 * activity, so it must follow the click that started it. click() finds a preference in the
 * PreferenceFragmentCompat hosted at R.id.settings and performs its click. Each test begins with
 * TestHost.prepare(server = false).
 */
package de.zalvenia.kerim.islamapp.preferences

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.InfoActivity
import de.zalvenia.kerim.islamapp.MainActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import de.zalvenia.kerim.islamapp.widget.AzanSwitchesEnum
import de.zalvenia.kerim.islamapp.widget.ServiceAzanBroadcaster
import de.zalvenia.kerim.islamapp.widget.WidgetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = TestHost.app
    /**
     * A getter, so each check reads the default preferences afresh.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        TestHost.prepare(server = false)
    }

    /** Starts the screen that [from] started last. */
    private fun next(from: Activity, cls: Class<out Activity>): Activity {
        // Fails on a start aimed at another class; with no recorded start the !! on the component
        // throws.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun click(screen: Activity, key: String) {
        // Every settings screen used here hosts its fragment in R.id.settings, so the cast fails
        // on any other screen.
        val fragment = (screen as FragmentActivity).supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        fragment.findPreference<androidx.preference.Preference>(key)!!.performClick()
    }

    private fun settings(): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the main activity settle before its options menu is clicked.
        TestHost.idle(500)
        shadowOf(main).clickMenuItem(R.id.action_settings)
        return next(main, PrefsActivity::class.java)
    }

    @Test
    fun soundPickedForOnePrayerIsStoredUnderItsKeyAndTheAzanScreenPlaysIt() {
        val prefsScreen = settings()
        click(prefsScreen, "ezanpref")
        val azan = next(prefsScreen, AzanActivity::class.java)
        click(azan, "ezan")
        val alarm = next(azan, AzanAlarmActivity::class.java)
        // with nothing stored, the summary names the sound the azan screen plays for öğle
        val titles = app.resources.getStringArray(R.array.extraRingtoneTitles)
        val sound = ((alarm as FragmentActivity).supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat)
            .findPreference<androidx.preference.Preference>("ogle_ses")!!
        // With no sound stored, the summary for ogle_ses contains titles[6].
        assertTrue(sound.summary!!.contains(titles[6]))
        click(alarm, "ogle_ses")
        val picker = next(alarm, ExtraRingtoneDialogFragment::class.java)
        // The picker learns which preference to write through the "key" extra.
        assertEquals("ogle_ses", picker.intent.getStringExtra("key"))
        val list = picker.findViewById<RecyclerView>(R.id.listview)
        // row 4: "Ezan (Hicaz)"
        val row = list.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals(titles[4], row.findViewById<TextView>(R.id.title).text)
        row.performClick()
        val hicaz = Uri.parse("android.resource://${app.packageName}/${R.raw.ezan_hicaz}").toString()
        // The pick is stored as an android.resource URI of the raw sound, under ogle_ses.
        assertEquals(hicaz, prefs.getString("ogle_ses", null))

        val dialog = Robolectric.buildActivity(WidgetDialog::class.java,
            Intent(app, WidgetDialog::class.java).putExtra("whichVakit", "ogle")).setup().get()
        // Reads the dialog's private mediaPlayer by reflection, so renaming that field breaks this
        // test.
        val player = WidgetDialog::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(dialog) as MediaPlayer
        // For whichVakit "ogle", the dialog plays the URI stored under ogle_ses.
        assertEquals(DataSource.toDataSource(app, Uri.parse(hicaz)), shadowOf(player).dataSource)
    }

    @Test
    fun switchChangedOnTheAzanPageIsStoredUnderTheReceiversKeyAndResetsTheAlarms() {
        // Opens the azan page directly with its XML, title and switcher 0 as extras.
        val screen = Robolectric.buildActivity(AzanAlarmActivity::class.java, Intent(app, AzanAlarmActivity::class.java)
            .putExtra("preference", R.xml.namaz).putExtra("bartitle", R.string.ezan_y).putExtra("switcher", 0)).setup()
        click(screen.get(), AzanSwitchesEnum.SWITCH_IKINDI.key)
        // The click turns the switch on, and the value is stored under the enum's key.
        assertTrue(prefs.getBoolean(AzanSwitchesEnum.SWITCH_IKINDI.key, false))
        // The broadcast is sent by the time the page is paused and stopped; the last one must
        // target ServiceAzanBroadcaster with reset = 1.
        screen.pause().stop()
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals(ServiceAzanBroadcaster::class.java.name, sent.component!!.className)
        assertEquals(1, sent.getIntExtra("reset", 0))
    }

    @Test
    fun settingsPagesKeepTheirPreferencesWhenRecreated() {
        // recreate() destroys and rebuilds each page from the same intent, so the preference XML
        // must come back from the extras.
        val azan = Robolectric.buildActivity(AzanAlarmActivity::class.java, Intent(app, AzanAlarmActivity::class.java)
            .putExtra("preference", R.xml.namaz).putExtra("bartitle", R.string.ezan_y).putExtra("switcher", 0)).setup().recreate()
        val global = Robolectric.buildActivity(GlobalActivity::class.java, Intent(app, GlobalActivity::class.java)
            .putExtra("preference", R.xml.notifications).putExtra("bartitle", R.string.notificate_cg)).setup().recreate()
        for ((screen, key) in listOf(azan.get() to "ogle_ses", global.get() to "notify_cuma")) {
            val fragment = screen.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
            assertTrue(fragment.findPreference<androidx.preference.Preference>(key) != null)
        }
    }

    @Test
    fun generalPagesOpenWithTheirPreferences() {
        val prefsScreen = settings()
        click(prefsScreen, "notification_pref")
        val notify = next(prefsScreen, GlobalActivity::class.java) as GlobalActivity
        val fragment = notify.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        // notify_cuma is checked on first open, and the action bar title comes from the bartitle
        // string.
        assertTrue(fragment.findPreference<SwitchPreferenceCompat>("notify_cuma")!!.isChecked)
        assertEquals(app.getString(R.string.notificate_cg), notify.supportActionBar!!.title)

        // prefsScreen is still live, so its next start can be read again.
        click(prefsScreen, "info")
        val info = next(prefsScreen, InfoActivity::class.java)
        assertTrue(info.findViewById<TextView>(R.id.textView1).text.startsWith("İslam"))
    }
}
