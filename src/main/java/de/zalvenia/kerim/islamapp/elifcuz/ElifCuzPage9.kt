/*
 * Shows one lesson page with thirty sound buttons and a pop-up explanation. onCreate sets up the
 * toolbar, enlarges the main text and wires all the buttons through addListenerButton. Each sound
 * button releases the current MediaPlayer through checkSound, puts its own picture above the main
 * text and plays the matching raw clip, so mPlayer only ever holds one player. The explanation
 * button opens a Dialog whose text goes through a chain of GlobalValues span calls. onPause,
 * onStop and onDestroy act on whatever player mPlayer holds at that moment, and onDestroy also
 * closes the last dialog.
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

/**
 * The thirty sound buttons share one pattern, so another clip needs one more findViewById block
 * whose drawable and raw names follow the same numbering.
 */
class ElifCuzPage9 : BaseActivity() {
    /**
     * Holds the player for the clip most recently started; a sound click releases it and then
     * replaces it, so the lifecycle methods below always reach a live instance.
     */
    private lateinit var mPlayer: MediaPlayer
    /**
     * The page's main text view; sound clicks change the picture drawn above its text, not the
     * text itself.
     */
    private lateinit var mTextElifBa: TextView
    /**
     * Reused for each of the thirty sound buttons in turn, so after setup it only refers to the
     * last one; the listeners keep working because each was attached before the field was
     * overwritten.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    /**
     * Stays uninitialized until the explanation button is first pressed, which is why onDestroy
     * checks isInitialized before dismissing it.
     */
    private lateinit var yaziKatman: Dialog

    /**
     * The order matters: setContentView must run before any findViewById, and setSupportActionBar
     * before supportActionBar is read with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s9)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s9)
        mTextElifBa = findViewById(R.id.elifba_text)
        // An empty player exists from the start, so checkSound and the lifecycle methods have an
        // instance even before any sound button is pressed; a new idle player reports isPlaying as
        // false.
        mPlayer = MediaPlayer()
        addListenerButton()
        // DIP units scale with screen density, so 30 means the same physical size on every device.
        mTextElifBa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Stops only a playing clip but releases in every case; a released player must not be used
     * again, and each caller assigns a new player right after this call.
     */
    fun checkSound() {
        if (mPlayer.isPlaying) mPlayer.stop()
        mPlayer.release()
    }

    /**
     * Runs once from onCreate; the listeners it attaches do the work later, on each click.
     */
    fun addListenerButton() {
        elifbaD = findViewById<ImageButton>(R.id.elifba_d)
        elifbaD.setOnClickListener {
            // custom dialog
            if (mPlayer.isPlaying) mPlayer.stop()
            // A new Dialog is built on each click and replaces the previous reference in
            // yaziKatman.
            yaziKatman = Dialog(this@ElifCuzPage9, R.style.dialog_light)
            // The window feature has to be requested before setContentView, since Android rejects
            // feature requests once content is added.
            yaziKatman.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yaziKatman.setContentView(R.layout.elifba_d)
            yaziKatman.setTitle(R.string.elifba_s9)
            yaziKatman.setCancelable(true)
            yaziKatman.show()
            // Looked up through the dialog, so it finds the dialog layout's elifba_text and not
            // the activity's view with the same id.
            val dialogTxt = yaziKatman.findViewById<TextView>(R.id.elifba_text)
            dialogTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince = yaziKatman.findViewById<Button>(R.id.ince)
            val kalin = yaziKatman.findViewById<Button>(R.id.kalin)
            // GONE removes both buttons from the layout entirely, so they take no space even
            // though their labels are set below.
            ince.visibility = View.GONE
            kalin.visibility = View.GONE
            yaziKatman.setOnDismissListener { }
            dialogTxt.setText(R.string.elifba_s9_d)
            ince.setText(R.string.elifba_z2)
            kalin.setText(R.string.elifba_z1)
            // Two colours are read: the zamir colour for the first two coloured tokens and the
            // kalin colour for the later ones.
            val pink = ContextCompat.getColor(this@ElifCuzPage9, R.color.kalin)
            val zamir = ContextCompat.getColor(this@ElifCuzPage9, R.color.zamir)
            // Starts from the text just set from R.string.elifba_s9_d; each following call takes
            // the previous call's result, so all the spans build up on one sequence.
            var sc = dialogTxt.text
            // The span calls run in a fixed order from "0@" through "@9", then "@0" and "@+", each
            // with either a colour-and-underline pair or an ImageSpan from a_sed_d0 to a_sed_d6.
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "0@", ForegroundColorSpan(zamir), UnderlineSpan())
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@1", ImageSpan(this@ElifCuzPage9, R.drawable.a_sed_d0))
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@2", ForegroundColorSpan(zamir), UnderlineSpan())
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@3", ImageSpan(this@ElifCuzPage9, R.drawable.a_sed_d1))
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@4", ImageSpan(this@ElifCuzPage9, R.drawable.a_sed_d2))
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@5", ForegroundColorSpan(pink), UnderlineSpan())
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@6", ImageSpan(this@ElifCuzPage9, R.drawable.a_sed_d3))
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@7", ImageSpan(this@ElifCuzPage9, R.drawable.a_sed_d4))
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@8", ForegroundColorSpan(pink), UnderlineSpan())
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@9", ImageSpan(this@ElifCuzPage9, R.drawable.a_sed_d5))
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@0", ImageSpan(this@ElifCuzPage9, R.drawable.a_sed_d6))
            sc = GlobalValues.getInstance().setSpanBetweenTokens(sc, "@+", ForegroundColorSpan(pink), UnderlineSpan())
            // The combined result is written back only once, after every token has been handled.
            dialogTxt.text = sc
        }

