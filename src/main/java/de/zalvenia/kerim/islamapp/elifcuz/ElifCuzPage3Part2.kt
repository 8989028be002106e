/*
 * Runs one letter-practice page. Tapping any of 28 letter buttons plays that letter's sound, shows
 * its picture above a shared text view and replaces that view's text. A separate button opens a
 * dialog whose text goes through a chain of underline, image and colour span calls. All letter
 * handlers share one MediaPlayer field, and each tap stops and releases the previous player before
 * it creates and starts the next, so at most one clip from this page plays at a time. The
 * lifecycle callbacks only pause or stop that player, while onDestroy releases it and dismisses
 * the dialog if one was ever built.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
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

class ElifCuzPage3Part2 : BaseActivity() {

    /**
     * Scratch reference reused for each letter button in addListenerButton; after wiring it holds
     * the last button found, and no other code reads it.
     */
    private lateinit var elifba: ImageButton
    /**
     * Shared display that every letter handler rewrites, both its top picture and its text.
     */
    private lateinit var elifbaText: TextView
    /**
     * The current player, replaced on every letter tap; the pause, stop and release calls in the
     * lifecycle methods all act on whatever instance it holds at that moment.
     */
    private lateinit var elifbaAudio: MediaPlayer
    private lateinit var elifbaImageButton: ImageButton
    /**
     * Holds the dialog most recently shown, so onDestroy can dismiss it; it stays uninitialised
     * until the dialog button is first tapped.
     */
    private lateinit var yazi: Dialog

    /**
     * Each letter handler releases the current player before replacing it, and onPause and onStop
     * only pause or stop it, so the player is released when the next letter is tapped or when
     * onDestroy runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain the toolbar, elifba_text and every button id looked up in
        // addListenerButton, because each lookup is assigned to a non-null property or used
        // directly, so a missing id fails when the page opens.
        setContentView(R.layout.elifba_s32)
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        // The !! operators rely on setSupportActionBar just above having installed the toolbar as
        // the action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s32)

        elifbaText = findViewById(R.id.elifba_text)
        // An idle placeholder player, so that checkSound, onPause, onStop and onDestroy have an
        // object to act on before any letter is tapped; reading an unassigned lateinit property
        // would throw instead.
        elifbaAudio = MediaPlayer()
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 30 density-independent pixels; the
        // dialog below uses the same unit for its 25 and 20 sizes.
        elifbaText.setTextSize(1, 30f)

        // Listeners are wired only after elifbaText and elifbaAudio are assigned, because every
        // letter handler uses both.
        addListenerButton()

    }

    /**
     * Stops the player only when it is playing, then releases it in any state. Afterwards the
     * field holds a released player, so a caller must assign a new one before using it again, as
     * each letter handler does two steps later.
     */
    fun checkSound(){
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()

    }

    /**
     * Wires the dialog button and then the 28 letter buttons. Each listener is bound to the view
     * found at that moment, so later reassignment of the elifba field does not affect listeners
     * already set.
     */
    fun addListenerButton() {

        elifbaImageButton = findViewById(R.id.elifba_d)
        elifbaImageButton.setOnClickListener {
            // The clip is only stopped, not released. The stopped player stays in elifbaAudio
            // until the next letter tap's checkSound or onDestroy releases it.
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            val context = this
            // A new dialog is built on every tap and stored in yazi, replacing the previous
            // reference.
            yazi = Dialog(context, R.style.dialog_light)
            // Window features must be requested before setContentView adds content, so this call
            // has to stay ahead of the next line.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s32)
            yazi.setCancelable(true)
            // The left icon shows only because FEATURE_LEFT_ICON was requested above.
            yazi.setFeatureDrawableResource(
                Window.FEATURE_LEFT_ICON,
                R.drawable.elifba_esre
            )
            yazi.show()
            val text = yazi.findViewById<TextView>(R.id.elifba_text)
            text.setTextSize(1, 25f)
            val ince = yazi.findViewById<Button>(R.id.ince)
            val kalin = yazi.findViewById<Button>(R.id.kalin)
            ince.setTextSize(1, 20f)
            kalin.setTextSize(1, 20f)
            // The text is set from the resource before styling, because the span chain starts from
            // text.text read a few lines below.
            text.setText(R.string.elifba_esre)
            ince.setText(R.string.elifba_ince)
            kalin.setText(R.string.elifba_kalin)

            // The unstyled resource text, holding the token markers that the span calls receive.
            val valText = text.text
            // Both colours are resolved once and each is reused for two of the four coloured token
            // pairs.
            val colorIncle = ContextCompat.getColor(context, R.color.ince)
            val colorKalin = ContextCompat.getColor(context, R.color.kalin)
            // Each call receives the previous call's result, so the final value carries whatever
            // every step applied. The order runs: underline for "0@", image for "@1", then ince
            // colour for "@2" and "@4" and kalin colour for "@3" and "@5", each with an underline.
            val underLine0Text = GlobalValues.getInstance()
                .setSpanBetweenTokens(valText, "0@", UnderlineSpan())
            // The inline image uses the same drawable as the dialog's window icon.
            val icon1Text = GlobalValues.getInstance().setSpanBetweenTokens(underLine0Text, "@1",
                ImageSpan(context, R.drawable.elifba_esre)
            )
            val incle2Text = GlobalValues.getInstance().setSpanBetweenTokens(icon1Text, "@2",
                ForegroundColorSpan(colorIncle), UnderlineSpan()
            )
            val kalin3Text = GlobalValues.getInstance().setSpanBetweenTokens(incle2Text, "@3",
                ForegroundColorSpan(colorKalin), UnderlineSpan()
            )
            val incle4Text = GlobalValues.getInstance().setSpanBetweenTokens(kalin3Text, "@4",
                ForegroundColorSpan(colorIncle), UnderlineSpan()
            )
            val kalin5Text = GlobalValues.getInstance().setSpanBetweenTokens(incle4Text, "@5",
                ForegroundColorSpan(colorKalin), UnderlineSpan()
            )
            // Without this assignment the styled result would be discarded and the dialog would
            // show the plain resource text.
            text.text = kalin5Text

        }
        elifba = findViewById(R.id.elifba_elif)
        // The first of 28 letter handlers. checkSound must run before the new MediaPlayer.create,
        // since it releases whatever elifbaAudio holds; calling it later would release the clip
        // just started.
        elifba.setOnClickListener {


            checkSound()
            // The four arguments are left, top, right and bottom, and 0 means no drawable. The
            // letter's picture therefore sits above the text and replaces the previous letter's
            // picture.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_elif_e,
                0,
                0
            )
            // MediaPlayer.create returns a player that is already prepared, which is why start can
            // follow directly without a prepare call.
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_elif_e)
            elifbaAudio.start()
            // The drawable, the raw sound and the string for each letter share the same letter
            // name in their resource names.
            elifbaText.setText(R.string.elifba_elif_e)
        }

        // This handler and each one after it repeat the same four steps in the same order with
        // that letter's resources, so a change to the sequence has to be made in all 28.
        elifba = findViewById(R.id.elifba_be)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_be_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_be_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_be_e)
        }

        elifba = findViewById(R.id.elifba_te)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_te_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_te_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_te_e)
        }

        elifba = findViewById(R.id.elifba_se)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_se_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_se_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_se_e)
        }

        elifba = findViewById(R.id.elifba_cim)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_cim_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_cim_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_cim_e)
        }

        elifba = findViewById(R.id.elifba_ha)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_ha_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_ha_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ha_e)
        }

        elifba = findViewById(R.id.elifba_hi)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_hi_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_hi_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_hi_e)
        }

        elifba = findViewById(R.id.elifba_dal)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_dal_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_dal_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_dal_e)
        }

        elifba = findViewById(R.id.elifba_zel)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_zel_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_zel_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_zel_e)
        }

        elifba = findViewById(R.id.elifba_ra)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_ra_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_ra_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ra_e)
        }

        elifba = findViewById(R.id.elifba_ze)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_ze_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_ze_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ze_e)
        }

        elifba = findViewById(R.id.elifba_sin)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_sin_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_sin_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_sin_e)
        }

        elifba = findViewById(R.id.elifba_siin)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_siin_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_siin_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_siin_e)
        }

        elifba = findViewById(R.id.elifba_sad)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_sad_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_sad_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_sad_e)
        }

        elifba = findViewById(R.id.elifba_dat)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_dat_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_dat_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_dat_e)
        }

        elifba = findViewById(R.id.elifba_ti)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_ti_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_ti_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ti_e)
        }

        elifba = findViewById(R.id.elifba_zi)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_zi_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_zi_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_zi_e)
        }

        elifba = findViewById(R.id.elifba_ayn)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_ayn_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_ayn_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ayn_e)
        }

        elifba = findViewById(R.id.elifba_gayn)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_gayn_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_gayn_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_gayn_e)
        }

        elifba = findViewById(R.id.elifba_fe)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_fe_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_fe_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_fe_e)
        }

        elifba = findViewById(R.id.elifba_kaf)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_kaf_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_kaf_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_kaf_e)
        }

        elifba = findViewById(R.id.elifba_kef)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_kef_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_kef_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_kef_e)
        }

        elifba = findViewById(R.id.elifba_lam)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_lam_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_lam_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_lam_e)
        }

        elifba = findViewById(R.id.elifba_mim)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_mim_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_mim_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_mim_e)
        }

        elifba = findViewById(R.id.elifba_nun)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_nun_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_nun_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_nun_e)
        }

        elifba = findViewById(R.id.elifba_vav)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_vav_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_vav_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_vav_e)
        }

        elifba = findViewById(R.id.elifba_he)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_he_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_he_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_he_e)
        }

        // The last letter handler; after this assignment the elifba field keeps pointing at this
        // button.
        elifba = findViewById(R.id.elifba_ye)
        elifba.setOnClickListener {

            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_ye_e,
                0,
                0
            )
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage3Part2, R.raw.elifba_ye_e)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ye_e)
        }
    }

    /**
     * Nothing in this class resumes playback, so a paused clip stays paused until the next letter
     * tap releases and replaces the player.
     */
    override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * isPlaying is false for a player that onPause already paused, so in that case stop is skipped
     * here. A stopped player cannot start again without being prepared, but the code never
     * restarts it and only replaces it on the next tap.
     */
    override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    /**
     * The dialog is dismissed while the activity window still exists. The isInitialized check
     * covers the case where the dialog button was never tapped and yazi was never assigned.
     */
    override fun onDestroy() {
        if (::yazi.isInitialized) yazi.dismiss()
        // No guard is needed here because onCreate always assigns a player, and release is called
        // whatever state that player is in.
        elifbaAudio.release()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    /**
     * Each handled branch returns true to mark the item as consumed, and any other id is passed to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                val intentSettings = Intent(this, PrefsActivity::class.java)
                startActivity(intentSettings)
                true
            }
            R.id.action_exit -> {
                // Exit is handed to Shutdown.showAlert, and this activity does not finish itself
                // on this path.
                Shutdown.showAlert(this)
                 true
            }
            // This is the up arrow enabled in onCreate, and it simply closes this activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
