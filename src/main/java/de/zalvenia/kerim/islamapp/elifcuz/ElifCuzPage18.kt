/*
 * An activity page with fourteen letter buttons; tapping one shows a matching drawable above a
 * shared text view and plays a matching raw audio clip. A single MediaPlayer field is shared by
 * all the buttons: each tap stops and releases the current player, then creates and starts a new
 * one. A separate button opens a dialog with a fixed text. The lifecycle callbacks pause, stop and
 * finally release whichever player is current. The options menu offers up navigation, exit and
 * settings.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Intent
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

class ElifCuzPage18 : BaseActivity() {
    /**
     * Reused for each of the fourteen letter buttons in turn, so after setup it refers only to the
     * last one; the listeners do not read it.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    private lateinit var elifbaText: TextView
    /**
     * Assigned only when the elifbaD button is tapped, which is why onDestroy checks isInitialized
     * before dismissing it.
     */
    private lateinit var yazi: Dialog
    /**
     * Always holds the current player; every letter tap replaces it with a newly created one.
     */
    private lateinit var elifbaAudio: MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s18)
        // Toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s18)
        elifbaText = findViewById(R.id.elifba_text)
        // An idle player with no data source, so that isPlaying, stop and release in checkSound
        // and the lifecycle callbacks have an object to act on before any letter is tapped.
        elifbaAudio = MediaPlayer()
        // Runs after elifbaText and elifbaAudio are set; the listeners read these fields when
        // clicked, not when registered.
        addListenerButton()
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * After this returns, the field still points at a released player, so the caller must assign a
     * new one before any other call on it; each letter listener does so right away.
     */
    fun checkSound() {
        if (elifbaAudio.isPlaying) { elifbaAudio.stop() }
        elifbaAudio.release()
    }

    fun addListenerButton() {
        elifbaD = findViewById(R.id.elifba_d)
        // Only stops playback without releasing, so the next letter tap still releases this player
        // through checkSound.
        elifbaD.setOnClickListener {
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            // A new Dialog is built on every tap and the field keeps only the latest one, so
            // onDestroy can dismiss only that one.
            yazi = Dialog(this@ElifCuzPage18, R.style.dialog_light)
            // Window features must be requested before setContentView, or the dialog throws.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s18)
            yazi.setCancelable(true)
            yazi.show()
            // Views are looked up in the dialog's own content, not the activity's layout.
            val text: TextView = yazi.findViewById(R.id.elifba_text)
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val inceButton: Button = yazi.findViewById(R.id.ince)
            val kalinButton: Button = yazi.findViewById(R.id.kalin)
            inceButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            kalinButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            // Both buttons are hidden on this page, so the dialog only shows the text.
            inceButton.visibility = View.GONE
            kalinButton.visibility = View.GONE
            yazi.setOnDismissListener {  }
            text.setText(R.string.elifba_hurufumukattaa)
        }
        elifba = findViewById(R.id.elifba_hurufu_1)
        // Every letter listener repeats the same steps with its own index, e.g. tapping
        // elifba_hurufu_3 shows a_hurufu_3 and plays elifba_hurufu_3; checkSound must come first
        // so the previous player is freed before the field is overwritten.
        elifba.setOnClickListener {
            checkSound()
            // Arguments are left, top, right, bottom; 0 means no drawable, so the image appears
            // only above the text and replaces any earlier one.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_1, 0, 0)
            // create returns a player that is already prepared, so start can follow directly.
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_2)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_3)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_4)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_5)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_5)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_6)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_6)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_7)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_7)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_8)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_8)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_9)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_9)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_10)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_10)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_11)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_11, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_11)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_12)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_12, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_12)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_13)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_13, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_13)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_14)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hurufu_14, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage18, R.raw.elifba_hurufu_14)
            elifbaAudio.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause keeps the playback position; onStop then stops the player completely if it is
        // still playing.
        if (elifbaAudio.isPlaying) { elifbaAudio.pause() }
    }

    override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) { elifbaAudio.stop() }
    }

    override fun onDestroy() {
        // The dialog exists only if the elifbaD button was tapped at least once.
        if (::yazi.isInitialized) yazi.dismiss()
        // Free the last player's native resources when the page goes away.
        elifbaAudio.release()
        // The player is released before the superclass teardown.
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        when (item.itemId) {
            // The up arrow finishes this page, returning to the previous activity in the back
            // stack.
            android.R.id.home -> {finish(); return true }
            // Exit is delegated to Shutdown.showAlert with this activity as the context.
            R.id.action_exit -> { Shutdown.showAlert(this); return true }
            R.id.action_settings -> {
                // Settings open PrefsActivity on top of this page, which stays in the back stack.
                val i = Intent(this, PrefsActivity::class.java)
                startActivity(i)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
