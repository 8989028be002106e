/*
 * Shows one page of letters, each with a button that plays that letter's sound and puts its
 * picture and text into one shared TextView. An extra image button opens a dialog whose text is
 * styled by passing it through GlobalValues.instance.setSpanBetweenTokens once per marker token.
 * All sound goes through the single field elifbaAudio: every letter tap stops and releases the
 * current player, then creates and starts a new one, and the lifecycle methods pause, stop and
 * finally release whichever player is current. onCreate must create a player before
 * addListenerButton runs, because checkSound and the lifecycle methods call it before any letter
 * has been tapped.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class ElifCuzPage3Part3 : BaseActivity() {
    /**
     * Reused to look up each letter button in turn, so after addListenerButton it holds only the
     * last one; the listeners never read it.
     */
    private lateinit var elifba: ImageButton
    /**
     * The activity's own text view; the dialog handler declares a local with the same name, which
     * hides this field inside that block.
     */
    private lateinit var elifbaText: TextView
    /**
     * The only player in use; each letter tap releases it and puts a new one in its place, so no
     * two letter sounds play at once.
     */
    private lateinit var elifbaAudio: MediaPlayer
    private lateinit var elifbaImageButton: ImageButton
    /**
     * Set only when the dialog button is tapped, so onDestroy checks isInitialized before it
     * touches it.
     */
    private lateinit var yazi: Dialog

    /**
     * Sets the layout and the toolbar with an up arrow, finds the text view, then creates the
     * player before the listeners that use it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s33)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s33)

        elifbaText = findViewById(R.id.elifba_text)

        // An empty, unprepared player so that checkSound, onPause, onStop and onDestroy have an
        // object to call before the first letter tap; the first tap then releases it unused.
        elifbaAudio = MediaPlayer()

        addListenerButton()

        // Letter text is shown at 30 dip, while the dialog text is set to 25 dip.
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /* Laufende Audio stoppen und freigeben */
    fun checkSound() {
        // Stops only a running player but always releases it; a released player cannot be used
        // again, so each caller assigns a new one right after this call.
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    /**
     * Wires the dialog button and one listener per letter; all letter listeners take the same
     * steps and differ only in the view, drawable, raw and string ids.
     */
    fun addListenerButton() {
        elifbaImageButton = findViewById(R.id.elifba_d)
        elifbaImageButton.setOnClickListener {
            // Stops the sound without releasing it, so the player stays in elifbaAudio and a later
            // checkSound or onDestroy still releases it.
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            // One context is used for the dialog, both colour lookups and the ImageSpan.
            val context: Context = this
            // A new dialog is built on every tap and stored in yazi, replacing the reference to
            // any earlier one.
            yazi = Dialog(context, R.style.dialog_light)
            // Window features must be requested before content is set, so this call comes before
            // setContentView, and the left icon can only be assigned after that.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s33)
            yazi.setCancelable(true)
            yazi.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.elifba_otre)
            yazi.show()

            // Looked up in the dialog's layout, not the activity's; both layouts use the id
            // elifba_text.
            val elifbaText = yazi.findViewById<TextView>(R.id.elifba_text)
            elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince = yazi.findViewById<Button>(R.id.ince)
            val kalin = yazi.findViewById<Button>(R.id.kalin)
            ince.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            kalin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)

            // Dismissing the dialog triggers nothing further; a sound stopped when it opened is
            // not restarted.
            yazi.setOnDismissListener {
            }
            // The text is set from the resource first because the span step below reads it back
            // from the view.
            elifbaText.setText(R.string.elifba_otre)
            ince.setText(R.string.elifba_ince)
            kalin.setText(R.string.elifba_kalin)

            // Each setSpanBetweenTokens call below takes the previous call's result, so the styles
            // add up on one CharSequence in the order shown.
            var stringText: CharSequence?

            val startsearch = "0@"
            val startreplace1 = "@1"
            val startreplace2 = "@2"
            val startreplace3 = "@3"
            val startreplace4 = "@4"
            val startreplace5 = "@5"
            val startreplace6 = "@6"
            // The same drawable serves as the dialog's title icon and as the image placed for
            // marker @1.
            val resourceOtre = R.drawable.elifba_otre
            stringText = elifbaText.text
            // The colours named ince and kalin match the two dialog buttons; @2, @4 and @6 get the
            // ince colour, @3 and @5 the kalin colour, each with an underline.
            val sblueId = ContextCompat.getColor(context, R.color.ince)
            val sredId = ContextCompat.getColor(context, R.color.kalin)
            // The marker 0@ gets only an underline and no colour.
            stringText = GlobalValues.instance.setSpanBetweenTokens(stringText!!, startsearch, UnderlineSpan() as CharacterStyle)
            stringText = GlobalValues.instance.setSpanBetweenTokens(stringText!!, startreplace1, ImageSpan(context, resourceOtre) as CharacterStyle)
            stringText = GlobalValues.instance.setSpanBetweenTokens(stringText!!, startreplace2, ForegroundColorSpan(sblueId) as CharacterStyle, UnderlineSpan() as CharacterStyle)
            stringText = GlobalValues.instance.setSpanBetweenTokens(stringText!!, startreplace3, ForegroundColorSpan(sredId) as CharacterStyle, UnderlineSpan() as CharacterStyle)
            stringText = GlobalValues.instance.setSpanBetweenTokens(stringText!!, startreplace4, ForegroundColorSpan(sblueId) as CharacterStyle, UnderlineSpan() as CharacterStyle)
            stringText = GlobalValues.instance.setSpanBetweenTokens(stringText!!, startreplace5, ForegroundColorSpan(sredId) as CharacterStyle, UnderlineSpan() as CharacterStyle)
            stringText = GlobalValues.instance.setSpanBetweenTokens(stringText!!, startreplace6, ForegroundColorSpan(sblueId) as CharacterStyle, UnderlineSpan() as CharacterStyle)
            // Only the finished, fully styled text is written back to the dialog's text view.
            elifbaText.text = stringText
        }

        // The listener uses the activity's fields, not elifba, so reassigning elifba for the next
        // letter does not affect this button.
        elifba = findViewById(R.id.elifba_elif)
        elifba.setOnClickListener {
            /* falls die Text-Audio läuft, wird sie gestoppt */
            checkSound()
            // Drawable ids are given in the order left, top, right, bottom, with 0 meaning none,
            // so the letter picture appears above the text and any earlier one is replaced.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_elif_o, 0, 0)
            // checkSound has run first, so the old player is released before this reference is
            // overwritten; otherwise it would be lost while still holding its resources and
            // possibly still playing.
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_elif_o)
            // MediaPlayer.create returns a player that is already prepared, so start can follow
            // directly.
            elifbaAudio.start()
            // Replaces only the text; the drawable set above stays in place.
            elifbaText.setText(R.string.elifba_elif_o)
        }

        // Same steps as for elif; the drawable, raw sound and string ids must belong to the same
        // letter so that picture, sound and text agree.
        elifba = findViewById(R.id.elifba_be)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_be_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_be_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_be_o)
        }

        elifba = findViewById(R.id.elifba_te)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_te_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_te_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_te_o)
        }

        elifba = findViewById(R.id.elifba_se)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_se_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_se_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_se_o)
        }

        elifba = findViewById(R.id.elifba_cim)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_cim_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_cim_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_cim_o)
        }

        elifba = findViewById(R.id.elifba_ha)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ha_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_ha_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ha_o)
        }

        elifba = findViewById(R.id.elifba_hi)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hi_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_hi_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_hi_o)
        }

        elifba = findViewById(R.id.elifba_dal)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dal_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_dal_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_dal_o)
        }

        elifba = findViewById(R.id.elifba_zel)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zel_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_zel_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_zel_o)
        }

        elifba = findViewById(R.id.elifba_ra)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ra_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_ra_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ra_o)
        }

        elifba = findViewById(R.id.elifba_ze)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ze_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_ze_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ze_o)
        }

        // Sin and siin are separate buttons with their own drawable, sound and string resources,
        // though their names differ by one letter.
        elifba = findViewById(R.id.elifba_sin)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sin_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_sin_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_sin_o)
        }

        elifba = findViewById(R.id.elifba_siin)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_siin_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_siin_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_siin_o)
        }

        elifba = findViewById(R.id.elifba_sad)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sad_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_sad_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_sad_o)
        }

        elifba = findViewById(R.id.elifba_dat)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dat_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_dat_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_dat_o)
        }

        elifba = findViewById(R.id.elifba_ti)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ti_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_ti_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ti_o)
        }

        elifba = findViewById(R.id.elifba_zi)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zi_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_zi_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_zi_o)
        }

        elifba = findViewById(R.id.elifba_ayn)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ayn_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_ayn_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ayn_o)
        }

        // Like every letter block, this one needs a view with this id in the elifba_s33 layout, or
        // findViewById returns nothing to attach the listener to.
        elifba = findViewById(R.id.elifba_gayn)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_gayn_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_gayn_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_gayn_o)
        }

        elifba = findViewById(R.id.elifba_fe)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_fe_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_fe_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_fe_o)
        }

        elifba = findViewById(R.id.elifba_kaf)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kaf_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_kaf_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_kaf_o)
        }

        elifba = findViewById(R.id.elifba_kef)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kef_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_kef_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_kef_o)
        }

        elifba = findViewById(R.id.elifba_lam)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_lam_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_lam_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_lam_o)
        }

        elifba = findViewById(R.id.elifba_mim)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_mim_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_mim_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_mim_o)
        }

        elifba = findViewById(R.id.elifba_nun)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_nun_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_nun_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_nun_o)
        }

        elifba = findViewById(R.id.elifba_vav)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_vav_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_vav_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_vav_o)
        }

        elifba = findViewById(R.id.elifba_he)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_he_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_he_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_he_o)
        }

        // Last letter listener; every block above it follows the same order of checkSound,
        // drawable, new player, start and text.
        elifba = findViewById(R.id.elifba_ye)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ye_o, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part3, R.raw.elifba_ye_o)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ye_o)
        }
    }

    /**
     * Pausing keeps the playback position; nothing in this class resumes the sound afterwards.
     */
    public override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * A stopped player cannot be started again without preparing it, but the next letter tap
     * builds a new player anyway.
     */
    public override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    /**
     * The dialog is dismissed while the activity window still exists, and the current player is
     * released last, after super.onDestroy.
     */
    public override fun onDestroy() {
        if (::yazi.isInitialized) yazi.dismiss()
        super.onDestroy()
        elifbaAudio.release()
    }

    // This method is called to create the options menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // We have a menu item to show in action bar.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    // This method is called whenever an item in action bar is selected.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Settings opens PrefsActivity, exit passes this activity to Shutdown.showAlert, and the
        // toolbar's up arrow, enabled in onCreate, closes only this activity.
        return when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(this, PrefsActivity::class.java))
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                true
            }
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
