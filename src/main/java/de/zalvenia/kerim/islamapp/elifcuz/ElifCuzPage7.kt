/*
 * Shows a page of thirty image buttons that each put a matching drawable above a central text view
 * and play a matching raw sound, plus one extra button that opens a dialog of text with inline
 * images. onCreate builds the toolbar and text view, creates an empty MediaPlayer, and calls
 * addListenerButton to wire every button. All sound buttons share the one elifbaSes field: each
 * click runs checkSound to stop and release the current player before a new one is created and
 * started. The lifecycle callbacks pause, stop and finally release whatever player that field
 * holds, and onDestroy also dismisses the last dialog. The options menu opens settings, asks to
 * shut down, or closes the page.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnClickListener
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
 * Activity for page seven; besides the listeners it only adds the toolbar setup, the player
 * lifecycle handling and the three menu actions.
 */
class ElifCuzPage7 : BaseActivity() {
    /**
     * The one current player for the whole page. Every sound button replaces it with a fresh
     * instance, and onPause, onStop and onDestroy act on whatever instance it holds at that
     * moment.
     */
    private lateinit var elifbaSes: MediaPlayer
    /**
     * Text view whose top compound drawable is swapped by each sound button, so it always shows
     * the image of the last button pressed.
     */
    private lateinit var elifbaText: TextView
    /**
     * Reused for each of the thirty sound buttons in turn. Once addListenerButton returns it
     * refers only to the last one wired (elifba_hemze); the earlier buttons keep their listeners
     * because each view holds its own.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    /**
     * Assigned only when the elifbaD button is clicked, and given a new Dialog on each click, so
     * it refers to the most recent one. It stays uninitialized until the first click, which is why
     * onDestroy checks it first.
     */
    private lateinit var yazi: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first; the findViewById calls below and in addListenerButton
        // return views from it.
        setContentView(R.layout.elifba_s7)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Installing the toolbar as the action bar is what makes supportActionBar non-null, so the
        // !! on the next line depends on this call coming first.
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        // Shows the up arrow; tapping it arrives in onOptionsItemSelected as android.R.id.home.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setTitle(R.string.elifba_s7)
        elifbaText = findViewById<TextView>(R.id.elifba_text)
        // Gives the lateinit player a value before anything can read it. Without this, pausing or
        // leaving the page before any button was pressed would make onPause, onStop or onDestroy
        // throw UninitializedPropertyAccessException.
        elifbaSes = MediaPlayer()
        addListenerButton()
        // The size is in density-independent pixels, so the text looks about the same physical
        // size on screens of different density.
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Stops the current player if it is playing and always releases it, so its resources are freed
     * before the next player is made. A released player cannot be started again, which is why each
     * sound listener creates a new one right after calling this.
     */
    fun checkSound() {
        if (elifbaSes.isPlaying()) {
            elifbaSes.stop()
        }
        elifbaSes.release()
    }