        // Button oN is wired to drawable a_sed_N and raw clip a_sed_N; for example elifba_o1 uses
        // a_sed_1 for both, and elifba_o30 uses a_sed_30.
        elifba = findViewById<ImageButton>(R.id.elifba_o1)
        elifba.setOnClickListener {
            // Releases the previous player first, so pressing a second button while one clip plays
            // cuts it off instead of overlapping.
            checkSound()
            // The four arguments are left, top, right and bottom; 0 means no drawable, so only the
            // top picture is shown and any side pictures are cleared.
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_1, 0, 0)
            // MediaPlayer.create returns a player that is already prepared, so start can be called
            // right away without a separate prepare step.
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_1)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o2)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_2, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_2)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o3)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_3, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_3)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o4)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_4, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_4)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o5)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_5, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_5)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o6)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_6, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_6)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o7)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_7, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_7)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o8)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_8, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_8)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o9)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_9, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_9)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o10)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_10, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_10)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o11)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_11, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_11)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o12)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_12, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_12)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o13)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_13, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_13)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o14)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_14, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_14)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o15)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_15, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_15)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o16)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_16, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_16)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o17)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_17, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_17)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o18)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_18, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_18)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o19)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_19, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_19)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o20)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_20, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_20)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o21)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_21, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_21)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o22)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_22, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_22)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o23)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_23, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_23)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o24)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_24, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_24)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o25)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_25, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_25)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o26)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_26, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_26)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o27)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_27, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_27)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o28)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_28, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_28)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o29)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_29, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_29)
            mPlayer.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o30)
        elifba.setOnClickListener {
            checkSound()
            mTextElifBa.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sed_30, 0, 0)
            mPlayer = MediaPlayer.create(this@ElifCuzPage9, R.raw.a_sed_30)
            mPlayer.start()
        }
    }

    /**
     * Pausing keeps the playback position; nothing here resumes it when the activity comes back.
     */
    public override fun onPause() {
        super.onPause()
        // If a clip is paused here, isPlaying is false by the time onStop runs, so stop is skipped
        // there: playing, then onPause pauses, then onStop does nothing.
        if (mPlayer.isPlaying) mPlayer.pause()
    }

    /**
     * Reached without the pause branch only when nothing was playing at onPause, so this mainly
     * covers playback started between the two calls.
     */
    public override fun onStop() {
        super.onStop()
        if (mPlayer.isPlaying) mPlayer.stop()
    }

    override fun onDestroy() {
        // Closes only the dialog last assigned to yaziKatman; a dialog still showing when its
        // activity is destroyed is reported by Android as a leaked window.
        if (::yaziKatman.isInitialized) yaziKatman.dismiss()
        // Frees the last player, which no further sound click will release.
        mPlayer.release()
        // The superclass call comes after the cleanup so the dialog and player are handled while
        // the activity is still intact.
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true is what makes Android display the inflated menu; false would hide it.
        return true
    }

    /**
     * Each handled item returns true to mark the click as consumed; any other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {
            android.R.id.home -> {
                // finish closes this page and returns to whatever activity lies below it in the
                // back stack, rather than building a parent screen.
                finish()
                true
            }
            R.id.action_settings -> {
                // PrefsActivity opens on top of this page, which stays in the back stack and is
                // shown again when the settings screen closes.
                val mydata = Intent(this@ElifCuzPage9, PrefsActivity::class.java)
                startActivity(mydata)
                true
            }
            R.id.action_exit -> {
                // Passes this activity to Shutdown.showAlert and reports the item as handled
                // without waiting for any result.
                Shutdown.showAlert(this@ElifCuzPage9)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
