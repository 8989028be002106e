/*
 * Shows one Elif Cüz lesson page: a large text view and ten buttons, each of which puts its own
 * picture above the text and plays a matching sound through one shared MediaPlayer field that is
 * released and recreated on every tap. A further button opens a dialog whose explanatory string
 * has its "@1" to "@6" tokens turned into images or coloured underlines by
 * GlobalValues.setSpanBetweenTokens. The lifecycle methods pause, stop and finally release that
 * same player, and onDestroy also dismisses the dialog if one was ever built. The options menu
 * leads to settings, back, or the exit prompt.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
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

import androidx.core.content.ContextCompat

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class ElifCuzPage16 : BaseActivity() {
    private lateinit var elifbaText: TextView
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    /**
     * Assigned only when the dialog button is tapped, so onDestroy must check isInitialized before
     * using it.
     */
    private lateinit var yazi: Dialog
    /**
     * Always refers to the player for the most recent sound; checkSound releases it before a tap
     * replaces it.
     */
    private lateinit var elifbaAudio: MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s16)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s16)
        elifbaText = findViewById(R.id.elifba_text)
        // An empty, unprepared player, so that onPause, onStop, onDestroy and the first checkSound
        // have an object to query before any sound was chosen.
        elifbaAudio = MediaPlayer()
        addListenerButton()
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Stops the current player if it is sounding, then releases it; a released player must not be
     * used again, so each caller either assigns a new one right after or is onDestroy.
     */
    fun checkSound() {
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    fun addListenerButton() {
        elifbaD = findViewById(R.id.elifba_d)
        elifbaD.setOnClickListener {
            // Only stops, without releasing, so the next sound tap can still call checkSound on
            // the same object.
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            // A new dialog is built on every tap and stored in yazi, replacing the previous
            // reference.
            yazi = Dialog(this, R.style.dialog_light)
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s16)
            yazi.setCancelable(true)
            yazi.show()
            val text = yazi.findViewById<TextView>(R.id.elifba_text)
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince = yazi.findViewById<Button>(R.id.ince)
            val kalin = yazi.findViewById<Button>(R.id.kalin)
            ince.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            kalin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            val context = this
            yazi.setOnDismissListener { }
            text.setText(R.string.elifba_s16_d)
            ince.setText(R.string.elifba_ince_o)
            kalin.setText(R.string.elifba_kalin_o)
            val kalinColor = ContextCompat.getColor(context, R.color.kalin)
            val inceColor = ContextCompat.getColor(context, R.color.ince)
            // The text is read back from the view after setText so the raw tokens are present;
            // each call's result feeds the next, so all six token kinds end up on one sequence,
            // with "@4" and "@5" getting both a colour and an underline and the rest one image
            // each.
            var result: CharSequence = text.getText()
            result = GlobalValues.getInstance().setSpanBetweenTokens(result, "@1", ImageSpan(context, R.drawable.elifba_ustun))
            result = GlobalValues.getInstance().setSpanBetweenTokens(result, "@2", ImageSpan(context, R.drawable.elifba_otre))
            result = GlobalValues.getInstance().setSpanBetweenTokens(result, "@3", ImageSpan(context, R.drawable.elifba_esre))
            result = GlobalValues.getInstance().setSpanBetweenTokens(result, "@4", ForegroundColorSpan(kalinColor), UnderlineSpan())
            result = GlobalValues.getInstance().setSpanBetweenTokens(result, "@5", ForegroundColorSpan(inceColor), UnderlineSpan())
            result = GlobalValues.getInstance().setSpanBetweenTokens(result, "@6", ImageSpan(context, R.drawable.a_o_o))
            text.text = result
        }
        // The same elifba field is reused for all ten buttons; only the last view stays
        // referenced, while every listener remains attached to its own view.
        elifba = findViewById(R.id.elifba_o1)
        // Every sound button follows the same steps: release the old player, show this sound's
        // picture, create a player for its raw resource and start it.
        elifba.setOnClickListener {
            checkSound()
            // The second argument is the top position, so the picture sits above the text; the
            // zeros leave no drawable on the other three sides.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.a_alo_1, 0, 0
            )
            // MediaPlayer.create returns an already prepared player, which is why start can follow
            // directly without prepare.
            elifbaAudio = MediaPlayer.create(this, R.raw.a_alo_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o2)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.a_alo_2, 0, 0
            )
            elifbaAudio = MediaPlayer.create(this, R.raw.a_alo_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o3)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.a_alo_3, 0, 0
            )
            elifbaAudio = MediaPlayer.create(this, R.raw.a_alo_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o4)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.a_alo_4, 0, 0
            )
            elifbaAudio = MediaPlayer.create(this, R.raw.a_alo_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o5)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.a_alo_5, 0, 0
            )
            elifbaAudio = MediaPlayer.create(this, R.raw.a_alo_5)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o6)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.a_alo_6, 0, 0
            )
            elifbaAudio = MediaPlayer.create(this, R.raw.a_alo_6)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o7)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.a_alo_7, 0, 0
            )
            elifbaAudio = MediaPlayer.create(this, R.raw.a_alo_7)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o8)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.a_alo_8, 0, 0
            )
            elifbaAudio = MediaPlayer.create(this, R.raw.a_alo_8)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o9)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.a_alo_9, 0, 0
            )
            elifbaAudio = MediaPlayer.create(this, R.raw.a_alo_9)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o10)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.a_alo_10, 0, 0
            )
            elifbaAudio = MediaPlayer.create(this, R.raw.a_alo_10)
            elifbaAudio.start()
        }
    }

    /**
     * Pausing keeps the playback position while the screen is only partly hidden.
     */
    override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * Once the screen is no longer visible, playback is stopped rather than paused.
     */
    override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    override fun onDestroy() {
        // Dismissing before the activity goes away keeps the dialog window from outliving it; the
        // guard covers a page where the dialog was never opened.
        if (::yazi.isInitialized) yazi.dismiss()
        // Final release of whichever player is current, including the empty one from onCreate.
        checkSound()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true makes the inflated menu appear.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.action_settings -> {
                val prefs_activity = Intent(this, PrefsActivity::class.java)
                startActivity(prefs_activity)
                true
            }
            // The toolbar's up arrow simply closes this page.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_exit -> {
                // Exiting is left to Shutdown.showAlert with this activity as its context.
                Shutdown.showAlert(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
