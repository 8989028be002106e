/*
 * Runs one lesson page on which each of eleven buttons shows its own picture above a text view and
 * plays its own sound clip, and a further button opens a dialog of styled explanatory text. All
 * sound goes through the single elifbaAudio field: each play button stops and releases the current
 * player, then puts a new one in its place, and the lifecycle callbacks pause, stop or release
 * whatever player the field holds at that moment. The dialog is built fresh on each tap and is
 * kept in yazi so that onDestroy can close it.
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

class ElifCuzPage15 : BaseActivity() {
    /**
     * Reused for each of the eleven play buttons in turn, so it ends up holding only the last one;
     * the click listeners do not read it.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    /**
     * Set to an empty player in onCreate so that checkSound, onPause, onStop and onDestroy have an
     * object to act on before any button is tapped; each play tap then swaps in a new player.
     */
    private lateinit var elifbaAudio: MediaPlayer
    private lateinit var elifbaText: TextView

    /**
     * Assigned only when the dialog button is tapped, which is why onDestroy checks isInitialized
     * before using it.
     */
    private lateinit var yazi: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s15)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s15)
        elifbaText = findViewById(R.id.elifba_text)
        // Must be created before addListenerButton, because the dialog listener and checkSound
        // read this field.
        elifbaAudio = MediaPlayer()
        addListenerButton()
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
    }

    /**
     * Stops and then releases the player, so its resources are freed before the caller overwrites
     * the field; the released object must not be used again, so every caller assigns a new player
     * straight after.
     */
    fun checkSound() {
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    fun addListenerButton() {
        elifbaD = findViewById(R.id.elifba_d)
        // Stops any playing clip before opening the dialog; the player is not released here, so a
        // later play tap still goes through checkSound.
        elifbaD.setOnClickListener {
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            val context: Context = this@ElifCuzPage15
            yazi = Dialog(context, R.style.dialog_light)
            // Window.FEATURE_LEFT_ICON
            yazi.requestWindowFeature(3)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s15)
            yazi.setCancelable(true)
            yazi.show()
            // The dialog's views can only be looked up once its layout has been set.
            val text = yazi.findViewById<TextView>(R.id.elifba_text)
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f)
            val buttonLeft = yazi.findViewById<Button>(R.id.ince)
            val buttonRight = yazi.findViewById<Button>(R.id.kalin)
            buttonLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            buttonRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            yazi.setOnDismissListener {
            }
            text.setText(R.string.elifba_s15_d)
            buttonLeft.setText(R.string.elifba_ui_dik)
            buttonRight.setText(R.string.elifba_ui_med)
            // foreColori, from the kalin color, styles the @3 text; foreColori2, from the ince
            // color, styles the @4 text.
            val foreColori = ContextCompat.getColor(context, R.color.kalin)
            val foreColori2 = ContextCompat.getColor(context, R.color.ince)

            var cs = text.text

            // Each call receives the text produced by the previous call and returns a new
            // sequence, so the four results are chained through cs and only the final value is
            // written back to the view.
            cs = GlobalValues.instance!!.setSpanBetweenTokens(cs, "@1", ImageSpan(context, R.drawable.a_ui_1))
            cs = GlobalValues.instance!!.setSpanBetweenTokens(cs, "@2", ImageSpan(context, R.drawable.a_ui_2))
            cs = GlobalValues.instance!!.setSpanBetweenTokens(cs, "@3", ForegroundColorSpan(foreColori), UnderlineSpan())
            cs = GlobalValues.instance!!.setSpanBetweenTokens(cs, "@4", ForegroundColorSpan(foreColori2), UnderlineSpan())
            text.text = cs
            var cs2 = buttonRight.text
            cs2 = GlobalValues.instance!!.setSpanBetweenTokens(cs2, "@5", ImageSpan(context, R.drawable.a_ui_1))
            // cs is reused for the left button only after its earlier result has been set on the
            // dialog text, so that text is not affected.
            cs = buttonLeft.text
            cs = GlobalValues.instance!!.setSpanBetweenTokens(cs, "@6", ImageSpan(context, R.drawable.a_ui_2))
            buttonRight.text = cs2
            buttonLeft.text = cs
        }
        elifba = findViewById(R.id.elifba_o1)
        elifba.setOnClickListener {
            // Releasing first keeps the earlier clip from playing on or holding its resources once
            // the field points to the new player.
            checkSound()
            // Sets only the top drawable (left, top, right, bottom order) of the text view,
            // replacing whatever picture a previous tap placed there.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o2)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o3)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o4)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o5)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_5)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o6)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_6)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o7)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_7)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o8)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_8)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o9)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_11, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_9)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o10)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_12, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_10)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_o11)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ui_13, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage15, R.raw.a_ui_11)
            elifbaAudio.start()
        }
    }

    /**
     * Only a playing clip is paused; a player that is already stopped or has not started is left
     * as it is.
     */
    public override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * After stop the player cannot start again without being prepared, but every play tap creates
     * a new player, so the page keeps working when the user comes back.
     */
    public override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    /**
     * Releases the current player when the page is closed.
     */
    public override fun onDestroy() {
        // Closes a still-open dialog so its window does not outlive the activity.
        if (::yazi.isInitialized) yazi.dismiss()
        // Releases whatever player the field holds at this point, whether the empty one from
        // onCreate or the last one a tap created.
        elifbaAudio.release()
        super.onDestroy()
    }

    //////////////////////////START Inhalte von Menuleiste ////////////////////////////
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true makes the inflated menu appear.
        return true
    }

    /**
     * Each handled item returns true to mark the click as consumed; any other item falls through
     * to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(this, PrefsActivity::class.java))
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            // The toolbar's up arrow, enabled in onCreate, simply closes this page.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    ///////////////////////////////END Menuleiste/////////////////////////////////////////////
}
