/*
 * Guides a man through the evening prayer by playing recorded audio clips one after another and
 * updating a rakat label, a step label and a posture picture to match. The "id" extra chooses the
 * sequence: 0 plays description, kamet, farz and then sunnet; 1 stops after farz; 2 plays only the
 * sunnet. Each player's completion listener starts the next stage. While the farz or sunnet clip
 * plays, a Runnable on a main-looper Handler polls the playback position every 500 ms and maps it
 * to a step through fixed millisecond thresholds. onPause records the active player and ticker so
 * onResume can continue them, and onDestroy removes both tickers and releases all four players.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.annotation.SuppressLint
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
 * Male Evening Prayer Trainer Class
 */
class NamazTrainerMaleAksam : BaseActivity() {

    /**
     * Whichever of aksam, aksamF or aksamS runs creates all four players, including ones that mode
     * never starts, because onPause, onStop and onDestroy read or release every one of them.
     */
    private lateinit var tarifPlayer: MediaPlayer
    private lateinit var kametPlayer: MediaPlayer
    private lateinit var farzPlayer: MediaPlayer
    private lateinit var sunnetPlayer: MediaPlayer
    private lateinit var rakatText: TextView
    private lateinit var stepText: TextView
    private lateinit var tarifText: TextView
    /**
     * Holds the activity itself and serves as the Context for the intents and string lookups
     * below.
     */
    private val context = this
    /**
     * Set by onPause to the player it paused; onResume restarts it and then clears it, so null
     * means there is nothing to resume.
     */
    private var pausedPlayer: MediaPlayer? = null
    /**
     * Set only when the farz or sunnet clip was paused, because the description and kamet stages
     * have no position ticker.
     */
    private var pausedTicker: Runnable? = null

