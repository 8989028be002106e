/*
 * Shows an alphabet lesson screen where each of fifteen image buttons plays its own sound clip and
 * puts a matching picture above the lesson text, while one more button opens a dialog of styled
 * explanatory text. A single MediaPlayer field is shared by every button and every lifecycle
 * callback; each sound tap stops and releases the old player before creating a new one. onPause,
 * onStop and onDestroy pause, stop and finally release that same player. The options menu offers
 * going back, exiting through Shutdown and opening the settings screen.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.DialogInterface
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

class ElifCuzPage11Part1 : BaseActivity() {
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    private lateinit var elifbaText: TextView
    private lateinit var yazi: Dialog
    /**
     * Holds whichever player was created last; the sound listeners replace it on every tap, so
     * lifecycle methods always act on the newest clip.
     */
    private lateinit var elifbaAudio: MediaPlayer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s111)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s111_a)
        elifbaText = findViewById(R.id.elifba_text)
        // An empty player is set here so the playing checks in onPause, onStop, onDestroy and
        // checkSound have an object to query before any sound button has been tapped.
        elifbaAudio = MediaPlayer()
        addListenerButton()
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)

    }


    /**
     * Stops playback if needed and then always releases the player, so a caller must assign a
     * fresh player right afterwards; every sound listener below does this on its next line.
     */
    fun checkSound() {

        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    /**
     * Binds all click handlers; called once from onCreate after elifbaText and the first player
     * exist, because the handlers use both.
     */
    fun addListenerButton() {
        elifbaD = findViewById(R.id.elifba_d)
        // Stops any running clip but does not release it, so the same player stays the one the
        // lifecycle methods see.
        elifbaD.setOnClickListener {
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            // A new dialog is built on every tap and overwrites yazi, so onDestroy can only
            // dismiss the most recent one.
            yazi = Dialog(this@ElifCuzPage11Part1, R.style.dialog_light)
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s111_d)
            yazi.setCancelable(true)
            yazi.show()
            val view2 = yazi.findViewById<TextView>(R.id.elifba_text)
            view2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            // Hide the buttons
            val button = yazi.findViewById<Button>(R.id.ince)
            val button1 = yazi.findViewById<Button>(R.id.kalin)
            // The two dialog buttons are hidden here, yet they still get their labels below, so
            // only the text view is visible.
            button.visibility = android.view.View.GONE
            button1.visibility = android.view.View.GONE
            yazi.setOnDismissListener { v: DialogInterface? -> }
            view2.setText(R.string.elifba_s11_1_d)
            button.setText(R.string.elifba_z2)
            button1.setText(R.string.elifba_z1)
            //Set the static spannable
            val zamirColor = ContextCompat.getColor(this@ElifCuzPage11Part1, R.color.zamir)
            val inceColor = ContextCompat.getColor(this@ElifCuzPage11Part1, R.color.ince)
            // The text is read back from the view after the string resource is set, then passed
            // through three span calls in turn, each taking the previous call's result. The
            // double-bang after each call means a null GlobalValues.instance or a null result ends
            // the click with a NullPointerException.
            var text: CharSequence = view2.text
            text = GlobalValues.instance?.setSpanBetweenTokens(text, "0@", ForegroundColorSpan(zamirColor), UnderlineSpan())!!
            text = GlobalValues.instance?.setSpanBetweenTokens(text, "@2", ImageSpan(this, R.drawable.a_elif_t))!!
            text = GlobalValues.instance?.setSpanBetweenTokens(text, "@3", ForegroundColorSpan(inceColor), UnderlineSpan())!!
            view2.setText(text)
        }
        // One field is reused for all fifteen buttons; only the listener attached to each view
        // matters, so after this method elifba just refers to the last button.
        elifba = findViewById(R.id.elifba_o1)
        elifba.setOnClickListener {
            checkSound()
            // Each button oN uses the drawable and the raw clip of the same number, for example
            // elifba_o7 shows a_ut_7 and plays a_ut_7.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_1,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o2)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_2,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o3)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_3,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o4)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_4,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_4)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o5)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_5,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_5)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o6)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_6,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_6)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o7)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_7,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_7)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o8)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_8,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_8)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o9)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_9,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_9)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o10)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_10,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_10)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o11)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_11,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_11)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o12)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_12,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_12)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o13)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_13,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_13)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o14)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_14,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_14)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o15)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.a_ut_15,0,0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ut_15)
            elifbaAudio.start()
        }

    }
    // ------------------
    // When the application focuses out we pause the sound
    // ------------------
    override fun onPause() {
        // Pausing keeps the playback position, so the clip can be resumed from the same point.
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    // ------------------
    // When the application Stop we stop the sound
    // ------------------
    override fun onStop() {
        // After stop the player can only be played again once it has been prepared again; the next
        // sound tap avoids this by creating a new player.
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity is torn down so its window does not outlive
        // the activity; the isInitialized check covers the case where the dialog button was never
        // tapped.
        if (::yazi.isInitialized) yazi.dismiss()
        super.onDestroy()
        // Frees the current player; nothing uses elifbaAudio after this point.
        elifbaAudio.release()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val id = item.itemId
        // The toolbar's up arrow simply closes this screen and returns to the previous one.
        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.action_exit) {
            // Exiting is delegated to Shutdown, which receives this activity to show its alert on.
            Shutdown.showAlert(this)
            return true
        } else if (id == R.id.action_settings) {
            startActivity(Intent(this, PrefsActivity::class.java))
            return true
        }
        // Any item not handled above goes to the default handling, which decides the returned
        // value.
        return super.onOptionsItemSelected(item)
    }
}
