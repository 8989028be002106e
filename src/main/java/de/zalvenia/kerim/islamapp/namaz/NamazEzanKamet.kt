/*
 * Shows a screen of four buttons. Each button opens NamazAllMain with a fixed set of extras for
 * one recitation: a title, an image, an audio resource, eight "o" strings, eight "m" strings, a
 * "pos" index, and eight audio positions. Every button fills the same set of keys, and unused
 * slots carry "" or -1. onCreate must call addListenerOnButton before it sets the button texts,
 * because that method assigns the lateinit button fields. The options menu opens the settings
 * screen, hands exit to Shutdown, or closes this screen from the up arrow.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class NamazEzanKamet : BaseActivity() {

    /**
     * The activity refers to itself here, so the click lambdas below can pass it as the Intent
     * context and resource source.
     */
    private val mContext = this
    /**
     * These lateinit fields are assigned only in addListenerOnButton. Reading one before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var namazEzan: Button
    private lateinit var namazSabahEzan: Button
    private lateinit var namazEzanDua: Button
    private lateinit var namazKamet: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.namaz_ezankamet)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The !! throws if no support action bar is set. The setSupportActionBar call just above
        // supplies it from the layout's toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.namaz)

        // This call must come before the setText calls below, because it is what looks up and
        // assigns the four button fields.
        addListenerOnButton()

        namazEzan.setText(R.string.namaz_ezan)
        namazSabahEzan.setText(R.string.namaz_ezan_sabah)
        namazEzanDua.setText(R.string.namaz_ezandua)
        namazKamet.setText(R.string.namaz_kamet)
    }

    /**
     * Four blocks each find one button and attach a listener that builds and starts an Intent for
     * NamazAllMain. Every listener writes all of the same keys, including "o1" to "o8", "m1" to
     * "m8" and "pos1" to "pos8". A slot with no text gets "", and a part with no audio position
     * gets -1.
     */
    fun addListenerOnButton() {

        namazEzan = findViewById(R.id.namaz_ezan)
        namazEzan.setOnClickListener {
            val intent = Intent(mContext, NamazAllMain::class.java)
            // All four buttons send "suredua" as "ezan", so this key does not tell them apart. The
            // "pos" extra, with values 1 to 4, and the resource IDs do.
            intent.putExtra("suredua", "ezan")

            // The title extra uses the same string resource as this button's label.
            val action = mContext.resources.getString(R.string.namaz_ezan)

            // This entry has seven text parts, so the eighth "o" and "m" slots are sent as ""
            // further down.
            val o1 = mContext.resources.getString(R.string.namaz_ezan_o1)
            val o2 = mContext.resources.getString(R.string.namaz_ezan_o2)
            val o3 = mContext.resources.getString(R.string.namaz_ezan_o3)
            val o4 = mContext.resources.getString(R.string.namaz_ezan_o4)
            val o5 = mContext.resources.getString(R.string.namaz_ezan_o5)
            val o6 = mContext.resources.getString(R.string.namaz_ezan_o6)
            val o7 = mContext.resources.getString(R.string.namaz_ezan_o7)

            val m1 = mContext.resources.getString(R.string.namaz_ezan_m1)
            val m2 = mContext.resources.getString(R.string.namaz_ezan_m2)
            val m3 = mContext.resources.getString(R.string.namaz_ezan_m3)
            val m4 = mContext.resources.getString(R.string.namaz_ezan_m4)
            val m5 = mContext.resources.getString(R.string.namaz_ezan_m5)
            val m6 = mContext.resources.getString(R.string.namaz_ezan_m6)
            val m7 = mContext.resources.getString(R.string.namaz_ezan_m7)

            intent.putExtra("action", action)
            intent.putExtra("resim", R.drawable.namaz_ezan)
            intent.putExtra("ses", R.raw.ezan_ussak)

            intent.putExtra("o1", o1)
            intent.putExtra("o2", o2)
            intent.putExtra("o3", o3)
            intent.putExtra("o4", o4)
            intent.putExtra("o5", o5)
            intent.putExtra("o6", o6)
            intent.putExtra("o7", o7)
            // Sending "" here still puts the key in the bundle, so every button sends the same
            // eight "o" keys.
            intent.putExtra("o8", "")

            intent.putExtra("m1", m1)
            intent.putExtra("m2", m2)
            intent.putExtra("m3", m3)
            intent.putExtra("m4", m4)
            intent.putExtra("m5", m5)
            intent.putExtra("m6", m6)
            intent.putExtra("m7", m7)
            intent.putExtra("m8", "")

            // This entry sends "pos" 1. The morning, dua and kamet buttons send 2, 3 and 4.
            intent.putExtra("pos", 1)

            //Positions of the parts in the audio
            intent.putExtra("pos1", 32000)
            // The positions rise with the part number: 32000, 75000, 123000 and so on up to 294000
            // for part 7. They must stay in this order if parts are retimed.
            intent.putExtra("pos2", 75000)
            intent.putExtra("pos3", 123000)
            intent.putExtra("pos4", 180000)
            intent.putExtra("pos5", 245000)
            intent.putExtra("pos6", 270000)
            intent.putExtra("pos7", 294000)
            // -1 for part 8 matches the empty "o8" and "m8", since this entry has only seven
            // parts.
            intent.putExtra("pos8", -1)

            mContext.startActivity(intent)
        }

        namazSabahEzan = findViewById(R.id.namaz_sabahezan)
        namazSabahEzan.setOnClickListener {
            val intent = Intent(mContext, NamazAllMain::class.java)
            // This entry fills all eight text slots from its own "sabah" resources and uses its
            // own image and audio.
            intent.putExtra("suredua", "ezan")

            // The title reuses R.string.namaz_ezan, the same string as the first button, and not
            // R.string.namaz_ezan_sabah used for this button's label.
            val action = mContext.resources.getString(R.string.namaz_ezan)

            val o1 = mContext.resources.getString(R.string.namaz_ezan_sabah_o1)
            val o2 = mContext.resources.getString(R.string.namaz_ezan_sabah_o2)
            val o3 = mContext.resources.getString(R.string.namaz_ezan_sabah_o3)
            val o4 = mContext.resources.getString(R.string.namaz_ezan_sabah_o4)
            val o5 = mContext.resources.getString(R.string.namaz_ezan_sabah_o5)
            val o6 = mContext.resources.getString(R.string.namaz_ezan_sabah_o6)
            val o7 = mContext.resources.getString(R.string.namaz_ezan_sabah_o7)
            val o8 = mContext.resources.getString(R.string.namaz_ezan_sabah_o8)

            val m1 = mContext.resources.getString(R.string.namaz_ezan_sabah_m1)
            val m2 = mContext.resources.getString(R.string.namaz_ezan_sabah_m2)
            val m3 = mContext.resources.getString(R.string.namaz_ezan_sabah_m3)
            val m4 = mContext.resources.getString(R.string.namaz_ezan_sabah_m4)
            val m5 = mContext.resources.getString(R.string.namaz_ezan_sabah_m5)
            val m6 = mContext.resources.getString(R.string.namaz_ezan_sabah_m6)
            val m7 = mContext.resources.getString(R.string.namaz_ezan_sabah_m7)
            val m8 = mContext.resources.getString(R.string.namaz_ezan_sabah_m8)

            intent.putExtra("action", action)
            intent.putExtra("resim", R.drawable.namaz_sabahezan)
            intent.putExtra("ses", R.raw.ezan_saba)

            intent.putExtra("o1", o1)
            intent.putExtra("o2", o2)
            intent.putExtra("o3", o3)
            intent.putExtra("o4", o4)
            intent.putExtra("o5", o5)
            intent.putExtra("o6", o6)
            intent.putExtra("o7", o7)
            intent.putExtra("o8", o8)

            intent.putExtra("m1", m1)
            intent.putExtra("m2", m2)
            intent.putExtra("m3", m3)
            intent.putExtra("m4", m4)
            intent.putExtra("m5", m5)
            intent.putExtra("m6", m6)
            intent.putExtra("m7", m7)
            intent.putExtra("m8", m8)

            // "pos" 2 marks the morning entry.
            intent.putExtra("pos", 2)

            //Positions of the parts in the audio
            intent.putExtra("pos1", 32000)
            // The positions are 32000, 72000, 112000, 150000, 189500, 211500, 222000 and 230000.
            // All eight are set because all eight text slots are filled.
            intent.putExtra("pos2", 72000)
            intent.putExtra("pos3", 112000)
            intent.putExtra("pos4", 150000)
            intent.putExtra("pos5", 189500)
            intent.putExtra("pos6", 211500)
            intent.putExtra("pos7", 222000)
            intent.putExtra("pos8", 230000)

            mContext.startActivity(intent)
        }

        namazEzanDua = findViewById(R.id.namaz_ezandua)
        // This entry has a single part: one "o" and one "m" string, with everything else blank.
        namazEzanDua.setOnClickListener {
            val intent = Intent(mContext, NamazAllMain::class.java)
            intent.putExtra("suredua", "ezan")

            val action = mContext.resources.getString(R.string.namaz_ezandua)

            // Only the first slot is read from resources. Slots 2 to 8 are sent as literal ""
            // below.
            val o1 = mContext.resources.getString(R.string.namaz_ezandua_o1)

            val m1 = mContext.resources.getString(R.string.namaz_ezandua_m1)

            intent.putExtra("action", action)
            intent.putExtra("resim", R.drawable.namaz_ezandua)
            intent.putExtra("ses", R.raw.namaz_ezandua)

            intent.putExtra("o1", o1)
            // Empty strings fill "o2" to "o8", and "m2" to "m8" further down, so the receiver
            // finds every key present.
            intent.putExtra("o2", "")
            intent.putExtra("o3", "")
            intent.putExtra("o4", "")
            intent.putExtra("o5", "")
            intent.putExtra("o6", "")
            intent.putExtra("o7", "")
            intent.putExtra("o8", "")

            intent.putExtra("m1", m1)
            intent.putExtra("m2", "")
            intent.putExtra("m3", "")
            intent.putExtra("m4", "")
            intent.putExtra("m5", "")
            intent.putExtra("m6", "")
            intent.putExtra("m7", "")
            intent.putExtra("m8", "")

            // "pos" 3 marks the dua entry.
            intent.putExtra("pos", 3)

            //Positions of the parts in the audio
            intent.putExtra("pos1", 39000)
            // Only "pos1" (39000) is a real position. Every later part is -1, matching its empty
            // text slot.
            intent.putExtra("pos2", -1)
            intent.putExtra("pos3", -1)
            intent.putExtra("pos4", -1)
            intent.putExtra("pos5", -1)
            intent.putExtra("pos6", -1)
            intent.putExtra("pos7", -1)
            intent.putExtra("pos8", -1)

            mContext.startActivity(intent)
        }

        namazKamet = findViewById(R.id.namaz_kamet)
        // The kamet entry fills all eight text slots, like the morning entry, with its own image
        // and audio.
        namazKamet.setOnClickListener {
            val intent = Intent(mContext, NamazAllMain::class.java)
            intent.putExtra("suredua", "ezan")

            val action = mContext.resources.getString(R.string.namaz_kamet)

            val o1 = mContext.resources.getString(R.string.namaz_kamet_o1)
            val o2 = mContext.resources.getString(R.string.namaz_kamet_o2)
            val o3 = mContext.resources.getString(R.string.namaz_kamet_o3)
            val o4 = mContext.resources.getString(R.string.namaz_kamet_o4)
            val o5 = mContext.resources.getString(R.string.namaz_kamet_o5)
            val o6 = mContext.resources.getString(R.string.namaz_kamet_o6)
            val o7 = mContext.resources.getString(R.string.namaz_kamet_o7)
            val o8 = mContext.resources.getString(R.string.namaz_kamet_o8)

            val m1 = mContext.resources.getString(R.string.namaz_kamet_m1)
            val m2 = mContext.resources.getString(R.string.namaz_kamet_m2)
            val m3 = mContext.resources.getString(R.string.namaz_kamet_m3)
            val m4 = mContext.resources.getString(R.string.namaz_kamet_m4)
            val m5 = mContext.resources.getString(R.string.namaz_kamet_m5)
            val m6 = mContext.resources.getString(R.string.namaz_kamet_m6)
            val m7 = mContext.resources.getString(R.string.namaz_kamet_m7)
            val m8 = mContext.resources.getString(R.string.namaz_kamet_m8)

            intent.putExtra("action", action)
            intent.putExtra("resim", R.drawable.namaz_kamet)
            intent.putExtra("ses", R.raw.namaz_kamet)

            intent.putExtra("o1", o1)
            intent.putExtra("o2", o2)
            intent.putExtra("o3", o3)
            intent.putExtra("o4", o4)
            intent.putExtra("o5", o5)
            intent.putExtra("o6", o6)
            intent.putExtra("o7", o7)
            intent.putExtra("o8", o8)

            intent.putExtra("m1", m1)
            intent.putExtra("m2", m2)
            intent.putExtra("m3", m3)
            intent.putExtra("m4", m4)
            intent.putExtra("m5", m5)
            intent.putExtra("m6", m6)
            intent.putExtra("m7", m7)
            intent.putExtra("m8", m8)

            // "pos" 4 marks the kamet entry.
            intent.putExtra("pos", 4)

            //Positions of the parts in the audio
            intent.putExtra("pos1", 10000)
            // The positions are 10000, 25000, 44500, 50000, 60500, 69500, 75000 and 86000. These
            // are shorter gaps than in the two ezan entries, and they must stay increasing in part
            // order.
            intent.putExtra("pos2", 25000)
            intent.putExtra("pos3", 44500)
            intent.putExtra("pos4", 50000)
            intent.putExtra("pos5", 60500)
            intent.putExtra("pos6", 69500)
            intent.putExtra("pos7", 75000)
            intent.putExtra("pos8", 86000)

            mContext.startActivity(intent)
        }

    }

    /**
     * Inflates the shared main menu. Returning true makes it show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Handles three menu IDs here. Any other item falls through to the superclass, which may
     * handle it or return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.action_settings -> {
                // Opens the preferences screen on top of this one. Returning true marks the
                // selection as consumed.
                startActivity(Intent(mContext, PrefsActivity::class.java))
                return true
            }
            R.id.action_exit -> {
                // Exit is delegated to Shutdown.showAlert with this activity. What it shows or
                // does is decided there.
                Shutdown.showAlert(this)
                return true
            }
            // This ID comes from the up arrow enabled in onCreate. finish() closes this activity
            // and returns to whatever started it.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

}
