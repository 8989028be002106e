/*
 * Runs one letter-practice page. Each letter button does the same steps in order: it stops and
 * releases the shared MediaPlayer, shows that letter's image above the shared TextView, starts the
 * matching raw sound in a new player and sets the letter's text. A separate image button opens a
 * dialog and styles its text through a chain of GlobalValues.setSpanBetweenTokens calls. The
 * single elifbaAudio field is shared by the listeners and the lifecycle methods: onCreate gives it
 * an empty player, each letter press swaps in a new one, onPause and onStop halt it, and onDestroy
 * releases it and dismisses the dialog. The options menu opens the settings, calls
 * Shutdown.showAlert, or finishes on Up.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.style.CharacterStyle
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
 * Diese Klasse ist für die Seite 3 für das 1. Teil verantwortlich
 */
class ElifCuzPage3Part1 : BaseActivity() {
    // member variables
    private var elifbaText: TextView? = null
    /**
     * Player shared by every letter listener, checkSound, the dialog listener and the lifecycle
     * methods. Each letter press replaces it, so it refers to the player created by the most
     * recent press, or to the empty one from onCreate.
     */
    private var elifbaAudio: MediaPlayer? = null
    /**
     * Reused for every letter lookup in addListenerButton, so afterwards it holds only the last
     * button (elifba_ye). The earlier buttons keep their listeners because each view stores its
     * own.
     */
    private var elifba: ImageButton? = null
    /**
     * Button that opens the dialog. Unlike the letter buttons, it does not replace or release the
     * player.
     */
    private var elifbaImageButton: ImageButton? = null
    /**
     * Kept as a field so that onDestroy can dismiss the dialog. Each click of the dialog button
     * overwrites it with a new Dialog, so only the newest one is tracked.
     */
    private var yazi: Dialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call, including the calls inside
        // addListenerButton.
        setContentView(R.layout.elifba_s31)

        val myToolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        // The Up arrow shown here is handled in onOptionsItemSelected under android.R.id.home,
        // which calls finish.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s31)

        elifbaText = findViewById<TextView>(R.id.elifba_text)
        // An empty player with no data source, so that the first checkSound and the lifecycle
        // methods have a non-null object to call. The first letter press stops it if needed and
        // releases it.
        elifbaAudio = MediaPlayer()

        // Only attaches listeners. Their bodies run on later clicks, when elifbaText and
        // elifbaAudio are already assigned.
        addListenerButton()
        // Set in code at 30 dip, so it takes the place of any size from the layout.
        elifbaText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    /**
     * Checkt ob Sound noch abgespielt wird<br></br>
     * Wenn ja: stoppen, auf alle Fälle aber release
     */
    fun checkSound() {
        // Called by each letter listener right before it creates a new player. After release the
        // old object can no longer be used, which is why each listener assigns a fresh player
        // immediately afterwards.
        if (elifbaAudio!!.isPlaying) {
            elifbaAudio!!.stop()
        }
        // Release runs whether or not the player was playing, so the old player is freed before
        // its reference is overwritten.
        elifbaAudio!!.release()
    }

