/*
 * Hosts a settings screen whose preference XML and toolbar title are chosen by the caller through
 * the int extras "preference" and "bartitle". onCreate reads both extras, which are required, sets
 * the title and installs SettingsFragment. The fragment then inflates that XML. The up arrow
 * closes the screen.
 */
package de.zalvenia.kerim.islamapp.preferences

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R

class GlobalActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        val prefXml = intent.extras!!.getInt("preference")
        val barTitle = intent.extras!!.getInt("bartitle")
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(barTitle)
        // replace runs on every onCreate, so a recreated activity swaps in a fresh fragment built
        // from the same extras.
        supportFragmentManager.beginTransaction().replace(R.id.settings, SettingsFragment(prefXml, barTitle)).commit()
    }

    class SettingsFragment() : PreferenceFragmentCompat() {
        // The values travel in the arguments, so the fragment manager can recreate the fragment.
        constructor(xmlResource: Int, barTitle: Int) : this() {
            arguments = Bundle().apply { putInt("preference", xmlResource); putInt("bartitle", barTitle) }
        }
        /**
         * Read from the arguments at each access; requireArguments throws if the fragment was
         * built with the no-argument constructor and no arguments were set.
         */
        private val xmlResource get() = requireArguments().getInt("preference")
        private val barTitle get() = requireArguments().getInt("bartitle")

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(xmlResource, rootKey)
        }
    }

    /**
     * The home (up) button finishes the activity instead of navigating to a parent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
