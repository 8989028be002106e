/*
 * Plays a chain of bundled audio recordings and keeps a subtitle, a counter text and an
 * illustration in step with them. onCreate reads the "id" extra and picks one of four sequences;
 * each creates all five MediaPlayers, starts the first one and wires completion listeners so that
 * the end of one recording starts the next. While a timed recording plays, one of three Runnables
 * reads that player's position every 500 ms on a main-thread Handler and maps it through a chain
 * of time thresholds to texts and an image. onPause and onResume park and restart the playing
 * player and its poller through two nullable fields, and onDestroy removes all callbacks and
 * releases the players. When a sequence ends the activity finishes, and in two of the four
 * sequences it also opens NamazGuide.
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
 * Activity whose whole state is the five players, the three pollers and the views they write to;
 * nothing is saved across recreation, so a new instance starts its sequence from the beginning.
 */
class NamazTrainerFemaleOgle : BaseActivity() {

    /**
     * Views are bound in onCreate before any sequence method runs, because the sequence methods
     * and the pollers write to them at once.
     */
    private lateinit var descriptionText: TextView
    private lateinit var subtitleText: TextView
    private lateinit var rekatText: TextView
    private lateinit var imageView: ImageView
    /**
     * The activity itself, used for MediaPlayer.create, string lookups and building intents.
     */
    private val context = this
    /**
     * Set by onPause to the player it paused, started again and cleared by onResume; null means
     * there is nothing to resume.
     */
    private var pausedPlayer: MediaPlayer? = null
    /**
     * The poller that was following pausedPlayer; it stays null when an intent player was paused,
     * because no Runnable follows those recordings.
     */
    private var pausedTicker: Runnable? = null
    /**
     * onPause, onStop and onDestroy query all five players, so every sequence method creates all
     * five even when it plays only some of them.
     */
    private lateinit var sunnetPlayer: MediaPlayer
    private lateinit var fardPlayer: MediaPlayer
    private lateinit var finalSunnetPlayer: MediaPlayer
    private lateinit var fardIntentPlayer: MediaPlayer
    private lateinit var sunnetIntentPlayer: MediaPlayer
    /**
     * Bound to the main looper so the pollers run on the UI thread and may touch the views;
     * postDelayed drives both the first tick and the 500 ms repeat.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    // Follows the sunnet recording and shows the matching step every 500 ms
    private val namaz: Runnable = object : Runnable {
        override fun run() {
            // currentPosition is in milliseconds; each threshold below is a position in this
            // recording.
            val gecenSure = sunnetPlayer.currentPosition.toLong()
            // Branches are tested top down and every bound is inclusive, so a position lands in
            // the first range whose bound it does not exceed; e.g. 26000 passes 20000 and 25000
            // and falls into the 29500 branch. Past 664000 no branch matches and the views keep
            // their last state while polling goes on.
            if (gecenSure <= 20000) {
                subtitleText.text = resources.getStringArray(R.array.namazEgitimArray)[6]
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure <= 25000) {
                subtitleText.setText(R.string.niyet)
                // The counter text changes only in the ranges that set it; the branches in between
                // leave the last value in place.
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[1]
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure <= 29500) {
                subtitleText.setText(R.string.tekbir)
                imageView.setImageResource(R.drawable.x_bayan_tekbir)
            } else if (gecenSure <= 54000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_subhaneke)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure <= 102000) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure <= 147000) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_fil)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure <= 156500) {
                subtitleText.setText(R.string.ruku)
                imageView.setImageResource(R.drawable.x_bayan_ruku)
            } else if (gecenSure <= 161000) {
                subtitleText.setText(R.string.rukud)
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure <= 171000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure <= 174000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure <= 183000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure <= 221000) {
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[2]
                subtitleText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure <= 263000) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_kureys)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure <= 272000) {
                subtitleText.setText(R.string.ruku)
                imageView.setImageResource(R.drawable.x_bayan_ruku)
            } else if (gecenSure <= 276000) {
                subtitleText.setText(R.string.rukud)
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure <= 286000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure <= 290000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure <= 298000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure <= 302000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure <= 331000) {
                // Only the subtitle changes here; the image from the previous range stays on
                // screen.
                subtitleText.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (gecenSure <= 375000) {
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[3]
                subtitleText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure <= 430000) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_maun)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure <= 439000) {
                subtitleText.setText(R.string.ruku)
                imageView.setImageResource(R.drawable.x_bayan_ruku)
            } else if (gecenSure <= 444000) {
                subtitleText.setText(R.string.rukud)
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure <= 455000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure <= 457000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure <= 468000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure <= 509000) {
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[4]
                subtitleText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure <= 530500) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_kevser)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure <= 540000) {
                subtitleText.setText(R.string.ruku)
                imageView.setImageResource(R.drawable.x_bayan_ruku)
            } else if (gecenSure <= 544000) {
                subtitleText.setText(R.string.rukud)
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure <= 555000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure <= 558000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure <= 568000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure <= 571000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure <= 599000) {
                // The next four ranges also change only the subtitle, so the image set for the
                // range at 302000 carries through them.
                subtitleText.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (gecenSure <= 610000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_allahummesalli)
            } else if (gecenSure <= 620000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_allahummebarik)
            } else if (gecenSure <= 628000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
            } else if (gecenSure <= 634000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
            } else if (gecenSure <= 641000) {
                subtitleText.setText(R.string.selamsag)
                imageView.setImageResource(R.drawable.x_bayan_selam_sag)
            } else if (gecenSure <= 648500) {
                subtitleText.setText(R.string.selamsol)
                imageView.setImageResource(R.drawable.x_bayan_selam_sol)
            } else if (gecenSure <= 664000) {
                subtitleText.setText(R.string.sunnetb)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            }
            // Reposts itself on every tick; the loop ends only through removeCallbacks in a
            // completion listener, onPause or onStop, or through removeCallbacksAndMessages in
            // onDestroy.
            mHandler.postDelayed(this, 500)
        }
    }

    // Follows the fard recording and shows the matching step every 500 ms
    private val namaz1: Runnable = object : Runnable {
        override fun run() {
            // Begins at the first step of the fard recording itself; the texts shown before it are
            // set by whoever starts the intent recording that precedes it.
            val gecenSure1 = fardPlayer.currentPosition.toLong()
            if (gecenSure1 <= 3500) {
                subtitleText.setText(R.string.tekbir)
                imageView.setImageResource(R.drawable.x_bayan_tekbir)
            } else if (gecenSure1 <= 28000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_subhaneke)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure1 <= 75000) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure1 <= 129000) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_kafirun)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure1 <= 138000) {
                subtitleText.setText(R.string.ruku)
                imageView.setImageResource(R.drawable.x_bayan_ruku)
            } else if (gecenSure1 <= 143000) {
                subtitleText.setText(R.string.rukud)
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure1 <= 153000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure1 <= 156000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure1 <= 164500) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure1 <= 208000) {
                // Same inclusive top-down lookup as in namaz; e.g. 200000 passes 164500 and lands
                // here, setting counter index 6.
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[6]
                subtitleText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure1 <= 249000) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_nasr)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure1 <= 258000) {
                subtitleText.setText(R.string.ruku)
                imageView.setImageResource(R.drawable.x_bayan_ruku)
            } else if (gecenSure1 <= 262000) {
                subtitleText.setText(R.string.rukud)
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure1 <= 272500) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure1 <= 276000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure1 <= 284500) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure1 <= 287000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure1 <= 318000) {
                // Subtitle only; the image from the range ending at 287000 stays.
                subtitleText.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (gecenSure1 <= 364000) {
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[7]
                subtitleText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure1 <= 372000) {
                subtitleText.setText(R.string.ruku)
                imageView.setImageResource(R.drawable.x_bayan_ruku)
            } else if (gecenSure1 <= 377000) {
                subtitleText.setText(R.string.rukud)
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure1 <= 386000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure1 <= 390000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure1 <= 400000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure1 <= 442000) {
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[8]
                subtitleText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure1 <= 451000) {
                subtitleText.setText(R.string.ruku)
                imageView.setImageResource(R.drawable.x_bayan_ruku)
            } else if (gecenSure1 <= 456000) {
                subtitleText.setText(R.string.rukud)
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure1 <= 466000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure1 <= 470000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure1 <= 478500) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure1 <= 482000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure1 <= 510000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (gecenSure1 <= 521000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_allahummesalli)
            } else if (gecenSure1 <= 532000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_allahummebarik)
            } else if (gecenSure1 <= 538500) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
            } else if (gecenSure1 <= 546000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
            } else if (gecenSure1 <= 553000) {
                subtitleText.setText(R.string.selamsag)
                imageView.setImageResource(R.drawable.x_bayan_selam_sag)
            } else if (gecenSure1 <= 560000) {
                subtitleText.setText(R.string.selamsol)
                imageView.setImageResource(R.drawable.x_bayan_selam_sol)
            } else if (gecenSure1 <= 575000) {
                subtitleText.setText(R.string.farzb)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            }
            // Same self-reposting loop as namaz, stopped by removeCallbacks(namaz1) in
            // fardPlayer's listener or in onPause or onStop.
            mHandler.postDelayed(this, 500)
        }
    }

    // Follows the final sunnet recording and shows the matching step every 500 ms
    private val namaz2: Runnable = object : Runnable {
        override fun run() {
            // Position of finalSunnetPlayer, which only starts after sunnetIntentPlayer completes.
            val gecenSure2 = finalSunnetPlayer.currentPosition.toLong()
            if (gecenSure2 <= 4000) {
                subtitleText.setText(R.string.tekbir)
                imageView.setImageResource(R.drawable.x_bayan_tekbir)
            } else if (gecenSure2 <= 29000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_subhaneke)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure2 <= 76000) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure2 <= 120000) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_tebbet)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure2 <= 129000) {
                subtitleText.setText(R.string.ruku)
                imageView.setImageResource(R.drawable.x_bayan_ruku)
            } else if (gecenSure2 <= 134000) {
                subtitleText.setText(R.string.rukud)
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure2 <= 143000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure2 <= 146500) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure2 <= 156500) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure2 <= 198000) {
                // The counter changes only once in this recording, at the start of this range;
                // before it, the value set by the sunnetIntent listener or by ogleSs stays.
                rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[14]
                subtitleText.setText(R.string.namaz_sureler_actionbar_fatiha)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure2 <= 220000) {
                subtitleText.setText(R.string.namaz_sureler_actionbar_ihlas)
                imageView.setImageResource(R.drawable.x_bayan_elbg)
            } else if (gecenSure2 <= 229000) {
                subtitleText.setText(R.string.ruku)
                imageView.setImageResource(R.drawable.x_bayan_ruku)
            } else if (gecenSure2 <= 234000) {
                subtitleText.setText(R.string.rukud)
                imageView.setImageResource(R.drawable.x_bayan_niyet)
            } else if (gecenSure2 <= 243000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure2 <= 246500) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure2 <= 255000) {
                subtitleText.setText(R.string.secde)
                imageView.setImageResource(R.drawable.x_bayan_secde)
            } else if (gecenSure2 <= 259000) {
                subtitleText.setText(R.string.secded)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            } else if (gecenSure2 <= 289000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
            } else if (gecenSure2 <= 299000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_allahummesalli)
            } else if (gecenSure2 <= 310000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_allahummebarik)
            } else if (gecenSure2 <= 317000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
            } else if (gecenSure2 <= 323000) {
                subtitleText.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
            } else if (gecenSure2 <= 330000) {
                subtitleText.setText(R.string.selamsag)
                imageView.setImageResource(R.drawable.x_bayan_selam_sag)
            } else if (gecenSure2 <= 337500) {
                subtitleText.setText(R.string.selamsol)
                imageView.setImageResource(R.drawable.x_bayan_selam_sol)
            } else if (gecenSure2 <= 353000) {
                subtitleText.setText(R.string.ssunnetb)
                imageView.setImageResource(R.drawable.x_bayan_oturmak)
            }
            // Reposts every 500 ms until removeCallbacks(namaz2) runs in finalSunnetPlayer's
            // listener, onPause or onStop.
            mHandler.postDelayed(this, 500)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields 0, which selects the full sequence in ogle.
        val id = intent.getIntExtra("id", 0)
        // The layout must be set before findViewById, otherwise every lookup below returns null.
        setContentView(R.layout.namaz_egt_gnm)
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        // setSupportActionBar has just installed the toolbar, so the action bar is present here
        // and the up arrow it enables is handled in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        rekatText = findViewById<AppCompatTextView>(R.id.nmz_fs)

        subtitleText = findViewById<AppCompatTextView>(R.id.nmz_sd)
        descriptionText = findViewById<AppCompatTextView>(R.id.tarif)

        imageView = findViewById<ImageView>(R.id.resim)

        // Any id outside 0 to 3 starts no sequence and creates no players.
        when (id) {
            0 -> ogle()
            1 -> ogleIs()
            2 -> ogleF()
            3 -> ogleSs()
            else -> {
            }
        }

        // Runs after the sequence has started; onResume calls it again.
        loadDil()
    }

    /**
     * Full chain: sunnetPlayer, then fardIntentPlayer, fardPlayer, sunnetIntentPlayer and
     * finalSunnetPlayer, each started by the previous one's completion listener.
     */
    private fun ogle() {
        // Keeps the display awake for the whole chain; only the last listener clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // MediaPlayer.create prepares each player synchronously, so start can be called on it
        // straight away.
        sunnetPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_sunnet)
        fardIntentPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_niyet_f)
        fardPlayer = MediaPlayer.create(context, R.raw.x_ogikyanamaz_farz)
        sunnetIntentPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_niyet_ss)
        finalSunnetPlayer = MediaPlayer.create(context, R.raw.x_ogyanamaz_sons)

        sunnetPlayer.start()
        // The first tick runs 100 ms after start; from then on namaz reposts itself every 500 ms.
        mHandler.postDelayed(namaz, 100)
        sunnetPlayer.setOnCompletionListener {
            // Stops the sunnet poller first so that it cannot overwrite the texts set below.
            mHandler.removeCallbacks(namaz)
            imageView.setImageResource(R.drawable.x_bayan_niyet)
            // Between recordings the counter and subtitle come from fixed indices of the counter
            // array (5 and 9), and the image is reset.
            rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[5]
            subtitleText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]

            fardIntentPlayer.start()
        }

        // No poller runs during intent recordings, so the texts set above stay until fardPlayer
        // starts.
        fardIntentPlayer.setOnCompletionListener {

            // Posted just before start, so the first tick reads a position close to the start of
            // the recording.
            mHandler.postDelayed(namaz1, 100)
            fardPlayer.start()
        }

        fardPlayer.setOnCompletionListener {
            mHandler.removeCallbacks(namaz1)
            // Index 13 is set here and again when finalSunnetPlayer starts, so the counter shows
            // the same entry through both recordings.
            rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[13]
            subtitleText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]
            imageView.setImageResource(R.drawable.x_bayan_niyet)
            sunnetIntentPlayer.start()
        }

        sunnetIntentPlayer.setOnCompletionListener {

            // Starts the third poller; the subtitle stays at index 9 until the first tick of
            // namaz2.
            mHandler.postDelayed(namaz2, 100)
            rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[13]
            finalSunnetPlayer.start()

        }

        finalSunnetPlayer.setOnCompletionListener {
            // Last step of the chain: stop polling, let the screen sleep again, then leave through
            // clearPlay.
            mHandler.removeCallbacks(namaz2)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * Plays only the sunnet recording; the other four players are created only so that the
     * lifecycle methods can query and release them.
     */
    private fun ogleIs() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        sunnetPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_sunnet)
        fardIntentPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_niyet_f)
        fardPlayer = MediaPlayer.create(context, R.raw.x_ogikyanamaz_farz)
        sunnetIntentPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_niyet_ss)
        finalSunnetPlayer = MediaPlayer.create(context, R.raw.x_ogyanamaz_sons)
        // Here the poller is posted before start, the reverse of ogle; in both cases the first
        // tick comes 100 ms later.
        mHandler.postDelayed(namaz, 100)
        sunnetPlayer.start()
        sunnetPlayer.setOnCompletionListener {
            mHandler.removeCallbacks(namaz)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Ends by simply finishing, without opening NamazGuide.
            clearPlayS()
        }
    }

    /**
     * Starts at the fard intent recording and shows the same texts that ogle's sunnetPlayer
     * listener sets at that point.
     */
    private fun ogleF() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        sunnetPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_sunnet)
        fardIntentPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_niyet_f)
        fardPlayer = MediaPlayer.create(context, R.raw.x_ogikyanamaz_farz)
        sunnetIntentPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_niyet_ss)
        finalSunnetPlayer = MediaPlayer.create(context, R.raw.x_ogyanamaz_sons)
        imageView.setImageResource(R.drawable.x_bayan_niyet)
        rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[5]
        subtitleText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]

        // fardIntentPlayer has no poller, so the texts set above stay until fardPlayer starts.
        fardIntentPlayer.start()

        fardIntentPlayer.setOnCompletionListener {

            mHandler.postDelayed(namaz1, 100)
            fardPlayer.start()
        }

        fardPlayer.setOnCompletionListener {
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Like ogle, this sequence ends in clearPlay and so opens NamazGuide.
            clearPlay()
        }
    }

    /**
     * Starts at the sunnet intent recording and plays the last two recordings of the full chain.
     */
    private fun ogleSs() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        sunnetPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_sunnet)
        fardIntentPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_niyet_f)
        fardPlayer = MediaPlayer.create(context, R.raw.x_ogikyanamaz_farz)
        sunnetIntentPlayer = MediaPlayer.create(context, R.raw.x_oglenamaz_niyet_ss)
        finalSunnetPlayer = MediaPlayer.create(context, R.raw.x_ogyanamaz_sons)

        // Same entries as ogle's fardPlayer listener shows before sunnetIntentPlayer.
        rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[13]
        subtitleText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]
        imageView.setImageResource(R.drawable.x_bayan_niyet)

        sunnetIntentPlayer.start()

        sunnetIntentPlayer.setOnCompletionListener {

            mHandler.postDelayed(namaz2, 100)
            rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[13]
            finalSunnetPlayer.start()

        }

        finalSunnetPlayer.setOnCompletionListener {
            mHandler.removeCallbacks(namaz2)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Ends by finishing only, like ogleIs.
            clearPlayS()
        }
    }

    /**
     * Called when ogle or ogleF completes; it is public, unlike clearPlayS.
     */
    fun clearPlay() {
        // finish only marks this activity as finishing, so the startActivity call below still runs
        // from the same context.
        finish()
        val isim = context.getString(R.string.namaz_tesbih)
        val anlami = context.getString(R.string.namaz_tesbihat)
        val intent = Intent(context, NamazGuide::class.java)
        // Passes a drawable id and two strings under the keys "resim", "isim" and "anlami".
        intent.putExtra("resim", R.drawable.z_nm)
        intent.putExtra("isim", isim)
        intent.putExtra("anlami", anlami)
        context.startActivity(intent)
    }

    private fun clearPlayS() {
        finish()
    }

    private fun loadDil() {

        // Both values are taken from index 1 of their string arrays.
        supportActionBar!!.title = resources.getStringArray(R.array.namazEgitimArray)[1]
        descriptionText.text = resources.getStringArray(R.array.namazEgitimTSArray)[1]
    }

    public override fun onResume() {
        super.onResume()
        // Re-read on every resume, so the title and description follow the current resources after
        // returning from another screen. onResume restarts the paused player and its poller.
        loadDil()
        // After the first onResume that follows onCreate both fields are null, so nothing happens;
        // playback was already started by the sequence method.
        pausedPlayer?.start()
        // Restarts the poller with the same 100 ms first delay the sequence methods use.
        pausedTicker?.let { mHandler.postDelayed(it, 100) }
        // Clearing both fields keeps a later resume from starting a player that onPause did not
        // pause.
        pausedPlayer = null
        pausedTicker = null
    }

    public override fun onPause() {
        super.onPause()
        // Only one player plays at a time, because each starts in the previous one's completion
        // listener, so this else-if chain pauses at most one; it checks them in chain order.
        if (sunnetPlayer.isPlaying) {
            sunnetPlayer.pause()
            pausedPlayer = sunnetPlayer
            pausedTicker = namaz
            mHandler.removeCallbacks(namaz)
        } else if (fardIntentPlayer.isPlaying) {
            fardIntentPlayer.pause()
            pausedPlayer = fardIntentPlayer
        } else if (fardPlayer.isPlaying) {
            fardPlayer.pause()
            pausedPlayer = fardPlayer
            pausedTicker = namaz1
            mHandler.removeCallbacks(namaz1)
        } else if (sunnetIntentPlayer.isPlaying) {
            sunnetIntentPlayer.pause()
            pausedPlayer = sunnetIntentPlayer
        } else if (finalSunnetPlayer.isPlaying) {
            finalSunnetPlayer.pause()
            pausedPlayer = finalSunnetPlayer
            pausedTicker = namaz2
            mHandler.removeCallbacks(namaz2)
        }
    }


    /**
     * Stops whichever player still reports playing and removes the poller that follows it,
     * checking in the same order as onPause.
     */
    public override fun onStop() {
        super.onStop()
        if (sunnetPlayer.isPlaying) {
            sunnetPlayer.stop()
            mHandler.removeCallbacks(namaz)
        } else if (fardIntentPlayer.isPlaying) {
            fardIntentPlayer.stop()
        } else if (fardPlayer.isPlaying) {
            fardPlayer.stop()
            mHandler.removeCallbacks(namaz1)
        } else if (sunnetIntentPlayer.isPlaying) {
            sunnetIntentPlayer.stop()
        } else if (finalSunnetPlayer.isPlaying) {
            finalSunnetPlayer.stop()
            mHandler.removeCallbacks(namaz2)
        }
    }

    public override fun onDestroy() {
        // Removes every pending poller before the release calls, so no Runnable reads a released
        // player.
        mHandler.removeCallbacksAndMessages(null)
        // All five players are created together, so checking one covers the rest.
        if (::sunnetPlayer.isInitialized) {
            // release frees each player's resources; no player may be used after this point.
            sunnetPlayer.release()
            fardIntentPlayer.release()
            fardPlayer.release()
            sunnetIntentPlayer.release()
            finalSunnetPlayer.release()
        }
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Titles are set by position, so the menu resource must hold the settings item first and
        // the exit item second.
        menu.getItem(0).setTitle(R.string.settings)
        menu.getItem(1).setTitle(R.string.exit)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The up arrow enabled in onCreate closes this screen; the lifecycle callbacks that follow
        // stop the audio and release the players.
        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.action_exit) {
            // Hands this activity to Shutdown.showAlert and consumes the event.
            Shutdown.showAlert(this)
            return true
        } else if (id == R.id.action_settings) {
            // Opening settings pauses this activity; onPause parks the playing player and onResume
            // restarts it and calls loadDil again on return.
            val activity1Intent = Intent(context, PrefsActivity::class.java)
            startActivity(activity1Intent)
            return true
        }
        // Items handled above return true; any other item goes to the default handling.
        return super.onOptionsItemSelected(item)
    }
}