    /** Zeigt die Buchstabe und passt gleichzeitig die Größe und Textart an  */
    fun addListenerButton() {
        // The activity as a Context, used inside the dialog listener for the Dialog, the color
        // lookups and the ImageSpan.
        val c: Context = this

        elifbaImageButton = findViewById<ImageButton>(R.id.elifba_d)
        elifbaImageButton!!.setOnClickListener(View.OnClickListener {
            // Only stops the player here, without releasing it. The reference stays in elifbaAudio
            // for checkSound and the lifecycle methods.
            if (elifbaAudio!!.isPlaying) {
                elifbaAudio!!.stop()
            }

            // A new Dialog is built on every click, with the dialog_light style.
            val dialog: Dialog = Dialog(c, R.style.dialog_light)
            yazi = dialog
            // Android requires window features to be requested before content is added, so this
            // call must stay ahead of setContentView.
            yazi!!.requestWindowFeature(Window.FEATURE_LEFT_ICON)
            yazi!!.setContentView(R.layout.elifba_d)
            yazi!!.setTitle(R.string.elifba_s31)
            yazi!!.setCancelable(true)
            // The left icon uses the same drawable as the ImageSpan for token "@1" below.
            yazi!!.setFeatureDrawableResource(
                Window.FEATURE_LEFT_ICON,
                R.drawable.elifba_ustun
            )
            // The views below are looked up on the dialog, so they come from R.layout.elifba_d.
            // The activity's own layout is not searched.
            yazi!!.show()

            // This elifba_text belongs to the dialog and is separate from the activity's
            // elifbaText field, even though the ids are the same.
            val txt = yazi!!.findViewById<TextView>(R.id.elifba_text)
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            val ince = yazi!!.findViewById<Button>(R.id.ince)
            val kalin = yazi!!.findViewById<Button>(R.id.kalin)
            // Both choice buttons get the same 20 dip size, smaller than the 25 dip text above
            // them.
            ince.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            kalin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)


            // text einstellen
            txt.setText(R.string.elifba_ustun)
            ince.setText(R.string.elifba_ince)
            kalin.setText(R.string.elifba_kalin)

            // farbtyp
            val text = txt.getText()
            // The two colors are resolved once and alternate over the tokens: "@2" and "@4" use
            // iText, and "@3" and "@5" use kText.
            val iText = ContextCompat.getColor(c, R.color.ince)
            val kText = ContextCompat.getColor(c, R.color.kalin)

            // methoden für text einfügen
            val txt2 = GlobalValues.getInstance().setSpanBetweenTokens(
                text,
                "0@",
                UnderlineSpan() as CharacterStyle
            )
            // The only step with an ImageSpan. It is built from the same elifba_ustun drawable as
            // the dialog icon.
            val txt3 = GlobalValues.getInstance().setSpanBetweenTokens(
                txt2,
                "@1",
                ImageSpan(c, R.drawable.elifba_ustun) as CharacterStyle
            )
            // From here on, each step passes two styles, a color plus an underline.
            val txt4 = GlobalValues.getInstance().setSpanBetweenTokens(
                txt3,
                "@2",
                ForegroundColorSpan(iText) as CharacterStyle,
                UnderlineSpan() as CharacterStyle
            )
            // This step uses the other color, kText. Adding another token means continuing this
            // alternation with a further step.
            val txt5 = GlobalValues.getInstance().setSpanBetweenTokens(
                txt4,
                "@3",
                ForegroundColorSpan(kText) as CharacterStyle,
                UnderlineSpan() as CharacterStyle
            )
            val txt6 = GlobalValues.getInstance().setSpanBetweenTokens(
                txt5,
                "@4",
                ForegroundColorSpan(iText) as CharacterStyle,
                UnderlineSpan() as CharacterStyle
            )
            // Last step of the chain. Its result, txt7, is the only value shown.
            val txt7 = GlobalValues.getInstance().setSpanBetweenTokens(
                txt6,
                "@5",
                ForegroundColorSpan(kText) as CharacterStyle,
                UnderlineSpan() as CharacterStyle
            )

            // Replaces the plain string set earlier with the fully styled text.
            txt.setText(txt7)
        })

