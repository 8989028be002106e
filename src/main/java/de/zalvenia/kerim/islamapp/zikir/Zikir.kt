/*
 * Runs a tap counter for one dhikr entry whose values arrive as intent extras. onCreate reads
 * those values into fields, inflates a portrait or landscape layout and wires the counter button.
 * onConfigurationChanged repeats the same view setup for the new orientation, and the counts carry
 * over because they live in fields. Each tap plays a click, vibrates, decrements the remaining
 * count sayac and the cycle counter im, and refreshes the labels through saveDhikrCount and
 * loadDhikrCount. When sayac reaches zero, a second sound plays, sayac is refilled from adet and
 * turP grows by one. onPause stores the current state with a time stamp through DbHelper.addDhikr.
 */
package de.zalvenia.kerim.islamapp.zikir

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.helper.DbHelper
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown
import java.text.SimpleDateFormat
import java.util.Date

class Zikir : BaseActivity() {

    private val context = this

    private lateinit var zikir: Button
    private lateinit var tur: TextView
    private lateinit var txtIsim: TextView

    /**
     * Stays -1 when the intent has no "id" extra, and is passed unchanged to addDhikr in onPause.
     */
    private var id: Int = -1
    private var arapca: String? = null
    private var turP: Int = 0
    /**
     * Counts down from imame within one cycle and is reset to imame whenever it reaches zero.
     */
    private var im: Int = 0

    private var type: Int = 0
    private var imame: Int = 0
    /**
     * adet is the full count that sayac is refilled with on reaching zero, and sayac is the count
     * still remaining.
     */
    private var adet: Int = 0
    private var sayac: Int = 0
    private var name: String? = null

    private lateinit var db: DbHelper

    /**
     * Created in the init block with patterns for the date, for 24-hour time and for 12-hour time
     * with AM/PM.
     */
    private val sdf: SimpleDateFormat
    private val fds: SimpleDateFormat
    private val ampm: SimpleDateFormat

    private var mp1: MediaPlayer? = null
    private lateinit var mp: MediaPlayer

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val extras = intent
        id = extras.getIntExtra("id", -1)
        name = extras.getStringExtra("name")
        arapca = extras.getStringExtra("okunusu")
        // Each int extra defaults to the field's current value, so a missing extra leaves that
        // field at 0.
        imame = extras.getIntExtra("imame", imame)
        adet = extras.getIntExtra("adet", adet)
        type = extras.getIntExtra("arapca", type)
        turP = extras.getIntExtra("tur", turP)
        sayac = extras.getIntExtra("sayac", sayac)
        im = imame

