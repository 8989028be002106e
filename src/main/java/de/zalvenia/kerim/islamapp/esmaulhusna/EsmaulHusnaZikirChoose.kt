/*
 * Shows one Esmaul Husna name, picked by index, with its meaning, image, daily-count text and
 * benefit text. A horizontal swipe moves the index within 0 to 98. Two buttons open a daily or a
 * normal zikir counter screen for the current index. onCreate binds the views, wires the buttons,
 * fills every text through loadDil, applies a saved text size and shows a one-time swipe tutorial.
 * Every swipe re-runs loadDil, so the values the buttons pass on always match the name on screen.
 */
package de.zalvenia.kerim.islamapp.esmaulhusna

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class EsmaulHusnaZikirChoose : BaseActivity() {

    private val context: Context = this
    /**
     * Index shared by all the parallel resource arrays. It starts from the "s" extra, which
     * defaults to 1, and onTouchEvent keeps it within 0 to 98.
     */
    private var x: Int = 0
    private lateinit var txtIsim: TextView
    private lateinit var txtAnlami: TextView
    private lateinit var txtZikirS: TextView
    private lateinit var txtZikirT: TextView
    private lateinit var imgResim: ImageView
    private lateinit var gunluk: Button
    private lateinit var normal: Button
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Fields from here to zikirTStr are filled by loadDil and read later by the button listeners,
     * so they hold the values for the last loaded index.
     */
    private var imgID: Int = 0
    private var zikirSayi: Int = 0
    private lateinit var isimStr: String
    private lateinit var anlamiStr: String
    private lateinit var zikirSStr: String
    private lateinit var zikirTStr: String




    /**
     * True only on the first read ever, because the read itself stores the flag in this activity's
     * private preferences. A second read in the same run already returns false, and the flag is
     * saved before the dialog is even shown.
     */
    private val isFirstTime: Boolean
        get() {
            val preferences = getPreferences(Context.MODE_PRIVATE)
            val ranBefore = preferences.getBoolean("ehzkrfirst", false)
            if (!ranBefore) {
                // first time
                val editor = preferences.edit()
                editor.putBoolean("ehzkrfirst", true)
                editor.apply()
            }
            return !ranBefore
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eh_zikir_secme)

        x = intent.getIntExtra("s", 1)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.esmaulhusna_zikir)

        imgResim = findViewById<ImageView>(R.id.eh_image)
        txtIsim = findViewById<TextView>(R.id.eh_name)
        txtIsim.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        txtAnlami = findViewById<TextView>(R.id.eh_text)
        txtAnlami.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        txtZikirS = findViewById<TextView>(R.id.eh_zikirtext_s)
        txtZikirT = findViewById<TextView>(R.id.eh_zikirtext_t)
        // Must come before loadDil, because loadDil sets labels on gunluk and normal, which stay
        // lateinit until this call assigns them.
        addListenerOnButton()
        loadDil()
        loadPreferencesYazi()
        firstTime()
    }

    private fun firstTime() {
        if (isFirstTime) {

            val dialog = Dialog(this)
            // Not cancelable, so only the OK button can close the tutorial.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.firstrun_intro)
            dialog.setTitle(resources.getString(R.string.dialogTitleChange))

            val text = dialog
                    .findViewById<TextView>(R.id.text1)
            text.text = resources.getString(R.string.dialogSlideInstructionEsma)
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

            val image = dialog
                    .findViewById<ImageView>(R.id.image1)
            image.setImageResource(R.drawable.tut_swipe)

            val dialogButton = dialog
                    .findViewById<Button>(R.id.dialogButtonOK)
            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener { dialog.dismiss() }

            dialog.show()

        }
    }

    /**
     * Both listeners read x and the loadDil fields at click time, not when they are wired, so they
     * follow later swipes.
     */
    fun addListenerOnButton() {
        gunluk = findViewById<Button>(R.id.gunluk_zikir)
        gunluk.setOnClickListener {
            // For x = 5 the key is "APPISLAM_DINIAPP_ZIKIR_ESMAHUSNA_5_G". The DATE key is only
            // passed on to the daily screen and is never written here.
            val zikir_save = "APPISLAM_DINIAPP_ZIKIR_ESMAHUSNA_" + x + "_G"
            val zikir_save_date = "APPISLAM_DINIAPP_ZIKIR_ESMAHUSNA_" + x + "_G_DATE"
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Only a missing key gets the negated target count, so a count already saved there,
            // -1 included, is kept.
            if (!sharedPreferences.contains(zikir_save)) {
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                val editor = sharedPreferences.edit()
                editor.putInt(zikir_save, -zikirSayi)
                editor.apply()
            }
            val intent = Intent(context, EsmaulHusnaZikirDaily::class.java)
            intent.putExtra("resim", imgID)
            intent.putExtra("isim", isimStr)
            intent.putExtra("anlami", anlamiStr)
            // Always the negated full target, for example 33 becomes -33, even when the preference
            // already holds saved progress.
            intent.putExtra("zikirSayi", -zikirSayi)
            intent.putExtra("zikirSave", zikir_save)
            intent.putExtra("zikirSaveDate", zikir_save_date)
            context.startActivity(intent)
        }
        normal = findViewById<Button>(R.id.normal_zikir)
        normal.setOnClickListener {
            // The "_N" suffix keeps the normal counter's storage apart from the daily "_G" one for
            // the same index.
            val zikir_save = "APPISLAM_DINIAPP_ZIKIR_ESMAHUSNA_" + x + "_N"
            val intent = Intent(context, EsmaulHusnaZikirNormal::class.java)
            intent.putExtra("resim", imgID)
            intent.putExtra("isim", isimStr)
            intent.putExtra("anlami", anlamiStr)
            // The same key as the daily screen's, "zikirSave", which EsmaulHusnaZikirNormal reads.
            intent.putExtra("zikirSave", zikir_save)
            context.startActivity(intent)
        }
    }

    private fun loadDil() {
        gunluk.setText(R.string.eh_zikir_g)
        normal.setText(R.string.eh_zikir_n)
        // Resource IDs are read from this TypedArray and it is recycled right after, so it is not
        // held across swipes.
        val imgs = resources.obtainTypedArray(R.array.esmaulHusnaDrawableArray)
        isimStr = resources.getStringArray(R.array.esmaulHusnaArray)[x]
        anlamiStr = resources.getStringArray(R.array.esmaulHusnaAnlamArray)[x]
        val say = resources.getString(R.string.gunlukZikir)
        // The count for index x is formatted into the gunlukZikir template. The same array entry
        // is stored as zikirSayi two lines below.
        zikirSStr = String.format(say, resources.getIntArray(R.array.esmaulHusnaZikirValueArray)[x])
        zikirTStr = resources.getStringArray(R.array.esmaulHusnaZikirFaydasiArray)[x]
        zikirSayi = resources.getIntArray(R.array.esmaulHusnaZikirValueArray)[x]
        // Gives 0 when the drawable array has no resource at x.
        imgID = imgs.getResourceId(x, 0)
        imgs.recycle()
        txtIsim.text = isimStr
        txtAnlami.text = anlamiStr
        txtZikirS.text = zikirSStr
        txtZikirT.text = zikirTStr
        imgResim.setImageResource(imgID)
    }

    /**
     * X position of the last ACTION_DOWN, compared on ACTION_UP to pick the swipe direction.
     */
    private var lastX: Float = 0.toFloat()

    /**
     * An Activity receives only the touches no child view consumed. Any horizontal difference
     * between down and up counts as a swipe, however small, and equal positions change nothing.
     * Returning false marks the event as not consumed.
     */
    override fun onTouchEvent(touchevent: MotionEvent): Boolean {
        when (touchevent.action) {
            MotionEvent.ACTION_DOWN -> lastX = touchevent.x
            MotionEvent.ACTION_UP -> {
                val currentX = touchevent.x

                // Handling direction from left to right
                if (lastX < currentX) {
                    // A left-to-right swipe lowers the index, stopping at 0. For example, x = 0
                    // stays 0 and nothing reloads.
                    if (x != 0) {
                        x--
                        loadDil()
                    }
                }

                // Handling direction from right to left
                if (lastX > currentX) {
                    // A right-to-left swipe raises the index, stopping at 98.
                    if (x != 98) {
                        x++
                        loadDil()
                    }
                }
            }
        }
        return false
    }

    private fun loadPreferencesYazi() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Falls back to 12 when no size is saved. The textSize setter treats the value as scaled
        // sp units.
        val value = prefs.getInt("APPISLAM_DINIAPP_PROGRESS_VALUE", 12)
        txtZikirS.textSize = value.toFloat()
        txtZikirT.textSize = value.toFloat()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Home closes this screen, settings opens PrefsActivity, and exit hands off to
     * Shutdown.showAlert. Each of these returns true as handled, and any other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
