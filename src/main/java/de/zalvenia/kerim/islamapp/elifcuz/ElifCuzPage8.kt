/*
 * Shows one lesson page with fifteen buttons and a separate dialog button. Each of the fifteen
 * swaps the picture above the shared text view and plays its own raw sound clip. The dialog button
 * opens a dialog of styled text. All clips go through the single field elifbaAudio: each sound
 * click first runs checkSound to stop and release the current player, then assigns a fresh one
 * from MediaPlayer.create, so only one clip is held at a time. The lifecycle callbacks pause, stop
 * and finally release that same player, and onDestroy also dismisses the dialog if it was ever
 * built.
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
import android.view.View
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

class ElifCuzPage8 : BaseActivity() {

    /**
     * Reassigned to each sound button in turn while the listeners are attached, so afterwards it
     * holds only the last button, o15.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaText: TextView
    private lateinit var elifbaD: ImageButton
    /**
     * Shared by every sound button and all lifecycle callbacks; each sound click replaces it with
     * a new player.
     */
    private lateinit var elifbaAudio: MediaPlayer

    /**
     * Built fresh on each press of the dialog button; it is lateinit, so onDestroy checks
     * isInitialized before dismissing it.
     */
    private lateinit var yazi: Dialog

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s8)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s8)
        elifbaText = findViewById<TextView>(R.id.elifba_text)
        // Must exist before addListenerButton and any lifecycle callback, since onPause, onStop
        // and onDestroy read this lateinit field without an initialization check; as a new idle
        // player it reports not playing and can be released by the first click.
        elifbaAudio = MediaPlayer()
        addListenerButton()
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Stops the player if it is still playing and then releases it, so the caller must assign a
     * new player before the field is used again.
     */
    fun checkSound() {
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    /**
     * Looks up buttons in the layout set by setContentView, so it must run after that call in
     * onCreate.
     */
    fun addListenerButton() {
        elifbaD = findViewById<ImageButton>(R.id.elifba_d)
        elifbaD.setOnClickListener {
            // Only stops the clip; the player stays in the field until checkSound or onDestroy
            // releases it.
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            // A new dialog on each press, replacing the instance held in the field.
            yazi = Dialog(this@ElifCuzPage8, R.style.dialog_light)
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s8)
            yazi.setCancelable(true)
            yazi.show()
            val mText = yazi.findViewById<TextView>(R.id.elifba_text)
            mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince = yazi.findViewById<Button>(R.id.ince)
            val kalin = yazi.findViewById<Button>(R.id.kalin)
            // Both buttons stay hidden on this page, although their labels are still set below.
            ince.visibility = View.GONE
            kalin.visibility = View.GONE
            yazi.setOnDismissListener { }

            mText.setText(R.string.elifba_s8_d)
            ince.setText(R.string.elifba_z2)
            kalin.setText(R.string.elifba_z1)
            val color = ContextCompat.getColor(this@ElifCuzPage8, R.color.zamir)

            // Reads back the text just set so the spans are built on that string; the result of
            // the 0@ pass with colour and underline is fed into the @1 pass with an image span, so
            // both passes end up in the text shown.
            val textWithSpan = mText.getText()
            val style1 = ForegroundColorSpan(color)
            val style2 = UnderlineSpan()
            val spannable = GlobalValues.getInstance().setSpanBetweenTokens(textWithSpan, "0@", style1, style2)

            mText.setText(GlobalValues.getInstance().setSpanBetweenTokens(spannable, "@1", ImageSpan(this@ElifCuzPage8, R.drawable.a_ce_d)))
        }


        elifba = findViewById<ImageButton>(R.id.elifba_o1)
        elifba.setOnClickListener {
            // Release the old player before replacing the field; MediaPlayer.create returns an
            // already prepared player, so start can follow at once.
            checkSound()
            // The drawable goes on top of the text view and is replaced on every click.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_1, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_1)
            elifbaAudio.start()
        }

        // Same steps as the first button with its own drawable and clip; the listeners do not read
        // elifba, so reusing the field is harmless.
        elifba = findViewById<ImageButton>(R.id.elifba_o2)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_2)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o3)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_3)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o4)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_4)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o5)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_5)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o6)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_6)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o7)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_7)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o8)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_8)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o9)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_9)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o10)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_10)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o11)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_11, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_11)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o12)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_12, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_12)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o13)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_13, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_13)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o14)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_14, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_14)
            elifbaAudio.start()
        }

        elifba = findViewById<ImageButton>(R.id.elifba_o15)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ce_15, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage8, R.raw.a_ce_15)
            elifbaAudio.start()
            elifbaAudio.start()
        }
    }

    /**
     * Only pauses; nothing in this class resumes the clip when the page returns.
     */
    public override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * Once stopped, the player is not started again by code here; the next click releases it and
     * creates a new one.
     */
    public override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    /**
     * Dismisses the dialog before the window is torn down, then releases the player, all before
     * super.onDestroy.
     */
    public override fun onDestroy() {
        if (::yazi.isInitialized) yazi.dismiss()
        elifbaAudio.release()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the inflated menu visible.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Settings opens PrefsActivity, exit hands off to Shutdown.showAlert, Up finishes this
     * activity, and any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(this, PrefsActivity::class.java))
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            android.R.id.home -> {
                // app icon in action bar clicked
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
