/*
 * Shows one lesson page in which twenty image buttons each swap the top picture of a shared text
 * view and play a matching raw audio clip. All clips go through one MediaPlayer field. Before each
 * new clip, checkSound stops and releases the old player, and a fresh player replaces it. A
 * separate button opens a dialog whose text is styled by passing it through
 * GlobalValues.setSpanBetweenTokens. The lifecycle callbacks pause, stop and release whichever
 * player the field holds at that moment, and the options menu offers up, exit and settings.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Context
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

class ElifCuzPage10Part1 : BaseActivity() {

    /**
     * Created only when the dialog button is tapped, and replaced on every tap; because it is
     * lateinit, onDestroy checks isInitialized before dismissing it.
     */
    private lateinit var yazi: Dialog
    /**
     * Reassigned for each of the twenty play buttons, so afterwards it only points at the last
     * one; the listeners stay attached to each view regardless.
     */
    private lateinit var elifbaA: ImageButton
    private lateinit var elifbaD: ImageButton
    private lateinit var elifbaText: TextView
    /**
     * Holds the player for the current clip. It is replaced on every play tap and shared by
     * checkSound, the dialog button and the lifecycle callbacks.
     */
    private lateinit var elifbaAudio: MediaPlayer

    /** Called when the activity is first created.  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s101)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s101_a)


        elifbaText = findViewById<TextView>(R.id.elifba_text)
        // An empty player is created so the field is initialized before any click or lifecycle
        // callback reads isPlaying or calls release on it.
        elifbaAudio = MediaPlayer()
        addListenerButton()

        // Sets the main text to 30 density-independent pixels; the dialog text uses 25 instead.
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Stops playback if it is running, then releases the player. After this call the instance
     * cannot be used again, so each caller assigns a newly created player right afterwards.
     */
    fun checkSound() {
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    /**
     * Wires the dialog button first, then the twenty play buttons elifba_o1 to elifba_o20. Each
     * play button is bound to the drawable and raw clip with the same number.
     */
    fun addListenerButton() {

        elifbaD = findViewById<ImageButton>(R.id.elifba_d)
        elifbaD.setOnClickListener {
            // Only stops the clip, without releasing it. The same player therefore stays in the
            // field for onPause, onStop and onDestroy to handle.
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            val context: Context = this
            yazi = Dialog(context,R.style.dialog_light)
            // A window feature must be requested before setContentView, so this call has to stay
            // above the next line.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s101_d)
            yazi.setCancelable(true)
            yazi.show()
            val tex = yazi.findViewById<TextView>(R.id.elifba_text)
            tex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince: Button = yazi.findViewById<Button>(R.id.ince)
            val kalin: Button = yazi.findViewById<Button>(R.id.kalin)
            // Both buttons are hidden, but they still receive their texts a few lines below.
            ince.visibility = View.GONE
            kalin.visibility = View.GONE
            // The dismiss listener has an empty body, so closing the dialog triggers nothing else.
            yazi.setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? -> })
            tex.setText(R.string.elifba_s10_1_d)
            ince.setText(R.string.elifba_z2)
            kalin.setText(R.string.elifba_z1)
            val colorZ: Int = ContextCompat.getColor(context,R.color.zamir)
            val colorI: Int = ContextCompat.getColor(context,R.color.ince)
            val colorK: Int = ContextCompat.getColor(context,R.color.kalin)
            // The text is read back from the view after setText, so the styling starts from the
            // loaded resource string.
            var text: CharSequence = tex.getText()
            // Each call takes the result of the previous one, so the four token passes are applied
            // in order to one sequence. The colour, underline and image spans are then added to
            // the same text.
            text = GlobalValues.instance.setSpanBetweenTokens(text, "0@", ForegroundColorSpan(colorZ), UnderlineSpan())
            // Here an ImageSpan with a drawable is passed instead of colour spans, so the "@2"
            // marker gets a picture rather than coloured underlined text.
            text = GlobalValues.instance.setSpanBetweenTokens(text, "@2", ImageSpan(context,R.drawable.a_t_d1))
            text = GlobalValues.instance.setSpanBetweenTokens(text, "@3", ForegroundColorSpan(colorI), UnderlineSpan())
            text = GlobalValues.instance.setSpanBetweenTokens(text, "@4", ForegroundColorSpan(colorK), UnderlineSpan())
            // The styled sequence is written back only after all four passes, replacing the plain
            // text set above.
            tex.text = text
        }


        // Every play listener follows the same three steps: release the old player, show the
        // numbered picture above the text, then create and start a player for the numbered clip.
        // For example, tapping o3 while clip 1 plays stops and releases that player, shows a_t_3
        // and plays a_t_3.
        elifbaA = findViewById<ImageButton>(R.id.elifba_o1)
        elifbaA.setOnClickListener {
            checkSound()
            // The arguments are left, top, right and bottom, and 0 means no drawable. Only the top
            // image is set, and any other side is cleared.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_1, 0, 0)
            // MediaPlayer.create returns a player that is already prepared, so start can be called
            // directly.
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_1)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o2)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_2)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o3)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_3)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o4)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_4)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o5)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_5)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o6)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_6)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o7)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_7)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o8)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_8)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o9)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_9)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o10)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_10)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o11)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_11, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_11)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o12)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_12, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_12)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o13)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_13, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_13)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o14)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_14, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_14)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o15)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_15, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_15)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o16)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_16, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_16)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o17)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_17, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_17)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o18)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_18, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_18)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o19)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_19, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_19)
            elifbaAudio.start()
        }

        elifbaA = findViewById<ImageButton>(R.id.elifba_o20)
        elifbaA.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_t_20, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage10Part1, R.raw.a_t_20)
            elifbaAudio.start()
        }
    }

    /**
     * Playback is paused rather than stopped, so the player keeps its position.
     */
    public override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying)
            elifbaAudio.pause()
    }

    /**
     * Stopping moves the player into the stopped state, from which it would have to be prepared
     * again before it could restart.
     */
    public override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    /**
     * The dialog is dismissed only if it was ever created, so that its window is not left open
     * when the activity goes away. The current player is released before the superclass finishes
     * tearing down.
     */
    override fun onDestroy() {
        if (::yazi.isInitialized) yazi.dismiss()
        elifbaAudio.release()
        super.onDestroy()
    }


    /**
     * Inflates the shared main menu; returning true makes it shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }


    /**
     * Home closes this page, exit opens the Shutdown confirmation, and settings starts
     * PrefsActivity. Each handled case returns true, and any other item falls through to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(this@ElifCuzPage10Part1, PrefsActivity::class.java))
                return true
            }
            else -> return super.onOptionsItemSelected(item)

        }
    }
}
