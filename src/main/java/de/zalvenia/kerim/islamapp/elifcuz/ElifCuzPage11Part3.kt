/*
 * Shows one lesson page with fifteen buttons, each of which plays a sound clip and sets a matching
 * picture above the page text, plus a button that opens a dialog of styled explanation text. All
 * playback goes through the single elifbaAudio field. Each click first stops and releases the
 * current player through checkSound, then puts a fresh player from MediaPlayer.create in its
 * place. The lifecycle overrides pause, stop and finally release that same field, and dismiss the
 * dialog if it was ever built.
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
 * Screen activity; addListenerButton must run after setContentView, because it looks up every
 * button in the inflated layout.
 */
class ElifCuzPage11Part3 : BaseActivity() {
    /**
     * Reassigned for each of the fifteen sound buttons; only the listener attached to each view
     * matters after setup.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    private lateinit var elifbaText: TextView
    /**
     * Starts as an empty MediaPlayer so that isPlaying and release are callable before any button
     * is pressed.
     */
    private lateinit var elifbaAudio: MediaPlayer
    /**
     * Created only on the first tap of elifbaD, so every use outside that listener must check
     * isInitialized.
     */
    private lateinit var yazi: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s113)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Throws if the layout's theme leaves no support action bar after setSupportActionBar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s113_a)
        elifbaText = findViewById(R.id.elifba_text)
        // Placeholder player whose only job is to be released by the first checkSound call.
        elifbaAudio = MediaPlayer()
        addListenerButton()
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Leaves the current player released; callers must assign a new player to elifbaAudio before
     * touching it again.
     */
    fun checkSound() {
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    fun addListenerButton() {
        elifbaD = findViewById(R.id.elifba_d)
        // Each tap builds a new Dialog and overwrites yazi, so onDestroy can dismiss only the most
        // recent one.
        elifbaD.setOnClickListener {
            // Stops page audio so it does not play over the explanation; it is not released, and
            // the next sound click releases it.
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            yazi = Dialog(this, R.style.dialog_light)
            // The window feature is requested before setContentView, which is the order Dialog
            // requires for it to apply.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s113_d)
            yazi.setCancelable(true)
            yazi.show()
            val vi: TextView = yazi.findViewById<TextView>(R.id.elifba_text)
            vi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            // Both ince and kalin are cast to Button and hidden, so the texts set on them below
            // are not visible unless shown elsewhere.
            val vT = yazi.findViewById<TextView?>(R.id.ince) as Button
            vT.visibility = View.GONE
            val vT2 = yazi.findViewById<TextView?>(R.id.kalin) as Button
            vT2.visibility = View.GONE
            // Empty listener, so nothing happens on dismiss; page audio stays stopped until
            // another sound button is tapped.
            yazi.setOnDismissListener { }
            vi.setText(R.string.elifba_s11_3_d)
            vT.setText(R.string.elifba_z2)
            // Looks up the same kalin view as vT2, so this sets the text of that already hidden
            // button.
            val vT3 = yazi.findViewById<TextView?>(R.id.kalin) as Button
            vT3.setText(R.string.elifba_z1)

            // Style the marked token sections of the explanation text
            val zamir = ContextCompat.getColor(this, R.color.zamir)
            val ince = ContextCompat.getColor(this, R.color.ince)
            // Text is read back from the view so that the span calls work on the resource string
            // set just above.
            var text: CharSequence = vi.text
            var elifbaToken: String
            // Each setSpanBetweenTokens call takes the previous result, so the styling from
            // earlier tokens is kept as later tokens are processed.
            text = GlobalValues.getInstance().setSpanBetweenTokens(text, "0@", ForegroundColorSpan(zamir), UnderlineSpan())
            elifbaToken = "@2"
            // Here the token is matched to an ImageSpan that draws a_ye_t, where the other tokens
            // get a colour and an underline.
            text = GlobalValues.getInstance().setSpanBetweenTokens(text, elifbaToken, ImageSpan(this, R.drawable.a_ye_t))
            elifbaToken = "@3"
            text = GlobalValues.getInstance().setSpanBetweenTokens(text, elifbaToken, ForegroundColorSpan(ince), UnderlineSpan())
            elifbaToken = "@4"
            text = GlobalValues.getInstance().setSpanBetweenTokens(text, elifbaToken, ForegroundColorSpan(ince), UnderlineSpan())
            // Writing the text back is required; the styled result exists only in the local text
            // variable until now.
            vi.text = text
        }
        elifba = findViewById(R.id.elifba_o1)
        elifba.setOnClickListener {
            // Stops and releases the previous clip first, so two players never overlap and the old
            // one is not leaked when the field is reassigned.
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_1, 0, 0)
            // MediaPlayer.create returns a prepared player, so start can follow at once; for
            // example, button o1 pairs picture a_uty_1 with clip a_uty_1.
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_1)
            elifbaAudio.start()
        }
        // Same pattern as o1; buttons o2 to o15 each pair drawable a_uty_N with raw clip a_uty_N
        // for their own N.
        elifba = findViewById(R.id.elifba_o2)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o3)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o4)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o5)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_5)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o6)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_6)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o7)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_7)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o8)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_8)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o9)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_9)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o10)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_10)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o11)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_11, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_11)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o12)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_12, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_12)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o13)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_13, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_13)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o14)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_14, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_14)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o15)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_uty_15, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.a_uty_15)
            elifbaAudio.start()
        }
    }

    /**
     * Pause keeps the position, but nothing here resumes playback when the activity returns.
     */
    override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * After stop the player cannot simply start again; the next button click replaces it with a
     * new prepared player.
     */
    override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    override fun onDestroy() {
        // The isInitialized check avoids an UninitializedPropertyAccessException when the dialog
        // was never opened.
        if (::yazi.isInitialized) yazi.dismiss()
        super.onDestroy()
        // Releases whichever player is current, whether the placeholder from onCreate or the last
        // clip created.
        elifbaAudio.release()
    }

    /**
     * Returning true makes the inflated main menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation just finishes this activity and then reaches the final return true.
            android.R.id.home -> finish()
            R.id.action_settings -> {
                startActivity(Intent(this, PrefsActivity::class.java))
                return true
            }

            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
        // Reached only by the home branch; the other branches return directly.
        return true
    }
}
