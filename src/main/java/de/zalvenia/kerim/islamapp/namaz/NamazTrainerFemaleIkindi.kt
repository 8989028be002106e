/*
 * Teaches one prayer sequence with audio, pictures and labels. The id extra picks which tracks
 * play, and each track's completion listener starts the next one. The last track either finishes
 * the screen or hands over to NamazGuide. While the sunnet or farz track plays, a runnable on the
 * main-thread handler reads that track's position every half second and maps it through a ladder
 * of millisecond bounds to a step title, image and rekat label. onPause records the one paused
 * player and its runnable, onResume restarts them, and onDestroy clears the handler and releases
 * the players, so the four player fields must be assigned in onCreate before any lifecycle
 * callback reads them.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Context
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

class NamazTrainerFemaleIkindi : BaseActivity() {
    /**
     * The view fields are assigned in onCreate before the mode functions run, because those
     * functions and both runnables write to them.
     */
    private lateinit var tarifText: TextView
    private lateinit var stepTitle: TextView
    private lateinit var rekatText: TextView
    private lateinit var stepImage: ImageView
    /**
     * Each player is lateinit and is set in whichever mode function onCreate calls. onPause,
     * onStop and onDestroy all read these fields.
     */
    private lateinit var tarifPlayer: MediaPlayer
    private lateinit var sunnetPlayer: MediaPlayer
    private lateinit var niyetPlayer: MediaPlayer
    private lateinit var farzPlayer: MediaPlayer
    /**
     * Bound to the main looper, so the posted runnables run on the UI thread and may change views.
     * The completion listeners post the tickers here and remove them here.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * The activity itself, used as the Context for the players, resources and intents.
     */
    private val context: Context = this
    /**
     * Set by onPause to the player it paused and reset to null by onResume, so one resume restarts
     * at most one player.
     */
    private var pausedPlayer: MediaPlayer? = null
    /**
     * The ticker that was driving the paused player. It stays null for tarif and niyet, which have
     * no ticker. onResume reposts it with the same 100 ms delay the completion listeners use.
     */
    private var pausedTicker: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra defaults to 0, so a launch without it plays the full sequence.
        val tip = intent.getIntExtra("id", 0)
        setContentView(R.layout.namaz_egt_gnm)
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // These views are looked up before the when below, because each mode function writes to
        // them straight away.
        rekatText = findViewById<AppCompatTextView>(R.id.nmz_fs)
        stepTitle = findViewById<AppCompatTextView>(R.id.nmz_sd)
        tarifText = findViewById<AppCompatTextView>(R.id.tarif)
        stepImage = findViewById<ImageView>(R.id.resim)
        // tip selects the sequence. 0 plays everything from tarif through farz, 1 plays only tarif
        // and sunnet, and 2 starts at the farz niyet. Any other value starts nothing.
        when (tip) {
            0 -> {
                ikindi()
            }
            1 -> {
                ikindiS()
            }
            2 -> {
                ikindiF()
            }
        }
        // loadDil only sets the action bar title and the tarif text, independent of the mode.
        // onResume calls it again.
        loadDil()
    }

    /**
     * The full sequence is chained through completion listeners: tarif, sunnet, niyet, farz,
     * then clearPlay. Each track starts only when the previous one completes, so at most one
     * player plays at a time, and onPause and onStop rely on that.
     */
    private fun ikindi() {
        // Keeps the screen on for the whole chain; only farz's completion listener clears the flag
        // again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // All four players are created in every mode, because onPause and onStop read isPlaying on
        // each lateinit player.
        tarifPlayer = MediaPlayer.create(context, R.raw.x_ikindinamaz_tarif)
        sunnetPlayer = MediaPlayer.create(context, R.raw.x_ikyanamaz_sunnet)
        niyetPlayer = MediaPlayer.create(context, R.raw.x_ikindinamaz_niyet_f)
        farzPlayer = MediaPlayer.create(context, R.raw.x_ogikyanamaz_farz)
        tarifPlayer.start()
        stepImage.setImageResource(R.drawable.x_bayan_niyet)
        // While tarif plays, the labels show rekat entry 1 and title entry 9. Tarif has no ticker,
        // so these labels stay until sunnet starts.
        rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[1]
        stepTitle.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[9])
        tarifPlayer.setOnCompletionListener {
            // The ticker first fires 100 ms after sunnet starts and then reposts itself every 500
            // ms, so the labels follow sunnet's position.
            mHandler.postDelayed(namaz, 100)
            sunnetPlayer.start()
        }
        sunnetPlayer.setOnCompletionListener {
            // namaz keeps reposting itself and reading sunnetPlayer, so it must be removed here.
            // Otherwise it would overwrite the niyet labels set next.
            mHandler.removeCallbacks(namaz)
            stepImage.setImageResource(R.drawable.x_bayan_niyet)
            // Before niyet, the labels are reset to rekat entry 5 and title entry 9, the same
            // state ikindiF starts in.
            rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[5]
            stepTitle.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[9])
            niyetPlayer.start()
        }
        niyetPlayer.setOnCompletionListener {
            // namaz1 reads farzPlayer and does for farz what namaz does for sunnet.
            mHandler.postDelayed(namaz1, 100)
            farzPlayer.start()
        }
        farzPlayer.setOnCompletionListener {
            // The ticker is removed and the screen flag is cleared before clearPlay finishes this
            // activity and opens NamazGuide.
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * Mode 1 ends after sunnet with clearPlayS, so it never opens NamazGuide. Niyet and farz are
     * created but never started.
     */
    private fun ikindiS() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tarifPlayer = MediaPlayer.create(context, R.raw.x_ikindinamaz_tarif)
        sunnetPlayer = MediaPlayer.create(context, R.raw.x_ikyanamaz_sunnet)
        niyetPlayer = MediaPlayer.create(context, R.raw.x_ikindinamaz_niyet_f)
        farzPlayer = MediaPlayer.create(context, R.raw.x_ogikyanamaz_farz)
        tarifPlayer.start()
        stepImage.setImageResource(R.drawable.x_bayan_niyet)
        rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[1]
        stepTitle.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[9])
        tarifPlayer.setOnCompletionListener {
            mHandler.postDelayed(namaz, 100)
            sunnetPlayer.start()
        }
        sunnetPlayer.setOnCompletionListener {
            // Same teardown as the end of the farz chain: stop the ticker, drop the keep-screen-on
            // flag, then close.
            mHandler.removeCallbacks(namaz)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlayS()
        }
    }

    /**
     * Mode 2 skips tarif and sunnet; those players are created but never started. The labels take
     * the same niyet values the full sequence shows before niyetPlayer starts.
     */
    private fun ikindiF() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tarifPlayer = MediaPlayer.create(context, R.raw.x_ikindinamaz_tarif)
        sunnetPlayer = MediaPlayer.create(context, R.raw.x_ikyanamaz_sunnet)
        niyetPlayer = MediaPlayer.create(context, R.raw.x_ikindinamaz_niyet_f)
        farzPlayer = MediaPlayer.create(context, R.raw.x_ogikyanamaz_farz)
        stepImage.setImageResource(R.drawable.x_bayan_niyet)
        rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[5]
        stepTitle.setText(resources.getStringArray(R.array.namazEgitimRekatArray)[9])
        // niyet has no ticker, so the labels set above stay until farz starts and namaz1 takes
        // over.
        niyetPlayer.start()
        niyetPlayer.setOnCompletionListener {
            mHandler.postDelayed(namaz1, 100)
            farzPlayer.start()
        }
        farzPlayer.setOnCompletionListener {
            // Both this listener and the full chain end in clearPlay, so modes 0 and 2 both
            // continue to NamazGuide.
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * finish does not return early from this method, so the intent below is still built and
     * started from this activity. The extras are a drawable id under resim and two resource
     * strings under isim and anlami.
     */
    fun clearPlay() {
        finish()
        val isim = context.getString(R.string.namaz_tesbih)
        val anlami = context.getString(R.string.namaz_tesbihat)
        val anadiniinte = Intent(context, NamazGuide::class.java)
        anadiniinte.putExtra("resim", R.drawable.z_nm)
        anadiniinte.putExtra("isim", isim)
        anadiniinte.putExtra("anlami", anlami)
        context.startActivity(anadiniinte)
    }

    private fun clearPlayS() {
        finish()
    }

    /**
     * Both texts come from entry 2 of their arrays. This screen always uses that entry, whatever
     * the mode.
     */
    private fun loadDil() {
        supportActionBar!!.setTitle(resources.getStringArray(R.array.namazEgitimArray)[2])
        tarifText.setText(resources.getStringArray(R.array.namazEgitimTSArray)[2])
    }

    override fun onResume() {
        super.onResume()
        loadDil()
        // Example: paused during farz, pausedPlayer is farzPlayer and pausedTicker is namaz1, so
        // farz continues and namaz1 fires again 100 ms later.
        pausedPlayer?.start()
        pausedTicker?.let { mHandler.postDelayed(it, 100) }
        // Clearing both means a later resume without a matching pause restarts nothing.
        pausedPlayer = null
        pausedTicker = null
    }

    /**
     * At most one player can be playing, so the else-if chain pauses at most one. The matching
     * runnable is removed so it stops updating views while paused. Nothing here resumes playback;
     * onResume restarts the paused player and its poller.
     */
    override fun onPause() {
        super.onPause()
        // tarif and niyet have no ticker, so only the player is recorded. pausedTicker stays null
        // here, because onResume reset it.
        if (tarifPlayer.isPlaying) {
            tarifPlayer.pause()
            pausedPlayer = tarifPlayer
        } else if (sunnetPlayer.isPlaying) {
            sunnetPlayer.pause()
            pausedPlayer = sunnetPlayer
            // The ticker is recorded before it is removed, so onResume can post the same object
            // again.
            pausedTicker = namaz
            mHandler.removeCallbacks(namaz)
        } else if (niyetPlayer.isPlaying) {
            niyetPlayer.pause()
            pausedPlayer = niyetPlayer
        } else if (farzPlayer.isPlaying) {
            farzPlayer.pause()
            pausedPlayer = farzPlayer
            pausedTicker = namaz1
            mHandler.removeCallbacks(namaz1)
        }
    }

    /**
     * Stops whichever track is still playing and removes its ticker. Unlike onPause, it records
     * nothing for onResume to restart.
     */
    public override fun onStop() {
        super.onStop()
        if (tarifPlayer.isPlaying) {
            tarifPlayer.stop()
        } else if (sunnetPlayer.isPlaying) {
            sunnetPlayer.stop()
            mHandler.removeCallbacks(namaz)
        } else if (niyetPlayer.isPlaying) {
            niyetPlayer.stop()
        } else if (farzPlayer.isPlaying) {
            farzPlayer.stop()
            mHandler.removeCallbacks(namaz1)
        }
    }

    /**
     * Maps sunnetPlayer's position to the step shown. The when takes the first branch whose bound
     * is not below the time, so the bounds must stay ascending. Example: 30000 passes 3500 and
     * 29000 and lands on the fatiha title. 160000 lands on the branch that also moves the rekat
     * label to entry 2.
     */
    private val namaz: Runnable = object : Runnable {
        override fun run() {
            // MediaPlayer reports currentPosition in milliseconds, so each bound below is a time
            // in the sunnet track.
            val time = sunnetPlayer.currentPosition.toLong()
            when {
                time <= 3500 -> {
                    stepTitle.setText(R.string.tekbir)
                    stepImage.setImageResource(R.drawable.x_bayan_tekbir)
                }
                time <= 29000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 75000 -> {
                    stepTitle.setText(R.string.namaz_sureler_actionbar_fatiha)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 122000 -> {
                    stepTitle.setText(R.string.namaz_sureler_actionbar_fil)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 131000 -> {
                    stepTitle.setText(R.string.ruku)
                    stepImage.setImageResource(R.drawable.x_bayan_ruku)
                }
                time <= 136000 -> {
                    stepTitle.setText(R.string.rukud)
                    stepImage.setImageResource(R.drawable.x_bayan_niyet)
                }
                time <= 145000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 149000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                time <= 157500 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 195000 -> {
                    // Rekat changes sit inside a branch, so they are rewritten on every tick
                    // within that range, not just once.
                    rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[2]
                    stepTitle.setText(R.string.namaz_sureler_actionbar_fatiha)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 237000 -> {
                    stepTitle.setText(R.string.namaz_sureler_actionbar_kureys)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 246000 -> {
                    stepTitle.setText(R.string.ruku)
                    stepImage.setImageResource(R.drawable.x_bayan_ruku)
                }
                time <= 250500 -> {
                    stepTitle.setText(R.string.rukud)
                    stepImage.setImageResource(R.drawable.x_bayan_niyet)
                }
                time <= 260000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 264000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                time <= 273000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 277000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                // Branches that change only the title keep the last image. Up to 305000 the
                // sitting image set by the branch ending at 277000 stays on screen.
                time <= 305000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                time <= 316000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                }
                time <= 328500 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                }
                time <= 355000 -> {
                    // Crossing 328500 ms moves the rekat label to entry 3. Crossing 486000 ms
                    // further down moves it to entry 4.
                    rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[3]
                    stepTitle.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 395000 -> {
                    stepTitle.setText(R.string.namaz_sureler_actionbar_fatiha)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 450000 -> {
                    stepTitle.setText(R.string.namaz_sureler_actionbar_maun)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 459000 -> {
                    stepTitle.setText(R.string.ruku)
                    stepImage.setImageResource(R.drawable.x_bayan_ruku)
                }
                time <= 464000 -> {
                    stepTitle.setText(R.string.rukud)
                    stepImage.setImageResource(R.drawable.x_bayan_niyet)
                }
                time <= 474000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 477500 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                time <= 486000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 528000 -> {
                    rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[4]
                    stepTitle.setText(R.string.namaz_sureler_actionbar_fatiha)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 551000 -> {
                    stepTitle.setText(R.string.namaz_sureler_actionbar_kevser)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 560000 -> {
                    stepTitle.setText(R.string.ruku)
                    stepImage.setImageResource(R.drawable.x_bayan_ruku)
                }
                time <= 564000 -> {
                    stepTitle.setText(R.string.rukud)
                    stepImage.setImageResource(R.drawable.x_bayan_niyet)
                }
                time <= 574000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 578000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                time <= 586000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 590000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                time <= 619000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                time <= 629000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                }
                time <= 640000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                }
                time <= 647000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                }
                time <= 654000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                }
                time <= 661000 -> {
                    stepTitle.setText(R.string.selamsag)
                    stepImage.setImageResource(R.drawable.x_bayan_selam_sag)
                }
                time <= 668000 -> {
                    stepTitle.setText(R.string.selamsol)
                    stepImage.setImageResource(R.drawable.x_bayan_selam_sol)
                }
                // Past 683000 ms no branch matches, and the views keep this last state until
                // sunnet's completion listener removes the ticker.
                time <= 683000 -> {
                    stepTitle.setText(R.string.sunnetb)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
            }
            // Reposting itself keeps the ticker alive until removeCallbacks is called, so the
            // labels lag the audio by up to about half a second.
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * The farz counterpart of namaz, reading farzPlayer against its own ascending bounds. The
     * rekat label moves to entries 6, 7 and 8 after 164500, 318000 and 400000 ms. Example: 320000
     * shows entry 7 with the fatiha title.
     */
    private val namaz1: Runnable = object : Runnable {
        override fun run() {
            val time = farzPlayer.currentPosition.toLong()
            when {
                time <= 3500 -> {
                    stepTitle.setText(R.string.tekbir)
                    stepImage.setImageResource(R.drawable.x_bayan_tekbir)
                }
                time <= 28000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 75000 -> {
                    stepTitle.setText(R.string.namaz_sureler_actionbar_fatiha)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 129000 -> {
                    stepTitle.setText(R.string.namaz_sureler_actionbar_kafirun)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 138000 -> {
                    stepTitle.setText(R.string.ruku)
                    stepImage.setImageResource(R.drawable.x_bayan_ruku)
                }
                time <= 143000 -> {
                    stepTitle.setText(R.string.rukud)
                    stepImage.setImageResource(R.drawable.x_bayan_niyet)
                }
                time <= 153000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 156000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                time <= 164500 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 208000 -> {
                    rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[6]
                    stepTitle.setText(R.string.namaz_sureler_actionbar_fatiha)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 249000 -> {
                    stepTitle.setText(R.string.namaz_sureler_actionbar_nasr)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 258000 -> {
                    stepTitle.setText(R.string.ruku)
                    stepImage.setImageResource(R.drawable.x_bayan_ruku)
                }
                time <= 262000 -> {
                    stepTitle.setText(R.string.rukud)
                    stepImage.setImageResource(R.drawable.x_bayan_niyet)
                }
                time <= 272500 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 276000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                time <= 284500 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 287000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                // The ettehiyyatu range keeps the sitting image set just before 287000; only the
                // title changes.
                time <= 318000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                time <= 364000 -> {
                    rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[7]
                    stepTitle.setText(R.string.namaz_sureler_actionbar_fatiha)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 372000 -> {
                    stepTitle.setText(R.string.ruku)
                    stepImage.setImageResource(R.drawable.x_bayan_ruku)
                }
                time <= 377000 -> {
                    stepTitle.setText(R.string.rukud)
                    stepImage.setImageResource(R.drawable.x_bayan_niyet)
                }
                time <= 386000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 390000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                time <= 400000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 442000 -> {
                    rekatText.text = resources.getStringArray(R.array.namazEgitimRekatArray)[8]
                    stepTitle.setText(R.string.namaz_sureler_actionbar_fatiha)
                    stepImage.setImageResource(R.drawable.x_bayan_elbg)
                }
                time <= 451000 -> {
                    stepTitle.setText(R.string.ruku)
                    stepImage.setImageResource(R.drawable.x_bayan_ruku)
                }
                time <= 456000 -> {
                    stepTitle.setText(R.string.rukud)
                    stepImage.setImageResource(R.drawable.x_bayan_niyet)
                }
                time <= 466000 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 470000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                time <= 478500 -> {
                    stepTitle.setText(R.string.secde)
                    stepImage.setImageResource(R.drawable.x_bayan_secde)
                }
                time <= 482000 -> {
                    stepTitle.setText(R.string.secded)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
                time <= 510000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                time <= 521000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                }
                time <= 532000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                }
                time <= 538500 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                }
                time <= 546000 -> {
                    stepTitle.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                }
                time <= 553000 -> {
                    stepTitle.setText(R.string.selamsag)
                    stepImage.setImageResource(R.drawable.x_bayan_selam_sag)
                }
                time <= 560000 -> {
                    stepTitle.setText(R.string.selamsol)
                    stepImage.setImageResource(R.drawable.x_bayan_selam_sol)
                }
                // Beyond 575000 ms nothing matches, and the last title and image stay until farz
                // completes.
                time <= 575000 -> {
                    stepTitle.setText(R.string.farzb)
                    stepImage.setImageResource(R.drawable.x_bayan_oturmak)
                }
            }
            // The same 500 ms repost as namaz. It is removed by farz's completion listener,
            // onPause, onStop or onDestroy.
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Passing null removes every pending callback on this handler, so neither ticker can touch
     * views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        // Checking tarifPlayer alone is enough, because each mode assigns all four players
        // together. With an unknown id none is assigned and release is skipped.
        if (::tarifPlayer.isInitialized) {
            tarifPlayer.release()
            sunnetPlayer.release()
            niyetPlayer.release()
            farzPlayer.release()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // R.menu.main brings the exit and settings items handled below.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Finishing here does not stop playback directly. The lifecycle callbacks that follow
            // pause, stop and release the players.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