    private lateinit var imageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields 0, which selects the full sequence.
        val dataIntent = intent.getIntExtra("id", 0)
        setContentView(R.layout.namaz_egt_gnm)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        rakatText = findViewById<AppCompatTextView>(R.id.nmz_fs)
        stepText = findViewById<AppCompatTextView>(R.id.nmz_sd)
        tarifText = findViewById<AppCompatTextView>(R.id.tarif)
        imageView = findViewById<ImageView>(R.id.resim)
        // Shows the starting posture until a ticker takes over the picture.
        imageView.setImageResource(R.drawable.x_erkek_niyet)
        // 0: whole prayer, 1: farz only, 2: sunnet only
        when (dataIntent) {
            0 -> aksam()
            1 -> aksamF()
            2 -> aksamS()
        }
        // Runs after the chosen sequence has started; it fills in the toolbar title and the
        // description text.
        loadDil()
    }

    /**
     * Chains four stages through completion listeners. The description starts at once; its end
     * starts kamet; the end of kamet starts farz together with the namaz ticker; the end of farz
     * swaps to the namaz1 ticker and starts sunnet; the end of sunnet clears the screen flag and
     * hands off to clearPlay.
     */
    private fun aksam() {
        // Keeps the display awake for the whole playback; only the final completion listener
        // clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tarifPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_tarif)
        kametPlayer = MediaPlayer.create(this, R.raw.namaz_kamet)
        farzPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_farz)
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_sunnet)

        tarifPlayer.start()
        rakatText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[0])
        stepText.setText(resources.getStringArray(R.array.namazEgitimArray)[8])
        tarifPlayer.setOnCompletionListener { mediaPlayer ->
            rakatText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[16])
            stepText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[15])
            kametPlayer.start()
        }
        kametPlayer.setOnCompletionListener { mediaPlayer ->
            mHandler.postDelayed(namaz, 100)
            farzPlayer.start()
        }
        farzPlayer.setOnCompletionListener { mediaPlayer ->
            mHandler.removeCallbacks(namaz)
            mHandler.postDelayed(namaz1, 100)
            // Switches the rakat label to the sunnet heading before namaz1 has its first tick.
            rakatText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[1])
            sunnetPlayer.start()
        }
        sunnetPlayer.setOnCompletionListener { mediaPlayer ->
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * Same as aksam through the farz stage, but the end of farz finishes the activity and opens
     * the tesbihat guide. The sunnet player is created but never started, and it is still released
     * in onDestroy.
     */
    private fun aksamF() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tarifPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_tarif)
        kametPlayer = MediaPlayer.create(this, R.raw.namaz_kamet)
        farzPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_farz)
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_sunnet)
        tarifPlayer.start()
        rakatText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[0])
        stepText.setText(resources.getStringArray(R.array.namazEgitimArray)[8])
        tarifPlayer.setOnCompletionListener { mediaPlayer ->
            rakatText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[16])
            stepText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[15])
            kametPlayer.start()
        }
        kametPlayer.setOnCompletionListener { mediaPlayer ->
            mHandler.postDelayed(namaz, 100)
            farzPlayer.start()
        }
        farzPlayer.setOnCompletionListener { mediaPlayer ->
            mHandler.removeCallbacks(namaz)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * Skips the description and kamet and starts the sunnet clip and its ticker immediately.
     * Ending through clearPlayS closes the trainer without opening the tesbihat guide.
     */
    private fun aksamS() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tarifPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_tarif)
        kametPlayer = MediaPlayer.create(this, R.raw.namaz_kamet)
        farzPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_farz)
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_aksamnamaz_sunnet)
        mHandler.postDelayed(namaz1, 100)
        rakatText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[1])
        sunnetPlayer.start()
        sunnetPlayer.setOnCompletionListener { mediaPlayer ->
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlayS()
        }
    }

    /**
     * Closes the trainer and opens the tesbihat guide.
     */
    fun clearPlay() {
        // finish() only requests that the activity close, so the string lookups and startActivity
        // below still run on the live activity.
        finish()
        val tesbih = context.getString(R.string.namaz_tesbih)
        val tesbihat = context.getString(R.string.namaz_tesbihat)
        val intent_tesbihat = Intent(context, NamazGuide::class.java)
        // The guide receives a picture id, a title and a text through these three extras.
        intent_tesbihat.putExtra("resim", R.drawable.z_nm)
        intent_tesbihat.putExtra("isim", tesbih)
        intent_tesbihat.putExtra("anlami", tesbihat)
        context.startActivity(intent_tesbihat)
    }

    private fun clearPlayS() {
        finish()
    }

    /**
     * Bound to the main looper so both tickers run on the UI thread and can update views directly.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    // Follows the farz recitation's playback position and shows the matching step.
    private val namaz: Runnable = object : Runnable {
        // The if-chain picks the first branch whose upper bound is at least the position, so the
        // bounds must stay ascending. For example, 130000 ms passes 126500 and stops at the 136000
        // branch, which shows ruku. Past 492000 no branch matches, and the last step stays on
        // screen while ticks continue.
        override fun run() {
            val position = farzPlayer.currentPosition.toLong()
            if (position <= 5000) {
                stepText.setText(R.string.niyet)
                // The rakat label changes only where a new rakat begins: index 5 at the start, 6
                // after 162500 ms and 7 after 316000 ms.
                rakatText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[5])
                imageView!!.setImageResource(R.drawable.x_erkek_niyet)
            } else if (position <= 9000) {
                stepText.setText(R.string.tekbir)
                imageView!!.setImageResource(R.drawable.x_erkek_tekbir)
            } else if (position <= 33000) {
                stepText.setText(R.string.namaz_dualar_actionbar_subhaneke)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 80000) {
                stepText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 126500) {
                stepText.setText(R.string.namaz_sureler_actionbar_fil)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 136000) {
                stepText.setText(R.string.ruku)
                imageView!!.setImageResource(R.drawable.x_erkek_ruku)
            } else if (position <= 140500) {
                stepText.setText(R.string.rukud)
                imageView!!.setImageResource(R.drawable.x_erkek_niyet)
            } else if (position <= 150000) {
                stepText.setText(R.string.secde)
                imageView!!.setImageResource(R.drawable.x_erkek_secde)
            } else if (position <= 153000) {
                stepText.setText(R.string.secded)
                imageView!!.setImageResource(R.drawable.x_erkek_oturmak)
            } else if (position <= 162500) {
                stepText.setText(R.string.secde)
                imageView!!.setImageResource(R.drawable.x_erkek_secde)
            } else if (position <= 205000) {
                // The second rakat begins here, 162500 ms into the farz clip.
                rakatText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[6])
                stepText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 247000) {
                stepText.setText(R.string.namaz_sureler_actionbar_kureys)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 256000) {
                stepText.setText(R.string.ruku)
                imageView!!.setImageResource(R.drawable.x_erkek_ruku)
            } else if (position <= 260500) {
                stepText.setText(R.string.rukud)
                imageView!!.setImageResource(R.drawable.x_erkek_niyet)
            } else if (position <= 270000) {
                stepText.setText(R.string.secde)
                imageView!!.setImageResource(R.drawable.x_erkek_secde)
            } else if (position <= 274000) {
                stepText.setText(R.string.secded)
                imageView!!.setImageResource(R.drawable.x_erkek_oturmak)
            } else if (position <= 284000) {
                stepText.setText(R.string.secde)
                imageView!!.setImageResource(R.drawable.x_erkek_secde)
            } else if (position <= 286000) {
                stepText.setText(R.string.secded)
                imageView!!.setImageResource(R.drawable.x_erkek_oturmak)
            } else if (position <= 316000) {
                // No picture is set here, so the sitting image from the 286000 branch stays
                // visible during this prayer text.
                stepText.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (position <= 360000) {
                rakatText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[7])
                stepText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 369000) {
                stepText.setText(R.string.ruku)
                imageView!!.setImageResource(R.drawable.x_erkek_ruku)
            } else if (position <= 374000) {
                stepText.setText(R.string.rukud)
                imageView!!.setImageResource(R.drawable.x_erkek_niyet)
            } else if (position <= 384000) {
                stepText.setText(R.string.secde)
                imageView!!.setImageResource(R.drawable.x_erkek_secde)
            } else if (position <= 387000) {
                stepText.setText(R.string.secded)
                imageView!!.setImageResource(R.drawable.x_erkek_oturmak)
            } else if (position <= 396000) {
                stepText.setText(R.string.secde)
                imageView!!.setImageResource(R.drawable.x_erkek_secde)
            } else if (position <= 399000) {
                stepText.setText(R.string.secded)
                imageView!!.setImageResource(R.drawable.x_erkek_oturmak)
            } else if (position <= 428000) {
                // Branches that set only text keep whatever image the previous matching branch
                // showed.
                stepText.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (position <= 439000) {
                stepText.setText(R.string.namaz_dualar_actionbar_allahummesalli)
            } else if (position <= 450000) {
                stepText.setText(R.string.namaz_dualar_actionbar_allahummebarik)
            } else if (position <= 457000) {
                stepText.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
            } else if (position <= 464000) {
                stepText.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
            } else if (position <= 471000) {
                stepText.setText(R.string.selamsag)
                imageView!!.setImageResource(R.drawable.x_erkek_selam_sag)
            } else if (position <= 477000) {
                stepText.setText(R.string.selamsol)
                imageView!!.setImageResource(R.drawable.x_erkek_selam_sol)
            } else if (position <= 492000) {
                stepText.setText(R.string.farzb)
                imageView!!.setImageResource(R.drawable.x_erkek_oturmak)
            }
            // Polling every 500 ms means a label can lag the audio by up to about half a second.
            mHandler.postDelayed(this, 500)
        }
    }

    // Follows the sunnet recitation's playback position and shows the matching step.
    private val namaz1: Runnable = object : Runnable {
        // Uses the same first-match scheme on the sunnet clip with its own thresholds. For
        // example, 300500 ms exceeds 300000 and lands in the 310000 branch, showing
        // allahummesalli. After 169500 ms the rakat label moves to index 2.
        override fun run() {
            val position = sunnetPlayer.currentPosition.toLong()
            if (position <= 4500) {
                stepText.setText(R.string.niyet)
                imageView!!.setImageResource(R.drawable.x_erkek_niyet)
            } else if (position <= 8000) {
                stepText.setText(R.string.tekbir)
                imageView!!.setImageResource(R.drawable.x_erkek_tekbir)
            } else if (position <= 33000) {
                stepText.setText(R.string.namaz_dualar_actionbar_subhaneke)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 79000) {
                stepText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 134500) {
                stepText.setText(R.string.namaz_sureler_actionbar_maun)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 142500) {
                stepText.setText(R.string.ruku)
                imageView!!.setImageResource(R.drawable.x_erkek_ruku)
            } else if (position <= 148000) {
                stepText.setText(R.string.rukud)
                imageView!!.setImageResource(R.drawable.x_erkek_niyet)
            } else if (position <= 157000) {
                stepText.setText(R.string.secde)
                imageView!!.setImageResource(R.drawable.x_erkek_secde)
            } else if (position <= 161000) {
                stepText.setText(R.string.secded)
                imageView!!.setImageResource(R.drawable.x_erkek_oturmak)
            } else if (position <= 169500) {
                stepText.setText(R.string.secde)
                imageView!!.setImageResource(R.drawable.x_erkek_secde)
            } else if (position <= 211000) {
                rakatText.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[2])
                stepText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 232000) {
                stepText.setText(R.string.namaz_sureler_actionbar_kevser)
                imageView!!.setImageResource(R.drawable.x_erkek_elbg)
            } else if (position <= 241000) {
                stepText.setText(R.string.ruku)
                imageView!!.setImageResource(R.drawable.x_erkek_ruku)
            } else if (position <= 246000) {
                stepText.setText(R.string.rukud)
                imageView!!.setImageResource(R.drawable.x_erkek_niyet)
            } else if (position <= 255000) {
                stepText.setText(R.string.secde)
                imageView!!.setImageResource(R.drawable.x_erkek_secde)
            } else if (position <= 259000) {
                stepText.setText(R.string.secded)
                imageView!!.setImageResource(R.drawable.x_erkek_oturmak)
            } else if (position <= 268000) {
                stepText.setText(R.string.secde)
                imageView!!.setImageResource(R.drawable.x_erkek_secde)
            } else if (position <= 271000) {
                stepText.setText(R.string.secded)
                imageView!!.setImageResource(R.drawable.x_erkek_oturmak)
            } else if (position <= 300000) {
                // Again no picture is set, so the sitting image from the 271000 branch remains.
                stepText.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (position <= 310000) {
                stepText.setText(R.string.namaz_dualar_actionbar_allahummesalli)
            } else if (position <= 321000) {
                stepText.setText(R.string.namaz_dualar_actionbar_allahummebarik)
            } else if (position <= 328000) {
                stepText.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
            } else if (position <= 336000) {
                stepText.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
            } else if (position <= 342000) {
                stepText.setText(R.string.selamsag)
                imageView!!.setImageResource(R.drawable.x_erkek_selam_sag)
            } else if (position <= 349000) {
                stepText.setText(R.string.selamsol)
                imageView!!.setImageResource(R.drawable.x_erkek_selam_sol)
            } else if (position <= 364000) {
                stepText.setText(R.string.sunnetb)
                imageView!!.setImageResource(R.drawable.x_erkek_oturmak)
            }
            // Reschedules forever; the sunnet completion listener, onPause, onStop or onDestroy
            // must remove it.
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Reads the title from namazEgitimArray[3] and the description from namazEgitimTSArray[3]. It
     * runs in both onCreate and onResume, so both texts are read again after returning from
     * another screen such as settings.
     */
    private fun loadDil() {
        supportActionBar!!.setTitle(resources.getStringArray(R.array.namazEgitimArray)[3])
        tarifText.setText(resources.getStringArray(R.array.namazEgitimTSArray)[3])

    }

    override fun onResume() {
        super.onResume()
        loadDil()
        // On the first resume both fields are still null, so the safe calls do nothing.
        pausedPlayer?.start()
        // Restarts the ticker with the same 100 ms delay used when a stage first begins.
        pausedTicker?.let { mHandler.postDelayed(it, 100) }
        // Cleared so that a later resume without a new pause does not restart playback again.
        pausedPlayer = null
        pausedTicker = null
    }

    override fun onPause() {
        super.onPause()
        // Each stage starts only from the previous stage's completion, so at most one player is
        // playing. The checks follow the sequence order and pause the first player found playing.
        if (tarifPlayer.isPlaying) {
            tarifPlayer.pause()
            pausedPlayer = tarifPlayer
        } else if (kametPlayer.isPlaying) {
            kametPlayer.pause()
            pausedPlayer = kametPlayer
        } else if (farzPlayer.isPlaying) {
            farzPlayer.pause()
            pausedPlayer = farzPlayer
            // The ticker is removed while paused so it stops polling, and it is remembered so
            // onResume can post it again.
            pausedTicker = namaz
            mHandler.removeCallbacks(namaz)
        } else if (sunnetPlayer.isPlaying) {
            sunnetPlayer.pause()
            pausedPlayer = sunnetPlayer
            pausedTicker = namaz1
            mHandler.removeCallbacks(namaz1)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops any player still playing at this point and removes the ticker that belongs to it.
        if (tarifPlayer.isPlaying) {
            tarifPlayer.stop()
        } else if (kametPlayer.isPlaying) {
            kametPlayer.stop()
        } else if (farzPlayer.isPlaying) {
            farzPlayer.stop()
            mHandler.removeCallbacks(namaz)
        } else if (sunnetPlayer.isPlaying) {
            sunnetPlayer.stop()
            mHandler.removeCallbacks(namaz1)
        }
    }

    override fun onDestroy() {
        // The tickers are removed before the players are released so that no pending tick reads
        // currentPosition from a released player.
        mHandler.removeCallbacks(namaz)
        mHandler.removeCallbacks(namaz1)
        tarifPlayer.release()
        kametPlayer.release()
        farzPlayer.release()
        sunnetPlayer.release()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    @SuppressLint("InlinedApi")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks an item as handled; any other item goes to the superclass.
        return when (item.itemId) {
            R.id.action_settings -> {
                val monograph_intent = Intent(context, PrefsActivity::class.java)
                context.startActivity(monograph_intent)
                true
            }

            R.id.action_exit -> {
                // Shutdown.showAlert receives this activity and handles the exit itself.
                Shutdown.showAlert(this)
                true
            }

            android.R.id.home -> {
                // The toolbar's Up arrow simply finishes this activity, which also ends playback
                // through the lifecycle methods above.
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
