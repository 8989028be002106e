/*
 * An Activity that plays narrated audio for the evening (aksam) prayer and keeps a section label,
 * a rakat label and a posture image in step with the audio. onCreate reads the "id" extra to pick
 * a sequence: 0 plays the description, then farz, then sunnet; 1 plays the description, then farz;
 * 2 plays sunnet only. Each step is chained to the next through MediaPlayer completion listeners.
 * While farz or sunnet plays, a Runnable on the main-thread Handler reads the player position
 * every 500 ms and maps it through fixed millisecond ranges to strings and drawables. The
 * lifecycle callbacks pause and resume the active player with its poller, stop it, and release all
 * three players at the end.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

/**
 * Each sequence method creates all three players, even ones it never starts, so the lifecycle
 * callbacks can dereference every player with !! after id 0, 1 or 2.
 */
class NamazTrainerFemaleAksam : BaseActivity() {
    private var tarifPlayer: MediaPlayer? = null
    private var farzPlayer: MediaPlayer? = null
    private var sunnetPlayer: MediaPlayer? = null
    private lateinit var rekatText: TextView
    private lateinit var sectionText: TextView
    private lateinit var tarifText: TextView
    private lateinit var postureImage: ImageView
    private val context = this
    /**
     * pausedPlayer and pausedTicker are set by onPause, and onResume consumes them and clears them
     * back to null.
     */
    private var pausedPlayer: MediaPlayer? = null
    private var pausedTicker: Runnable? = null
    /**
     * Bound to the main looper, so the polling runnables run on the UI thread and may touch views
     * directly.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to 0, which selects the full description, farz and sunnet
        // sequence.
        val id = intent.getIntExtra("id", 0)
        setContentView(R.layout.namaz_egt_gnm)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        rekatText = findViewById<AppCompatTextView>(R.id.nmz_fs)
        sectionText = findViewById<AppCompatTextView>(R.id.nmz_sd)
        tarifText = findViewById<AppCompatTextView>(R.id.tarif)
        postureImage = findViewById<ImageView>(R.id.resim)
        // The niyet posture is shown before any poller runs, including during the description
        // audio, when nothing updates the image.
        postureImage.setImageResource(R.drawable.x_bayan_niyet)
        when (id) {
            0 -> aksam()
            1 -> aksamF()
            2 -> aksamS()
        }
        // loadDil runs after the sequence has started, so the action bar title and description
        // text are filled while audio is already playing.
        loadDil()
    }

    /**
     * Builds the full chain. Description completion starts farz and its poller. Farz completion
     * swaps pollers, sets rakat index 1 and starts sunnet. Sunnet completion ends the screen lock
     * and calls clearPlay.
     */
    private fun aksam() {
        // Keeps the display awake for the whole chain; only the final completion listener clears
        // the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tarifPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_tarif)
        farzPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_farz)
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_sunnet)
        tarifPlayer!!.start()
        // Rakat index 0 and section index 8 label the description phase; no poller overwrites them
        // until farz begins.
        rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[0]
        sectionText.text = resources.getStringArray(R.array.namazEgitimArray)[8]
        tarifPlayer!!.setOnCompletionListener {
            // The first tick comes 100 ms after farz starts, and namaz then reposts itself every
            // 500 ms.
            mHandler.postDelayed(namaz, 100)
            farzPlayer!!.start()
        }
        farzPlayer!!.setOnCompletionListener {
            // namaz reposts itself forever, so it must be removed here. Otherwise it keeps reading
            // the finished farz player and overwrites the views that namaz1 drives during sunnet.
            mHandler.removeCallbacks(namaz)
            mHandler.postDelayed(namaz1, 100)
            rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[1]
            sunnetPlayer!!.start()
        }
        sunnetPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * Same start as aksam, but the chain ends after farz. Farz completion goes straight to
     * clearPlay without touching the sunnet player.
     */
    private fun aksamF() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tarifPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_tarif)
        farzPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_farz)
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_sunnet)
        tarifPlayer!!.start()
        rekatText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[0]
        sectionText!!.text = resources.getStringArray(R.array.namazEgitimArray)[8]
        tarifPlayer!!.setOnCompletionListener {
            mHandler.postDelayed(namaz, 100)
            farzPlayer!!.start()
        }
        farzPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * Skips the description and starts the sunnet audio and its poller at once. When sunnet
     * completes, the activity only finishes and opens no follow-up screen.
     */
    private fun aksamS() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tarifPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_tarif)
        farzPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_farz)
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_sunnet)
        // Posted before sunnet starts; the 100 ms delay gives the player time to begin, so the
        // first tick reads a position near zero.
        mHandler.postDelayed(namaz1, 100)
        // Rakat index 1 is the sunnet label that aksam sets in its farz completion listener.
        rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[1]
        sunnetPlayer!!.start()
        sunnetPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlayS()
        }
    }

    /**
     * Closes this trainer and opens NamazGuide. The extras are keyed "resim" (a drawable id),
     * "isim" and "anlami" (the namaz_tesbih and namaz_tesbihat strings). finish() only schedules
     * the close, so startActivity still runs from this context afterwards.
     */
    fun clearPlay() {
        finish()
        val baslik1 = context.getString(R.string.namaz_tesbih)
        val baslik2 = context.getString(R.string.namaz_tesbihat)
        val ya = Intent(context, NamazGuide::class.java)
        ya.putExtra("resim", R.drawable.z_nm)
        ya.putExtra("isim", baslik1)
        ya.putExtra("anlami", baslik2)
        context.startActivity(ya)
    }

    /**
     * Used only at the end of the sunnet-only sequence.
     */
    private fun clearPlayS() {
        finish()
    }

    /**
     * Index 3 of namazEgitimArray becomes the title and index 3 of namazEgitimTSArray the
     * description text. Because onResume calls this again, both are re-read from the resources
     * current at each resume.
     */
    private fun loadDil() {
        supportActionBar!!.title = resources.getStringArray(R.array.namazEgitimArray)[3]
        tarifText!!.text = resources.getStringArray(R.array.namazEgitimTSArray)[3]
    }

    /**
     * On the first resume both paused fields are null, so nothing restarts. After a pause, the
     * same player resumes and its poller is re-posted with the 100 ms first-tick delay.
     */
    override fun onResume() {
        super.onResume()
        loadDil()
        pausedPlayer?.start()
        pausedTicker?.let { mHandler.postDelayed(it, 100) }
        // Clearing both fields stops a later resume from restarting a player that was not paused
        // by the preceding onPause.
        pausedPlayer = null
        pausedTicker = null
    }

    override fun onPause() {
        super.onPause()
        // At most one player is playing, so only the first match is paused. Its polling runnable
        // is removed so the views freeze. onResume restarts the paused player and its poller.
        if (tarifPlayer!!.isPlaying) {
            // pausedTicker stays null here because no poller runs while the description plays.
            tarifPlayer!!.pause()
            pausedPlayer = tarifPlayer
        } else if (farzPlayer!!.isPlaying) {
            farzPlayer!!.pause()
            pausedPlayer = farzPlayer
            pausedTicker = namaz
            mHandler.removeCallbacks(namaz)
        } else if (sunnetPlayer!!.isPlaying) {
            sunnetPlayer!!.pause()
            pausedPlayer = sunnetPlayer
            pausedTicker = namaz1
            mHandler.removeCallbacks(namaz1)
        }
    }

    /**
     * Stops whichever player is still playing and removes the poller that reads its position.
     * Checks run in description, farz, sunnet order, the same order onPause uses.
     */
    override fun onStop() {
        super.onStop()
        if (tarifPlayer!!.isPlaying) tarifPlayer!!.stop() else if (farzPlayer!!.isPlaying) {
            farzPlayer!!.stop()
            mHandler.removeCallbacks(namaz)
        } else if (sunnetPlayer!!.isPlaying) {
            sunnetPlayer!!.stop()
            mHandler.removeCallbacks(namaz1)
        }
    }

    /**
     * Pollers are removed before the players are released because each run() calls currentPosition
     * on a player. A tick queued after release would touch a released player. Nulling the fields
     * afterwards drops the references.
     */
    override fun onDestroy() {
        mHandler.removeCallbacks(namaz)
        mHandler.removeCallbacks(namaz1)
        tarifPlayer?.release()
        farzPlayer?.release()
        sunnetPlayer?.release()
        tarifPlayer = null
        farzPlayer = null
        sunnetPlayer = null
        super.onDestroy()
    }

    // Show the sections, rakat, and posture images during playback
    private val namaz = object : Runnable {
        override fun run() {
            // MediaPlayer reports the position as an Int of milliseconds; it is widened to Long
            // only for the comparisons.
            val currentDuration = farzPlayer!!.currentPosition.toLong()
            if (currentDuration <= 5000) {
                sectionText!!.setText(R.string.niyet)
                rekatText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[5]
                postureImage!!.setImageResource(R.drawable.x_bayan_niyet)
            } else if (currentDuration <= 9000) {
                sectionText!!.setText(R.string.tekbir)
                postureImage!!.setImageResource(R.drawable.x_bayan_tekbir)
            } else if (currentDuration <= 33000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 80000) {
                sectionText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 126500) {
                sectionText!!.setText(R.string.namaz_sureler_actionbar_fil)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 136000) {
                sectionText!!.setText(R.string.ruku)
                postureImage!!.setImageResource(R.drawable.x_bayan_ruku)
            } else if (currentDuration <= 140500) {
                sectionText!!.setText(R.string.rukud)
                postureImage!!.setImageResource(R.drawable.x_bayan_niyet)
            } else if (currentDuration <= 150000) {
                sectionText!!.setText(R.string.secde)
                postureImage!!.setImageResource(R.drawable.x_bayan_secde)
            } else if (currentDuration <= 153000) {
                sectionText!!.setText(R.string.secded)
                postureImage!!.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (currentDuration <= 162500) {
                sectionText!!.setText(R.string.secde)
                postureImage!!.setImageResource(R.drawable.x_bayan_secde)
            } else if (currentDuration <= 205000) {
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[6]
                sectionText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 247000) {
                sectionText!!.setText(R.string.namaz_sureler_actionbar_kureys)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 256000) {
                sectionText!!.setText(R.string.ruku)
                postureImage!!.setImageResource(R.drawable.x_bayan_ruku)
            } else if (currentDuration <= 260500) {
                sectionText!!.setText(R.string.rukud)
                postureImage!!.setImageResource(R.drawable.x_bayan_niyet)
            } else if (currentDuration <= 270000) {
                sectionText!!.setText(R.string.secde)
                postureImage!!.setImageResource(R.drawable.x_bayan_secde)
            } else if (currentDuration <= 274000) {
                sectionText!!.setText(R.string.secded)
                postureImage!!.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (currentDuration <= 284000) {
                sectionText!!.setText(R.string.secde)
                postureImage!!.setImageResource(R.drawable.x_bayan_secde)
            } else if (currentDuration <= 286000) {
                sectionText!!.setText(R.string.secded)
                postureImage!!.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (currentDuration <= 316000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (currentDuration <= 360000) {
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[7]
                sectionText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 369000) {
                sectionText!!.setText(R.string.ruku)
                postureImage!!.setImageResource(R.drawable.x_bayan_ruku)
            } else if (currentDuration <= 374000) {
                sectionText!!.setText(R.string.rukud)
                postureImage!!.setImageResource(R.drawable.x_bayan_niyet)
            } else if (currentDuration <= 384000) {
                sectionText!!.setText(R.string.secde)
                postureImage!!.setImageResource(R.drawable.x_bayan_secde)
            } else if (currentDuration <= 387000) {
                sectionText!!.setText(R.string.secded)
                postureImage!!.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (currentDuration <= 396000) {
                sectionText!!.setText(R.string.secde)
                postureImage!!.setImageResource(R.drawable.x_bayan_secde)
            } else if (currentDuration <= 399000) {
                sectionText!!.setText(R.string.secded)
                postureImage!!.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (currentDuration <= 428000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (currentDuration <= 439000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
            } else if (currentDuration <= 450000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
            } else if (currentDuration <= 457000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
            } else if (currentDuration <= 464000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
            } else if (currentDuration <= 471000) {
                sectionText!!.setText(R.string.selamsag)
                postureImage!!.setImageResource(R.drawable.x_bayan_selam_sag)
            } else if (currentDuration <= 477000) {
                sectionText!!.setText(R.string.selamsol)
                postureImage!!.setImageResource(R.drawable.x_bayan_selam_sol)
            } else if (currentDuration <= 492000) {
                sectionText!!.setText(R.string.farzb)
                postureImage!!.setImageResource(R.drawable.x_bayan_oturmak)
            }
            // Each pass reschedules itself, so the views lag the audio by up to about 500 ms. Only
            // removeCallbacks ends the loop.
            mHandler.postDelayed(this, 500)
        }
    }
    /**
     * Same scheme as namaz, driven by the sunnet player position. For example, 230000 fails
     * 211000, meets 232000 and shows kevser. Rakat text changes only once, to index 2, in the
     * range above 169500 up to 211000. The table ends at 364000.
     */
    private val namaz1 = object : Runnable {
        override fun run() {
            val currentDuration = sunnetPlayer!!.currentPosition.toLong()
            if (currentDuration <= 4500) {
                sectionText!!.setText(R.string.niyet)
                postureImage!!.setImageResource(R.drawable.x_bayan_niyet)
            } else if (currentDuration <= 8000) {
                sectionText!!.setText(R.string.tekbir)
                postureImage!!.setImageResource(R.drawable.x_bayan_tekbir)
            } else if (currentDuration <= 33000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 79000) {
                sectionText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 134500) {
                sectionText!!.setText(R.string.namaz_sureler_actionbar_maun)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 142500) {
                sectionText!!.setText(R.string.ruku)
                postureImage!!.setImageResource(R.drawable.x_bayan_ruku)
            } else if (currentDuration <= 148000) {
                sectionText!!.setText(R.string.rukud)
                postureImage!!.setImageResource(R.drawable.x_bayan_niyet)
            } else if (currentDuration <= 157000) {
                sectionText!!.setText(R.string.secde)
                postureImage!!.setImageResource(R.drawable.x_bayan_secde)
            } else if (currentDuration <= 161000) {
                sectionText!!.setText(R.string.secded)
                postureImage!!.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (currentDuration <= 169500) {
                sectionText!!.setText(R.string.secde)
                postureImage!!.setImageResource(R.drawable.x_bayan_secde)
            } else if (currentDuration <= 211000) {
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[2]
                sectionText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 232000) {
                sectionText!!.setText(R.string.namaz_sureler_actionbar_kevser)
                postureImage!!.setImageResource(R.drawable.x_bayan_elbg)
            } else if (currentDuration <= 241000) {
                sectionText!!.setText(R.string.ruku)
                postureImage!!.setImageResource(R.drawable.x_bayan_ruku)
            } else if (currentDuration <= 246000) {
                sectionText!!.setText(R.string.rukud)
                postureImage!!.setImageResource(R.drawable.x_bayan_niyet)
            } else if (currentDuration <= 255000) {
                sectionText!!.setText(R.string.secde)
                postureImage!!.setImageResource(R.drawable.x_bayan_secde)
            } else if (currentDuration <= 259000) {
                sectionText!!.setText(R.string.secded)
                postureImage!!.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (currentDuration <= 268000) {
                sectionText!!.setText(R.string.secde)
                postureImage!!.setImageResource(R.drawable.x_bayan_secde)
            } else if (currentDuration <= 271000) {
                sectionText!!.setText(R.string.secded)
                postureImage!!.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (currentDuration <= 300000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (currentDuration <= 310000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
            } else if (currentDuration <= 321000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
            } else if (currentDuration <= 328000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
            } else if (currentDuration <= 336000) {
                sectionText!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
            } else if (currentDuration <= 342000) {
                sectionText!!.setText(R.string.selamsag)
                postureImage!!.setImageResource(R.drawable.x_bayan_selam_sag)
            } else if (currentDuration <= 349000) {
                sectionText!!.setText(R.string.selamsol)
                postureImage!!.setImageResource(R.drawable.x_bayan_selam_sol)
            } else if (currentDuration <= 364000) {
                sectionText!!.setText(R.string.sunnetb)
                postureImage!!.setImageResource(R.drawable.x_bayan_oturmak)
            }
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Returning true makes the inflated main menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Home only finishes, without opening NamazGuide, and onDestroy releases the players. Settings
     * opens PrefsActivity on top, which passes through onPause. Exit passes the activity to
     * Shutdown.showAlert. Any other item falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
