/*
 * Shows one lesson page with a main text view, a "D" info button and 22 sound buttons, and plays
 * short audio clips through a single MediaPlayer field. Tapping sound button N releases the
 * current player, puts drawable a_z_N above the main text and starts raw clip a_z_N in a fresh
 * player. The D button stops playback and opens a dialog whose text gets colored, underlined or
 * image spans at marker tokens. The player is shared with the lifecycle callbacks, which pause,
 * stop and finally release whichever player is current. The options menu handles the up arrow,
 * settings and exit.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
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

class ElifCuzPage13 : BaseActivity() {
    /**
     * Reassigned to each of the 22 sound buttons in turn only to attach a listener, so after
     * addListenerButton it holds the last one, elifba_o22.
     */
    private lateinit var elifba: ImageButton
    private lateinit var elifbaText: TextView
    private lateinit var elifbaD: ImageButton
    /**
     * The one player read by every listener and lifecycle method; it is replaced on each sound
     * tap, so any reference to it goes stale after the next tap.
     */
    private lateinit var elifbaAudio: MediaPlayer
    /**
     * Assigned only when the D button is tapped, and each tap overwrites it with a new Dialog;
     * onDestroy checks isInitialized because it may never have been set.
     */
    private lateinit var yazi: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below and in addListenerButton,
        // which would otherwise return null.
        setContentView(R.layout.elifba_s13)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The non-null assertion holds because setSupportActionBar has just installed the toolbar
        // as the action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s13)

        elifbaText = findViewById<TextView>(R.id.elifba_text)

        // MP3 Audio
        elifbaAudio = MediaPlayer()

        // Diğer işlemler
        addListenerButton()
        // DIP units give a fixed 30dp size that the system font scale setting does not change,
        // unlike SP.
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    // Ses kontrolü
    fun checkSound() {
        // Stops if needed, then always releases, so the old player cannot be used again; every
        // caller assigns a new player right after this.
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        elifbaAudio.release()
    }

    // Dialog, Ses ...
    fun addListenerButton() {

        /* Yukarı kısımdaki D Butonunun ve şeffaf diğer butonların iç fonksiyonları */
        elifbaD = findViewById<ImageButton>(R.id.elifba_d)
        // Stops the clip but keeps the same player unreleased, so a later sound tap or lifecycle
        // call still finds a usable object.
        elifbaD.setOnClickListener { v ->
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            yazi = Dialog(this@ElifCuzPage13, R.style.dialog_light)
            // Window features have to be requested before content is set; Android throws if this
            // call comes after setContentView.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            yazi.setTitle(R.string.elifba_s13)
            yazi.setCancelable(true)
            yazi.show()
            // This looks up elifba_text inside the dialog's own layout, not the activity's view of
            // the same id.
            val text = yazi.findViewById<TextView>(R.id.elifba_text)
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince = yazi.findViewById<Button>(R.id.ince)
            val kalin = yazi.findViewById<Button>(R.id.kalin)
            ince.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            kalin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            // Dismissing does nothing extra; the dialog stays in yazi until the next tap replaces
            // it or onDestroy dismisses it.
            yazi.setOnDismissListener { dialog: DialogInterface? -> }
            text.setText(R.string.elifba_s13_d)
            ince.setText(R.string.elifba_z2)
            kalin.setText(R.string.elifba_z1)
            val kalinc = ContextCompat.getColor(this@ElifCuzPage13, R.color.kalin)
            val ince1 = ContextCompat.getColor(this@ElifCuzPage13, R.color.ince)
            val zamir = ContextCompat.getColor(this@ElifCuzPage13, R.color.zamir)
            // Read after setText, so res holds the resource string with its marker tokens still in
            // it.
            val res = text.text
            // Zamirler için
            val sb2 = GlobalValues.getInstance().setSpanBetweenTokens(res, "@1", ForegroundColorSpan(zamir), UnderlineSpan())
            val sb3 = GlobalValues.getInstance().setSpanBetweenTokens(sb2, "@2", ImageSpan(this@ElifCuzPage13, R.drawable.a_z_d))
            val sb4 = GlobalValues.getInstance().setSpanBetweenTokens(sb3, "@3", ImageSpan(this@ElifCuzPage13, R.drawable.a_z_d))
            val sb5 = GlobalValues.getInstance().setSpanBetweenTokens(sb4, "@4", ForegroundColorSpan(kalinc), UnderlineSpan())
            val sb7 = GlobalValues.getInstance().setSpanBetweenTokens(sb5, "@5", ForegroundColorSpan(ince1), UnderlineSpan())
            // Puts the spanned result back, replacing the plain resource text shown a moment
            // before.
            text.text = sb7
        }

        /* Ffonksiyonlar ve Otomatik ayarlamalar */
        elifba = findViewById<ImageButton>(R.id.elifba_o1)
        elifba.setOnClickListener {
            // This must run before the field is overwritten; afterwards the old player could no
            // longer be reached to stop or release it.
            checkSound() //Kontrol
            // The arguments are left, top, right, bottom; 0 means no drawable, so the image sits
            // above the text and replaces whatever image was there.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_1, 0, 0)
            // MediaPlayer.create returns a player that is already prepared, so start can follow
            // without calling prepare.
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_1)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o2)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_2, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_2)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o3)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_3, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_3)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o4)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_4, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_4)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o5)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_5, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_5)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o6)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_6, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_6)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o7)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_7, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_7)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o8)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_8, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_8)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o9)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_9, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_9)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o10)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_10, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_10)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o11)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_11, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_11)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o12)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_12, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_12)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o13)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_13, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_13)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o14)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_14, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_14)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o15)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_15, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_15)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o16)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_16, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_16)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o17)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_17, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_17)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o18)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_18, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_18)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o19)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_19, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_19)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o20)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_20, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_20)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o21)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_21, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_21)
            elifbaAudio.start()
        }
        elifba = findViewById<ImageButton>(R.id.elifba_o22)
        elifba.setOnClickListener {
            checkSound() //Kontrol
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_z_22, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage13, R.raw.a_z_22)
            elifbaAudio.start()
        }
    }

    /**
     * Pausing keeps the playback position, so a clip left in the background stops making sound.
     */
    override fun onPause() {
        super.onPause()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * Stop goes further than pause; after it, a stopped player would need prepare before it could
     * start again.
     */
    override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to an
        // activity that is being destroyed.
        if (::yazi.isInitialized) yazi.dismiss()
        super.onDestroy()
        // Releases whichever player the last tap created, or the empty one from onCreate if no
        // sound was played.
        elifbaAudio.release()
    }

    // Menü düğmesi
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the inflated menu visible.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow closes this page and returns to the previous activity on the back
            // stack.
            finish()
            return true
        } else if (id == R.id.action_settings) {
            // Opens settings on top of this page, which stays on the back stack.
            startActivity(Intent(this, PrefsActivity::class.java))
            return true
        } else if (id == R.id.action_exit) {
            Shutdown.showAlert(this)
            return true
        }
        // Any other item id goes to the base class handling.
        return super.onOptionsItemSelected(item)
    }
}
