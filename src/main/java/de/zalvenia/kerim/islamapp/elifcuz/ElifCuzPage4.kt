/*
 * Shows an alphabet page where each letter button plays a sound clip and shows that letter's
 * picture and name in one shared text view, while a separate button opens a dialog whose text gets
 * picture spans put in at numbered tokens. All letter buttons share one MediaPlayer field. Each
 * tap frees the old player through checkSound before it creates and starts a new one, so only one
 * clip plays at a time. The lifecycle methods pause, stop and finally release whichever player the
 * field holds last. The options menu leads back, to settings or to the exit prompt.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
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

class ElifCuzPage4 : BaseActivity() {
	/**
	 * Holds the most recently opened explanation dialog. It stays uninitialized until the first
	 * tap on the dialog button, which is why onDestroy checks isInitialized before dismissing it.
	 */
	private lateinit var yazi: Dialog
	private lateinit var elifbaImageButton: ImageButton
	private lateinit var elifbaText: TextView
	/**
	 * Reused for every letter button while listeners are wired. After addListenerButton returns it
	 * refers to the last button found, and no listener reads it.
	 */
	private lateinit var elifba: ImageButton
	/**
	 * The one player shared by all letter listeners and lifecycle methods. It starts as the idle
	 * player made in onCreate and is replaced on every letter tap.
	 */
	private lateinit var elifbaAudio: MediaPlayer
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.elifba_s4)
		// Buttons for Titlebar
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		setSupportActionBar(toolbar)
		// The double-bang asserts an action bar exists, which holds because setSupportActionBar
		// was just given the toolbar.
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		supportActionBar!!.setTitle(R.string.elifba_s4)
		elifbaText = this.findViewById<TextView>(R.id.elifba_text)
		// An idle player is made here so that checkSound, onPause, onStop and onDestroy can call
		// isPlaying and release before any letter has been tapped. On a fresh idle player
		// isPlaying is false.
		elifbaAudio = MediaPlayer()
		// Listeners are wired only after elifbaText and elifbaAudio exist, because every letter
		// listener reads both.
		addListenerButton()
		// The size is in density-independent pixels, so 30 dip becomes 60 physical pixels on a
		// screen with density 2.0.
		elifbaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
	}

	// Stops and frees the current player before a new sound is loaded
	fun checkSound() {
		// Stop is called only while playing, but release runs in every case. Afterwards the field
		// still points at the released instance, so each caller must assign a fresh player before
		// using it again.
		if (elifbaAudio.isPlaying()) {
			elifbaAudio.stop()
		}
		elifbaAudio.release()
	}

	/**
	 * Binds the dialog button and each letter button in the elifba_s4 layout. The findViewById
	 * calls need the content view set first, so this must run after setContentView in onCreate.
	 */
	fun addListenerButton() {
		elifbaImageButton = this.findViewById<ImageButton>(R.id.elifba_d)
		elifbaImageButton.setOnClickListener {
			// The current clip is stopped but not released here. A later letter tap releases it
			// through checkSound, and onDestroy releases whatever the field holds then.
			if (elifbaAudio.isPlaying()) {
				elifbaAudio.stop()
			}
			yazi = Dialog(this@ElifCuzPage4, R.style.dialog_light)
			// Window features have to be requested before setContentView, otherwise Android
			// throws, so these two lines must keep their order.
			yazi.requestWindowFeature(Window.FEATURE_LEFT_ICON)
			yazi.setContentView(R.layout.elifba_d)
			yazi.setTitle(R.string.elifba_s4)
			yazi.setCancelable(true)
			// The views below are looked up only after the content is set and the dialog shown,
			// because findViewById on a Dialog searches that content.
			yazi.show()
			val elifbaBigText = yazi.findViewById<TextView>(R.id.elifba_text)
			elifbaBigText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
			val elifbK = yazi.findViewById<Button>(R.id.ince)
			val elifbT = yazi.findViewById<Button>(R.id.kalin)
			elifbK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
			elifbT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
			// Dismissing the dialog runs no extra code, so the audio stopped above is not
			// restarted.
			yazi.setOnDismissListener { }
			elifbaBigText.setText(R.string.elifba_s4_d)
			elifbK.setText(R.string.elifba_ince)
			elifbT.setText(R.string.elifba_kalin)
			// The string is read back from the view and passed through setSpanBetweenTokens once
			// per token, @1 to @6. Each call receives the result of the previous one, so all six
			// ImageSpans, each made from its own letter drawable, end up in one text.
			var spanText = elifbaBigText.getText()
			val elif = ImageSpan(this@ElifCuzPage4, R.drawable.a_elif)
			spanText = GlobalValues.getInstance().setSpanBetweenTokens(spanText, "@1", elif)
			val dal = ImageSpan(this@ElifCuzPage4, R.drawable.a_dal)
			spanText = GlobalValues.getInstance().setSpanBetweenTokens(spanText, "@2", dal)
			val zel = ImageSpan(this@ElifCuzPage4, R.drawable.a_zel)
			spanText = GlobalValues.getInstance().setSpanBetweenTokens(spanText, "@3", zel)
			val ra = ImageSpan(this@ElifCuzPage4, R.drawable.a_ra)
			spanText = GlobalValues.getInstance().setSpanBetweenTokens(spanText, "@4", ra)
			val ze = ImageSpan(this@ElifCuzPage4, R.drawable.a_ze)
			spanText = GlobalValues.getInstance().setSpanBetweenTokens(spanText, "@5", ze)
			val vav = ImageSpan(this@ElifCuzPage4, R.drawable.a_vav)
			spanText = GlobalValues.getInstance().setSpanBetweenTokens(spanText, "@6", vav)
			// Until this line the view shows the string with its raw tokens. This replaces it with
			// the text returned by the last of the six calls.
			elifbaBigText.setText(spanText)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_elif)
		// Every letter listener follows the same order. It frees the old player, puts the letter
		// picture above the text, creates and starts a player from the letter's raw clip, and
		// shows the letter's name. Adding a letter means copying one block with its own view id,
		// drawable, raw and string resources.
		elifba.setOnClickListener {
			checkSound()
			// The zeros mean no drawable on the left, right and bottom, so only the top picture is
			// shown, at its intrinsic size.
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_elif_hy, 0, 0)
			// MediaPlayer.create hands back a player that is already prepared, so start can follow
			// at once. Assigning it to the field lets the next tap and the lifecycle methods reach
			// it.
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_elif)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_elif)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_be)
		elifba.setOnClickListener {
			// checkSound must run before the field is reassigned on the next line. Otherwise the
			// previous player would no longer be reachable for release.
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_be_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_be)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_be)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_te)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_te_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_te)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_te)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_se)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_se_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_se)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_se)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_cim)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_cim_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_cim)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_cim)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_ha)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ha_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_ha)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_ha)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_hi)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_hi_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_hi)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_hi)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_dal)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dal_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_dal)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_dal)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_zel)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zel_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_zel)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_zel)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_ra)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ra_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_ra)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_ra)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_ze)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ze_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_ze)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_ze)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_sin)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sin_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_sin)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_sin)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_siin)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_siin_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_siin)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_siin)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_sad)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_sad_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_sad)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_sad)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_dat)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_dat_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_dat)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_dat)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_ti)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ti_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_ti)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_ti)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_zi)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zi_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_zi)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_zi)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_ayn)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ayn_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_ayn)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_ayn)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_gayn)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_gayn_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_gayn)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_gayn)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_fe)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_fe_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_fe)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_fe)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_kaf)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kaf_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_kaf)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_kaf)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_kef)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_kef_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_kef)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_kef)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_lam)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_lam_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_lam)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_lam)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_mim)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_mim_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_mim)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_mim)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_nun)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_nun_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_nun)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_nun)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_vav)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_vav_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_vav)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_vav)
		}
		elifba = this.findViewById<ImageButton>(R.id.elifba_he)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_he_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_he)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_he)
		}
		// The combined lam-elif form follows the same pattern as the single letters, with its own
		// resources.
		elifba = this.findViewById<ImageButton>(R.id.elifba_lamelif)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_lamelif_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_lamelif)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_lamelif)
		}
		// This is the last block. After it, elifba refers to the elifba_ye button.
		elifba = this.findViewById<ImageButton>(R.id.elifba_ye)
		elifba.setOnClickListener {
			checkSound()
			elifbaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_ye_hy, 0, 0)
			elifbaAudio = MediaPlayer.create(this@ElifCuzPage4, R.raw.elifba_ye)
			elifbaAudio.start()
			elifbaText.setText(R.string.elifba_ye)
		}
	}

	public override fun onPause() {
		super.onPause()
		// Pausing keeps the playback position, but nothing here resumes it. The next letter tap
		// releases this player and starts a new one.
		if (elifbaAudio.isPlaying()) {
			elifbaAudio.pause()
		}
	}

	public override fun onStop() {
		super.onStop()
		// A stopped player would need prepare before it could play again. No code does that,
		// because letter taps always create a fresh player.
		if (elifbaAudio.isPlaying()) {
			elifbaAudio.stop()
		}
	}

	public override fun onDestroy() {
		// The dialog is dismissed before the activity goes away. The lateinit guard avoids the
		// exception that reading an unset property would throw when no dialog was ever opened.
		if (::yazi.isInitialized) yazi.dismiss()
		// The last created player is freed once the page is gone.
		elifbaAudio.release()
		super.onDestroy()
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		val inflater = menuInflater
		// The shared main menu is inflated, and returning true makes its items show in the
		// toolbar.
		inflater.inflate(R.menu.main, menu)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Handle item selection
		when (item.getItemId()) {
			// The up arrow enabled in onCreate arrives with this id. Finishing returns to whatever
			// activity lies below in the task.
			android.R.id.home -> {
				finish()
				return true
			}
			R.id.action_exit -> {
				// The exit choice is handed to Shutdown.showAlert with this activity, and
				// returning true marks the item as handled.
				Shutdown.showAlert(this)
				return true
			}
			R.id.action_settings -> {
				// launch options page
				val intent = Intent(this, PrefsActivity::class.java)
				startActivity(intent)
				return true
			}
			else -> return super.onOptionsItemSelected(item)
		}
	}
}
