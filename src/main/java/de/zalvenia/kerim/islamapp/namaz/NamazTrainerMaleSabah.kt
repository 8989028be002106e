/*
 * Runs a guided morning-prayer walkthrough that plays audio and keeps a picture and caption in
 * step with the playback position. onCreate reads the "id" extra and starts one of three
 * sequences. Each sequence creates the same three MediaPlayers and chains them through completion
 * listeners. While the sunnet or farz track plays, a Runnable on the main-thread handler polls the
 * current position every 500 ms and maps it to a caption, a posture image and sometimes a rekat
 * label. onPause records the playing player and its poller in shared fields, and onResume restarts
 * both. When the farz track ends, the screen closes and NamazGuide opens; the sunnet-only sequence
 * just closes.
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

class NamazTrainerMaleSabah : BaseActivity() {

    private val context = this
    /**
     * Set by onPause to whichever player it paused, restarted by onResume and then cleared so it
     * is not resumed a second time.
     */
    private var pausedPlayer: MediaPlayer? = null
    /**
     * The poller to restart together with pausedPlayer; it stays null when the kamet player was
     * paused, because no poller runs during kamet.
     */
    private var pausedTicker: Runnable? = null
    private var postureImage: ImageView? = null
    private var descriptionText: TextView? = null
    private var rakatText: TextView? = null
    private var tarifText: TextView? = null
    /**
     * Bound to the main looper, so the posted pollers run on the UI thread and may change the
     * views directly.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * The three players are filled by whichever sequence method runs, and each is set to null in
     * onDestroy after it is released.
     */
    private var sunnetPlayer: MediaPlayer? = null
    private var farzPlayer: MediaPlayer? = null
    private var kametPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0, so the full sequence plays by default; 1 plays only the
        // sunnet track and 2 plays kamet and then farz.
        val secim = intent.getIntExtra("id", 0)
        setContentView(R.layout.namaz_egt_gnm)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        rakatText = findViewById<AppCompatTextView>(R.id.nmz_fs)
        descriptionText = findViewById<AppCompatTextView>(R.id.nmz_sd)
        tarifText = findViewById<AppCompatTextView>(R.id.tarif)
        postureImage = findViewById<ImageView>(R.id.resim)
        // The views must be looked up before this point, because sabahF writes to them at once and
        // the pollers read them from their first run.
        when (secim) {
            0 -> sabah()
            1 -> sabahS()
            2 -> sabahF()
        }
        // The title and tarif text are set after the sequence has started; onResume sets them
        // again.
        loadDil()
    }

    private fun sabah() {
        // The screen is held on for the whole chain and released only when the last track
        // completes.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_sabahnamaz_sunnet)
        kametPlayer = MediaPlayer.create(this, R.raw.namaz_kamet)
        farzPlayer = MediaPlayer.create(this, R.raw.x_sabahnamaz_farz)
        sunnetPlayer!!.start()
        // The first poll comes 100 ms after start; namaz then reposts itself every 500 ms.
        mHandler.postDelayed(namaz, 100)
        // When sunnet ends, its poller is stopped and a fixed niyet picture and rekat texts
        // (indices 16 and 15) are shown, because nothing updates the views while kamet plays.
        sunnetPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz)
            postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
            rakatText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[16]
            descriptionText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[15]
            kametPlayer!!.start()
        }
        // Kamet hands over to farz, and the farz poller starts 100 ms later.
        kametPlayer!!.setOnCompletionListener {
            farzPlayer!!.start()
            mHandler.postDelayed(namaz1, 100)
        }
        // This is the end of the chain: polling stops, the screen may sleep again, and clearPlay
        // moves on to NamazGuide.
        farzPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * All three players are created even though only sunnet plays, because onPause and onStop read
     * isPlaying on every one of them with !!.
     */
    private fun sabahS() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_sabahnamaz_sunnet)
        kametPlayer = MediaPlayer.create(this, R.raw.namaz_kamet)
        farzPlayer = MediaPlayer.create(this, R.raw.x_sabahnamaz_farz)
        sunnetPlayer!!.start()
        mHandler.postDelayed(namaz, 100)
        sunnetPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // This variant ends by closing the screen without opening the follow-up guide.
            clearPlayS()
        }
    }

    /**
     * This variant skips the sunnet track and starts straight from the state that sabah shows
     * after sunnet, with the same picture and texts 16 and 15 while kamet plays.
     */
    private fun sabahF() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_sabahnamaz_sunnet)
        kametPlayer = MediaPlayer.create(this, R.raw.namaz_kamet)
        farzPlayer = MediaPlayer.create(this, R.raw.x_sabahnamaz_farz)
        postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
        rakatText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[16]
        descriptionText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[15]
        kametPlayer!!.start()
        kametPlayer!!.setOnCompletionListener {
            farzPlayer!!.start()
            mHandler.postDelayed(namaz1, 100)
        }
        farzPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * Polls sunnetPlayer and shows the step that matches its position in milliseconds. The when
     * takes the first branch whose upper bound is at or above the time, so the bounds must stay
     * ascending. For example, 100000 fails the 96000 bound and matches 142500, which shows the fil
     * caption. Beyond 390000 no branch matches, and the views keep their last state.
     */
    private val namaz: Runnable = object : Runnable {
        override fun run() {
            val time = sunnetPlayer!!.currentPosition.toLong()
            when {
                time <= 15000 -> {
                    descriptionText!!.text = resources.getStringArray(R.array.namazEgitimArray)[5]
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                // This range also sets the rekat label to index 1. It changes again only at the
                // 217000 bound, to index 2.
                time <= 21000 -> {
                    descriptionText!!.setText(R.string.niyet)
                    rakatText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[1]
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                time <= 24000 -> {
                    descriptionText!!.setText(R.string.tekbir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_tekbir)
                }
                time <= 50000 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                time <= 96000 -> {
                    descriptionText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                time <= 142500 -> {
                    descriptionText!!.setText(R.string.namaz_sureler_actionbar_fil)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                time <= 152000 -> {
                    descriptionText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                time <= 157500 -> {
                    descriptionText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                time <= 166000 -> {
                    descriptionText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                time <= 169500 -> {
                    descriptionText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                time <= 178000 -> {
                    descriptionText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                time <= 217000 -> {
                    rakatText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[2]
                    descriptionText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                time <= 259000 -> {
                    descriptionText!!.setText(R.string.namaz_sureler_actionbar_kureys)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                time <= 267500 -> {
                    descriptionText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                time <= 272000 -> {
                    descriptionText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                time <= 281500 -> {
                    descriptionText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                time <= 285500 -> {
                    descriptionText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                time <= 294000 -> {
                    descriptionText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                time <= 297500 -> {
                    descriptionText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                // From here on, branches set only the caption, so the sitting picture from the
                // previous range stays visible during these prayers.
                time <= 326000 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                time <= 336500 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                }
                time <= 348500 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                }
                time <= 355500 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                }
                time <= 361000 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                }
                time <= 369000 -> {
                    descriptionText!!.setText(R.string.selamsag)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sag)
                }
                time <= 376000 -> {
                    descriptionText!!.setText(R.string.selamsol)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sol)
                }
                time <= 390000 -> {
                    descriptionText!!.setText(R.string.sunnetb)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
            }
            // Reposts unconditionally; polling stops only when a completion listener, onPause,
            // onStop or onDestroy removes this callback.
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Does the same mapping as namaz for the farz track, with its own time table. For example, a
     * position of 140000 passes the 136500 bound and lands in the 145500 ruku range. The rekat
     * label is set to index 5 at the start and to index 6 from the 210000 range on.
     */
    private val namaz1: Runnable = object : Runnable {
        override fun run() {
            val time = farzPlayer!!.currentPosition.toLong()
            when {
                time <= 7000 -> {
                    rakatText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[5]
                    descriptionText!!.setText(R.string.niyet)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                time <= 10000 -> {
                    descriptionText!!.setText(R.string.tekbir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_tekbir)
                }
                time <= 36500 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                time <= 82000 -> {
                    descriptionText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                time <= 136500 -> {
                    descriptionText!!.setText(R.string.namaz_sureler_actionbar_maun)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                time <= 145500 -> {
                    descriptionText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                time <= 150000 -> {
                    descriptionText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                time <= 160000 -> {
                    descriptionText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                time <= 162500 -> {
                    descriptionText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                time <= 172000 -> {
                    descriptionText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                time <= 210000 -> {
                    rakatText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[6]
                    descriptionText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                time <= 231000 -> {
                    descriptionText!!.setText(R.string.namaz_sureler_actionbar_kevser)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                time <= 239500 -> {
                    descriptionText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                time <= 244500 -> {
                    descriptionText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                time <= 254500 -> {
                    descriptionText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                time <= 258000 -> {
                    descriptionText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                time <= 267000 -> {
                    descriptionText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                time <= 271000 -> {
                    descriptionText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                // As in namaz, these caption-only ranges keep the sitting picture from the 271000
                // range.
                time <= 299000 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                time <= 309000 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                }
                time <= 320500 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                }
                time <= 327500 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                }
                time <= 334000 -> {
                    descriptionText!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                }
                time <= 341000 -> {
                    descriptionText!!.setText(R.string.selamsag)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sag)
                }
                time <= 348000 -> {
                    descriptionText!!.setText(R.string.selamsol)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sol)
                }
                time <= 361000 -> {
                    descriptionText!!.setText(R.string.farzb)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
            }
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Called from the farz completion listener. It closes this screen and opens NamazGuide with a
     * picture resource, a name and a meaning as the extras "resim", "isim" and "anlami". finish
     * only marks the activity as finishing, so the strings can still be read and the next activity
     * started afterwards.
     */
    fun clearPlay() {
        finish()
        val isim = context.getString(R.string.namaz_tesbih)
        val anlami = context.getString(R.string.namaz_tesbihat)
        val intent = Intent(context, NamazGuide::class.java)
        intent.putExtra("resim", R.drawable.z_nm)
        intent.putExtra("isim", isim)
        intent.putExtra("anlami", anlami)
        context.startActivity(intent)
    }

    private fun clearPlayS() {
        finish()
    }

    /**
     * Reads index 0 of two string arrays for the toolbar title and the tarif text. It runs from
     * both onCreate and onResume, so the texts are read from resources again each time the screen
     * returns to the front.
     */
    private fun loadDil() {
        supportActionBar!!.title = resources.getStringArray(R.array.namazEgitimArray)[0]
        tarifText!!.text = resources.getStringArray(R.array.namazEgitimTSArray)[0]
    }

    /**
     * The texts are reapplied, and onResume restarts the paused player and its poller.
     */
    public override fun onResume() {
        super.onResume()
        loadDil()
        // On the first resume after creation both fields are null, so nothing is restarted here.
        pausedPlayer?.start()
        // The poller gets the same 100 ms head start it has when a track first begins.
        pausedTicker?.let { mHandler.postDelayed(it, 100) }
        // Clearing the fields keeps a later onResume without a matching pause from restarting an
        // old player.
        pausedPlayer = null
        pausedTicker = null
    }

    public override fun onPause() {
        super.onPause()
        // Only the first player found playing is handled; the chain plays one track at a time, so
        // at most one of them matches.
        when {
            sunnetPlayer!!.isPlaying -> {
                sunnetPlayer?.pause()
                pausedPlayer = sunnetPlayer
                pausedTicker = namaz
                // The poller is removed as well, so it does not keep reposting itself while the
                // audio is paused.
                mHandler.removeCallbacks(namaz)
            }
            kametPlayer!!.isPlaying -> {
                kametPlayer?.pause()
                // No poller is recorded for kamet, because none runs while it plays.
                pausedPlayer = kametPlayer
            }
            farzPlayer!!.isPlaying -> {
                farzPlayer?.pause()
                pausedPlayer = farzPlayer
                pausedTicker = namaz1
                mHandler.removeCallbacks(namaz1)
            }
        }
    }

    public override fun onStop() {
        super.onStop()
        // Stops whichever track is still playing and removes its poller; stop differs from pause
        // in that the player needs preparing before it can start again.
        when {
            sunnetPlayer!!.isPlaying -> {
                sunnetPlayer?.stop()
                mHandler.removeCallbacks(namaz)
            }
            kametPlayer!!.isPlaying -> kametPlayer?.stop()
            farzPlayer!!.isPlaying -> {
                farzPlayer?.stop()
                mHandler.removeCallbacks(namaz1)
            }
        }
    }

    public override fun onDestroy() {
        // Callbacks are removed before release, because a queued poll would call currentPosition
        // with !! on a player that is released or null.
        mHandler.removeCallbacks(namaz)
        mHandler.removeCallbacks(namaz1)
        // Each player is released and set to null, including those a sequence never started, since
        // all three were created.
        sunnetPlayer?.release()
        kametPlayer?.release()
        farzPlayer?.release()
        sunnetPlayer = null
        kametPlayer = null
        farzPlayer = null
        super.onDestroy()
    }

    /**
     * Inflates the shared main menu; returning true makes it visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Settings opens PrefsActivity, exit hands over to Shutdown.showAlert, and the toolbar up
     * arrow closes this screen. All three return true to consume the click, and any other item
     * goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        when (id) {
            R.id.action_settings -> {
                val intent1 = Intent(context, PrefsActivity::class.java)
                startActivity(intent1)
                return true
            }
        }
        // Unlike settings, this and the home check are plain ifs outside the when, but each still
        // returns as soon as it matches.
        if (id == R.id.action_exit) {
            Shutdown.showAlert(this)
            return true
        }
        if (id == android.R.id.home) {
            // Closing through finish runs onPause, onStop and onDestroy, which stop the audio and
            // release the players.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
