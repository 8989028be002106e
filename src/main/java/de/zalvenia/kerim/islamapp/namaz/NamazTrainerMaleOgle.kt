/*
 * Plays one of four chains of raw audio tracks, chosen by an int extra, and keeps a step text, a
 * counter label and a posture image in step with them. Each track's completion listener updates
 * the views and starts the next track. While one of the three long tracks plays, its own Runnable
 * polls the playback position every 500 ms and maps it onto ordered time windows. onPause pauses
 * the single playing track and remembers it and its poller for onResume, and onDestroy cancels all
 * Handler posts and releases every player. Two chains end by opening NamazGuide; the other two
 * just finish.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

/**
 * All view and player fields start null. onCreate binds the views and the chosen sequence method
 * creates all six players, and the listeners, pollers and lifecycle methods then expect them to be
 * set.
 */
class NamazTrainerMaleOgle : BaseActivity() {

    /**
     * Counter label; every write to it takes an entry of namazEgitimRekatArray, from a completion
     * listener, a poller window or a sequence method's preset.
     */
    private var rakatLabel: TextView? = null
    private var postureImage: ImageView? = null
    /**
     * First track of chain 0 and the only track of chain 1; its position is what the namaz poller
     * reads.
     */
    private var sunnetPlayer: MediaPlayer? = null
    private var kametPlayer: MediaPlayer? = null
    private var niyetFardPlayer: MediaPlayer? = null
    /**
     * Track whose position the namaz1 poller reads; it plays in chains 0 and 2.
     */
    private var farzPlayer: MediaPlayer? = null
    private var niyetSunnahPlayer: MediaPlayer? = null
    /**
     * Track whose position the namaz2 poller reads; it is the last track of chains 0 and 3.
     */
    private var sonsPlayer: MediaPlayer? = null
    private var stepText: TextView? = null
    private var descriptionText: TextView? = null
    /**
     * Alias for this activity, passed wherever an explicit Context is needed, as in clearPlay and
     * the settings intent.
     */
    private val context = this
    /**
     * Set by onPause to the track it paused. onResume restarts it and then resets it to null, so a
     * later resume with nothing paused starts nothing.
     */
    private var pausedPlayer: MediaPlayer? = null
    /**
     * Poller to repost on resume. It stays null when the paused track has no poller (the kamet and
     * the two niyet tracks), so only the player resumes.
     */
    private var pausedTicker: Runnable? = null
    /**
     * Bound to the main looper, so the pollers run on the UI thread and may write to views
     * directly. removeCallbacks must be given the same Runnable instance that was posted in order
     * to cancel it.
     */
    private val mHandler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields 0, so the full chain runs by default. Ids outside 0 to 3 match no
        // branch in the when below, and then no player is created.
        val granimaz = intent.getIntExtra("id", 0)
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.namaz_egt_gnm)

        // kendi action bar'imiz olsun
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // After setSupportActionBar, supportActionBar is the toolbar, which the !! here and
        // loadDil rely on. The up arrow arrives as android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        // Views are bound before the chain is chosen, because ogleF and ogleSs write to them at
        // once and the pollers first run 100 ms after posting.
        rakatLabel = findViewById(R.id.nmz_fs)
        stepText = findViewById(R.id.nmz_sd)
        descriptionText = findViewById(R.id.tarif)
        postureImage = findViewById(R.id.resim)

        // 0 plays sunnet, kamet, niyet farz, farz, niyet sunnah and sons in turn; 1 plays only the
        // sunnet track; 2 plays kamet through farz; 3 plays the niyet sunnah and sons tracks.
        when (granimaz) {
            0 -> ogle()
            1 -> ogleIs()
            2 -> ogleF()
            3 -> ogleSs()
        }

        // Must run after descriptionText is bound, since it writes to it.
        loadDil()

    }

    /**
     * onResume restarts the paused player and its poller. It also reloads the title and
     * description.
     */
    override fun onResume() {
        super.onResume()
        loadDil()
        pausedPlayer?.start()
        // Example: if farz was paused, namaz1 is reposted and resumes polling 100 ms later. If
        // kamet was paused, only the player restarts.
        pausedTicker?.let { mHandler.postDelayed(it, 100) }
        pausedPlayer = null
        pausedTicker = null
    }


    private fun ogle() {

        // Keeps the display awake for the whole chain; only the chain's last completion listener
        // clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // MediaPlayer.create returns an already prepared player, so start() can follow without a
        // prepare call. All six are created so that onPause and onStop can query each one.
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_sunnet)
        kametPlayer = MediaPlayer.create(this, R.raw.namaz_kamet)
        niyetFardPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_niyet_f)
        farzPlayer = MediaPlayer.create(this, R.raw.x_ogikyanamaz_farz)
        niyetSunnahPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_niyet_ss)
        sonsPlayer = MediaPlayer.create(this, R.raw.x_ogyanamaz_sons)
        // The first track starts here. Its poller first runs 100 ms later and then every 500 ms.
        sunnetPlayer!!.start()

        mHandler.postDelayed(namaz, 100)

        // The poller is removed first, so no pending tick can overwrite the texts set here
        // (entries 16 and 15 of namazEgitimRekatArray) while the kamet track plays.
        sunnetPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz)
            rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[16]
            stepText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[15]
            postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
            kametPlayer!!.start()
        }


        // After kamet, the label becomes entry 5 and the step entry 9. The niyet image set above
        // stays, and the next track starts.
        kametPlayer!!.setOnCompletionListener {
            rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[5]
            stepText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]
            niyetFardPlayer!!.start()
        }

        // The farz poller is posted just before its track starts, so its first tick lands about
        // 100 ms in, inside namaz1's first window of up to 3500 ms.
        niyetFardPlayer!!.setOnCompletionListener {
            // namaz kilacak
            mHandler.postDelayed(namaz1, 100)
            farzPlayer!!.start()
        }

        // Stops namaz1 and puts the image back to the niyet picture before the niyet sunnah track,
        // with the label at entry 13 and the step at entry 9.
        farzPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz1)
            rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[13]
            stepText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]
            postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
            niyetSunnahPlayer!!.start()
        }

        // Posts namaz2 for the sons track that starts below; namaz2 keeps the label at entry 13
        // until its second-rakat window.
        niyetSunnahPlayer!!.setOnCompletionListener {
            mHandler.postDelayed(namaz2, 100)
            rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[13]
            sonsPlayer!!.start()
        }

        // End of chain 0: stops the last poller, lets the screen sleep again, and hands over to
        // clearPlay, which opens NamazGuide.
        sonsPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz2)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }

    }

    /**
     * Chain 1 plays only the sunnet track under the namaz poller and ends through clearPlayS,
     * which finishes without opening another screen.
     */
    private fun ogleIs() {

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // All six players are created here as well, because onPause and onStop query every one of
        // them.
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_sunnet)
        kametPlayer = MediaPlayer.create(this, R.raw.namaz_kamet)
        niyetFardPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_niyet_f)
        farzPlayer = MediaPlayer.create(this, R.raw.x_ogikyanamaz_farz)
        niyetSunnahPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_niyet_ss)
        sonsPlayer = MediaPlayer.create(this, R.raw.x_ogyanamaz_sons)
        sunnetPlayer!!.start()
        mHandler.postDelayed(namaz, 100)

        // Same stop-and-clear order as at the end of chain 0, but without the follow-up screen.
        sunnetPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlayS()
        }

    }

    /**
     * Chain 2 starts at the kamet track. It presets the views to what chain 0 shows when its
     * sunnet track ends (entries 16 and 15, niyet image), so from kamet on the screens match chain
     * 0.
     */
    private fun ogleF() {

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // All six players are created, because onPause and onStop query every one even though only
        // three play in this chain.
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_sunnet)
        kametPlayer = MediaPlayer.create(this, R.raw.namaz_kamet)
        niyetFardPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_niyet_f)
        farzPlayer = MediaPlayer.create(this, R.raw.x_ogikyanamaz_farz)
        niyetSunnahPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_niyet_ss)
        sonsPlayer = MediaPlayer.create(this, R.raw.x_ogyanamaz_sons)
        rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[16]
        stepText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[15]
        postureImage!!.setImageResource(R.drawable.x_erkek_niyet)

        kametPlayer!!.start()

        // Same kamet-to-niyet step as in chain 0, with the label at entry 5 and the step at entry
        // 9.
        kametPlayer!!.setOnCompletionListener {
            rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[5]
            stepText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]
            niyetFardPlayer!!.start()
        }

        niyetFardPlayer!!.setOnCompletionListener {
            mHandler.postDelayed(namaz1, 100)
            farzPlayer!!.start()
        }

        // Here the farz track ends the chain, so it goes straight to clearPlay instead of the
        // niyet sunnah track.
        farzPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }

    }

    /**
     * Chain 3 presets the views to what chain 0 shows after farz ends (entries 13 and 9, niyet
     * image), then plays niyet sunnah followed by sons.
     */
    private fun ogleSs() {

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // All six players are created so that onPause and onStop can query each one.
        sunnetPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_sunnet)
        kametPlayer = MediaPlayer.create(this, R.raw.namaz_kamet)
        niyetFardPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_niyet_f)
        farzPlayer = MediaPlayer.create(this, R.raw.x_ogikyanamaz_farz)
        niyetSunnahPlayer = MediaPlayer.create(this, R.raw.x_oglenamaz_niyet_ss)
        sonsPlayer = MediaPlayer.create(this, R.raw.x_ogyanamaz_sons)

        rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[13]
        stepText!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]
        postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
        niyetSunnahPlayer!!.start()

        niyetSunnahPlayer!!.setOnCompletionListener {
            mHandler.postDelayed(namaz2, 100)
            rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[13]
            sonsPlayer!!.start()
        }

        // Ends chain 3 like chain 1, finishing without opening NamazGuide.
        sonsPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz2)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlayS()
        }

    }

    /**
     * finish() only schedules this activity to close; the method keeps running, so NamazGuide is
     * still started from this context. It receives a drawable id under "resim" and two strings
     * from resources under "isim" and "anlami".
     */
    fun clearPlay() {
        finish()
        val isim = context.getString(R.string.namaz_tesbih)
        val anlami = context.getString(R.string.namaz_tesbihat)
        val i = Intent(context, NamazGuide::class.java)
        i.putExtra("resim", R.drawable.z_nm)
        i.putExtra("isim", isim)
        i.putExtra("anlami", anlami)
        context.startActivity(i)
    }

    /**
     * Closing path for chains 1 and 3, which open no follow-up screen.
     */
    private fun clearPlayS() {
        finish()
    }

    /**
     * Sets the action bar title and the description from entry 1 of two string arrays. It is
     * called from onCreate and again from onResume, so both texts are re-read from resources each
     * time the activity returns to the front.
     */
    private fun loadDil() {
        val actionBar = supportActionBar
        actionBar!!.title = resources.getStringArray(R.array.namazEgitimArray)[1]
        descriptionText!!.text = resources.getStringArray(R.array.namazEgitimTSArray)[1]
    }

    /**
     * Checks the players in chain order and handles only the first one that is playing. Each chain
     * starts a track only when the previous one completes, so at most one plays. Example: during
     * farz, farz is paused, namaz1 is stored as pausedTicker, and its pending run is removed so it
     * stops polling while hidden.
     */
    override fun onPause() {
        super.onPause()
        if (sunnetPlayer!!.isPlaying) {
            sunnetPlayer!!.pause()
            pausedPlayer = sunnetPlayer
            pausedTicker = namaz
            mHandler.removeCallbacks(namaz)
        } else if (kametPlayer!!.isPlaying) {
            kametPlayer!!.pause()
            pausedPlayer = kametPlayer
        } else if (niyetFardPlayer!!.isPlaying) {
            niyetFardPlayer!!.pause()
            pausedPlayer = niyetFardPlayer
        } else if (farzPlayer!!.isPlaying) {
            farzPlayer!!.pause()
            pausedPlayer = farzPlayer
            pausedTicker = namaz1
            mHandler.removeCallbacks(namaz1)
        } else if (niyetSunnahPlayer!!.isPlaying) {
            niyetSunnahPlayer!!.pause()
            pausedPlayer = niyetSunnahPlayer
        } else if (sonsPlayer!!.isPlaying) {
            sonsPlayer!!.pause()
            pausedPlayer = sonsPlayer
            pausedTicker = namaz2
            mHandler.removeCallbacks(namaz2)
        }
    }

    /**
     * Uses stop() rather than pause() and cancels the poller of the track it stops. Since onPause
     * has already paused the playing track, this branch chain acts only on a track that is still
     * playing when the activity stops.
     */
    override fun onStop() {
        super.onStop()
        if (sunnetPlayer!!.isPlaying) {
            sunnetPlayer!!.stop()
            mHandler.removeCallbacks(namaz)
        } else if (kametPlayer!!.isPlaying) {
            kametPlayer!!.stop()
        } else if (niyetFardPlayer!!.isPlaying) {
            niyetFardPlayer!!.stop()
        } else if (farzPlayer!!.isPlaying) {
            farzPlayer!!.stop()
            mHandler.removeCallbacks(namaz1)
        } else if (niyetSunnahPlayer!!.isPlaying) {
            niyetSunnahPlayer!!.stop()
        } else if (sonsPlayer!!.isPlaying) {
            sonsPlayer!!.stop()
            mHandler.removeCallbacks(namaz2)
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this Handler, covering all
     * three pollers at once. The ?. calls skip players that were never created, and releasing
     * before super.onDestroy frees the audio resources while the activity still exists.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        sunnetPlayer?.release()
        kametPlayer?.release()
        niyetFardPlayer?.release()
        farzPlayer?.release()
        niyetSunnahPlayer?.release()
        sonsPlayer?.release()
        super.onDestroy()
    }

    /**
     * Reads sunnetPlayer's position in milliseconds. The when is ordered: a branch is taken only
     * if every earlier threshold failed, so each value is the inclusive end of a window that
     * starts just after the previous one, and the thresholds must stay ascending. Example: 23000
     * fails <= 20000 and matches <= 25000, which shows the niyet text and label entry 1.
     */
    private// namaz için işlemler
    val namaz: Runnable = object : Runnable {
        override fun run() {
            val baslangic = sunnetPlayer!!.currentPosition.toLong()
            when {
                // The first window, 0 to 20000 ms, takes its step text from namazEgitimArray entry
                // 6 rather than from a single string resource.
                baslangic <= 20000 -> {
                    stepText!!.text = resources.getStringArray(R.array.namazEgitimArray)[6]
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic <= 25000 -> {
                    stepText!!.setText(R.string.niyet)
                    rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[1]
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic <= 29500 -> {
                    stepText!!.setText(R.string.tekbir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_tekbir)
                }
                baslangic <= 54000 -> {
                    stepText!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic <= 102000 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic <= 147000 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fil)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic <= 156500 -> {
                    stepText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                baslangic <= 161000 -> {
                    stepText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic <= 171000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic <= 174000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                baslangic <= 183000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                // At 183001 to 221000 ms the label moves to entry 2. The label changes only in the
                // windows that set it (entries 1, 2, 3 and 4) and otherwise keeps its last value.
                baslangic <= 221000 -> {
                    rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[2]
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic <= 263000 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_kureys)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic <= 272000 -> {
                    stepText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                baslangic <= 276000 -> {
                    stepText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic <= 286000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic <= 290000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                baslangic <= 298000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic <= 302000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                // This branch sets only the step text, so the image from the previous window (the
                // oturmak picture up to 302000 ms) stays on screen.
                baslangic <= 331000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                baslangic <= 375000 -> {
                    rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[3]
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic <= 430000 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_maun)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic <= 439000 -> {
                    stepText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                baslangic <= 444000 -> {
                    stepText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic <= 455000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic <= 457000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                baslangic <= 468000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic <= 509000 -> {
                    rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[4]
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic <= 530500 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_kevser)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic <= 540000 -> {
                    stepText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                baslangic <= 544000 -> {
                    stepText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic <= 555000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic <= 558000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                baslangic <= 568000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic <= 571000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                // These five windows change only the step text, leaving the oturmak image set in
                // the window that ends at 571000 ms.
                baslangic <= 599000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                baslangic <= 610000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                baslangic <= 620000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                baslangic <= 628000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                baslangic <= 634000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                baslangic <= 641000 -> {
                    stepText!!.setText(R.string.selamsag)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sag)
                }
                baslangic <= 648500 -> {
                    stepText!!.setText(R.string.selamsol)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sol)
                }
                // The last window ends at 664000 ms. Later positions match no branch, so the views
                // keep their last values while the poller keeps reposting until the sunnet
                // completion listener removes it.
                baslangic <= 664000 -> {
                    stepText!!.setText(R.string.sunnetb)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
            }
            // Reposts after every run, whether or not a window matched. With a 500 ms interval, a
            // window change can appear up to half a second late.
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Same scheme as namaz, applied to farzPlayer's position. The kamet listener has already set
     * label entry 5 before farz starts, so the first-rakat windows leave the label alone. Example:
     * 150000 fails <= 143000 and matches <= 153000, which shows secde with the secde image.
     */
    private// farz icin işlemler
    val namaz1: Runnable = object : Runnable {
        override fun run() {
            val baslangic1 = farzPlayer!!.currentPosition.toLong()
            when {
                baslangic1 <= 3500 -> {
                    stepText!!.setText(R.string.tekbir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_tekbir)
                }
                baslangic1 <= 28000 -> {
                    stepText!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic1 <= 75000 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic1 <= 129000 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_kafirun)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic1 <= 138000 -> {
                    stepText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                baslangic1 <= 143000 -> {
                    stepText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic1 <= 153000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic1 <= 156000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                baslangic1 <= 164500 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic1 <= 208000 -> {
                    // From 164501 ms the label moves to entry 6. Later windows set entries 7 and 8
                    // the same way.
                    rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[6]
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic1 <= 249000 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_nasr)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic1 <= 258000 -> {
                    stepText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                baslangic1 <= 262000 -> {
                    stepText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic1 <= 272500 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic1 <= 276000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                baslangic1 <= 284500 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic1 <= 287000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                // Only the step text changes here; the image stays as set by the window that ends
                // at 287000 ms.
                baslangic1 <= 318000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                baslangic1 <= 364000 -> {
                    rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[7]
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic1 <= 372000 -> {
                    stepText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                baslangic1 <= 377000 -> {
                    stepText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic1 <= 386000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic1 <= 390000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                baslangic1 <= 400000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic1 <= 442000 -> {
                    rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[8]
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic1 <= 451000 -> {
                    stepText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                baslangic1 <= 456000 -> {
                    stepText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic1 <= 466000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic1 <= 470000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                baslangic1 <= 478500 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic1 <= 482000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                // These windows change only the step text, keeping the oturmak image from the
                // window that ends at 482000 ms.
                baslangic1 <= 510000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                baslangic1 <= 521000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                baslangic1 <= 532000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                baslangic1 <= 538500 -> stepText!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                baslangic1 <= 546000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                baslangic1 <= 553000 -> {
                    stepText!!.setText(R.string.selamsag)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sag)
                }
                baslangic1 <= 560000 -> {
                    stepText!!.setText(R.string.selamsol)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sol)
                }
                // The last window ends at 575000 ms. Beyond it nothing changes until the farz
                // completion listener removes this poller.
                baslangic1 <= 575000 -> {
                    stepText!!.setText(R.string.farzb)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
            }
            // Keeps polling every 500 ms until the farz completion listener or onPause, onStop or
            // onDestroy removes it.
            mHandler.postDelayed(this, 500)
        }
    }


    // ikinci sunnet için işlemler
    private val namaz2: Runnable = object : Runnable {
        // Same windowed mapping for sonsPlayer. The label is already at entry 13 before this track
        // starts, set either by the niyet sunnah listener or by ogleSs.
        override fun run() {
            // Example: 200000 fails <= 198000 and matches <= 220000, which shows the ihlas text
            // with the elbg image.
            val baslangic2 = sonsPlayer!!.currentPosition.toLong()
            when {
                baslangic2 <= 4000 -> {
                    stepText!!.setText(R.string.tekbir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_tekbir)
                }
                baslangic2 <= 29000 -> {
                    stepText!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic2 <= 76000 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic2 <= 120000 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_tebbet)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic2 <= 129000 -> {
                    stepText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                baslangic2 <= 134000 -> {
                    stepText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic2 <= 143000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic2 <= 146500 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                baslangic2 <= 156500 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic2 <= 198000 -> {
                    // From 156501 ms the label moves to entry 14, the only label change in this
                    // poller.
                    rakatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[14]
                    stepText!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic2 <= 220000 -> {
                    stepText!!.setText(R.string.namaz_sureler_actionbar_ihlas)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                baslangic2 <= 229000 -> {
                    stepText!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                baslangic2 <= 234000 -> {
                    stepText!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                baslangic2 <= 243000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic2 <= 246500 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                baslangic2 <= 255000 -> {
                    stepText!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                baslangic2 <= 259000 -> {
                    stepText!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                // These windows change only the step text, keeping the oturmak image from the
                // window that ends at 259000 ms.
                baslangic2 <= 289000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                baslangic2 <= 299000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                baslangic2 <= 310000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                baslangic2 <= 317000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                baslangic2 <= 323000 -> stepText!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                baslangic2 <= 330000 -> {
                    stepText!!.setText(R.string.selamsag)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sag)
                }
                baslangic2 <= 337500 -> {
                    stepText!!.setText(R.string.selamsol)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sol)
                }
                // The last window ends at 353000 ms. Later ticks change nothing until the sons
                // completion listener removes this poller.
                baslangic2 <= 353000 -> {
                    stepText!!.setText(R.string.ssunnetb)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
            }
            // Keeps polling every 500 ms until the sons completion listener or a lifecycle method
            // removes it.
            mHandler.postDelayed(this, 500)
        }
    }


    /**
     * Returning true makes the inflated menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Each handled item returns true to consume the click. The up arrow enabled in onCreate
     * finishes this screen without opening NamazGuide, and any unknown item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            finish()
            true
        } else if (id == R.id.action_exit) {
            Shutdown.showAlert(this)
            true
        } else if (id == R.id.action_settings) {
            val i = Intent(context, PrefsActivity::class.java)
            startActivity(i)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
