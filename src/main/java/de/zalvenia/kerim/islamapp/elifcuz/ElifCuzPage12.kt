/*
 * Shows one lesson page: ten buttons each put a picture above the main text view and play a
 * matching sound clip, and one more button opens a dialog of marked-up text. Every sound button
 * stops and releases the current player through checkSound, then creates a new one, so only one
 * clip plays at a time. The dialog's texts are built by passing each string through
 * GlobalValues.setSpanBetweenTokens several times, adding colour, underline and image spans. The
 * lifecycle callbacks pause, stop and finally release the shared player and dismiss the dialog.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Context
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

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class ElifCuzPage12 : BaseActivity() {
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    private lateinit var elifbaText: TextView
    /**
     * Replaced by a new player on every sound button press; the lifecycle callbacks always act on
     * the latest one.
     */
    private lateinit var elifbaAudio: MediaPlayer
    /**
     * Only assigned when the dialog button is tapped, which is why onDestroy checks isInitialized
     * first.
     */
    private lateinit var yazi: Dialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s12)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s12)
        elifbaText = findViewById(R.id.elifba_text)
        // An idle player is created up front so the lifecycle callbacks and checkSound have an
        // object to work on before any sound button has been pressed.
        elifbaAudio = MediaPlayer()
        addListenerButton()
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)

    }

    /**
     * Leaves the player released and unusable, so every caller assigns a fresh player right after
     * calling this.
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
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            val context: Context = this
            // A new dialog is built on every tap, and the field then points to that newest one.
            yazi = Dialog(context, R.style.dialog_light)
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s12)
            yazi.setCancelable(true)
            yazi.show()
            val yaz: TextView = yazi.findViewById(R.id.elifba_text)
            yaz.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince = yazi.findViewById<Button>(R.id.ince)
            val kalin = yazi.findViewById<Button>(R.id.kalin)
            ince.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            kalin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            yazi.setOnDismissListener { }
            yaz.setText(R.string.elifba_s12_d)
            ince.setText(R.string.elifba_et2)
            kalin.setText(R.string.elifba_et1)
            // The colour named kalin goes into ciz and the one named ince goes into beyan; the
            // tokens below alternate between these two colours with an underline and an image (vav
            // or ye).
            val ciz = ContextCompat.getColor(context, R.color.kalin)
            val beyan = ContextCompat.getColor(context, R.color.ince)
            // Each setSpanBetweenTokens call takes the result of the previous one. This lets the
            // spans pile up on one CharSequence, and the token pairs are handled in the order
            // "0@", "@2", … "@8".
            var txt2: CharSequence = yaz.text
            txt2 =
                GlobalValues.instance.setSpanBetweenTokens(txt2, "0@", ForegroundColorSpan(ciz), UnderlineSpan())
            txt2 = GlobalValues.instance.setSpanBetweenTokens(txt2, "@2", ImageSpan(context, R.drawable.a_vav))
            txt2 =
                GlobalValues.instance.setSpanBetweenTokens(txt2, "@3", ForegroundColorSpan(beyan), UnderlineSpan())
            txt2 = GlobalValues.instance.setSpanBetweenTokens(txt2, "@4", ImageSpan(context, R.drawable.a_ye))
            txt2 =
                GlobalValues.instance.setSpanBetweenTokens(txt2, "@5", ForegroundColorSpan(ciz), UnderlineSpan())
            txt2 = GlobalValues.instance.setSpanBetweenTokens(txt2, "@6", ImageSpan(context, R.drawable.a_vav))
            txt2 =
                GlobalValues.instance.setSpanBetweenTokens(txt2, "@7", ForegroundColorSpan(beyan), UnderlineSpan())
            txt2 = GlobalValues.instance.setSpanBetweenTokens(txt2, "@8", ImageSpan(context, R.drawable.a_ye))
            // The spanned result is a separate CharSequence, so it only shows once it is assigned
            // back to the view.
            yaz.text = txt2
            // The button labels were set from resources just above, so their tokens are turned
            // into spans here: kalin gets a vav image for "@1", and ince gets a ye image for "@2".
            txt2 = kalin.text
            var txt22: CharSequence = ince.text
            txt2 = GlobalValues.instance.setSpanBetweenTokens(txt2, "@1", ImageSpan(context, R.drawable.a_vav))
            txt22 = GlobalValues.instance.setSpanBetweenTokens(txt22, "@2", ImageSpan(context, R.drawable.a_ye))
            kalin.text = txt2
            ince.text = txt22
        }
        // The same field is reused for all ten buttons. Button oN pairs with drawable a_et_N and
        // audio a_et_N, and each handler calls checkSound before creating the new player so the
        // old one is released first.
        elifba = findViewById(R.id.elifba_o1)
        elifba.setOnClickListener {
            checkSound()
            // Only the top drawable is set; passing 0 for the other sides clears them.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_et_1, 0, 0)
            // MediaPlayer.create returns a player that is already prepared, so start can follow at
            // once without a prepare call.
            elifbaAudio = MediaPlayer.create(this, R.raw.a_et_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o2)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_et_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_et_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o3)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_et_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_et_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o4)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_et_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_et_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o5)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_et_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_et_5)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o6)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_et_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_et_6)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o7)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_et_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_et_7)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o8)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_et_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_et_8)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o9)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_et_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_et_9)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o10)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_et_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_et_10)
            elifbaAudio.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing instead of stopping keeps the clip's position while the page is in the
        // background.
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        // Once the page is no longer visible, the clip is stopped rather than left paused.
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    override fun onDestroy() {
        // Dismissing the dialog before the activity dies keeps its window from outliving the
        // activity.
        if (::yazi.isInitialized) yazi.dismiss()
        elifbaAudio.release()
        // Cleanup runs before the superclass call, while the activity is still whole.
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Returning true marks the item as handled. Home closes this page, exit shows the Shutdown
     * alert, and settings opens PrefsActivity on top of this page.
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
                val i = Intent(this, PrefsActivity::class.java)
                startActivity(i)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
