/*
 * Shows one alphabet lesson page with fifteen buttons and a button that opens an explanation
 * dialog. The page keeps one MediaPlayer in elifbaAudio that all the buttons share. On each button
 * tap, checkSound stops and releases the current player. The button then shows its own drawable
 * above elifbaText and plays a new player built from its own raw sound. The dialog button styles
 * its text through three passes of GlobalValues.setSpanBetweenTokens. The lifecycle callbacks
 * pause, stop and finally release whichever player is current.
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

import androidx.core.content.ContextCompat

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class ElifCuzPage11Part2 : BaseActivity() {
    /**
     * Reused for each of the fifteen lookups, so afterwards it holds only the last button; the
     * click listeners stay attached to their own views.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    /**
     * Holds the most recently opened dialog, because every tap on elifbaD builds a new one;
     * onDestroy dismisses only this one, and only if one was ever created.
     */
    private lateinit var yazi: Dialog
    private lateinit var elifbaText: TextView
    /**
     * Starts as an empty MediaPlayer, so the first checkSound and the lifecycle callbacks have an
     * instance to act on before any sound has been chosen.
     */
    private lateinit var elifbaAudio: MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s112)
        setSupportActionBar(findViewById(R.id.toolbar))
        // Shows the up arrow, whose android.R.id.home selection is handled in
        // onOptionsItemSelected by finishing the activity.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s112_a)

        elifbaText = findViewById(R.id.elifba_text)
        elifbaAudio = MediaPlayer()

        // Must run after elifbaText and elifbaAudio are assigned, because the listeners it
        // installs read both fields.
        addListenerButton()
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Ends the current player before a button replaces elifbaAudio, so that player's resources are
     * freed while a reference to it still exists.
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
            // Only stops playback and does not release the player, so a later sound button still
            // finds the same instance for checkSound to release.
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            yazi = Dialog(this, R.style.dialog_light)
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s112_d)
            yazi.setCancelable(true)
            yazi.show()

            val elifbaD = yazi.findViewById<TextView>(R.id.elifba_text)
            elifbaD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)

            val inceBtn = yazi.findViewById<Button>(R.id.ince)
            val kalinBtn = yazi.findViewById<Button>(R.id.kalin)
            // Both dialog buttons are hidden for this page, although their labels are still set
            // below.
            inceBtn.visibility = View.GONE
            kalinBtn.visibility = View.GONE
            yazi.setOnDismissListener { }
            elifbaD.setText(R.string.elifba_s11_2_d)
            inceBtn.setText(R.string.elifba_z2)
            kalinBtn.setText(R.string.elifba_z1)
            val zamir = ContextCompat.getColor(this, R.color.zamir)
            val ince = ContextCompat.getColor(this, R.color.ince)
            // The text is styled in three chained calls: each call receives the result of the one
            // before, one token and one or two spans, and the last result replaces the text view's
            // content.
            val contentText = elifbaD.text
            var replaceContentText = GlobalValues.instance.setSpanBetweenTokens(contentText, "0@", ForegroundColorSpan(zamir), UnderlineSpan())
            // This pass attaches an ImageSpan built from a drawable instead of colour spans.
            replaceContentText = GlobalValues.instance.setSpanBetweenTokens(replaceContentText, "@2", ImageSpan(this, R.drawable.a_vav_t))
            replaceContentText = GlobalValues.instance.setSpanBetweenTokens(replaceContentText, "@3", ForegroundColorSpan(ince), UnderlineSpan())
            elifbaD.setText(replaceContentText)
        }

        elifba = findViewById(R.id.elifba_o1)
        elifba.setOnClickListener {
            checkSound()
            // The four arguments are start, top, end and bottom resource ids; 0 clears a side, so
            // only the top drawable is shown, and each button puts its own drawable there.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_1, 0, 0)
            // The new player from MediaPlayer.create replaces the released one in the shared
            // field, so the next tap or lifecycle callback acts on this sound.
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_1)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o2)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_2)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o3)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_3)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o4)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_4)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o5)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_5)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o6)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_6)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o7)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_7)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o8)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_8)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o9)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_9)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o10)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_10)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o11)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_11, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_11)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o12)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_12, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_12)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o13)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_13, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_13)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o14)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_14, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_14)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o15)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_utx_15, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_utx_15)
            elifbaAudio.start()
        }
    }

    /**
     * Pauses rather than stops, so the player keeps its position while the activity is in the
     * background.
     */
    public override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * Stops playback once the activity is no longer visible; the player is not released until
     * onDestroy.
     */
    public override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    public override fun onDestroy() {
        // Dismisses the dialog before super.onDestroy so its window is not left attached to an
        // activity that is being destroyed.
        if (::yazi.isInitialized) yazi.dismiss()
        super.onDestroy()
        // Releases the current player last; the activity touches elifbaAudio nowhere after this.
        elifbaAudio.release()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Returning true marks the item as handled; any id not listed here falls through to the
        // superclass.
        when (id) {
            R.id.action_settings -> {
                startActivity(Intent(this, PrefsActivity::class.java))
                return true
            }
            R.id.action_exit -> {
                // Leaves the exit confirmation to Shutdown.showAlert, with this activity as its
                // argument.
                Shutdown.showAlert(this)
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }


}
