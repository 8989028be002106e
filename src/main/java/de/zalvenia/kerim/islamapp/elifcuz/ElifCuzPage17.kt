/*
 * Shows one lesson page with a fixed set of sized text labels, a button that opens a text dialog,
 * and 38 image buttons. Each of those buttons puts a picture above the main text and plays a
 * matching sound clip. onCreate inflates the layout, fills and sizes the labels, creates an empty
 * MediaPlayer and then calls addListenerButton to attach every tap handler. All tap handlers and
 * lifecycle callbacks share the single elifbaAudio field. A tap releases the current player
 * through checkSound before creating its own, onPause and onStop pause or stop it, and onDestroy
 * releases it. The options menu offers exit, settings and up navigation.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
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
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

/**
 * Every lateinit view field is assigned in onCreate or addListenerButton, so no member may touch
 * them before onCreate has run; yazi is the exception and stays unassigned until the dialog button
 * is first tapped.
 */
class ElifCuzPage17 : BaseActivity() {
    /**
     * Shared display target: every letter tap replaces its top compound drawable, and onCreate
     * fixes its size at 30 dip.
     */
    private lateinit var elifbaText: TextView
    /**
     * Fifteen labels filled once in onCreate. The single-letter names (A to F) get 25 dip and the
     * suffixed ones (Aa, Ab, Ba and so on) get 20 dip.
     */
    private lateinit var letterA: TextView
    private lateinit var letterAa: TextView
    private lateinit var letterAb: TextView
    private lateinit var letterB: TextView
    private lateinit var letterBa: TextView
    private lateinit var letterC: TextView
    private lateinit var letterCa: TextView
    private lateinit var letterCb: TextView
    private lateinit var letterD: TextView
    private lateinit var letterDa: TextView
    private lateinit var letterE: TextView
    private lateinit var letterEa: TextView
    private lateinit var letterEb: TextView
    private lateinit var letterF: TextView
    private lateinit var letterFa: TextView
    /**
     * Reused for all 38 letter buttons in turn, so after addListenerButton it refers only to
     * elifba_hurufu_38; the earlier buttons keep their listeners because each listener is attached
     * to the view, not to this field.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton
    /**
     * Always holds some player object. It starts as an empty MediaPlayer and is replaced by a
     * freshly created one on each letter tap, so every lifecycle callback can call isPlaying, stop
     * or release on it without a null check.
     */
    private lateinit var elifbaAudio: MediaPlayer
    /**
     * Each dialog tap creates a new Dialog and overwrites this field, so only the most recently
     * created dialog is reachable from onDestroy.
     */
    private lateinit var yazi: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s17)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The non-null assertion holds because setSupportActionBar ran on the line above; the up
        // arrow enabled here is handled by the android.R.id.home branch in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s17)
        elifbaText = findViewById(R.id.elifba_text)
        letterA = findViewById(R.id.a)
        letterAa = findViewById(R.id.aa)
        letterAb = findViewById(R.id.ab)
        letterB = findViewById(R.id.b)
        letterBa = findViewById(R.id.ba)
        letterC = findViewById(R.id.c)
        letterCa = findViewById(R.id.ca)
        letterCb = findViewById(R.id.cb)
        letterD = findViewById(R.id.d)
        letterDa = findViewById(R.id.da)
        letterE = findViewById(R.id.e)
        letterEa = findViewById(R.id.ea)
        letterEb = findViewById(R.id.eb)
        letterF = findViewById(R.id.f)
        letterFa = findViewById(R.id.fa)
        // Several labels share one string: the u string goes to Aa, Ca and Ea, the o string to Ab,
        // Cb and Eb, and the es string to Ba, Da and Fa, so editing one of those resources changes
        // three labels at once.
        letterA.setText(R.string.elifba_s17a)
        letterAa.setText(R.string.elifba_s17u)
        letterAb.setText(R.string.elifba_s17o)
        letterB.setText(R.string.elifba_s17b)
        letterBa.setText(R.string.elifba_s17es)
        letterC.setText(R.string.elifba_s17c)
        letterCa.setText(R.string.elifba_s17u)
        letterCb.setText(R.string.elifba_s17o)
        letterD.setText(R.string.elifba_s17d)
        letterDa.setText(R.string.elifba_s17es)
        letterE.setText(R.string.elifba_s17e)
        letterEa.setText(R.string.elifba_s17u)
        letterEb.setText(R.string.elifba_s17o)
        letterF.setText(R.string.elifba_s17f)
        letterFa.setText(R.string.elifba_s17es)
        // An idle player with no data source reports isPlaying as false and can be released, which
        // lets checkSound, onPause, onStop and onDestroy run safely before the first letter tap.
        elifbaAudio = MediaPlayer()
        // Must follow the player creation above, since the dialog handler and checkSound read
        // elifbaAudio; the listeners themselves only fire after onCreate returns.
        addListenerButton()
        // Sizes are given in dip, which scales with screen density but not with the user's
        // font-size setting, unlike sp.
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
        letterA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
        letterAa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        letterAb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        letterB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
        letterBa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        letterC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
        letterCa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        letterCb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        letterD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
        letterDa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        letterE.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
        letterEa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        letterEb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        letterF.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
        letterFa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
    }

    /**
     * Stops the clip if it is playing, then releases the player, which leaves the object unusable.
     * Each caller must therefore assign a new player right after, as every letter handler does
     * with MediaPlayer.create.
     */
    fun checkSound() {
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    /**
     * Attaches one dialog handler and 38 letter handlers. The letter handlers all follow one
     * pattern: release the old player, show the drawable, then create and start the matching raw
     * clip.
     */
    fun addListenerButton() {
        elifbaD = findViewById(R.id.elifba_d)
        // Only stops the clip and does not release the player; the stopped player stays in
        // elifbaAudio until a letter tap's checkSound or onDestroy releases it.
        elifbaD.setOnClickListener {
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            yazi = Dialog(this, R.style.dialog_light)
            // requestWindowFeature has to be called before setContentView on the same window,
            // otherwise Android rejects the feature request.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s17)
            yazi.setCancelable(true)
            yazi.show()
            // These lookups search the dialog's own layout, not the activity, so the id
            // elifba_text here names a view inside R.layout.elifba_d and not the page's
            // elifbaText.
            val text = yazi.findViewById<TextView>(R.id.elifba_text)
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val x = yazi.findViewById<Button>(R.id.ince)
            val y = yazi.findViewById<Button>(R.id.kalin)
            x.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            y.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            // GONE removes both buttons from the layout entirely, so they take no space and the
            // dialog shows only the text.
            x.visibility = View.GONE
            y.visibility = View.GONE
            // The dismiss listener does nothing, so closing the dialog by back press or outside
            // tap leaves the player and page state unchanged.
            yazi.setOnDismissListener { }
            text.setText(R.string.elifba_s17_d)
        }
        elifba = findViewById(R.id.elifba_hurufu_1)
        // Example trace for the first button: checkSound releases whatever player exists,
        // elifbaText gets ra_u_1 on top, and a new player for R.raw.ra_u_1 starts. Buttons 1 to 6
        // use ra_u_1 to ra_u_6 for both the picture and the sound.
        elifba.setOnClickListener {
            checkSound()
            // The four arguments are left, top, right and bottom resource ids, and 0 means no
            // drawable on that side, so only the top image is shown.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_u_1, 0, 0)
            // MediaPlayer.create returns an already prepared player, which is why start can follow
            // directly without a prepare call.
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_u_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_2)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_u_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_u_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_3)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_u_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_u_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_4)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_u_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_u_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_5)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_u_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_u_5)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_6)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_u_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_u_6)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_7)
        elifba.setOnClickListener {
            checkSound()
            // From button 7 the resource group changes: buttons 7 to 12 map to ra_o_1 to ra_o_6,
            // with the same drawable and raw names paired.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_o_1, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_o_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_8)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_o_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_o_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_9)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_o_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_o_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_10)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_o_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_o_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_11)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_o_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_o_5)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_12)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_o_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_o_6)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_13)
        elifba.setOnClickListener {
            checkSound()
            // Buttons 13 to 18 map to ra_e_1 to ra_e_6.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_e_1, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_e_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_14)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_e_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_e_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_15)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_e_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_e_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_16)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_e_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_e_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_17)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_e_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_e_5)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_18)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_e_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_e_6)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_19)
        elifba.setOnClickListener {
            checkSound()
            // Buttons 19 to 22 map to ra_cu_1 to ra_cu_4, and each following group of this kind
            // has four entries, through button 30.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_cu_1, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_cu_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_20)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_cu_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_cu_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_21)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_cu_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_cu_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_22)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_cu_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_cu_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_23)
        elifba.setOnClickListener {
            checkSound()
            // Buttons 23 to 26 map to ra_co_1 to ra_co_4.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_co_1, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_co_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_24)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_co_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_co_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_25)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_co_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_co_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_26)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_co_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_co_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_27)
        elifba.setOnClickListener {
            checkSound()
            // Buttons 27 to 30 map to ra_ce_1 to ra_ce_4.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_ce_1, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_ce_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_28)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_ce_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_ce_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_29)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_ce_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_ce_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_30)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_ce_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_ce_4)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_31)
        elifba.setOnClickListener {
            checkSound()
            // Buttons 31 to 33 map to ra_cuu_1 to ra_cuu_3, a group of three.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_cuu_1, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_cuu_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_32)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_cuu_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_cuu_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_33)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_cuu_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_cuu_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_34)
        elifba.setOnClickListener {
            checkSound()
            // Buttons 34 to 36 map to ra_coo_1 to ra_coo_3.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_coo_1, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_coo_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_35)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_coo_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_coo_2)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_36)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_coo_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_coo_3)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_37)
        elifba.setOnClickListener {
            checkSound()
            // Buttons 37 and 38 map to ra_cee_1 and ra_cee_2, the last pair wired here.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_cee_1, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_cee_1)
            elifbaAudio.start()
        }
        elifba = findViewById(R.id.elifba_hurufu_38)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ra_cee_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this, R.raw.ra_cee_2)
            elifbaAudio.start()
        }
    }

    /**
     * Pausing keeps the playback position. Nothing in this class calls start on the paused player
     * again; the next letter tap releases and replaces it instead.
     */
    override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * After stop() the player cannot be started again without preparing. It is left in that state
     * until the next letter tap replaces it or onDestroy releases it.
     */
    override fun onStop() {
        // onPause always runs before onStop and has already paused a playing clip. isPlaying is
        // therefore false here unless playback resumed in between, so on the usual path this
        // branch is skipped and the player stays paused.
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    /**
     * Releases the player when the page is destroyed.
     */
    override fun onDestroy() {
        // yazi is assigned only by the dialog handler, so the isInitialized check avoids an
        // UninitializedPropertyAccessException when the dialog was never opened. Dismissing before
        // the activity is destroyed avoids leaking its window.
        if (::yazi.isInitialized) yazi.dismiss()
        // Earlier players were already released by checkSound on each tap, so this releases only
        // the current one, whether it is the empty initial player, a paused clip or a stopped
        // clip.
        elifbaAudio.release()
        // super.onDestroy runs last so the dialog and player are cleaned up while the activity is
        // still fully alive.
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the inflated main menu visible in the toolbar.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled branch returns true to mark the item as consumed; unknown items fall
        // through to the superclass.
        when (item.itemId) {
            R.id.action_exit -> {
                // The exit item is handed to Shutdown.showAlert with this activity as its context.
                Shutdown.showAlert(this)
                return true
            }
            R.id.action_settings -> {
                // PrefsActivity opens above this page, which stays in the back stack; onPause and
                // onStop run here while the settings screen is shown.
                startActivity(Intent(this, PrefsActivity::class.java))
                return true
            }
            android.R.id.home -> {
                // finish ends the page, and the resulting onDestroy dismisses any dialog and
                // releases the player.
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
