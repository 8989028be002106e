/*
 * An activity shows a large text view above twenty image buttons; tapping one of these buttons
 * puts the matching picture on top of the text and plays the matching raw sound through one shared
 * MediaPlayer field. Each sound tap first calls checkSound, which stops and releases the current
 * player before a new one is created and assigned, so the field always points to the most recently
 * created player. A separate button opens a dialog whose text is styled by three chained calls to
 * GlobalValues.instance.setSpanBetweenTokens, each given a token string and one or more spans.
 * Lifecycle callbacks pause, stop and finally release the shared player, and the options menu
 * handles up navigation, settings and the exit prompt.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaPlayer.create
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

/**
 * Alphabet page with a toolbar, an information dialog and twenty buttons that each
 * show an image and play the matching pronunciation.
 *
 * The options menu offers settings and app exit.
 */
class ElifCuzPage10Part2 : BaseActivity() {
    /**
     * Reassigned for each of the twenty sound buttons while listeners are wired; the click
     * handlers never read it, so after wiring it just holds the last button found.
     */
    private lateinit var elifba: ImageButton
    /**
     * Built anew on each tap of the info button, replacing the previous reference; being lateinit,
     * onDestroy checks isInitialized before dismissing it.
     */
    private lateinit var yazi: Dialog
    /**
     * Shared player: onCreate sets an empty MediaPlayer, and every sound tap replaces it with a
     * new instance, so code holding an older reference must not use it after a tap.
     */
    private lateinit var elifbaAudio: MediaPlayer
    /**
     * Main text view whose top compound drawable shows the picture for the most recently tapped
     * sound button.
     */
    private lateinit var elifbaText: TextView
    private lateinit var elifbaD: ImageButton
    /**
     * setContentView must run before any findViewById; the empty player is created before
     * addListenerButton so checkSound, onPause, onStop and onDestroy have an instance to work on
     * even when no button was ever tapped.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s102)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setTitle(R.string.elifba_s102_a)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        elifbaText = findViewById(R.id.elifba_text)
        elifbaAudio = MediaPlayer()
        addListenerButton()
        // 30 dp for the main text, while the dialog text below uses 25 dp.
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Stops a playing sound, then releases the player so its resources are freed; the released
     * instance cannot be played again, so every caller assigns a fresh player to elifbaAudio right
     * after this call.
     */
    fun checkSound() {
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    /**
     * Wires the info button first, then the sound buttons elifba_o1 to elifba_o20, where button N
     * always uses drawable a_tx_N and raw sound a_tx_N.
     */
    fun addListenerButton() {
        elifbaD = findViewById(R.id.elifba_d)
        elifbaD.setOnClickListener(View.OnClickListener {
            // The sound is only stopped here, not released, so the same instance can still be
            // released later by checkSound or onDestroy.
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            yazi = Dialog(this, R.style.dialog_light)
            // requestWindowFeature has to be called before setContentView, as the Dialog API
            // requires.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s102_d)
            yazi.setCancelable(true)
            yazi.show()
            // The dialog layout has its own view with the id elifba_text, looked up on the dialog,
            // not the activity.
            val elifba_d_text = yazi.findViewById<TextView>(R.id.elifba_text)
            elifba_d_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val elifba_ince = yazi.findViewById<Button>(R.id.ince)
            val elifba_kalin = yazi.findViewById<Button>(R.id.kalin)
            // The dialog layout is shared with other pages; its two extra buttons are hidden on
            // this one.
            elifba_ince.visibility = View.GONE
            elifba_kalin.visibility = View.GONE
            // The dismiss listener is empty, so closing the dialog triggers nothing.
            yazi.setOnDismissListener{ }
            elifba_d_text.setText(R.string.elifba_s10_2_d)
            elifba_ince.setText(R.string.elifba_z2)
            elifba_kalin.setText(R.string.elifba_z1)
            val pronoun = ContextCompat.getColor(this, R.color.zamir)
            val higher = ContextCompat.getColor(this, R.color.ince)
            // The spans are applied to the text already placed in the view; each call gets the
            // result of the previous one, so the three passes build up on one CharSequence in the
            // order 0@, @2, @3.
            var elifba_info = elifba_d_text.text
            elifba_info = GlobalValues.instance.setSpanBetweenTokens(
                elifba_info, "0@", ForegroundColorSpan(pronoun),
                UnderlineSpan()
            )
            elifba_info = GlobalValues.instance.setSpanBetweenTokens(
                elifba_info, "@2", ImageSpan(this, R.drawable.a_t_d2)
            )
            elifba_info = GlobalValues.instance.setSpanBetweenTokens(
                elifba_info, "@3", ForegroundColorSpan(higher),
                UnderlineSpan()
            )
            // The styled result is written back only after all three passes have run.
            elifba_d_text.setText(elifba_info)
        })
        elifba = findViewById(R.id.elifba_o1)
        // Every sound listener keeps the same order: release the old player, show the picture,
        // then create and start the new player; calling checkSound after create would release the
        // new player instead of the old one.
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            // Passing 0 for left, right and bottom clears those drawables and puts the picture on
            // top at its intrinsic size.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_1, 0, 0
            )
            // MediaPlayer.create returns an already prepared player, so start can follow directly;
            // the platform method returns null when creation fails.
            elifbaAudio = create(this, R.raw.a_tx_1)
            elifbaAudio.start()
        })

        elifba = findViewById(R.id.elifba_o2)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_2, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_2)
            elifbaAudio.start()
        })

        elifba = findViewById(R.id.elifba_o3)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_3, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_3)
            elifbaAudio.start()
        })

        elifba = findViewById(R.id.elifba_o4)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_4, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_4)
            elifbaAudio.start()
        })

        elifba = findViewById(R.id.elifba_o5)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_5, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_5)
            elifbaAudio.start()
        })

        elifba = findViewById(R.id.elifba_o6)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_6, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_6)
            elifbaAudio.start()
        })

        // From here on, the explicit type argument only states the view type; the behavior is the
        // same as the buttons above.
        elifba = findViewById<ImageButton>(R.id.elifba_o7)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_7, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_7)
            elifbaAudio.start()
        })

        elifba = findViewById<ImageButton>(R.id.elifba_o8)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_8, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_8)
            elifbaAudio.start()
        })

        elifba = findViewById<ImageButton>(R.id.elifba_o9)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_9, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_9)
            elifbaAudio.start()
        })

        elifba = findViewById<ImageButton>(R.id.elifba_o10)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_10, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_10)
            elifbaAudio.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o11)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_11, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_11)
            elifbaAudio.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o12)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_12, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_12)
            elifbaAudio.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o13)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_13, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_13)
            elifbaAudio.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o14)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_14, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_14)
            elifbaAudio.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o15)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_15, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_15)
            elifbaAudio.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o16)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_16, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_16)
            elifbaAudio.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o17)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_17, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_17)
            elifbaAudio.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o18)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_18, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_18)
            elifbaAudio.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o19)
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_19, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_19)
            elifbaAudio.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o20)
        // Last sound button, elifba_o20; adding a button means repeating this block with a new id,
        // drawable and raw resource.
        elifba.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_tx_20, 0, 0
            )
            elifbaAudio = create(this, R.raw.a_tx_20)
            elifbaAudio.start()
        })
    }

    /**
     * pause keeps the playback position, so the sound could later continue with start.
     */
    public override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * stop, unlike pause, moves the player to a state that needs prepare before it can play again;
     * the next tap does not need that because it creates a new player.
     */
    public override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    /**
     * The dialog is dismissed so its window is not left attached to a finishing activity, and the
     * player is released before super.onDestroy runs.
     */
    public override fun onDestroy() {
        if (::yazi.isInitialized) yazi.dismiss()
        elifbaAudio.release()
        super.onDestroy()
    }

    /**
     * Inflates the shared main menu; returning true makes it visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Up navigation finishes this activity, settings opens PrefsActivity, exit hands over to
     * Shutdown.showAlert; each returns true to mark the item handled, and any other id falls
     * through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.action_settings -> {
                startActivity(Intent(this, PrefsActivity::class.java))
                return true
            }

            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
