/*
 * Builds the root settings screen: the activity installs SettingsFragment, which inflates
 * R.xml.pref and wires individual entries by key. The notification, Ramadan and Quran entries open
 * GlobalActivity with a preference XML resource and a title string id. The info and ezan entries
 * open InfoActivity and AzanActivity. The version entry shows the app's version name. Each hookup
 * looks its entry up with findPreference and uses a safe call, so a key absent from the XML is
 * skipped silently. Each click listener returns true to mark the click as handled.
 */
package de.zalvenia.kerim.islamapp.preferences

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.InfoActivity
import de.zalvenia.kerim.islamapp.R

class PrefsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // The fragment is replaced on every onCreate, including after recreation.
        supportFragmentManager.beginTransaction().replace(R.id.settings, SettingsFragment()).commit()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.ayarlar_cg)
    }

    /**
     * The home (up) button finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Must run before the helpers, because findPreference only searches the inflated
            // hierarchy; without it every lookup returns null.
            setPreferencesFromResource(R.xml.pref, rootKey)
            versionPreference()
            infoPreference()
            notificationPreference()
            azanPreference()
            ramadanPreference()
            quranPreference()
        }

        private fun versionPreference() {
            val version = findPreference<Preference>("version")
            // Shows an empty summary when the version lookup failed.
            version?.summary = "" + appVersion
        }

        private fun infoPreference() {
            val info = findPreference<Preference>("info")
            info?.setOnPreferenceClickListener {
                startActivity(Intent(context, InfoActivity::class.java))
                true
            }
        }

        private fun notificationPreference() {
            val not_pref = findPreference<Preference>("notification_pref")
            not_pref?.setOnPreferenceClickListener {
                // These extra keys match the ones GlobalActivity reads with extras!!, so omitting
                // either would crash that screen.
                val intent = Intent(context, GlobalActivity::class.java)
                val extra = Bundle()
                extra.putInt("preference", R.xml.notifications)
                extra.putInt("bartitle", R.string.notificate_cg)
                intent.putExtras(extra)
                startActivity(intent)
                true
            }
        }

        private fun azanPreference() {
            val ezan_pref = findPreference<Preference>("ezanpref")
            ezan_pref?.setOnPreferenceClickListener {
                startActivity(Intent(context, AzanActivity::class.java))
                true
            }
        }

        private fun ramadanPreference() {
            val ramazan_pref = findPreference<Preference>("ramazanpref")
            ramazan_pref?.setOnPreferenceClickListener {
                val ramadanIntent = Intent(context, GlobalActivity::class.java)
                val ramadanExtra = Bundle()
                ramadanExtra.putInt("preference", R.xml.ramazan)
                ramadanExtra.putInt("bartitle", R.string.ramazan_y)
                ramadanIntent.putExtras(ramadanExtra)
                startActivity(ramadanIntent)
                true
            }
        }

        private fun quranPreference() {
            val kuran_pref = findPreference<Preference>("kuran_pref")
            kuran_pref?.setOnPreferenceClickListener {
                // Same launch pattern as the notification entry, with the Quran XML and title.
                val ramadanIntent = Intent(context, GlobalActivity::class.java)
                val quranExtra = Bundle()
                quranExtra.putInt("preference", R.xml.kuran)
                quranExtra.putInt("bartitle", R.string.kuranTitle)
                ramadanIntent.putExtras(quranExtra)
                startActivity(ramadanIntent)
                true
            }
        }

        /**
         * Recomputed on each access; it needs the fragment to be attached, since a null context
         * makes the !! throw.
         */
        private val appVersion: String
            get() {
                var version = ""
                try {
                    // Only NameNotFoundException is caught; in that case the version stays an
                    // empty string.
                    version = context?.packageManager?.getPackageInfo(requireContext().packageName, 0)!!.versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                return version
            }
    }
}