        // First of the letter buttons. Every one follows the same pattern: view id elifba_X,
        // drawable a_X_u, sound elifba_X_u and string elifba_X_u.
        elifba = findViewById<ImageButton>(R.id.elifba_elif)
        elifba!!.setOnClickListener(View.OnClickListener {
            // Releases the previous player before the field is reassigned. Without this, the old
            // player would lose its last reference while its resources were still held and
            // possibly still playing.
            checkSound()
            // Puts the letter image in the top position. The zeros mean no drawable on the left,
            // right and bottom.
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.a_elif_u,
                0,
                0
            )
            // The qualified this@ElifCuzPage3Part1 assigns the activity's field.
            // MediaPlayer.create returns an already prepared player, so start can follow directly.
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_elif_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            // The text is set after playback has started, under the image that was placed above.
            elifbaText!!.setText(R.string.elifba_elif_u)
        })

        // Same pattern with the be resources. The elifba field is overwritten, but the previous
        // button keeps its listener.
        elifba = findViewById<ImageButton>(R.id.elifba_be)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_be_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_be_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_be_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_te)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_te_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_te_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_te_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_se)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_se_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_se_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_se_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_cim)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_cim_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_cim_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_cim_u)
        })

        // ha and hi (below) are two separate buttons, and each has its own drawable, sound and
        // string.
        elifba = findViewById<ImageButton>(R.id.elifba_ha)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ha_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_ha_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_ha_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_hi)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hi_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_hi_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_hi_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_dal)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dal_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_dal_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_dal_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_zel)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zel_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_zel_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_zel_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_ra)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ra_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_ra_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_ra_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_ze)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ze_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_ze_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_ze_u)
        })

        // sin and siin (below) are distinct ids with distinct resources. A mix-up between these
        // two names would wire the wrong sound to a button.
        elifba = findViewById<ImageButton>(R.id.elifba_sin)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sin_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_sin_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_sin_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_siin)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_siin_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_siin_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_siin_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_sad)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sad_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_sad_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_sad_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_dat)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dat_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_dat_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_dat_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_ti)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ti_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_ti_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_ti_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_zi)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zi_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_zi_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_zi_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_ayn)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ayn_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_ayn_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_ayn_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_gayn)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_gayn_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_gayn_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_gayn_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_fe)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_fe_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_fe_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_fe_u)
        })

        // kaf and kef (below) differ by one letter in every resource name, so each of the four
        // references must be changed together.
        elifba = findViewById<ImageButton>(R.id.elifba_kaf)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kaf_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_kaf_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_kaf_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_kef)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kef_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_kef_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_kef_u)
        })


        // Same pattern continues for lam and the remaining letters.
        elifba = findViewById<ImageButton>(R.id.elifba_lam)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_lam_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_lam_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_lam_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_mim)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_mim_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_mim_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_mim_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_nun)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_nun_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_nun_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_nun_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_vav)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_vav_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_vav_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_vav_u)
        })

        elifba = findViewById<ImageButton>(R.id.elifba_he)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_he_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_he_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_he_u)
        })

        // Last letter button. After this listener is attached, elifba keeps pointing at elifba_ye.
        elifba = findViewById<ImageButton>(R.id.elifba_ye)
        elifba!!.setOnClickListener(View.OnClickListener {
            checkSound()
            elifbaText!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ye_u, 0, 0)
            this@ElifCuzPage3Part1.elifbaAudio =
                MediaPlayer.create(this@ElifCuzPage3Part1, R.raw.elifba_ye_u)
            this@ElifCuzPage3Part1.elifbaAudio!!.start()
            elifbaText!!.setText(R.string.elifba_ye_u)
        })
    }

    /**
     * Pauses without releasing, so the player keeps its position and its resources while the
     * activity is in the background.
     */
    public override fun onPause() {
        super.onPause()
        // Checks only the player currently in the field. Players released by checkSound are no
        // longer referenced.
        if (elifbaAudio!!.isPlaying) {
            elifbaAudio!!.pause()
        }
    }

    /**
     * Stop moves the player out of its prepared state. Playing again afterwards therefore goes
     * through a letter press, which creates a new player.
     */
    public override fun onStop() {
        super.onStop()
        if (elifbaAudio!!.isPlaying) {
            elifbaAudio!!.stop()
        }
    }

    public override fun onDestroy() {
        // Dismisses the newest dialog so it does not outlive the activity's window. The ?. makes
        // this a no-op when no dialog was ever opened.
        yazi?.dismiss()
        // Frees the player from the latest press, or the empty one from onCreate if no letter was
        // pressed. This runs before super.onDestroy.
        elifbaAudio?.release()
        super.onDestroy()
    }

    // Menuleisten-Optionen
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the inflated main menu visible.
        getMenuInflater().inflate(R.menu.main, menu)
        return true
    }

    /**
     * Every handled id returns true straight from the function. Unhandled ids are passed to the
     * superclass, which decides the result.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.getItemId()) {
            R.id.action_settings -> {
                // Opens the settings screen on top of this page, which stays in the back stack.
                val i: Intent = Intent(this, PrefsActivity::class.java)
                startActivity(i)
                return true
            }

            R.id.action_exit -> {
                // Passes this activity to Shutdown.showAlert. What happens after that is left to
                // that method.
                Shutdown.showAlert(this)
                return true
            }

            android.R.id.home -> {
                // Ends this activity, so the Up arrow works like Back here rather than navigating
                // to a declared parent.
                finish()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
