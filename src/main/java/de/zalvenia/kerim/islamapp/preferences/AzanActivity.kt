/*
 * Shows the azan settings screen. AzanActivity hosts a toolbar and swaps in SettingsFragment,
 * which loads the namaz_main preference tree and wires its entries. Three entries open
 * AzanAlarmActivity with a bundle naming the preference XML, the toolbar title and a switcher
 * number (0, 1 or 2); the fragment of that activity uses the number to pick its key arrays. A
 * change to the azan-plus entry marks the fragment as changed, and when the fragment stops after
 * such a change it sends a reset broadcast to ServiceAzanBroadcaster.
 */
package de.zalvenia.kerim.islamapp.preferences

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.widget.ServiceAzanBroadcaster

class AzanActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        supportFragmentManager.beginTransaction()
                .replace(R.id.settings, SettingsFragment())
                .commit()
        // The toolbar has to be installed as the action bar before supportActionBar is read, so
        // the up arrow and title below are applied to this toolbar.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = resources.getString(R.string.ezan_y)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home; finishing returns to whichever
        // screen started this one rather than navigating to a declared parent.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        /**
         * Becomes true when the azan-plus preference changes and is checked in onStop; nothing in
         * this fragment sets it back to false.
         */
        private var isPreferenceChanged = false

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // The tree must be loaded before the wiring calls below, since each one looks up its
            // entry by key and would get null, and so do nothing, without it.
            setPreferencesFromResource(R.xml.namaz_main, rootKey)
            azan()
            azanPlus()
            reminderOne()
            reminderTwo()
            selaPreference()
            nafilePreference()
        }

        private fun azan() {
            val ezanSettingsButton = findPreference<Preference>("ezan")
            // The three extras must use the keys AzanAlarmActivity reads; switcher 0 selects its
            // five azan-time arrays.
            ezanSettingsButton?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val intentAzanAlarm = Intent(context, AzanAlarmActivity::class.java)
                val bundleAzanAlarm = Bundle()
                bundleAzanAlarm.putInt("preference", R.xml.namaz)
                bundleAzanAlarm.putInt("bartitle", R.string.ezan_y)
                bundleAzanAlarm.putInt("switcher", 0)
                intentAzanAlarm.putExtras(bundleAzanAlarm)
                startActivity(intentAzanAlarm)
                true
            }
        }

        private fun azanPlus() {
            val azanPlus = findPreference<Preference>("superezan")
            // LOLLIPOP is API level 21; on older devices the entry stays visible but disabled and
            // shows the ezanplusSupport summary instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                azanPlus?.isEnabled = true
                azanPlus?.setTitle(R.string.ezanplus)
                azanPlus?.setSummary(R.string.ezanplus)
            } else {
                azanPlus?.isEnabled = false
                azanPlus?.setTitle(R.string.ezanplus)
                azanPlus?.setSummary(R.string.ezanplusSupport)
            }
            // Returning true lets the new value be saved; the flag defers the reset to onStop, so
            // several changes still lead to a single broadcast.
            azanPlus?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
                isPreferenceChanged = true
                true
            }
        }

        private fun reminderOne() {
            val reminderOneOptions = findPreference<Preference>("uyari")
            reminderOneOptions?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val intentAzanAlarm = Intent(context, AzanAlarmActivity::class.java)
                val bundleAzanAlarm = Bundle()
                bundleAzanAlarm.putInt("preference", R.xml.namazu)
                bundleAzanAlarm.putInt("bartitle", R.string.uyari_y)
                // Switcher 1 makes AzanAlarmActivity use its six reminder arrays.
                bundleAzanAlarm.putInt("switcher", 1)
                intentAzanAlarm.putExtras(bundleAzanAlarm)
                startActivity(intentAzanAlarm)
                true
            }
        }

        private fun reminderTwo() {
            val reminderTwoGo = findPreference<Preference>("uyari2")

            // This entry opens no screen; it only shows a cancelable message dialog built on the
            // fragment's context.
            reminderTwoGo?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val dialog = AlertDialog.Builder(requireContext())
                dialog.setMessage(resources.getString(R.string.ezan_alarmown))
                dialog.setCancelable(true)
                val alert = dialog.create()
                alert.show()
                true
            }
        }

        private fun selaPreference() {
            val pref = findPreference<Preference>("cuma_sela")
            // Title and summary both take entry 6 of vakitDialogArray, so that array needs at
            // least seven entries or the lookup throws.
            pref?.title = resources.getStringArray(R.array.vakitDialogArray)[6]
            pref?.summary = resources.getStringArray(R.array.vakitDialogArray)[6]
        }

        private fun nafilePreference() {
            val nafile = findPreference<Preference>("nafile")
            nafile?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val intentAzanAlarm = Intent(context, AzanAlarmActivity::class.java)
                val bundleAzanAlarm = Bundle()
                bundleAzanAlarm.putInt("preference", R.xml.nafile)
                bundleAzanAlarm.putInt("bartitle", R.string.nafile_y)
                // Switcher 2 selects the two-entry nafile arrays.
                bundleAzanAlarm.putInt("switcher", 2)
                intentAzanAlarm.putExtras(bundleAzanAlarm)
                startActivity(intentAzanAlarm)
                true
            }
        }

        override fun onStop() {
            super.onStop()

            // The intent names the ServiceAzanBroadcaster class directly, so the broadcast goes
            // only to that component.
            if (isPreferenceChanged) {
                val intent = Intent(context, ServiceAzanBroadcaster::class.java)
                intent.putExtra("reset", 1)
                requireContext().sendBroadcast(intent)
            }
        }
    }
}
