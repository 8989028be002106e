/*
 * Shows a screen where each of thirty image buttons puts a letter image above a text view and
 * plays the matching audio clip, and one more button opens a dialog whose text is styled with
 * token-driven spans. onCreate sets up the toolbar, creates an empty MediaPlayer so the lateinit
 * player field is set from the start, then calls addListenerButton to wire every button. All
 * letter buttons share the single elifbaAudio field: each tap first stops and releases the current
 * player through checkSound, then assigns and starts a fresh one, so earlier players are not left
 * running. The lifecycle callbacks pause, stop and finally release that same player, and onDestroy
 * also dismisses the dialog if one was ever created. The options menu offers back, settings and
 * exit.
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

class ElifCuzPage6 : BaseActivity() {
    /**
     * Reassigned to each of the thirty letter buttons in turn, so after addListenerButton it
     * refers only to elifba_o30; the click listeners never read it.
     */
    private lateinit var elifba: ImageButton
    /**
     * Shared display target: every letter button swaps the drawable shown above this text.
     */
    private lateinit var elifbaText: TextView
    private lateinit var elifbaD: ImageButton
    /**
     * Shared by all listeners and lifecycle callbacks; it is replaced with a new player on every
     * letter tap, so code must always go through this field rather than keep its own reference.
     */
    private lateinit var elifbaAudio: MediaPlayer
    /**
     * Assigned only when elifbaD is tapped, and a new dialog overwrites the old reference on each
     * tap, so onDestroy can reach only the latest one.
     */
    private lateinit var yazi: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s6)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s6)
        elifbaText = findViewById<TextView>(R.id.elifba_text)
        // Gives the lateinit field a value before any tap, so the first checkSound, onPause,
        // onStop or onDestroy call finds an object instead of throwing
        // UninitializedPropertyAccessException.
        elifbaAudio = MediaPlayer()
        // Must run after setContentView, since every findViewById inside it needs the inflated
        // layout, and after the player is created above.
        addListenerButton()
        // Size is in density-independent pixels, so on a screen with density 2.0 the 30f becomes
        // 60 physical pixels.
        elifbaText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Stops only a playing clip but always releases, and a released player cannot be started
     * again, so every caller must assign a new player right after, as each letter listener does.
     */
    fun checkSound() {
        if (elifbaAudio!!.isPlaying) {
            elifbaAudio!!.stop()
        }
        elifbaAudio!!.release()
    }

    /**
     * Precondition: the layout is inflated and elifbaAudio is initialized; it registers the dialog
     * button and thirty letter buttons, each with its own lambda.
     */
    fun addListenerButton() {
        // The activity, used as the Context for the dialog and for the ImageSpans below.
        val mContext: Context = this
        elifbaD = findViewById<ImageButton>(R.id.elifba_d)
        elifbaD!!.setOnClickListener(View.OnClickListener {
            // Stops any clip before opening the dialog; the player is not released here, so the
            // next letter tap still releases it in checkSound.
            if (elifbaAudio!!.isPlaying) {
                elifbaAudio!!.stop()
            }
            yazi = Dialog(mContext, R.style.dialog_light)
            // A window feature has to be requested before setContentView on the next line, or the
            // platform rejects the request.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s6)
            // Lets the back key or an outside touch close the dialog.
            yazi.setCancelable(true)
            yazi.show()
            // Looked up in the dialog's own layout, not in the activity's, even though the id
            // matches the activity's text view.
            val te = yazi.findViewById<TextView>(R.id.elifba_text)
            te.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val btn1 = yazi.findViewById<Button>(R.id.ince)
            val btn2 = yazi.findViewById<Button>(R.id.kalin)
            btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            yazi.setOnDismissListener { }
            // The raw resource text is set first so that getText below returns it as the input for
            // span processing.
            te!!.setText(R.string.elifba_s6_d)
            btn1.setText(R.string.elifba_ince_o)
            btn2.setText(R.string.elifba_kalin_o)
            // Color roles: col comes from kalin, col1 from ince and col2 from zamir; the calls
            // below pair each token with one of them or with an image.
            val col = ContextCompat.getColor(this@ElifCuzPage6, R.color.kalin)
            val col1 = ContextCompat.getColor(this@ElifCuzPage6, R.color.ince)
            val col2 = ContextCompat.getColor(this@ElifCuzPage6, R.color.zamir)
            // Starting text for the chain; each later call receives the previous call's result, so
            // spans accumulate and every token sees text already processed by the tokens before
            // it.
            val cs: CharSequence = te!!.getText()
            // Replace the token markers in the text with colored spans or letter images
            var csb = GlobalValues.getInstance().setSpanBetweenTokens(cs, "0@", ForegroundColorSpan(col2), UnderlineSpan())
            csb = GlobalValues.getInstance().setSpanBetweenTokens(csb, "@1", ImageSpan(mContext, R.drawable.a_ik_d1))
            csb = GlobalValues.getInstance().setSpanBetweenTokens(csb, "@2", ForegroundColorSpan(col2), UnderlineSpan())
            csb = GlobalValues.getInstance().setSpanBetweenTokens(csb, "@3", ImageSpan(mContext, R.drawable.a_ik_d2))
            csb = GlobalValues.getInstance().setSpanBetweenTokens(csb, "@4", ForegroundColorSpan(col2), UnderlineSpan())
            csb = GlobalValues.getInstance().setSpanBetweenTokens(csb, "@5", ForegroundColorSpan(col1), UnderlineSpan())
            csb = GlobalValues.getInstance().setSpanBetweenTokens(csb, "@6", ForegroundColorSpan(col1), UnderlineSpan())
            csb = GlobalValues.getInstance().setSpanBetweenTokens(csb, "@7", ForegroundColorSpan(col1), UnderlineSpan())
            csb = GlobalValues.getInstance().setSpanBetweenTokens(csb, "@8", ForegroundColorSpan(col), UnderlineSpan())
            csb = GlobalValues.getInstance().setSpanBetweenTokens(csb, "@9", ImageSpan(mContext, R.drawable.a_ha))
            csb = GlobalValues.getInstance().setSpanBetweenTokens(csb, "@+", ImageSpan(mContext, R.drawable.a_ayn))
            // Putting the processed CharSequence back makes the dialog show the colors, underlines
            // and inline images.
            te!!.setText(csb)
        })
        // First of thirty identical handlers: button elifba_o1 pairs with drawable a_ik_1 and raw
        // clip a_ik_1.
        elifba = findViewById<ImageButton>(R.id.elifba_o1)
        elifba!!.setOnClickListener(View.OnClickListener {
            // Stops and releases the previous player before the field is overwritten, so the old
            // native player is not left playing with no reference.
            checkSound()
            // A resource id of 0 means no drawable on the left, right and bottom, so only the top
            // slot gets the letter image, at its intrinsic size.
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_1, 0, 0)
            // MediaPlayer.create returns a player already prepared, so start can follow at once
            // without calling prepare.
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_1)
            elifbaAudio!!.start()
        })
        // Buttons o2 through o30 repeat the same pattern, each index matching its drawable and its
        // raw clip; a new button needs a layout id, a drawable and a clip with the same number.
        elifba = findViewById<ImageButton>(R.id.elifba_o2)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_2)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o3)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_3)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o4)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_4)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o5)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_5)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o6)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_6)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o7)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_7)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o8)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_8)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o9)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_9)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o10)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_10)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o11)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_11, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_11)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o12)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_12, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_12)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o13)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_13, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_13)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o14)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_14, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_14)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o15)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_15, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_15)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o16)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_16, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_16)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o17)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_17, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_17)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o18)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_18, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_18)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o19)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_19, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_19)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o20)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_20, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_20)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o21)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_21, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_21)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o22)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_22, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_22)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o23)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_23, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_23)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o24)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_24, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_24)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o25)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_25, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_25)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o26)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_26, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_26)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o27)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_27, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_27)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o28)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_28, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_28)
            elifbaAudio!!.start()
        })
        elifba = findViewById<ImageButton>(R.id.elifba_o29)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_29, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_29)
            elifbaAudio!!.start()
        })
        // Last handler; after this assignment the elifba field stays pointing at elifba_o30.
        elifba = findViewById<ImageButton>(R.id.elifba_o30)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ik_30, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage6, R.raw.a_ik_30)
            elifbaAudio!!.start()
        })
    }

    /**
     * Pause keeps the playback position, but nothing in this activity resumes the clip when it
     * returns to the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (elifbaAudio!!.isPlaying) {
            elifbaAudio!!.pause()
        }
    }

    /**
     * A stopped player needs prepare before it can start again; the next letter tap replaces it
     * through checkSound anyway.
     */
    override fun onStop() {
        super.onStop()
        if (elifbaAudio!!.isPlaying) {
            elifbaAudio!!.stop()
        }
    }

    override fun onDestroy() {
        // The isInitialized check is needed because yazi is assigned only after the dialog button
        // is tapped; reading it earlier would throw.
        if (::yazi.isInitialized && yazi.isShowing) {
            // Dismissing before the activity goes away keeps a dialog from staying attached to a
            // destroyed activity window.
            yazi.dismiss()
        }
        // Frees the player held in the field at destruction time.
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
     * Each branch that handles an item returns true to consume the event; unknown ids go to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow, enabled in onCreate, simply closes this screen and
                // returns to whatever is below it on the back stack.
                finish()
                true
            }
            R.id.action_settings -> {
                // Opens the settings screen on top of this one; this activity stays on the back
                // stack and its player is paused and stopped by the callbacks above.
                startActivity(Intent(this, PrefsActivity::class.java))
                true
            }
            R.id.action_exit -> {
                // Returns true right after the alert is requested; whatever the alert leads to
                // happens later, outside this handler.
                Shutdown.showAlert(this@ElifCuzPage6)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
