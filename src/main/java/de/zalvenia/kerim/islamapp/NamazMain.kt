/*
 * Runs the prayer section screen: a toolbar with up navigation and an options menu, and fourteen
 * buttons that each open another screen. onCreate inflates the layout, then addListenerOnButton
 * looks up every button, stores it in a lateinit field and attaches its click handler. Only after
 * that are labels and text sizes applied through those fields. Five buttons start their own
 * activities, and nine start NamazGuide with a heading and a body string passed as extras.
 */
package de.zalvenia.kerim.islamapp

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.namaz.NamazDua
import de.zalvenia.kerim.islamapp.namaz.NamazEzanKamet
import de.zalvenia.kerim.islamapp.namaz.NamazGuide
import de.zalvenia.kerim.islamapp.namaz.NamazHastaEngelli
import de.zalvenia.kerim.islamapp.namaz.NamazSure
import de.zalvenia.kerim.islamapp.namaz.NamazTrainer
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class NamazMain : BaseActivity() {

    /**
     * Holds the activity itself, so click lambdas can build Intents and start activities without
     * qualifying this.
     */
    private val context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.namaz)
        // The toolbar must become the support action bar before supportActionBar is read below;
        // otherwise it could be null and the !! would throw.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.namaz)

        // Must run before the setText calls below, because it is what assigns the lateinit button
        // fields; reading them earlier throws UninitializedPropertyAccessException.
        addListenerOnButton()

        // Each label is the same string resource that the matching guide listener sends as its
        // heading, so button text and guide heading stay in step.
        namazSure.setText(R.string.namaz_sureler)
        namazDua.setText(R.string.namaz_dualar)
        namazBozan.setText(R.string.namaz_bozan_bs)
        namazO.setText(R.string.namaz_onemi_bs)
        namazC.setText(R.string.namaz_cesitleri_bs)
        namazMv.setText(R.string.namaz_mekruhvakitler_bs)
        namazF.setText(R.string.namaz_farzlar_bs)
        namazV.setText(R.string.namaz_vacipler_bs)
        namazS.setText(R.string.namaz_sunnetler_bs)
        namazM.setText(R.string.namaz_mekruhlar)
        namazCe.setText(R.string.namaz_cemaat)
        namazEk.setText(R.string.namaz_ezankamet)
        namazHe.setText(R.string.namaz_he)
        namazEgt.setText(R.string.namazegitim)

        // Density-independent units scale with screen density, so 25 dip becomes 50 px on a
        // display whose density factor is 2.0.
        namazSure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazDua.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazBozan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazO.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazMv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazF.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazS.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazM.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazCe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazEk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazHe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
        namazEgt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
    }

    /**
     * These fields stay unassigned until addListenerOnButton runs, and any access before that
     * throws.
     */
    private lateinit var namazSure: Button
    private lateinit var namazDua: Button
    private lateinit var namazBozan: Button
    private lateinit var namazO: Button
    private lateinit var namazC: Button
    private lateinit var namazMv: Button
    private lateinit var namazF: Button
    private lateinit var namazV: Button
    private lateinit var namazS: Button
    private lateinit var namazM: Button
    private lateinit var namazCe: Button
    private lateinit var namazEk: Button
    private lateinit var namazHe: Button
    private lateinit var namazEgt: Button

    /**
     * Every block follows one pattern: find the button by id, keep it in its field, then set a
     * click handler. Guide buttons pass two resource strings, and direct buttons name their target
     * activity class.
     */
    fun addListenerOnButton() {
        namazDua = findViewById<Button>(R.id.namaz_dua)
        // The Intent uses the clicked view's context, while the guide handlers below use the
        // stored activity reference; both resolve to this activity.
        namazDua.setOnClickListener { v -> startActivity(Intent(v.context, NamazDua::class.java)) }

        namazSure = findViewById<Button>(R.id.namaz_sure)
        namazSure.setOnClickListener { v -> startActivity(Intent(v.context, NamazSure::class.java)) }

        namazEk = findViewById<Button>(R.id.namaz_ezka)
        namazEk.setOnClickListener { v -> startActivity(Intent(v.context, NamazEzanKamet::class.java)) }

        namazHe = findViewById<Button>(R.id.namaz_he)
        namazHe.setOnClickListener { v -> startActivity(Intent(v.context, NamazHastaEngelli::class.java)) }

        namazBozan = findViewById<Button>(R.id.namaz_bozan)
        // The strings are read on each click rather than once at setup, so they are resolved
        // against the resources current at click time.
        namazBozan.setOnClickListener {
            val name = getString(R.string.namaz_bozan_bs)
            val infos = getString(R.string.namaz_bozansey)
            val nens = Intent(context, NamazGuide::class.java)
            // The key "isim" carries the heading and "anlami" the body text; NamazGuide must read
            // these exact keys, so renaming one here without the other breaks the link.
            nens.putExtra("isim", name)
            nens.putExtra("anlami", infos)
            context.startActivity(nens)
        }

        namazO = findViewById<Button>(R.id.namaz_o)
        namazO.setOnClickListener {
            val name = getString(R.string.namaz_onemi_bs)
            val infos = getString(R.string.namaz_onemi)
            val nens = Intent(context, NamazGuide::class.java)
            nens.putExtra("isim", name)
            nens.putExtra("anlami", infos)
            context.startActivity(nens)
        }

        namazC = findViewById<Button>(R.id.namaz_c)
        namazC.setOnClickListener {
            val name = getString(R.string.namaz_cesitleri_bs)
            val infos = getString(R.string.namaz_cesitleri)
            val nens = Intent(context, NamazGuide::class.java)
            nens.putExtra("isim", name)
            nens.putExtra("anlami", infos)
            context.startActivity(nens)
        }

        namazMv = findViewById<Button>(R.id.namaz_mv)
        namazMv.setOnClickListener {
            val name = getString(R.string.namaz_mekruhvakitler_bs)
            val infos = getString(R.string.namaz_mekruhvakitler)
            val nens = Intent(context, NamazGuide::class.java)
            nens.putExtra("isim", name)
            nens.putExtra("anlami", infos)
            context.startActivity(nens)
        }

        namazF = findViewById<Button>(R.id.namaz_f)
        namazF.setOnClickListener {
            val name = getString(R.string.namaz_farzlar_bs)
            val infos = getString(R.string.namaz_farz)
            val nens = Intent(context, NamazGuide::class.java)
            nens.putExtra("isim", name)
            nens.putExtra("anlami", infos)
            context.startActivity(nens)
        }

        namazV = findViewById<Button>(R.id.namaz_v)
        namazV.setOnClickListener {
            val name = getString(R.string.namaz_vacipler_bs)
            val infos = getString(R.string.namaz_vacip)
            val nens = Intent(context, NamazGuide::class.java)
            nens.putExtra("isim", name)
            nens.putExtra("anlami", infos)
            context.startActivity(nens)
        }

        namazS = findViewById<Button>(R.id.namaz_s)
        namazS.setOnClickListener {
            val name = getString(R.string.namaz_sunnetler_bs)
            val infos = getString(R.string.namaz_sunnet)
            val nens = Intent(context, NamazGuide::class.java)
            nens.putExtra("isim", name)
            nens.putExtra("anlami", infos)
            context.startActivity(nens)
        }

        namazM = findViewById<Button>(R.id.namaz_m)
        namazM.setOnClickListener {
            val name = getString(R.string.namaz_mekruhlar)
            val infos = getString(R.string.namaz_namazinmekruhlari)
            val nens = Intent(context, NamazGuide::class.java)
            nens.putExtra("isim", name)
            nens.putExtra("anlami", infos)
            context.startActivity(nens)
        }

        namazCe = findViewById<Button>(R.id.namaz_ce)
        namazCe.setOnClickListener {
            val name = getString(R.string.namaz_cemaat)
            val infos = getString(R.string.namaz_cemaatlenamaz)
            val nens = Intent(context, NamazGuide::class.java)
            nens.putExtra("isim", name)
            nens.putExtra("anlami", infos)
            context.startActivity(nens)
        }

        namazEgt = findViewById<Button>(R.id.namaz_egt)
        // Unlike the guide buttons, the trainer screen gets no extras.
        namazEgt.setOnClickListener { v -> startActivity(Intent(v.context, NamazTrainer::class.java)) }
    }

    /**
     * Inflates the shared main menu, whose exit and settings items are handled in
     * onOptionsItemSelected; returning true makes the menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Returns true for each item handled here, and hands unknown ids to the superclass so its
     * default handling still applies.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow, enabled in onCreate, closes this screen and goes back to the
            // previous activity on the stack instead of starting a new one.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_exit -> {
                // Passes this activity to Shutdown.showAlert; the shown code does not finish the
                // activity at this point.
                Shutdown.showAlert(this)
                true
            }
            R.id.action_settings -> {
                // Opens the settings screen on top of this one, which stays on the back stack.
                startActivity(Intent(context, PrefsActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
