/*
 * Shows a screen of image buttons where each tap plays a raw audio clip and updates one shared
 * TextView with a matching drawable and string. onCreate inflates the layout, installs the
 * toolbar, creates an empty MediaPlayer and then wires every button in addListenerButton. Each
 * sound button calls checkSound to stop and release the current player, then assigns a freshly
 * created player to the same field, so only one clip plays at a time. The elifba_d button opens a
 * dialog instead of playing sound. The lifecycle overrides pause, stop and finally release
 * whichever player was created last, and the options menu opens settings, shows an exit alert or
 * closes the screen.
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

class ElifCuzPage2 : BaseActivity() {
    /**
     * The single player shared by every button and the lifecycle methods. Each sound tap replaces
     * it, so onPause, onStop and onDestroy always act on the most recently created instance. Until
     * the first tap it holds the data-source-less player from onCreate, whose isPlaying is false.
     */
    private var elifbaAudio: MediaPlayer? = null
    /**
     * Dialog opened by the elifba_d button. It is kept in a field so a repeated tap can dismiss
     * the old dialog before building a new one, and so onDestroy can dismiss it.
     */
    private var yazi: Dialog? = null
    /**
     * The TextView in the activity layout whose top drawable and text every sound button
     * overwrites. The listener for elifba_d declares a local with the same name, and that local
     * refers to the dialog's own TextView, not this one.
     */
    private lateinit var elifbaText: TextView
    /**
     * Reassigned for every button lookup in addListenerButton, so afterwards it refers only to the
     * last button wired (elifba_ye). The registered listeners, not this field, keep each button
     * working.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaD: ImageButton

    /**
     * The order of steps matters. setContentView must run before any findViewById, and elifbaAudio
     * is given a non-null player before listeners exist, so the !! checks in the elifba_d listener
     * and in onPause and onStop find an object even if no sound button was tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s2)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The !! holds because setSupportActionBar has just installed the toolbar as the action
        // bar. The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s2)
        elifbaText = findViewById<TextView>(R.id.elifba_text)
        elifbaAudio = MediaPlayer()
        addListenerButton()
        // The main text uses 18 dip, while the dialog's text uses 25 dip and its buttons use 20
        // dip.
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
    }

    /**
     * Stops the current clip if it is playing and then releases the player, but it leaves the
     * released instance in the field. Every sound listener therefore assigns a new player right
     * after calling it. Example: tapping be while the elif clip is running stops and releases the
     * elif player, creates the be player and starts it.
     */
    fun checkSound() {
        if (elifbaAudio != null) {
            if (elifbaAudio!!.isPlaying) {
                elifbaAudio!!.stop()
            }
            elifbaAudio!!.release()
        }
    }

    /**
     * Looks up each button and attaches its click handler. Apart from the dialog button, every
     * block follows the same four-step pattern using a drawable, a raw clip and a string that
     * share one suffix. A new button needs a copy of a block with all three ids changed together.
     */
    fun addListenerButton() {
        /**
         * ElifbaD
         */
        elifbaD = findViewById<ImageButton>(R.id.elifba_d)
        // This handler only stops the current clip and does not release it, so the same player
        // instance stays in the field for later calls to checkSound and the lifecycle methods.
        elifbaD.setOnClickListener {
            if (elifbaAudio!!.isPlaying) {
                elifbaAudio!!.stop()
            }
            // Dismisses any earlier dialog first, so repeated taps do not stack several dialogs on
            // screen.
            yazi?.dismiss()
            yazi = Dialog(this@ElifCuzPage2, R.style.dialog_light)
            // Android requires window features to be requested before setContentView. Swapping
            // these two lines would throw.
            yazi!!.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi!!.setContentView(R.layout.elifba_d)
            yazi!!.setTitle(R.string.elifba_s2)
            yazi!!.setCancelable(true)
            yazi!!.show()
            // This local shadows the field. The 25 dip size and the elifba_harflercikis text apply
            // only to the dialog's TextView.
            val elifbaText = yazi!!.findViewById<TextView>(R.id.elifba_text)
            elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            // The ince and kalin buttons only receive text and a size here, and no click listeners
            // are attached to them.
            val ince = yazi!!.findViewById<Button>(R.id.ince)
            val kalin = yazi!!.findViewById<Button>(R.id.kalin)
            ince.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            kalin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            yazi!!.setOnDismissListener {
            }
            elifbaText.setText(R.string.elifba_harflercikis)
            ince.setText(R.string.elifba_ince)
            kalin.setText(R.string.elifba_kalin)
        }

        /**
         * Elif
         */
        elifba = findViewById<ImageButton>(R.id.elifba_elif)
        // The first sound button. Its three steps (release the old player, show the new content,
        // play the new clip) are repeated by every block below with its own resources.
        elifba.setOnClickListener {
            checkSound()
            // The four arguments are left, top, right and bottom drawable ids, and 0 means none.
            // The image therefore appears above the text, sized to its intrinsic bounds.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_elif, 0, 0)
            // MediaPlayer.create returns a player that is already prepared from the raw resource,
            // so start() can follow immediately without calling prepare().
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_elif_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_elif_s2)
        }

        /**
         * Be
         */
        elifba = findViewById<ImageButton>(R.id.elifba_be)
        // Same pattern as the previous block, using the be drawable, clip and string.
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_be, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_be_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_be_s2)
        }

        /**
         * TE
         */
        elifba = findViewById<ImageButton>(R.id.elifba_te)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_te, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_te_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_te_s2)
        }

        /**
         * Se
         */
        elifba = findViewById<ImageButton>(R.id.elifba_se)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_se, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_se_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_se_s2)
        }

        /**
         * Cim
         */
        elifba = findViewById<ImageButton>(R.id.elifba_cim)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_cim, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_cim_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_cim_s2)
        }

        /**
         * Ha
         */
        elifba = findViewById<ImageButton>(R.id.elifba_ha)
        // Same pattern using the ha resources. Each block reads elifbaAudio only after checkSound,
        // so the previous clip is silenced before the new one starts.
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ha, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_ha_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ha_s2)
        }

        /**
         * Hi
         */
        elifba = findViewById<ImageButton>(R.id.elifba_hi)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hi, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_hi_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_hi_s2)
        }

        /**
         * Dal
         */
        elifba = findViewById<ImageButton>(R.id.elifba_dal)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dal, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_dal_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_dal_s2)
        }

        /**
         * Zel
         */
        elifba = findViewById<ImageButton>(R.id.elifba_zel)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zel, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_zel_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_zel_s2)
        }

        /**
         * Ra
         */
        elifba = findViewById<ImageButton>(R.id.elifba_ra)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ra, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_ra_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ra_s2)
        }

        /**
         * Ze
         */
        elifba = findViewById<ImageButton>(R.id.elifba_ze)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ze, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_ze_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ze_s2)
        }

        /**
         * Sin
         */
        elifba = findViewById<ImageButton>(R.id.elifba_sin)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sin, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_sin_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_sin_s2)
        }

        /**
         * Siin
         */
        elifba = findViewById<ImageButton>(R.id.elifba_siin)
        // The siin and sin blocks are separate buttons with separate resources, even though their
        // ids differ by one letter.
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_siin, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_siin_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_siin_s2)
        }

        /**
         * Sad
         */
        elifba = findViewById<ImageButton>(R.id.elifba_sad)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sad, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_sad_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_sad_s2)
        }

        /**
         * Dat
         */
        elifba = findViewById<ImageButton>(R.id.elifba_dat)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dat, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_dat_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_dat_s2)
        }

        /**
         * Ti
         */
        elifba = findViewById<ImageButton>(R.id.elifba_ti)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ti, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_ti_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ti_s2)
        }

        /**
         * Zi
         */
        elifba = findViewById<ImageButton>(R.id.elifba_zi)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zi, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_zi_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_zi_s2)
        }

        /**
         * Ayn
         */
        elifba = findViewById<ImageButton>(R.id.elifba_ayn)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ayn, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_ayn_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ayn_s2)
        }

        /**
         * Gayn
         */
        elifba = findViewById<ImageButton>(R.id.elifba_gayn)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_gayn, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_gayn_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_gayn_s2)
        }

        /**
         * Fe
         */
        elifba = findViewById<ImageButton>(R.id.elifba_fe)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_fe, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_fe_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_fe_s2)
        }

        /**
         * Kaf
         */
        elifba = findViewById<ImageButton>(R.id.elifba_kaf)
        // Same pattern using the kaf resources, which are distinct from the kef resources in the
        // next block.
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kaf, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_kaf_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_kaf_s2)
        }

        /**
         * Kef
         */
        elifba = findViewById<ImageButton>(R.id.elifba_kef)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kef, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_kef_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_kef_s2)
        }

        /**
         * Lam
         */
        elifba = findViewById<ImageButton>(R.id.elifba_lam)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_lam, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_lam_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_lam_s2)
        }

        /**
         * Mim
         */
        elifba = findViewById<ImageButton>(R.id.elifba_mim)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_mim, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_mim_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_mim_s2)
        }

        /**
         * Nun
         */
        elifba = findViewById<ImageButton>(R.id.elifba_nun)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_nun, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_nun_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_nun_s2)
        }

        /**
         * Vav
         */
        elifba = findViewById<ImageButton>(R.id.elifba_vav)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_vav, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_vav_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_vav_s2)
        }

        /**
         * He
         */
        elifba = findViewById<ImageButton>(R.id.elifba_he)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_he, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_he_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_he_s2)
        }

        /**
         * lamelif
         */
        elifba = findViewById<ImageButton>(R.id.elifba_lamelif)
        // Same pattern using the lamelif drawable, clip and string.
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_lamelif, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_lamelif_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_lamelif_s2)
        }

        /**
         * Ye
         */
        elifba = findViewById<ImageButton>(R.id.elifba_ye)
        // The last button wired. After this block, the elifba field keeps referring to this
        // button.
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ye, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage2, R.raw.elifba_ye_s2)
            elifbaAudio!!.start()
            elifbaText.setText(R.string.elifba_ye_s2)
        }
    }

    /**
     * Pausing keeps the playback position while the screen is partly hidden. The !! relies on
     * elifbaAudio never having been set to null before onDestroy.
     */
    override fun onPause() {
        super.onPause()
        if (elifbaAudio!!.isPlaying) {
            elifbaAudio!!.pause()
        }
    }

    /**
     * When the screen is no longer visible, a clip that is still playing is stopped. After onPause
     * has already paused it, isPlaying is false, so this branch is skipped.
     */
    override fun onStop() {
        super.onStop()
        if (elifbaAudio!!.isPlaying) {
            elifbaAudio!!.stop()
        }
    }

    /**
     * Dismisses the dialog so its window does not outlive the activity. It also releases the
     * player and nulls both fields before the superclass runs.
     */
    override fun onDestroy() {
        yazi?.dismiss()
        yazi = null
        elifbaAudio?.release()
        elifbaAudio = null
        super.onDestroy()
    }

    /**
     * Returning true makes the inflated main menu appear in the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Returns true for each handled item to consume the event, and passes any other item to the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_exit -> {
                // Delegates the exit action to Shutdown.showAlert, passing this activity as the
                // context.
                Shutdown.showAlert(this)
                true
            }
            R.id.action_settings -> {
                // Uses an explicit intent, so only PrefsActivity is started, on top of this
                // screen.
                val intent = Intent(this, PrefsActivity::class.java)
                startActivity(intent)
                true
            }
            // This is the up arrow enabled in onCreate. finish() closes only this activity and
            // returns to whatever is below it in the back stack.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
