/*
 * Shows one lesson page in which 42 image buttons each put a matching drawable above a shared text
 * view and play a matching raw sound, while one more button opens a dialog of text with inline
 * images. All sound goes through a single MediaPlayer field that is released and replaced on every
 * press, so at most one player is referenced at a time. onCreate must fill that field before any
 * click or lifecycle callback reads it. onPause, onStop and onDestroy then pause, stop and finally
 * release it. The options menu offers exit, settings and up navigation.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.style.ImageSpan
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
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

/**
 * Screen whose views come from R.layout.elifba_s5; every piece of state it keeps lives in the five
 * fields below and is touched only on the main thread through click listeners and lifecycle
 * callbacks.
 */
class ElifCuzPage5 : BaseActivity() {
    /**
     * The button with id elifba_d; pressing it builds and shows the dialog rather than playing a
     * sound.
     */
    private lateinit var elifbaImageButton: ImageButton
    /**
     * Reassigned for each of the 42 sound buttons while listeners are attached, so after
     * addListenerButton it holds only the last one (elifba_o42); the listeners stay on their own
     * views regardless.
     */
    private lateinit var elifba: ImageButton
    /**
     * Main-screen text view; each sound button swaps its top compound drawable, so it always shows
     * the image of the last button pressed.
     */
    private lateinit var elifbaText: TextView
    /**
     * The one shared player; each sound button releases it through checkSound and then replaces it
     * with a new instance for that button's sound.
     */
    private lateinit var elifbaAudio: MediaPlayer
    /**
     * Set only when the elifba_d button is pressed, and a new Dialog is made on every press, so
     * the field keeps just the most recent one; onDestroy guards it with isInitialized.
     */
    private lateinit var yazi: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.elifba_s5)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The toolbar was installed on the previous line, so supportActionBar is non-null here and
        // the !! cannot fail.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s5)
        elifbaText = findViewById<TextView>(R.id.elifba_text)
        // Gives the lateinit player a value before any listener or lifecycle callback reads
        // isPlaying; without it, the first button press or an early onPause would throw
        // UninitializedPropertyAccessException.
        elifbaAudio = MediaPlayer()
        addListenerButton()
        // Size is given in density-independent units, so 30 renders at the same physical size on
        // screens of any density.
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Stops the current player if it is playing and then releases it. After this call the field
     * still refers to the released object, so callers must assign a new player before the field is
     * used again, as every sound listener does straight away.
     */
    fun checkSound() {
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    /**
     * Wires all 43 buttons on the page; it runs once from onCreate, after the text view and the
     * initial player exist, because the listeners capture both fields.
     */
    fun addListenerButton() {
        elifbaImageButton = findViewById<ImageButton>(R.id.elifba_d)
        elifbaImageButton.setOnClickListener {
            // Stops any sound before the dialog opens but does not release the player; a later
            // checkSound still releases it, since release is valid on a stopped player.
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            // Inside this lambda, this refers to the activity, since setOnClickListener's lambda
            // has no receiver of its own, so the dialog and the image spans get the activity as
            // their Context.
            val context: Context = this
            yazi = Dialog(context, R.style.dialog_light)
            // Window features must be requested before setContentView on the next line, because
            // Android rejects a feature request once content has been added.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s5)
            // Cancelable, so back or a tap outside closes the dialog without any code here.
            yazi.setCancelable(true)
            yazi.show()
            // Looked up in the dialog rather than the activity; it shares the id elifba_text with
            // the main screen's view, and yazi.findViewById searches only the dialog's own layout.
            val elifbaText1 = yazi.findViewById<TextView>(R.id.elifba_text)
            elifbaText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince = yazi.findViewById<Button>(R.id.ince)
            val kalin = yazi.findViewById<Button>(R.id.kalin)
            // The dialog layout has two extra buttons that this page hides; their labels are still
            // set below, so they would show those labels if made visible again.
            ince.setVisibility(View.GONE)
            kalin.setVisibility(View.GONE)
            elifbaText1.setText(R.string.elifba_s5_d)
            ince.setText(R.string.elifba_ince)
            kalin.setText(R.string.elifba_kalin)
            // The resource string is put into the view first and then read back, so the
            // replacements below work on exactly the text the view holds.
            var st: CharSequence = elifbaText1.getText()
            // Six calls run in order, tokens @1 to @6, each with an ImageSpan for one drawable;
            // the result of each call is fed into the next, so a new token must be added to this
            // chain before the final setText.
            st = GlobalValues.instance.setSpanBetweenTokens(st, "@1", ImageSpan(context, R.drawable.a_elif))
            st = GlobalValues.instance.setSpanBetweenTokens(st, "@2", ImageSpan(context, R.drawable.a_dal))
            st = GlobalValues.instance.setSpanBetweenTokens(st, "@3", ImageSpan(context, R.drawable.a_zel))
            st = GlobalValues.instance.setSpanBetweenTokens(st, "@4", ImageSpan(context, R.drawable.a_ra))
            st = GlobalValues.instance.setSpanBetweenTokens(st, "@5", ImageSpan(context, R.drawable.a_ze))
            st = GlobalValues.instance.setSpanBetweenTokens(st, "@6", ImageSpan(context, R.drawable.a_vav))
            // Only the fully processed sequence is written back; the earlier setText left the raw
            // resource text in place until now.
            elifbaText1.setText(st)
        }
        // All 42 sound buttons repeat one pattern: release the old player, show drawable a_o_N
        // above the main text, create a player for raw a_o_N and start it. For example, pressing
        // elifba_o7 shows a_o_7 and plays a_o_7.
        elifba = findViewById<ImageButton>(R.id.elifba_o1)
        // checkSound must run before the field is reassigned; if the order were swapped, the old
        // player would be lost while still holding its resources and possibly still playing.
        elifba.setOnClickListener { checkSound()
            // Arguments are left, top, right and bottom resource ids; 0 means no drawable on that
            // side, so only the top image is set.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_1, 0, 0)
            // MediaPlayer.create returns a player that is already prepared, which is why start can
            // be called at once with no prepare step.
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_1)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o2)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_2)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o3)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_3)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o4)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_4)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o5)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_5)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o6)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_6)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o7)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_7)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o8)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_8)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o9)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_9)
            elifbaAudio.start()
        }
        // From here on the ids have two digits, but the pattern and the match between button id,
        // drawable and raw sound are unchanged.
        elifba = findViewById<ImageButton>(R.id.elifba_o10)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_10)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o11)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_11, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_11)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o12)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_12, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_12)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o13)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_13, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_13)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o14)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_14, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_14)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o15)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_15, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_15)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o16)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_16, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_16)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o17)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_17, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_17)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o18)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_18, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_18)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o19)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_19, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_19)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o20)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_20, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_20)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o21)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_21, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_21)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o22)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_22, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_22)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o23)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_23, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_23)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o24)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_24, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_24)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o25)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_25, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_25)
            elifbaAudio.start()
        }
        // Each listener captures the field, not the player it creates, so a later press always
        // releases whichever player is current at that moment.
        elifba = findViewById<ImageButton>(R.id.elifba_o26)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_26, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_26)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o27)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_27, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_27)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o28)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_28, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_28)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o29)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_29, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_29)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o30)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_30, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_30)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o31)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_31, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_31)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o32)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_32, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_32)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o33)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_33, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_33)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o34)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_34, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_34)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o35)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_35, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_35)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o36)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_36, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_36)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o37)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_37, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_37)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o38)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_38, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_38)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o39)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_39, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_39)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o40)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_40, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_40)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o41)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_41, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_41)
            elifbaAudio.start()
        }
        // The last of the 42 buttons; after this assignment the field elifba keeps pointing at
        // this view.
        elifba = findViewById<ImageButton>(R.id.elifba_o42)
        elifba.setOnClickListener { checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_o_42, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_o_42)
            elifbaAudio.start()
        }
    }

    public override fun onPause() {
        // Pausing keeps the player's position, so audio heard when the page lost focus can be
        // resumed from where it stopped.
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    public override fun onStop() {
        // Only a playing player is stopped; a paused or already stopped one is left as it is until
        // checkSound releases it in onDestroy.
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    public override fun onDestroy() {
        // The isInitialized check avoids UninitializedPropertyAccessException when the dialog
        // button was never pressed. Dismissing before the activity goes away keeps Android from
        // reporting a leaked window for a dialog still showing.
        if (::yazi.isInitialized) yazi.dismiss()
        // Final release of the current player; it runs before super.onDestroy, while the
        // activity's fields are still in use.
        checkSound()
        super.onDestroy()
    }

    // Menu
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the shared main menu into this screen's action bar; returning true makes the
        // menu display.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled branch returns true to mark the item consumed; ids not listed here go to
        // the superclass.
        return when (item.itemId) {
            R.id.action_exit -> {
                // The action is handed to Shutdown.showAlert with this activity as its argument,
                // and this page stays open.
                Shutdown.showAlert(this)
                true
            }
            R.id.action_settings -> {
                // Opens the settings screen on top of this one; this page is not finished, so back
                // returns to it.
                val i2 = Intent(this, PrefsActivity::class.java)
                startActivity(i2)
                true
            }
            android.R.id.home -> {
                // app icon in action bar clicked; close this page
                finish()
                // Up navigation only closes this page, returning to whatever screen launched it.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
