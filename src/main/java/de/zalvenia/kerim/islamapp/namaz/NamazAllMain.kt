/*
 * Shows one text item taken from Intent extras (up to eight paired line rows, an image and an
 * audio resource) and plays that audio while highlighting the row pair whose time boundary covers
 * the current playback position. The public onCreate copies every extra into fields and creates
 * the player. The private onCreate binds views, fills texts, hides unused rows and wires the
 * buttons, and the saved font size from GlobalValues is applied last. Play posts a 500 ms polling
 * runnable on a main-thread Handler. Pause, stop, the completion listener and the lifecycle
 * callbacks remove that runnable and end the keep-screen-on flag or the playback.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

import java.io.IOException

class NamazAllMain : BaseActivity() {
    private val context: NamazAllMain = this
    /**
     * Drawable shown in imageView1, raw audio resource handed to MediaPlayer.create, and the item
     * index that loadGoneSure or loadGoneDua uses to hide rows; each stays 0 when its extra is
     * absent.
     */
    private var resimR = 0
    private var sesM = 0
    private var posM = 0
    /**
     * Toolbar title; anlamiM is the only text extra read without !!, so it may be null and the
     * meaning text view then shows no text.
     */
    private lateinit var actionM: String
    private var anlamiM: String? = null
    /**
     * Selects row hiding: "sure" and "dua" hide trailing rows by posM, "ezan" hides the meaning
     * header and body, and any other value hides nothing.
     */
    private lateinit var suredua: String
    /**
     * Texts for rows o1..o8 and m1..m8, one row pair per index; a missing extra throws
     * NullPointerException at its !! in onCreate.
     */
    private lateinit var o1M: String
    private lateinit var o2M: String
    private lateinit var o3M: String
    private lateinit var o4M: String
    private lateinit var o5M: String
    private lateinit var o6M: String
    private lateinit var o7M: String
    private lateinit var o8M: String
    private lateinit var m1M: String
    private lateinit var m2M: String
    private lateinit var m3M: String
    private lateinit var m4M: String
    private lateinit var m5M: String
    private lateinit var m6M: String
    private lateinit var m7M: String
    private lateinit var m8M: String
    /**
     * Upper time bounds in milliseconds for each row pair, compared with
     * MediaPlayer.currentPosition; they must ascend, e.g. pos1=4000 and pos2=9000 highlight pair 1
     * up to 4 s and pair 2 up to 9 s.
     */
    private var pos1 = 0
    private var pos2 = 0
    private var pos3 = 0
    private var pos4 = 0
    private var pos5 = 0
    private var pos6 = 0
    private var pos7 = 0
    private var pos8 = 0
    /**
     * Created once per activity instance and kept across re-layouts in onConfigurationChanged;
     * released only in onDestroy.
     */
    private lateinit var ses: MediaPlayer
    private lateinit var play: Animation
    private lateinit var playBtn: ImageButton
    private lateinit var pause: Animation
    private lateinit var pauseBtn: ImageButton
    private lateinit var okunusu: TextView
    private lateinit var meali: TextView
    private lateinit var anlami: TextView
    private lateinit var anlamiAnlami: TextView
    private lateinit var o1: TextView
    private lateinit var o2: TextView
    private lateinit var o3: TextView
    private lateinit var o4: TextView
    private lateinit var o5: TextView
    private lateinit var o6: TextView
    private lateinit var o7: TextView
    private lateinit var o8: TextView
    private lateinit var m1: TextView
    private lateinit var m2: TextView
    private lateinit var m3: TextView
    private lateinit var m4: TextView
    private lateinit var m5: TextView
    private lateinit var m6: TextView
    private lateinit var m7: TextView
    private lateinit var m8: TextView
    private lateinit var resim: ImageView
    private lateinit var stop: Animation
    private lateinit var stopBtn: ImageButton
    private lateinit var teffaz: Animation
    private lateinit var teffazBtn: ImageButton

    /**
     * Picks the portrait or landscape layout before any findViewById, because both layouts are
     * expected to hold the same view ids.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.namaz_all_main)
        } else {
            setContentView(R.layout.namaz_all_main_l)
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // getIntExtra falls back to the field's current value, which is 0 here.
        resimR = intent.getIntExtra("resim", resimR)
        sesM = intent.getIntExtra("ses", sesM)
        posM = intent.getIntExtra("pos", posM)
        actionM = intent.getStringExtra("action")!!
        anlamiM = intent.getStringExtra("anlami")
        suredua = intent.getStringExtra("suredua")!!
        o1M = intent.getStringExtra("o1")!!
        o2M = intent.getStringExtra("o2")!!
        o3M = intent.getStringExtra("o3")!!
        o4M = intent.getStringExtra("o4")!!
        o5M = intent.getStringExtra("o5")!!
        o6M = intent.getStringExtra("o6")!!
        o7M = intent.getStringExtra("o7")!!
        o8M = intent.getStringExtra("o8")!!
        m1M = intent.getStringExtra("m1")!!
        m2M = intent.getStringExtra("m2")!!
        m3M = intent.getStringExtra("m3")!!
        m4M = intent.getStringExtra("m4")!!
        m5M = intent.getStringExtra("m5")!!
        m6M = intent.getStringExtra("m6")!!
        m7M = intent.getStringExtra("m7")!!
        m8M = intent.getStringExtra("m8")!!
        pos1 = intent.getIntExtra("pos1", pos1)
        pos2 = intent.getIntExtra("pos2", pos2)
        pos3 = intent.getIntExtra("pos3", pos3)
        pos4 = intent.getIntExtra("pos4", pos4)
        pos5 = intent.getIntExtra("pos5", pos5)
        pos6 = intent.getIntExtra("pos6", pos6)
        pos7 = intent.getIntExtra("pos7", pos7)
        pos8 = intent.getIntExtra("pos8", pos8)
        // MediaPlayer.create returns an already prepared player, so the Play button can call
        // start() without a prepare step.
        ses = MediaPlayer.create(applicationContext, sesM)
        // Must run before loadPreferencesYazi, which writes to the lateinit text views that this
        // call binds.
        onCreate()
        val sure = GlobalValues.getInstance().loadPreferencesYazi(this)
        loadPreferencesYazi(sure)
    }

    /**
     * Binds the views of whatever layout is current and refills them; onConfigurationChanged calls
     * it again because each setContentView creates fresh views that hold no text, visibility or
     * listeners yet.
     */
    private fun onCreate() {
        resim = findViewById(R.id.imageView1)
        resim.setImageResource(resimR)
        okunusu = findViewById(R.id.okunusu)
        // OR-ing the flag keeps the existing paint flags and adds only the underline to the three
        // heading views.
        okunusu.paintFlags = okunusu.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        meali = findViewById(R.id.meali)
        meali.paintFlags = meali.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        anlami = findViewById(R.id.anlami)
        anlami.paintFlags = anlami.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        anlamiAnlami = findViewById(R.id.anlami_anlami)
        o1 = findViewById(R.id.o1)
        o2 = findViewById(R.id.o2)
        o3 = findViewById(R.id.o3)
        o4 = findViewById(R.id.o4)
        o5 = findViewById(R.id.o5)
        o6 = findViewById(R.id.o6)
        o7 = findViewById(R.id.o7)
        o8 = findViewById(R.id.o8)
        m1 = findViewById(R.id.m1)
        m2 = findViewById(R.id.m2)
        m3 = findViewById(R.id.m3)
        m4 = findViewById(R.id.m4)
        m5 = findViewById(R.id.m5)
        m6 = findViewById(R.id.m6)
        m7 = findViewById(R.id.m7)
        m8 = findViewById(R.id.m8)
        // Runs after every view is bound, since it writes texts and visibility to all of them.
        loadPreferencesDil()
        addListenerOnButton()
    }

    /**
     * Re-inflates the matching layout and reruns binding, text filling, listener wiring and font
     * sizing; the player and all extras fields are reused, so playback continues, and the polling
     * runnable highlights the new views because it reads the fields on each run.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.namaz_all_main_l)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            onCreate()
            loadPreferencesYazi(GlobalValues.getInstance().loadPreferencesYazi(this))
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.namaz_all_main)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            onCreate()
            loadPreferencesYazi(GlobalValues.getInstance().loadPreferencesYazi(this))
        }
    }

    /**
     * Each button first plays its own animation and then acts on the shared player, handler and
     * window flags.
     */
    fun addListenerOnButton() {
        play = AnimationUtils.loadAnimation(this, R.anim.play)
        playBtn = findViewById(R.id.play)
        playBtn.setOnClickListener { view: View ->
            view.startAnimation(play)
            ses.start()
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // The first highlight update comes 500 ms after start, and mUpdateTimeTask then
            // reschedules itself.
            mHandler.postDelayed(mUpdateTimeTask, 500)
        }
        teffaz = AnimationUtils.loadAnimation(this, R.anim.teffaz)
        // The teffaz button is hidden and only plays an animation when clicked.
        teffazBtn = findViewById<ImageButton>(R.id.teffaz).apply { visibility = View.INVISIBLE }
        teffazBtn.setOnClickListener { view: View -> view.startAnimation(teffaz) }
        pause = AnimationUtils.loadAnimation(this, R.anim.pause)
        pauseBtn = findViewById(R.id.pause)
        pauseBtn.setOnClickListener { view: View ->
            view.startAnimation(pause)
            // Acts only while playing; a click in any other state just animates.
            if (ses.isPlaying) {
                ses.pause()
                mHandler.removeCallbacks(mUpdateTimeTask)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
        stop = AnimationUtils.loadAnimation(this, R.anim.stop)
        stopBtn = findViewById(R.id.stop)
        stopBtn.setOnClickListener { view: View ->
            view.startAnimation(stop)
            // Acts only while playing; playback is stopped, polling and keep-screen-on end, and
            // all highlights are cleared.
            if (ses.isPlaying) {
                ses.stop()
                mHandler.removeCallbacks(mUpdateTimeTask)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                clearPlay()
                // A stopped MediaPlayer must be prepared again before start() can work, so prepare
                // and seekTo(0) make the next Play begin at the start; failures are only printed.
                try {
                    ses.prepare()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                ses.seekTo(0)
            }
        }
    }

    /**
     * Applies the same size to all twenty text views, hidden ones included; the Kotlin textSize
     * setter uses sp units, so 18 gives 18sp.
     */
    fun loadPreferencesYazi(progress: Int) {
        okunusu.textSize = progress.toFloat()
        meali.textSize = progress.toFloat()
        anlami.textSize = progress.toFloat()
        anlamiAnlami.textSize = progress.toFloat()
        o1.textSize = progress.toFloat()
        o2.textSize = progress.toFloat()
        o3.textSize = progress.toFloat()
        o4.textSize = progress.toFloat()
        o5.textSize = progress.toFloat()
        o6.textSize = progress.toFloat()
        o7.textSize = progress.toFloat()
        o8.textSize = progress.toFloat()
        m1.textSize = progress.toFloat()
        m2.textSize = progress.toFloat()
        m3.textSize = progress.toFloat()
        m4.textSize = progress.toFloat()
        m5.textSize = progress.toFloat()
        m6.textSize = progress.toFloat()
        m7.textSize = progress.toFloat()
        m8.textSize = progress.toFloat()
    }

    /**
     * Sets the toolbar title and the three headings, which come from fixed string resources
     * whatever item is shown, then fills the rows and applies the visibility rules chosen by
     * suredua.
     */
    private fun loadPreferencesDil() {
        supportActionBar?.setTitle(actionM)
        okunusu.setText(R.string.namaz_sureler_fatiha_okunusu)
        meali.setText(R.string.namaz_sureler_fatiha_meali)
        anlami.setText(R.string.namaz_sureler_fatiha_anlami)
        anlamiAnlami.text = anlamiM
        o1.text = o1M
        o2.text = o2M
        o3.text = o3M
        o4.text = o4M
        o5.text = o5M
        o6.text = o6M
        o7.text = o7M
        o8.text = o8M
        m1.text = m1M
        m2.text = m2M
        m3.text = m3M
        m4.text = m4M
        m5.text = m5M
        m6.text = m6M
        m7.text = m7M
        m8.text = m8M
        when (suredua) {
            "sure" -> loadGoneSure(posM)
            "dua" -> loadGoneDua(posM)
            "ezan" -> {
                anlami.visibility = View.GONE
                anlamiAnlami.visibility = View.GONE
            }
        }
    }

    // Hides the trailing line rows that the selected sura does not use
    private fun loadGoneSure(pos: Int) {
        // Each case hides rows from a start index through 8, e.g. pos 3 hides pairs 6 to 8 and
        // leaves five; pos 4, 0 or above 11 hides nothing, so all eight pairs stay. GONE rows take
        // no layout space.
        when (pos) {
            1 -> {
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            2 -> {
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            3 -> {
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            5 -> {
                o5.visibility = View.GONE
                m5.visibility = View.GONE
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            6 -> {
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            7 -> {
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            8 -> {
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            9 -> {
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            10 -> {
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            11 -> {
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }
        }
    }

    // Hides the trailing line rows that the selected prayer does not use
    private fun loadGoneDua(pos: Int) {
        // Same scheme: pos 6 and 8 leave two pairs, pos 9 leaves seven, and 0 or above 10 hides
        // nothing.
        when (pos) {
            1 -> {
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            2 -> {
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            3 -> {
                o5.visibility = View.GONE
                m5.visibility = View.GONE
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            4 -> {
                o5.visibility = View.GONE
                m5.visibility = View.GONE
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            5 -> {
                o4.visibility = View.GONE
                m4.visibility = View.GONE
                o5.visibility = View.GONE
                m5.visibility = View.GONE
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            6 -> {
                o3.visibility = View.GONE
                m3.visibility = View.GONE
                o4.visibility = View.GONE
                m4.visibility = View.GONE
                o5.visibility = View.GONE
                m5.visibility = View.GONE
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            7 -> {
                o5.visibility = View.GONE
                m5.visibility = View.GONE
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            8 -> {
                o3.visibility = View.GONE
                m3.visibility = View.GONE
                o4.visibility = View.GONE
                m4.visibility = View.GONE
                o5.visibility = View.GONE
                m5.visibility = View.GONE
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            9 -> {
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }

            10 -> {
                o6.visibility = View.GONE
                m6.visibility = View.GONE
                o7.visibility = View.GONE
                m7.visibility = View.GONE
                o8.visibility = View.GONE
                m8.visibility = View.GONE
            }
        }
    }

    /**
     * Bound to the main looper so the polling runnable can change view backgrounds on the UI
     * thread; play, pause, stop, completion and lifecycle code all post to or remove from this
     * handler.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    // Highlights the line pair that matches the current playback position, every 500 ms
    private val mUpdateTimeTask: Runnable = object : Runnable {
        // The first bound not below the position wins, e.g. pos1=4000, pos2=9000 and position 6500
        // reach the second branch, which clears pair 1 and highlights pair 2. Each branch clears
        // only the pair before it, so this works as the position moves forward; past pos8 no
        // branch matches and pair 8 stays highlighted.
        override fun run() {
            val currentPosition = ses.currentPosition
            if (currentPosition <= pos1) {
                o1.setBackgroundResource(R.color.secilen)
                m1.setBackgroundResource(R.color.secilen)
            } else if (currentPosition <= pos2) {
                o1.setBackgroundResource(R.color.transparent)
                o2.setBackgroundResource(R.color.secilen)
                m1.setBackgroundResource(R.color.transparent)
                m2.setBackgroundResource(R.color.secilen)
            } else if (currentPosition <= pos3) {
                o2.setBackgroundResource(R.color.transparent)
                o3.setBackgroundResource(R.color.secilen)
                m2.setBackgroundResource(R.color.transparent)
                m3.setBackgroundResource(R.color.secilen)
            } else if (currentPosition <= pos4) {
                o3.setBackgroundResource(R.color.transparent)
                o4.setBackgroundResource(R.color.secilen)
                m3.setBackgroundResource(R.color.transparent)
                m4.setBackgroundResource(R.color.secilen)
            } else if (currentPosition <= pos5) {
                o4.setBackgroundResource(R.color.transparent)
                o5.setBackgroundResource(R.color.secilen)
                m4.setBackgroundResource(R.color.transparent)
                m5.setBackgroundResource(R.color.secilen)
            } else if (currentPosition <= pos6) {
                o5.setBackgroundResource(R.color.transparent)
                o6.setBackgroundResource(R.color.secilen)
                m5.setBackgroundResource(R.color.transparent)
                m6.setBackgroundResource(R.color.secilen)
            } else if (currentPosition <= pos7) {
                o6.setBackgroundResource(R.color.transparent)
                o7.setBackgroundResource(R.color.secilen)
                m6.setBackgroundResource(R.color.transparent)
                m7.setBackgroundResource(R.color.secilen)
            } else if (currentPosition <= pos8) {
                o7.setBackgroundResource(R.color.transparent)
                o8.setBackgroundResource(R.color.secilen)
                m7.setBackgroundResource(R.color.transparent)
                m8.setBackgroundResource(R.color.secilen)
            }
            // Set again on every tick; at the end of playback it removes pending ticks, ends
            // keep-screen-on and clears all highlights.
            ses.setOnCompletionListener {
                mHandler.removeCallbacks(this)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                clearPlay()
            }
            // Repeats every 500 ms until some caller removes it from mHandler.
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Pauses playback and polling when the activity leaves the foreground; the highlight stays in
     * place and the player keeps its position.
     */
    override fun onPause() {
        super.onPause()
        if (ses.isPlaying) {
            ses.pause()
            mHandler.removeCallbacks(mUpdateTimeTask)
        }
    }

    /**
     * Stops playback and polling when the activity is no longer visible; unlike the stop button,
     * this neither prepares nor rewinds the player.
     */
    override fun onStop() {
        super.onStop()
        if (ses.isPlaying) {
            ses.stop()
            mHandler.removeCallbacks(mUpdateTimeTask)
        }
    }

    /**
     * Pending ticks are removed before release so that no later run reads currentPosition from a
     * released player.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(mUpdateTimeTask)
        ses.release()
    }

    /**
     * Resets all sixteen row backgrounds; used by the stop button and by the completion listener.
     */
    fun clearPlay() {
        o1.setBackgroundResource(R.color.transparent)
        o2.setBackgroundResource(R.color.transparent)
        o3.setBackgroundResource(R.color.transparent)
        o4.setBackgroundResource(R.color.transparent)
        o5.setBackgroundResource(R.color.transparent)
        o6.setBackgroundResource(R.color.transparent)
        o7.setBackgroundResource(R.color.transparent)
        o8.setBackgroundResource(R.color.transparent)
        m1.setBackgroundResource(R.color.transparent)
        m2.setBackgroundResource(R.color.transparent)
        m3.setBackgroundResource(R.color.transparent)
        m4.setBackgroundResource(R.color.transparent)
        m5.setBackgroundResource(R.color.transparent)
        m6.setBackgroundResource(R.color.transparent)
        m7.setBackgroundResource(R.color.transparent)
        m8.setBackgroundResource(R.color.transparent)
    }

    /**
     * Titles are set by index, so the main_y menu must hold at least three items in the order text
     * size, settings, exit.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_y, menu)
        menu.getItem(0).setTitle(R.string.yazi_b)
        menu.getItem(1).setTitle(R.string.settings)
        menu.getItem(2).setTitle(R.string.exit)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow just closes this activity.
            android.R.id.home -> {
                finish()
                true
            }

            // Opens a dialog whose title shows the saved text size; the seek bar can only be found
            // after show(), because the dialog inflates its content view at that point.
            R.id.action_yazi -> {
                val alertDialogBuilder = AlertDialog.Builder(this)
                alertDialogBuilder.setView(layoutInflater.inflate(R.layout.seek_preference, null))
                val alert = String.format(
                    resources.getString(R.string.yazi),
                    GlobalValues.getInstance().loadPreferencesYazi(this)
                )
                alertDialogBuilder.setTitle(alert)
                alertDialogBuilder.setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }

                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
                val yaziSeekSize: SeekBar? = alertDialog.findViewById(R.id.size_seekbar)
                if (yaziSeekSize != null) {
                    yaziSeekSize.progress = GlobalValues.getInstance().loadPreferencesYazi(this)
                }
                // The listener gets the dialog and this activity; the seek bar starts at the saved
                // size.
                yaziSeekSize?.setOnSeekBarChangeListener(YaziSeekBarListener(alertDialog, this))
                true
            }

            // Opens the preferences screen on top of this one.
            R.id.action_settings -> {
                val intent1 = Intent(context, PrefsActivity::class.java)
                startActivity(intent1)
                true
            }

            // Shutdown.showAlert receives this activity to show its exit prompt.
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
