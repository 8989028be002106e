/*
 * Runs a screen of letter buttons where each tap shows the letter's image above a shared text
 * view, sets its string there and plays its own sound. A separate button opens a dialog with more
 * text and two labelled buttons. A single MediaPlayer field holds whatever sound is current. Every
 * letter tap releases the previous player through checkSound before it creates a new one, so at
 * most one player is held at a time. The lifecycle callbacks pause and stop that player and
 * release it in onDestroy, and the options menu handles up navigation, settings and exit.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.media.MediaPlayer
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown
import android.content.Intent

class ElifCuzPage1 : BaseActivity() {

    /**
     * Reused for every letter button: each findViewById in addListenerButton overwrites it. The
     * listener stays attached to the view it was set on, so after setup the field only refers to
     * the last button found.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    /**
     * Shared display for all letter buttons. Each tap replaces both its top drawable and its text,
     * so only the most recently tapped letter is shown.
     */
    private lateinit var elifbaText: TextView
    /**
     * Current sound player. onCreate seeds it with an empty MediaPlayer so the non-null assertions
     * in the dialog button and in onPause and onStop have an object before any letter is tapped.
     * onDestroy releases it and sets it back to null.
     */
    private var elifbaAudio: MediaPlayer? = null
    /**
     * Most recently opened dialog. A new one is built on every tap of elifbaD and overwrites the
     * reference, so onDestroy only dismisses this latest one.
     */
    private var yazi: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s1)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The home button enabled here is handled in onOptionsItemSelected through
        // android.R.id.home, which finishes the activity.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s1)

        elifbaText = findViewById(R.id.elifba_text)
        // No data source is set on this player. It only exists so that isPlaying can be read
        // before the first letter tap, and checkSound can release it safely on that first tap.
        elifbaAudio = MediaPlayer()
        // Listeners are wired after elifbaText is found, because every letter listener writes to
        // that view.
        addListenerButton()

        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f)
    }

    /**
     * Stops the current player if it is playing, then releases it in every case. The field keeps
     * pointing at the released object until the caller assigns a new player, which is why each
     * letter listener calls this immediately before MediaPlayer.create.
     */
    fun checkSound() {
        elifbaAudio?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
    }

    /**
     * Attaches the dialog listener to elifbaD and one listener to each letter button. Each letter
     * listener follows the same steps: release the old player, set the letter's drawable on top of
     * elifbaText, create and start that letter's raw sound, and set its string.
     */
    fun addListenerButton() {
        elifbaD = findViewById(R.id.elifba_d)
        elifbaD.setOnClickListener {
            // The sound is stopped but not released here. The next letter tap releases it through
            // checkSound.
            if (elifbaAudio!!.isPlaying) {
                elifbaAudio!!.stop()
            }
            // A fresh Dialog is built on every tap rather than being reused, and it replaces
            // whatever yazi held before.
            yazi = Dialog(this, R.style.dialog_light)
            // requestWindowFeature has to come before setContentView, because Android does not
            // allow window features to be requested once content has been added.
            yazi!!.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi!!.setContentView(R.layout.elifba_d)
            yazi!!.setTitle(R.string.elifba_s1)
            yazi!!.setCancelable(true)
            yazi!!.show()
            // Views are looked up in the dialog's own layout after show(). This elifba_text
            // belongs to the dialog and is a different view from the activity's elifbaText field.
            val id = yazi!!.findViewById<TextView>(R.id.elifba_text)
            id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)

            val ince = yazi!!.findViewById<Button>(R.id.ince)
            val kalin = yazi!!.findViewById<Button>(R.id.kalin)

            // Both dialog buttons get the same 20dip size. The body text above uses 25dip and the
            // main screen text uses 40dip.
            ince.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            kalin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)

            yazi!!.setOnDismissListener {
            }

            // The strings are set after show(), so the dialog may briefly display the layout's
            // default texts before these replace them.
            id.setText(R.string.elifba_d)
            ince.setText(R.string.elifba_ince)
            kalin.setText(R.string.elifba_kalin)
        }


        elifba = findViewById(R.id.elifba_elif)
        elifba.setOnClickListener {
            // Releasing first means the previous letter's sound is cut off instead of overlapping.
            // It also keeps the activity from holding more than one player.
            checkSound()
            // The second argument is the top position, so the letter image appears above the text.
            // The zeros leave the left, right and bottom drawables empty.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_elif, 0, 0)
            // MediaPlayer.create both prepares the player and returns it, so start() can be called
            // at once. The new player replaces the one checkSound just released.
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_elif)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_elif)
        }
        elifba = findViewById(R.id.elifba_be)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_be, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_be)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_be)
        }
        elifba = findViewById(R.id.elifba_te)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_te, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_te)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_te)
        }
        elifba = findViewById(R.id.elifba_se)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_se, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_se)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_se)
        }
        elifba = findViewById(R.id.elifba_cim)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_cim, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_cim)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_cim)
        }
        elifba = findViewById(R.id.elifba_ha)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ha, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_ha)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ha)
        }
        elifba = findViewById(R.id.elifba_hi)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hi, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_hi)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_hi)
        }
        elifba = findViewById(R.id.elifba_dal)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dal, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_dal)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_dal)
        }
        elifba = findViewById(R.id.elifba_zel)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zel, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_zel)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_zel)
        }
        elifba = findViewById(R.id.elifba_ra)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ra, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_ra)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ra)
        }
        elifba = findViewById(R.id.elifba_ze)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ze, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_ze)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ze)
        }
        elifba = findViewById(R.id.elifba_sin)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sin, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_sin)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_sin)
        }
        elifba = findViewById(R.id.elifba_siin)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_siin, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_siin)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_siin)
        }
        elifba = findViewById(R.id.elifba_sad)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sad, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_sad)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_sad)
        }
        elifba = findViewById(R.id.elifba_dat)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dat, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_dat)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_dat)
        }
        elifba = findViewById(R.id.elifba_ti)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ti, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_ti)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ti)
        }
        elifba = findViewById(R.id.elifba_zi)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zi, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_zi)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_zi)
        }
        elifba = findViewById(R.id.elifba_ayn)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ayn, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_ayn)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ayn)
        }
        elifba = findViewById(R.id.elifba_gayn)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_gayn, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_gayn)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_gayn)
        }
        elifba = findViewById(R.id.elifba_fe)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_fe, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_fe)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_fe)
        }
        elifba = findViewById(R.id.elifba_kaf)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kaf, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_kaf)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_kaf)
        }
        elifba = findViewById(R.id.elifba_kef)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kef, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_kef)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_kef)
        }
        elifba = findViewById(R.id.elifba_lam)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_lam, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_lam)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_lam)
        }
        elifba = findViewById(R.id.elifba_mim)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_mim, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_mim)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_mim)
        }
        elifba = findViewById(R.id.elifba_nun)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_nun, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_nun)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_nun)
        }
        elifba = findViewById(R.id.elifba_vav)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_vav, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_vav)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_vav)
        }
        elifba = findViewById(R.id.elifba_he)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_he, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_he)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_he)
        }
        elifba = findViewById(R.id.elifba_lamelif)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_lamelif, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_lamelif)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_lamelif)
        }
        elifba = findViewById(R.id.elifba_ye)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ye, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.elifba_ye)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ye)
        }
    }

    /**
     * Pauses rather than stops, so playback state is kept while the activity is only partly
     * hidden.
     */
    override fun onPause() {
        super.onPause()
        // This relies on the player set in onCreate or by the last letter tap still being
        // referenced. elifbaAudio only becomes null in onDestroy, which runs after this.
        if (elifbaAudio!!.isPlaying) {
            elifbaAudio!!.pause()
        }
    }

    /**
     * Once stopped, this player cannot be started again without being prepared. That is acceptable
     * here because the next letter tap releases it and creates a new one.
     */
    override fun onStop() {
        super.onStop()
        if (elifbaAudio!!.isPlaying) {
            elifbaAudio!!.stop()
        }
    }

    /**
     * The dialog is dismissed before the activity window goes away, so Android does not report a
     * leaked window. The player is released so it does not keep holding native audio resources.
     */
    override fun onDestroy() {
        yazi?.dismiss()
        elifbaAudio?.release()
        // Clearing the field after release means no later code can reach the released player
        // through elifbaAudio.
        elifbaAudio = null
        super.onDestroy()
    }

    /**
     * Returning true makes the inflated main menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Each handled item returns true to mark the event as consumed. Unmatched items fall through
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_settings -> {
                // Opens the settings screen on top of this one. This activity stays on the back
                // stack, and its sound is paused and then stopped by onPause and onStop.
                val i = Intent(this, PrefsActivity::class.java)
                startActivity(i)
                return true
            }
            R.id.action_exit -> {
                // Exit is delegated to Shutdown.showAlert with this activity as the argument. This
                // activity does not call finish here.
                Shutdown.showAlert(this)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