    fun addListenerButton() {
        // The findViewById result is cast to ImageButton, so a missing view or a view of another
        // type throws here, during onCreate.
        elifbaD = findViewById<ImageButton?>(R.id.elifba_d) as ImageButton
        elifbaD
            .setOnClickListener(OnClickListener {
                // Only stops the sound and does not release it, so the field keeps the same player
                // and the lifecycle methods can still act on it.
                if (elifbaSes.isPlaying()) {
                    elifbaSes.stop()
                }
                // custom dialog
                yazi = Dialog(this@ElifCuzPage7, R.style.dialog_light)
                // Window features have to be requested before content is set, so this line must
                // stay above setContentView.
                yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
                yazi.setContentView(R.layout.elifba_d)
                yazi.setTitle(R.string.elifba_s7)

                // set the custom dialog components - text, image and button
                yazi.setCancelable(true)
                yazi.show()

                // The views are looked up in the dialog's own layout, not the activity's. The
                // activity also has an elifba_text view, but this one is a separate instance.
                val text = yazi.findViewById<TextView>(R.id.elifba_text)
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
                val buttonIce = yazi.findViewById<Button>(R.id.ince)
                val buttonKalin = yazi.findViewById<Button>(R.id.kalin)
                buttonIce.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                buttonKalin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                // Both choice buttons of the shared dialog layout are hidden on this page, so the
                // dialog shows only its text.
                buttonIce.visibility = View.GONE
                buttonKalin.visibility = View.GONE
                yazi.setOnDismissListener(OnDismissListener { dialog: DialogInterface? -> })


                // The string resource is set first and read back as a CharSequence, so the token
                // replacement below runs on the resolved text rather than on a resource id.
                text.setText(R.string.elifba_peltek)
                var newText: CharSequence = text.getText()
                // Each of the three calls takes the previous result as its input, so the spans for
                // "@1", "@2" and "@3" build up on one sequence. Each pairs an ImageSpan for the
                // matching elifba_peltek_d drawable with a 1.5 times RelativeSizeSpan.
                newText = GlobalValues.getInstance().setSpanBetweenTokens(
                    newText, "@1",
                    ImageSpan(this@ElifCuzPage7, R.drawable.elifba_peltek_d1),
                    RelativeSizeSpan(1.5f)
                )
                newText = GlobalValues.getInstance().setSpanBetweenTokens(
                    newText, "@2",
                    ImageSpan(this@ElifCuzPage7, R.drawable.elifba_peltek_d2),
                    RelativeSizeSpan(1.5f)
                )
                newText = GlobalValues.getInstance().setSpanBetweenTokens(
                    newText, "@3",
                    ImageSpan(this@ElifCuzPage7, R.drawable.elifba_peltek_d3),
                    RelativeSizeSpan(1.5f)
                )
                // Only this final assignment puts the spanned result on screen; the intermediate
                // values stay local.
                text.setText(newText)
            })

        // The thirty blocks from here on follow one pattern. Button k (elifba_elif is 1 and
        // elifba_hemze is 30) uses drawable elifba_peltek_k and raw sound elifba_peltek_k. For
        // example, elifba_te is 3, so it shows elifba_peltek_3 and plays the raw elifba_peltek_3.
        elifba = findViewById<ImageButton?>(R.id.elifba_elif) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            // Must run before the new player is created. Otherwise the old player would keep
            // playing over the new one, and its resources would never be released once the field
            // is overwritten.
            checkSound()
            // The four arguments are left, top, right and bottom. A 0 means no drawable on that
            // side, so the image is placed above the text and any earlier image is replaced.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.elifba_peltek_1, 0, 0
            )
            // MediaPlayer.create returns a player that is already prepared, so start can be called
            // right away with no prepare step.
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_1)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_be) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_2, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_2)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_te) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.elifba_peltek_3, 0, 0
            )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_3)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_se) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.elifba_peltek_4, 0, 0
            )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_4)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_cim) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_5, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_5)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_ha) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.elifba_peltek_6, 0, 0
            )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_6)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_hi) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.elifba_peltek_7, 0, 0
            )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_7)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_dal) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.elifba_peltek_8, 0, 0
            )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_8)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_zel) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.elifba_peltek_9, 0, 0
            )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_9)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_ra) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_10, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_10)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_ze) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_11, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_11)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_sin) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_12, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_12)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_siin) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_13, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_13)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_sad) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_14, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_14)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_dat) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_15, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_15)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_ti) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_16, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_16)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_zi) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_17, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_17)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_ayn) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_18, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_18)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_gayn) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_19, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_19)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_fe) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_20, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_20)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_kaf) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_21, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_21)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_kef) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_22, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_22)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_lam) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_23, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_23)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_mim) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_24, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_24)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_nun) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_25, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_25)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_vav) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_26, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_26)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_he) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_27, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_27)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_lamelif) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_28, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_28)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_ye) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_29, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_29)
            elifbaSes.start()
        })
        elifba = findViewById<ImageButton?>(R.id.elifba_hemze) as ImageButton
        elifba.setOnClickListener(OnClickListener {
            checkSound()
            elifbaText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.elifba_peltek_30, 0, 0
                )
            elifbaSes = MediaPlayer
                .create(this@ElifCuzPage7, R.raw.elifba_peltek_30)
            elifbaSes.start()
        })
    }

    /**
     * Pauses instead of stopping, so playback stays at its current position when the page loses
     * the foreground.
     */
    public override fun onPause() {
        super.onPause()
        if (elifbaSes.isPlaying()) {
            elifbaSes.pause()
        }
    }

    /**
     * A stopped player cannot simply be started again. Playback does not continue on return, and
     * the next button press creates a new player anyway.
     */
    override fun onStop() {
        super.onStop()
        if (elifbaSes.isPlaying()) {
            elifbaSes.stop()
        }
    }

    /**
     * Frees the last player when the page goes away.
     */
    override fun onDestroy() {
        // The initialization check is needed because yazi is lateinit and set only after the
        // dialog button has been clicked. Dismissing the dialog keeps it from outliving its
        // window.
        if (::yazi.isInitialized) yazi.dismiss()
        // Releases only the player the field holds now. Earlier players were already released by
        // checkSound when they were replaced.
        elifbaSes.release()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Uses the shared main menu; returning true makes the menu appear.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
          R.id.action_settings -> {
            // Starts the preferences screen on top of this one; this page stays in the back stack.
            startActivity(Intent(this, PrefsActivity::class.java))
            return true
          }

          R.id.action_exit -> {
            // The shutdown prompt is handed this activity as its context; returning true marks the
            // item as handled.
            Shutdown.showAlert(this)
            return true
          }

          // This is the up arrow enabled in onCreate; finish closes only this page, which returns
          // the user to the previous screen.
          android.R.id.home -> {
            finish()
            return true
          }

          else -> return super.onOptionsItemSelected(item)
        }
    }

}
