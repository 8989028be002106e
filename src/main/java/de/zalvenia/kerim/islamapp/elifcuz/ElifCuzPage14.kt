/*
 * One screen of the alphabet lessons with 28 letter buttons. Each stops and releases the current
 * MediaPlayer, creates one for its own raw clip, starts it, and shows that letter's drawable above
 * its name in the shared text view. A separate D button opens a dialog whose explanatory text is
 * coloured and underlined between @1 to @5 token pairs by GlobalValues.setSpanBetweenTokens. The
 * single elifbaAudio field is shared by every button and by the lifecycle methods: onPause pauses
 * it, onStop stops it and onDestroy releases it. It must therefore always hold a player that has
 * not been released.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.style.ForegroundColorSpan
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
 * Lesson 14: şemsî and kamerî letters. Each letter button plays the letter's clip and shows its
 * picture and name; the layout groups the 14 kamerî letters before the 14 şemsî ones.
 */
class ElifCuzPage14 : BaseActivity() {
    /**
     * Reassigned for each letter button in turn. It only serves to attach listeners, so after
     * setup it refers to the nun button.
     */
    private lateinit var elifba: ImageButton
    /**
     * The text view at the top that shows the tapped letter's picture and name.
     */
    private lateinit var elifbaText: TextView
    private lateinit var elifbaD: ImageButton
    /**
     * Shared by all letter buttons; each tap replaces it with a new player.
     */
    private lateinit var elifbaAudio: MediaPlayer
    /**
     * Set only when the D button is tapped, which is why onDestroy checks isInitialized.
     */
    private lateinit var yazi: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s14)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Up is handled in onOptionsItemSelected by finishing the page.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s14)

        elifbaText = findViewById<TextView>(R.id.elifba_text)

        // An idle player, so that checkSound, onPause and onStop have one before the first tap.
        elifbaAudio = MediaPlayer()

        addListenerButton()
        // 30 dp for the letter name; the dialog uses 25 dp for its text and 20 dp for its two
        // buttons.
        elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    // Ses kontrolü
    fun checkSound() {
        // A freshly constructed MediaPlayer is idle and reports isPlaying as false, so the first
        // tap goes straight to release.
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
        // Always released; the caller assigns a new player right after.
        elifbaAudio.release()
    }

    // Dialog, Ses ...
    fun addListenerButton() {

        /* Yukarı kısımdaki D Butonu */
        elifbaD = findViewById<ImageButton>(R.id.elifba_d)
        // Opens the explanation dialog. The current clip is stopped but the player is not
        // released, since no new player replaces it here.
        elifbaD.setOnClickListener {
            if (elifbaAudio.isPlaying) {
                elifbaAudio.stop()
            }
            // A new dialog is built on every tap and stored in yazi, so onDestroy can reach only
            // the one built last.
            yazi = Dialog(this@ElifCuzPage14, R.style.dialog_light)
            // requestWindowFeature must be called before setContentView.
            yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi.setContentView(R.layout.elifba_d)
            // The dialog title uses the same string as the toolbar title set in onCreate.
            yazi.setTitle(R.string.elifba_s14)
            yazi.setCancelable(true)
            yazi.show()
            // Looked up in the dialog's own content, not the activity's: the activity layout has a
            // view with the same id, elifba_text.
            val text = yazi.findViewById<TextView>(R.id.elifba_text)
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince = yazi.findViewById<Button>(R.id.ince)
            val kalin = yazi.findViewById<Button>(R.id.kalin)
            ince.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            kalin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            text.setText(R.string.elifba_s14_d)
            ince.setText(R.string.elifba_s14_semsi)
            kalin.setText(R.string.elifba_s14_kameri)
            // ContextCompat.getColor resolves the colour resources on every API level.
            val kalinc = ContextCompat.getColor(this@ElifCuzPage14, R.color.kalin)
            val ince1 = ContextCompat.getColor(this@ElifCuzPage14, R.color.ince)
            val zamir = ContextCompat.getColor(this@ElifCuzPage14, R.color.zamir)
            // The spans are placed on the text the string resource put in the view above.
            val res = text.text
            // "el" takısı
            val sb2 = GlobalValues.getInstance().setSpanBetweenTokens(res, "@1", ForegroundColorSpan(zamir), UnderlineSpan())
            // Şemsî in the ince colour, kamerî in the kalin colour, as the two buttons below.
            val sb3 = GlobalValues.getInstance().setSpanBetweenTokens(sb2, "@2", ForegroundColorSpan(ince1), UnderlineSpan())
            // Each call finds the first two occurrences of its token in the previous call's
            // result, spans the text between them, deletes both tokens and keeps the spans already
            // set. For "a@3el@3b" the span goes on 3..5, the tokens at 5..7 and 1..3 are cut, and
            // "aelb" keeps the span on "el" at 1..3.
            val sb4 = GlobalValues.getInstance().setSpanBetweenTokens(sb3, "@3", ForegroundColorSpan(kalinc), UnderlineSpan())
            // @4 and @5 get only the colour, with no underline, unlike the three pairs above. A
            // text without one of these token pairs comes back unchanged from that call.
            val sb5 = GlobalValues.getInstance().setSpanBetweenTokens(sb4, "@4", ForegroundColorSpan(ince1))
            val sb6 = GlobalValues.getInstance().setSpanBetweenTokens(sb5, "@5", ForegroundColorSpan(kalinc))
            // Replaces the plain resource text with the styled copy. This must come after all five
            // calls, since each builds on the previous result.
            text.text = sb6
            // The two buttons take the same colours as the şemsî and kamerî spans, so they act as
            // a colour legend; no click listener is attached to them here.
            ince.setTextColor(ince1)
            kalin.setTextColor(kalinc)
        }

        /* Kamerî harfler: the lam of "el" is read before them */
        elifba = findViewById<ImageButton>(R.id.elifba_elif)
        elifba.setOnClickListener {
            // The previous player is stopped and released before the field takes a new one.
            checkSound()
            // The resource id in the second (top) slot puts the letter's picture above its name;
            // the zeros leave the other sides empty.
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_elif, 0, 0)
            // MediaPlayer.create returns a player that is already prepared, so start can follow at
            // once without prepare.
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_elif)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_elif)
        }
        // Reassigning elifba does not remove the listener set on the previous button, since the
        // listener belongs to that view.
        elifba = findViewById<ImageButton>(R.id.elifba_be)
        elifba.setOnClickListener {
            // Same steps as the elif button with the cim ids. Every letter button below keeps this
            // order: checkSound, drawable, new player, start, text.
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_be, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_be)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_be)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_cim)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_cim, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_cim)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_cim)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_ha)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ha, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_ha)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ha)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_hi)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hi, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_hi)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_hi)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_ayn)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ayn, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_ayn)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ayn)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_gayn)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_gayn, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_gayn)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_gayn)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_fe)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_fe, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_fe)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_fe)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_kaf)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kaf, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_kaf)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_kaf)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_kef)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kef, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_kef)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_kef)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_mim)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_mim, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_mim)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_mim)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_vav)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_vav, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_vav)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_vav)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_he)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_he, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_he)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_he)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_ye)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ye, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_ye)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ye)
        }
        /* Şemsî harfler: the lam of "el" is not read, the letter is doubled */
        elifba = findViewById<ImageButton>(R.id.elifba_te)
        // First şemsî letter. The buttons in this group run the same steps as the kamerî ones;
        // only the ids differ.
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_te, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_te)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_te)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_se)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_se, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_se)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_se)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_dal)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dal, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_dal)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_dal)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_zel)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zel, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_zel)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_zel)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_ra)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ra, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_ra)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ra)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_ze)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ze, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_ze)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ze)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_sin)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sin, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_sin)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_sin)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_siin)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_siin, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_siin)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_siin)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_sad)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sad, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_sad)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_sad)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_dat)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dat, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_dat)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_dat)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_ti)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ti, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_ti)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_ti)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_zi)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zi, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_zi)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_zi)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_lam)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_lam, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_lam)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_lam)
        }
        elifba = findViewById<ImageButton>(R.id.elifba_nun)
        elifba.setOnClickListener {
            checkSound()
            elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_nun, 0, 0)
            elifbaAudio = MediaPlayer.create(this@ElifCuzPage14, R.raw.elifba_nun)
            elifbaAudio.start()
            elifbaText.setText(R.string.elifba_nun)
        }
    }

    /**
     * Pausing keeps the player prepared. Returning to the screen does not resume it; the next tap
     * starts a new clip.
     */
    override fun onPause() {
        super.onPause()
        // Guarded by isPlaying because the field may hold the idle player from onCreate or a
        // stopped one, and pause is not allowed in those states.
        if (elifbaAudio.isPlaying) {
            elifbaAudio.pause()
        }
    }

    /**
     * A stopped player cannot start again without prepare. Each tap builds a new one through
     * checkSound and create, so that is never needed here.
     */
    override fun onStop() {
        super.onStop()
        if (elifbaAudio.isPlaying) {
            elifbaAudio.stop()
        }
    }

    override fun onDestroy() {
        // isInitialized covers the case where the D button was never tapped and yazi was never
        // assigned. Dismissing keeps a shown dialog from outliving the activity window.
        if (::yazi.isInitialized) yazi.dismiss()
        // Releases the last player the field holds, which is the idle one from onCreate if no
        // letter was tapped.
        elifbaAudio.release()
        super.onDestroy()
    }

    // Menü düğmesi
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            // The up button closes this page and returns to the lesson list.
            finish()
            return true
        } else if (id == R.id.action_settings) {
            // Settings open in PrefsActivity on top of this page.
            startActivity(Intent(this, PrefsActivity::class.java))
            return true
        } else if (id == R.id.action_exit) {
            Shutdown.showAlert(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
