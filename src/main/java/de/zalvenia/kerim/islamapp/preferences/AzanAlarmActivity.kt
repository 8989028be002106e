/*
 * Edits one group of prayer alarm settings chosen by the caller. AzanAlarmActivity reads the
 * preference XML, the toolbar title and the switcher from its launch extras and passes them to
 * SettingsFragment through its arguments. The fragment loads that XML and, by switcher, picks
 * parallel arrays of sound keys, default raw sounds and default titles, plus a list of watched
 * keys whose changes make onStop broadcast a reset to ServiceAzanBroadcaster. On every resume it
 * rebuilds each sound entry's summary by matching the stored value against bundled sounds and
 * system alarm ringtones; a click opens ExtraRingtoneDialogFragment for that key.
 */
package de.zalvenia.kerim.islamapp.preferences

import android.content.Intent
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic
import de.zalvenia.kerim.islamapp.widget.ServiceAzanBroadcaster

class AzanAlarmActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        val comingIntent: Intent? = intent
        // All three extras are required: extras!! throws when the activity starts without any, and
        // a missing title id reads as 0, which getString cannot resolve.
        val preferenceXML = comingIntent?.extras!!.getInt("preference")
        val barTitle = comingIntent.extras!!.getInt("bartitle")
        val switcherInt = comingIntent.extras!!.getInt("switcher")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = resources.getString(barTitle)
        supportFragmentManager.beginTransaction()
                .replace(R.id.settings, SettingsFragment(preferenceXML, barTitle, switcherInt))
                .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    class SettingsFragment() : PreferenceFragmentCompat() {
        // The values travel in the arguments, so the fragment manager can recreate the fragment.
        constructor(xmlResource : Int, barTitle:Int, switcher:Int) : this() {
            arguments = Bundle().apply { putInt("preference", xmlResource); putInt("bartitle", barTitle); putInt("switcher", switcher) }
        }
        /**
         * Each read goes back to the arguments bundle; requireArguments throws if the fragment
         * holds no arguments.
         */
        private val xmlResource get() = requireArguments().getInt("preference")
        val barTitle get() = requireArguments().getInt("bartitle")
        val switcher get() = requireArguments().getInt("switcher")
        private var isPreferenceChanged = false
        /**
         * Filled in onCreatePreferences, which runs during the fragment's onCreate, so they are
         * set before onResume calls initMenu.
         */
        private lateinit var arrayFire   : Array<String>
        private lateinit var arrayKey    : Array<String>
        private lateinit var arraySound  : Array<String>
        private lateinit var arrayDefTitles: Array<String>

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(xmlResource, rootKey)
            // 0: azan times, 1: reminders, 2: nafile prayers
            when(switcher){

                // The sound arrays line up by index; for example, entry 1 pairs key ogle_ses with
                // raw sound ezan_ussak and default title extraRingtoneTitles[6].
                0 -> { arrayKey         = arrayOf("sabah_ses", "ogle_ses", "ikindi_ses", "aksam_ses", "yatsi_ses")
                        arrayFire        = arrayOf("sabah", "delay", "ogle", "ikindi", "aksam", "yatsi")
                        arraySound       = arrayOf("ezan_saba", "ezan_ussak", "ezan_rast", "ezan_segah", "ezan_hicaz")
                        arrayDefTitles   = arrayOf(resources.getStringArray(R.array.extraRingtoneTitles)[2], resources.getStringArray(R.array.extraRingtoneTitles)[6],
                                resources.getStringArray(R.array.extraRingtoneTitles)[3], resources.getStringArray(R.array.extraRingtoneTitles)[5],
                                resources.getStringArray(R.array.extraRingtoneTitles)[4])
                    }
                // Every reminder defaults to raw sound uyari with title extraRingtoneTitles[0];
                // arrayFire interleaves each time key with a matching _pref key.
                1 -> {  arrayKey         = arrayOf("sabah_ses_u", "gunes_ses_u", "ogle_ses_u", "ikindi_ses_u", "aksam_ses_u", "yatsi_ses_u")
                        arrayFire        = arrayOf("sabah_u", "su_pref", "gunes_u", "gu_pref", "ogle_u", "ou_pref",
                                "ikindi_u", "iu_pref", "aksam_u", "au_pref", "yatsi_u" , "yu_pref")
                        arraySound       = arrayOf("uyari", "uyari", "uyari", "uyari", "uyari", "uyari")
                        arrayDefTitles   = arrayOf(resources.getStringArray(R.array.extraRingtoneTitles)[0], resources.getStringArray(R.array.extraRingtoneTitles)[0],
                                resources.getStringArray(R.array.extraRingtoneTitles)[0], resources.getStringArray(R.array.extraRingtoneTitles)[0],
                                resources.getStringArray(R.array.extraRingtoneTitles)[0], resources.getStringArray(R.array.extraRingtoneTitles)[0])
                    }
                2 -> {  arrayKey         = arrayOf("teheccud_ses", "duhaisrak_ses")
                        arrayFire        = arrayOf("teheccud", "teheccud_delay", "duhaisrak", "duhaisrak_delay")
                        arraySound       = arrayOf("ezan_esselatu", "ezan_esselatu")
                        arrayDefTitles   = arrayOf(resources.getStringArray(R.array.extraRingtoneTitles)[1], resources.getStringArray(R.array.extraRingtoneTitles)[1])
                    }
            }

            // Only the arrayFire keys mark the fragment as changed. A switcher outside 0..2 leaves
            // the arrays unset, and this first read throws UninitializedPropertyAccessException.
            for (value in arrayFire) {
                val pref = findPreference<Preference>(value)
                pref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
                    isPreferenceChanged = true
                    true
                }
            }
        }

        override fun onStop() {
            super.onStop()

            // Sent only after the user leaves a screen on which a watched key changed, and
            // explicitly to ServiceAzanBroadcaster.
            if (isPreferenceChanged) {
                val intent = Intent(context, ServiceAzanBroadcaster::class.java)
                intent.putExtra("reset", 1)
                requireContext().sendBroadcast(intent)
            }
        }

        private fun initMenu(){
            // counterValue walks arraySound and arrayDefTitles in step with arrayKey, so all three
            // must have the same length for the chosen switcher.
            var counterValue = 0
            for (value in arrayKey) {
                val pref = findPreference<Preference>(value)
                val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
                // Without a stored value, the default is the android.resource URI of the matching
                // raw sound.
                val titleID = sharedPref.getString(value, uriFromRaw(arraySound[counterValue]))
                try {
                    // single throws NoSuchElementException when no entry's country equals the
                    // stored string, which is handled below; two matches would throw
                    // IllegalArgumentException, which is not caught.
                    val currentRingtone = getNotifications().single { notify -> notify.country == titleID }
                    pref?.summary = String.format(resources.getString(R.string.ringtoneSummary), currentRingtone.rank)
                }catch (exception: NoSuchElementException) {
                    // stored ringtone no longer exists: fall back to the default sound
                    val editor = sharedPref.edit()
                    editor.putString(value, uriFromRaw(arraySound[counterValue]))
                    // commit writes synchronously, so the default is stored before the summary is
                    // set.
                    editor.commit()
                    pref?.summary = String.format(resources.getString(R.string.ringtoneSummary), arrayDefTitles[counterValue])
                }
                val defaultRingtone = titleID
                // Each click listener captures the value read for its own key and sends it along
                // with that key.
                pref?.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
                    val listIntent = Intent(context, ExtraRingtoneDialogFragment::class.java)
                    listIntent.putExtra("key", preference.key)
                    listIntent.putExtra("default", defaultRingtone)
                    startActivity(listIntent)
                    true
                }
                counterValue++
            }
        }

        override fun onResume() {
            super.onResume()
            // Runs on every resume, so a choice made in ExtraRingtoneDialogFragment appears in the
            // summaries once the user returns.
            initMenu()
        }

        private fun getNotifications(): ArrayList<ListClassic> {
            val notifications = arrayListOf<ListClassic>()
            val titlesOfRingtones = resources.getStringArray(R.array.extraRingtoneTitles)
            val arrayOfRingtones = resources.getStringArray(R.array.extraRingtones)
            // Bundled sounds come first, one per title, paired by index with the raw name in
            // extraRingtones; that array needs at least as many entries as the titles.
            for (x in 0..titlesOfRingtones.size -1) {
                val country = titlesOfRingtones[x]
                val rank = arrayOfRingtones[x]
                val url = uriFromRaw(rank)
                notifications.add(ListClassic(country, url))
            }
            val manager = RingtoneManager(this.context)
            manager.setType(RingtoneManager.TYPE_ALARM)
            val cursor: Cursor = manager.getCursor()
            // The RingtoneManager cursor holds the row id in column 0, the title in column 1 and
            // the base URI in column 2; joining URI and id with a slash gives the per-ringtone
            // value that stored strings are compared with.
            while (cursor.moveToNext()) {
                val country = cursor.getString(1)
                val rank = cursor.getString(2)
                val id = cursor.getString(0)
                val url = "$rank/$id"
                notifications.add(ListClassic(country, url))
            }
            return notifications
        }

        private fun uriFromRaw(name: String): String {
            // getIdentifier returns 0 when no raw resource has that name, so the URI then ends in
            // /0 instead of failing.
            val resId = resources.getIdentifier(name, "raw", context?.packageName)
            return Uri.parse("android.resource://${context?.packageName}/$resId").toString()
        }

    }
}