        // Both layouts must contain the toolbar, arapca, tur and zikirmatik views, because the
        // lookups below assign them to non-null fields.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.zikir)
        } else {
            setContentView(R.layout.zikir_l)
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val ab = supportActionBar
        ab!!.setDisplayHomeAsUpEnabled(true)
        ab.title = name
        db = DbHelper(context)

        mp = MediaPlayer.create(applicationContext, R.raw.tiklamasesi)
        mp1 = MediaPlayer.create(applicationContext, R.raw.s_dogru)
        txtIsim = findViewById(R.id.arapca)
        // A type of 1 selects the bundled font asset, and any other value uses the default bold
        // face.
        if (type == 1) {
            val font1 = Typeface.createFromAsset(context.assets, "fonts/ShaikhHamdullahBasicVolt.ttf")
            txtIsim.typeface = font1
        } else {
            txtIsim.typeface = Typeface.DEFAULT_BOLD
        }
        txtIsim.text = arapca
        tur = findViewById(R.id.tur)

        // addListenerOnButton must run before loadDhikrCount, because loadDhikrCount writes to
        // zikir and zikir is only assigned inside addListenerOnButton.
        addListenerOnButton()
        loadDhikrCount()
    }

    /**
     * Rebuilds every view for the new layout when the change is delivered to this activity instead
     * of recreating it. Any orientation other than landscape or portrait leaves the current views
     * in place.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.zikir_l)

            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)

            val ab = supportActionBar
            ab!!.setDisplayHomeAsUpEnabled(true)
            ab.title = name

            txtIsim = findViewById(R.id.arapca)
            if (type == 1) {
                val font1 = Typeface.createFromAsset(context.assets, "fonts/ShaikhHamdullahBasicVolt.ttf")
                txtIsim.typeface = font1
            } else {
                txtIsim.typeface = Typeface.DEFAULT_BOLD
            }

            tur = findViewById(R.id.tur)

            addListenerOnButton()
            txtIsim.text = arapca
            loadDhikrCount()

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.zikir)

            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)

            val ab = supportActionBar
            ab!!.setDisplayHomeAsUpEnabled(true)
            ab.title = name

            txtIsim = findViewById(R.id.arapca)
            if (type == 1) {
                val font1 = Typeface.createFromAsset(context.assets, "fonts/ShaikhHamdullahBasicVolt.ttf")
                txtIsim.typeface = font1
            } else {
                txtIsim.typeface = Typeface.DEFAULT_BOLD
            }

            tur = findViewById(R.id.tur)

            addListenerOnButton()
            txtIsim.text = arapca
            loadDhikrCount()
        }
    }

    init {
        sdf = SimpleDateFormat("dd.MM.yyyy")
        fds = SimpleDateFormat("HH:mm")
        ampm = SimpleDateFormat("hh:mm aa")
    }

    /**
     * Looks the button up again on every call, because each setContentView replaces the view it
     * was bound to.
     */
    fun addListenerOnButton() {
        zikir = findViewById(R.id.zikirmatik)
        zikir.setOnClickListener {
            mp.start()
            // For example, with imame 33 the 33rd tap brings im to 0, so im resets to 33 and the
            // text turns spanColor, while every other tap sets baseElementText.
            im--
            sayac--
            saveDhikrCount(sayac)

            if (im == 0) {
                im = imame
                zikir.setTextColor(ContextCompat.getColor(this, R.color.spanColor))
                vibrate()
            } else {
                zikir.setTextColor(ContextCompat.getColor(this, R.color.baseElementText))
                vibrate()
            }
        }
    }

    /**
     * Vibrates for 300 ms, using VibrationEffect on API 26 and above and the deprecated duration
     * overload below that.
     */
    private fun vibrate() {
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(300)
        }
    }

    // Resume app
    public override fun onResume() {
        super.onResume()
        loadDhikrCount()
    }

    /**
     * The parameter shadows the field. For example, with adet 100 a tap at sayac 1 passes 0, which
     * plays the completion sound, refills the field to 100 and adds one round to turP.
     */
    private fun saveDhikrCount(sayac: Int) {
        if (sayac == 0) {
            // The completion player is stopped and released, then a new one is created, so the
            // sound restarts from the beginning.
            if (mp1 != null && mp1!!.isPlaying) {
                mp1!!.stop()
            }
            mp1!!.release()
            mp1 = MediaPlayer.create(applicationContext, R.raw.s_dogru)
            mp1!!.start()

            this.sayac = adet
            turP++
        }

        loadDhikrCount()
    }

    /**
     * Shows the remaining count on the button and the round count after the zikirTur label.
     */
    private fun loadDhikrCount() {
        zikir.text = sayac.toString()
        val imT = resources.getString(R.string.zikirTur) + turP
        tur.text = imT
    }

    // Pause app
    public override fun onPause() {

        // Builds a stamp like "HH:mm - dd.MM.yyyy", switching to the "hh:mm aa" time form when the
        // device is not set to 24-hour time.
        var cTime = colorTime()
        if (!DateFormat.is24HourFormat(this)) {
            cTime = ampm()
        }
        val time = cTime + " - " + dayTime()

        // The !! on name and arapca throws if the launching intent left out those extras.
        db.addDhikr(
            true, id, name!!, imame, adet, arapca!!, type, time,
            turP, sayac
        )

        // db is created once in onCreate and is closed here on every pause.
        db.close()
        super.onPause()
    }

    /**
     * Releases both players, and mp1 is set to null after its release.
     */
    override fun onDestroy() {
        mp.release()
        mp1?.release()
        mp1 = null
        super.onDestroy()
    }

    private fun dayTime(): String {
        val cd = System.currentTimeMillis()
        return sdf.format(Date(cd))
    }

    private fun colorTime(): String {
        val cd = System.currentTimeMillis()
        return fds.format(Date(cd))
    }

    private fun ampm(): String {
        val cd = System.currentTimeMillis()
        return ampm.format(Date(cd))
    }

    // Menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Home closes this screen, exit shows the Shutdown alert and settings opens PrefsActivity. Any
     * other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }
}
