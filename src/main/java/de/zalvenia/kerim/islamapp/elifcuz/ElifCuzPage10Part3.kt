/*
 * Shows a lesson screen where each of twenty buttons plays one audio clip and puts a matching
 * image above a text view, and one more button opens a dialog with styled explanation text.
 * onCreate loads the layout, sets up the toolbar, creates an empty player and then wires every
 * listener through addListenerButton. All clip buttons share the single elifbaAudio field, and
 * each tap calls checkSound to stop and release the current player before a new one is created.
 * The lifecycle callbacks pause, stop and finally release that same player, and the options menu
 * handles up navigation, settings and exit.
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

class ElifCuzPage10Part3 : BaseActivity() {

    /**
     * Reassigned to each clip button in turn while the listeners are wired, so after setup it
     * refers only to elifba_o20; the listeners do not read it.
     */
    private lateinit var elifba: ImageButton
    /**
     * Set only when elifba_d is tapped, and each tap replaces it with a new dialog; because it is
     * lateinit, onDestroy checks isInitialized before dismissing it.
     */
    private lateinit var yazi: Dialog
    private lateinit var elifbaD: ImageButton
    private lateinit var elifbaText: TextView
    /**
     * The one player shared by all clip buttons and lifecycle callbacks; each clip tap replaces
     * it.
     */
    private lateinit var elifbaAudio: MediaPlayer


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s103)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        supportActionBar!!.setTitle(R.string.elifba_s103_a)

        elifbaText = findViewById(R.id.elifba_text)
        // An empty player is made so the lateinit field is set before anything reads isPlaying.
        // Without it, the first clip tap or an early onPause would throw
        // UninitializedPropertyAccessException.
        elifbaAudio = MediaPlayer()

        // Looks up views in the layout, so it must run after setContentView.
        addListenerButton()

        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)

    }

    /**
     * Stops the player if it is playing, then releases it in every case. After this the field
     * points to a released player, so the caller must assign a new one straight away. On the first
     * tap it releases the empty player made in onCreate.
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
            // Only stops the clip and does not release it, so the field still holds the same
            // player for the lifecycle callbacks.
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }

            // A new dialog is built on every tap, using the light dialog style with a left icon
            // window feature.
            yazi = Dialog(this, R.style.dialog_light)
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s103_d)
            yazi.setCancelable(true)
            yazi.show()

            val secimText = yazi.findViewById<TextView>(R.id.elifba_text)
            secimText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince = yazi.findViewById<Button>(R.id.ince)
            val kalin = yazi.findViewById<Button>(R.id.kalin)

            // Both buttons are hidden, so the labels set on them below are not visible in this
            // dialog.
            ince.visibility = View.GONE
            kalin.visibility = View.GONE

            yazi.setOnDismissListener {
            }

            // The resource text must be set first, because the styling below reads it back from
            // secimText.text.
            secimText.setText(R.string.elifba_s10_3_d)
            ince.setText(R.string.elifba_z2)
            kalin.setText(R.string.elifba_z1)
            val color = ContextCompat.getColor(this, R.color.zamir)
            val ayet = ContextCompat.getColor(this, R.color.ince)

            // Style the text parts marked by the token pairs in the string resource
            var textFormat: CharSequence = secimText.text
            // Each call takes the previous result as its input, so spans added by earlier calls
            // carry over into later ones. The token strings are handed to the helper as they are.
            textFormat =
                GlobalValues.instance.setSpanBetweenTokens(textFormat, "0@", ForegroundColorSpan(color), UnderlineSpan())
            // An ImageSpan places the a_t_d3 drawable inline instead of coloring text.
            textFormat = GlobalValues.instance.setSpanBetweenTokens(textFormat, "@2", ImageSpan(this, R.drawable.a_t_d3))
            textFormat =
                GlobalValues.instance.setSpanBetweenTokens(textFormat, "@3", ForegroundColorSpan(ayet), UnderlineSpan())
            // Same color and underline as the "@3" pass, applied to the part marked by "@4".
            textFormat= GlobalValues.instance.setSpanBetweenTokens(textFormat, "@4", ForegroundColorSpan(ayet), UnderlineSpan())
            // Without this assignment, the dialog would keep showing the unstyled text.
            secimText.text = textFormat
        }

        // Every clip listener below follows the same steps: release the old player, set the top
        // compound drawable of elifbaText, then create and start a new player. The arguments are
        // left, top, right and bottom, and 0 means no drawable. For example, tapping elifba_o1
        // shows a_ty_1 above the text and plays raw a_ty_1.
        elifba = findViewById(R.id.elifba_o1)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_1, 0, 0)
            // MediaPlayer.create returns a player that is already prepared, so start can follow
            // immediately.
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_1)
            elifbaAudio.start()
        }

        // Same steps with index 2; the button, drawable and raw clip all share that index, up to
        // 20 below.
        elifba = findViewById(R.id.elifba_o2)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o3)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_3)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o4)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o5)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_5)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o6)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_6)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o7)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_7)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o8)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_8)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o9)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_9)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o10)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_10)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o11)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_11, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_11)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o12)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_12, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_12)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o13)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_13, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_13)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o14)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_14, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_14)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o15)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_15, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_15)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o16)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_16, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_16)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o17)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_17, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_17)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o18)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_18, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_18)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o19)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_19, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_19)
            elifbaAudio.start()
        }

        elifba = findViewById(R.id.elifba_o20)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ty_20, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_ty_20)
            elifbaAudio.start()
        }

    }

    /**
     * Pausing keeps the playback position when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * Stops playback once the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    override fun onDestroy() {
        // Dismisses the dialog first, so it is not left attached to the window of a destroyed
        // activity.
        if (::yazi.isInitialized) yazi.dismiss()
        super.onDestroy()
        // Frees the player's resources, whether it is the empty one from onCreate or the last clip
        // created.
        elifbaAudio.release()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle presses on the action bar items
        when (item.itemId) {
            // The up arrow was enabled in onCreate; here it just closes this screen.
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }

            // Opens PrefsActivity on top of this screen. Each handled item returns true, and any
            // other item goes to the superclass.
            R.id.action_settings -> {
                startActivity(Intent(this , PrefsActivity::class.java))
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
