/*
 * Shows six stored counters of missed prayers and lets the user raise or lower each one by one. It
 * also opens QazaSet, which computes starting values. All counts live in the SharedPreferences
 * file named by data, under keys "s", "o", "i", "a", "y" and "v", the same file and keys QazaSet
 * writes. Every button press changes one field, then save writes all six fields and calls load,
 * which re-reads the stored values and redraws every count and label. onResume also calls load, so
 * values written by QazaSet show up when the user returns here.
 */
package de.zalvenia.kerim.islamapp

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

class Qaza : BaseActivity(), View.OnClickListener {
    /**
     * Views showing the six counts; load writes them, so they must be found in onCreate before
     * load first runs.
     */
    private lateinit var imsakCount: TextView
    private lateinit var ogleCount: TextView
    private lateinit var ikindiCount: TextView
    private lateinit var aksamCount: TextView
    private lateinit var yatsiCount: TextView
    private lateinit var vitirCount: TextView
    private lateinit var desc: TextView
    /**
     * Labels whose text load fills from the vakitler array.
     */
    private lateinit var imsakLabel: TextView
    private lateinit var ogleLabel: TextView
    private lateinit var ikindiLabel: TextView
    private lateinit var aksamLabel: TextView
    private lateinit var yatsiLabel: TextView
    private lateinit var vitirLabel: TextView
    private lateinit var calc: TextView
    private lateinit var sp: SharedPreferences
    /**
     * In-memory copies of the stored counts; load overwrites them from preferences, so a value
     * changed here is kept only if save runs afterwards.
     */
    private var missedImsak = 0
    private var missedOgle = 0
    private var missedIkindi = 0
    private var missedAksam = 0
    private var missedYatsi = 0
    private var missedVitir = 0
    /**
     * Preferences file name shared with QazaSet; both must match for counts set there to appear
     * here.
     */
    private val data = "APPISLAM_DINIAPP_NAMAZ_VAKIT_KAZA"
    /**
     * Thirteen ids wired to onClick: the calculate button plus an up and a down button for each of
     * the six counts.
     */
    private val clickables = intArrayOf(R.id.calc, R.id.increment1, R.id.increment2, R.id.increment3, R.id.increment4, R.id.increment5, R.id.increment6, R.id.deincrement1, R.id.deincrement2, R.id.deincrement3, R.id.deincrement4, R.id.deincrement5, R.id.deincrement6)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qaza)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // sp must be set before load runs, at the end of this method and again in onResume.
        sp = getSharedPreferences(data, MODE_PRIVATE)
        for (id in clickables) {
            findViewById<View>(id).setOnClickListener(this)
        }
        imsakCount = findViewById(R.id.yas1)
        ogleCount = findViewById(R.id.yas2)
        ikindiCount = findViewById(R.id.yas3)
        aksamCount = findViewById(R.id.yas4)
        yatsiCount = findViewById(R.id.yas5)
        vitirCount = findViewById(R.id.yas6)
        desc = findViewById(R.id.uptext)
        imsakLabel = findViewById(R.id.ims)
        ogleLabel = findViewById(R.id.ogl)
        ikindiLabel = findViewById(R.id.iki)
        aksamLabel = findViewById(R.id.aks)
        yatsiLabel = findViewById(R.id.yat)
        vitirLabel = findViewById(R.id.vit)
        calc = findViewById(R.id.calc)
        load()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.increment1 -> {
                missedImsak++
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            R.id.increment2 -> {
                missedOgle++
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            R.id.increment3 -> {
                missedIkindi++
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            R.id.increment4 -> {
                missedAksam++
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            R.id.increment5 -> {
                missedYatsi++
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            R.id.increment6 -> {
                missedVitir++
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            // Decrements stop at zero, so counts never go negative; pressing at zero still saves
            // the unchanged values.
            R.id.deincrement1 -> {
                if (missedImsak > 0) missedImsak--
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            R.id.deincrement2 -> {
                if (missedOgle > 0) missedOgle--
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            R.id.deincrement3 -> {
                if (missedIkindi > 0) missedIkindi--
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            R.id.deincrement4 -> {
                if (missedAksam > 0) missedAksam--
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            R.id.deincrement5 -> {
                if (missedYatsi > 0) missedYatsi--
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            R.id.deincrement6 -> {
                if (missedVitir > 0) missedVitir--
                save(missedImsak, missedOgle, missedIkindi, missedAksam, missedYatsi, missedVitir)
            }
            // Opens QazaSet; its stored results are picked up by load in onResume when this screen
            // comes back to the front.
            R.id.calc -> startActivity(Intent(this@Qaza, QazaSet::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    /**
     * Writes all six counts at once, even when only one changed, then reloads so the views match
     * storage. apply updates the in-memory preferences at once and writes to disk later, so the
     * load right after it already reads the new values.
     */
    private fun save(imsak: Int, ogle: Int, ikindi: Int, aksam: Int, yatsi: Int, vitir: Int) {
        val editor = sp.edit()
        editor.putInt("s", imsak)
        editor.putInt("o", ogle)
        editor.putInt("i", ikindi)
        editor.putInt("a", aksam)
        editor.putInt("y", yatsi)
        editor.putInt("v", vitir)
        editor.apply()
        load()
    }

    private fun load() {
        // Missing keys read as 0, so a first run shows zeros everywhere.
        missedImsak = sp.getInt("s", 0)
        missedOgle = sp.getInt("o", 0)
        missedIkindi = sp.getInt("i", 0)
        missedAksam = sp.getInt("a", 0)
        missedYatsi = sp.getInt("y", 0)
        missedVitir = sp.getInt("v", 0)
        imsakCount.text = missedImsak.toString()
        ogleCount.text = missedOgle.toString()
        ikindiCount.text = missedIkindi.toString()
        aksamCount.text = missedAksam.toString()
        yatsiCount.text = missedYatsi.toString()
        vitirCount.text = missedVitir.toString()
        supportActionBar!!.title = resources.getString(R.string.kaza)
        desc.setText(R.string.ka_)
        // Array indices 0, 2, 3, 4, 5 and 9 are picked for the six labels; the array is fetched
        // again for each assignment.
        imsakLabel.text = resources.getStringArray(R.array.vakitler)[0]
        ogleLabel.text = resources.getStringArray(R.array.vakitler)[2]
        ikindiLabel.text = resources.getStringArray(R.array.vakitler)[3]
        aksamLabel.text = resources.getStringArray(R.array.vakitler)[4]
        yatsiLabel.text = resources.getStringArray(R.array.vakitler)[5]
        vitirLabel.text = resources.getStringArray(R.array.vakitler)[9]
        calc.setText(R.string.calculate)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen and returns to the screen that started it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
