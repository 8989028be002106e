/*
 * Runs an audio-guided walkthrough of a prayer in several parts. onCreate reads the "id" extra and
 * calls one part method, which creates eight MediaPlayers and chains them through completion
 * listeners; for each recited clip, a Runnable on the main-thread handler reposts itself and maps
 * the clip's position to a title, a posture image and a rekat label. The players, the handler, the
 * four pollers and the paused pair are state shared by every method: listeners start the next clip
 * and post or remove its poller, onPause pauses the playing clip and remembers it, and onResume
 * continues it. The full sequence and the farz-only and vitr-only parts end in clearPlay, which
 * opens NamazGuide; the two sunnet-only parts end in clearPlayS; onDestroy cancels pending polls
 * and releases every player.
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
 * One activity plays either the whole sequence or a single part of it, chosen by the "id" extra.
 * Each part is a chain of MediaPlayer clips joined by completion listeners. For each recited clip,
 * a Runnable polls the playback position and updates the title, image and rekat label to match.
 */
class NamazTrainerMaleYatsi : BaseActivity() {
    /**
     * Title of the current step. Each part method sets it once at the start, listeners set it
     * between clips, and after that the active poller rewrites it on every 500 ms tick while its
     * clip plays.
     */
    private var actionTitle: TextView? = null
    /**
     * Description text under the title; only loadDil writes it, with a fixed array entry, so it
     * does not change while the clips play.
     */
    private var tarifText: TextView? = null
    /**
     * Posture drawable for the current step. The pollers' prayer-text branches do not touch it, so
     * the image from the branch before stays on screen through those ranges.
     */
    private var postureImage: ImageView? = null
    /**
     * Shows one entry of namazEgitimRekatArray. Part methods and listeners set it between clips,
     * and inside a recited clip only the poller branches that open a new rekat change it.
     */
    private var rekatLabel: TextView? = null
    /**
     * The activity itself under another name; clearPlay and the settings menu item use it as the
     * Context for strings and intents.
     */
    private val context = this
    /**
     * Filled by onPause with the player it paused, and read and cleared by onResume; null means
     * there is nothing to continue.
     */
    private var pausedPlayer: MediaPlayer? = null
    /**
     * The poller that onPause removed along with pausedPlayer. It stays null when the paused clip
     * is tarif, kamet or one of the niyet clips, because those clips have no poller.
     */
    private var pausedTicker: Runnable? = null
    /**
     * Bound to the main looper because the pollers update views.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * The eight player fields are declared in the order yatsi plays them. They stay null until a
     * part method fills them, and onDestroy releases whatever they hold.
     */
    private var tarifPlayer: MediaPlayer? = null
    private var sunnetPlayer: MediaPlayer? = null
    private var kametPlayer: MediaPlayer? = null
    private var niyetFarzPlayer: MediaPlayer? = null
    private var farzPlayer: MediaPlayer? = null
    private var niyetSsPlayer: MediaPlayer? = null
    private var sonsPlayer: MediaPlayer? = null
    private var vitrPlayer: MediaPlayer? = null

    /**
     * The layout must be set and the four views found before the part method runs, because every
     * part method writes to those views through !! right after starting its first clip.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value is used only to pick a part in the when below. Example: id 2 runs yatsiF,
        // which starts at the kamet clip.
        val id = intent.getIntExtra("id", 0)
        // The layout must contain toolbar, nmz_fs, nmz_sd, tarif and resim. Every lookup result
        // below is later dereferenced with !!, so a missing id surfaces as an exception when that
        // view is first written.
        setContentView(R.layout.namaz_egt_gnm)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar was set as the action bar just above, so supportActionBar is non-null here
        // and later in loadDil.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // These four fields are the only views the part methods, listeners, pollers and loadDil
        // write to; the pollers reach them from Runnables that the main-looper handler runs.
        rekatLabel = findViewById(R.id.nmz_fs)
        actionTitle = findViewById(R.id.nmz_sd)
        tarifText = findViewById(R.id.tarif)
        postureImage = findViewById(R.id.resim)

        // Picks the part to play from the "id" extra; a missing extra defaults to 0, the full
        // sequence. A value outside 0..4 starts no playback and creates no player.
        when (id) {
            0 -> yatsi()
            1 -> yatsiS()
            2 -> yatsiF()
            3 -> yatsiSs()
            4 -> yatsiV()
        }
        // Runs after the first clip has already started. onResume follows onCreate and calls
        // loadDil again, so on launch the action bar title and description are written twice with
        // the same entries.
        loadDil()
    }

    /**
     * Full sequence in field order: tarifPlayer, sunnetPlayer, kametPlayer, niyetFarzPlayer,
     * farzPlayer, niyetSsPlayer, sonsPlayer, vitrPlayer. Pollers namaz, namaz1, namaz2 and namaz3
     * drive the views during sunnet, farz, sons and vitr; the other four clips show a fixed screen
     * that a listener or this method sets before they start.
     */
    private fun yatsi() {
        // Keeps the screen on during playback; the last completion listener of each part clears it
        // again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Local alias used only as the Context argument of MediaPlayer.create.
        val c = this
        // Every mode creates all eight players, even ones it never starts, because onPause and
        // onStop read isPlaying on each of them through !!. MediaPlayer.create returns null when a
        // resource cannot be prepared, and the !! on that player then throws.
        tarifPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_tarif)
        sunnetPlayer = MediaPlayer.create(c, R.raw.x_ikyanamaz_sunnet)
        kametPlayer = MediaPlayer.create(c, R.raw.namaz_kamet)
        niyetFarzPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_niyet_f)
        farzPlayer = MediaPlayer.create(c, R.raw.x_ogikyanamaz_farz)
        niyetSsPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_niyet_ss)
        sonsPlayer = MediaPlayer.create(c, R.raw.x_ogyanamaz_sons)
        vitrPlayer = MediaPlayer.create(c, R.raw.x_vitirnamaz)

        // The listeners are set after start(). Completion is delivered through the main looper,
        // which cannot run it before this method returns.
        tarifPlayer!!.start()
        // Tarif has no poller, so this screen stays unchanged for the whole tarif clip. It shows
        // the niyet image, rekat entry 1 and title entry 9, and the first namaz tick replaces the
        // title and image.
        postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
        // getStringArray loads the whole array on each call, and the index then picks one entry;
        // an index beyond the array's length throws ArrayIndexOutOfBoundsException.
        rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[1]
        actionTitle!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]

        // Each completion listener starts the next clip, so the clips play one after another and
        // only one player plays at a time. The poller is posted with a 100 ms delay just before
        // start(), so its first tick reads a position near zero and shows the tekbir step.
        tarifPlayer!!.setOnCompletionListener {
            // namaz reads sunnetPlayer's position, and sunnetPlayer starts on the next line,
            // before the 100 ms delay expires, so the first tick reads a position of about 100 ms
            // or less and falls in the tekbir branch, which ends at 3500 ms.
            mHandler.postDelayed(namaz, 100)
            sunnetPlayer!!.start()
        }

        // The poller is removed before the next clip starts, so a late tick cannot overwrite the
        // views. The image and labels are then set by hand because kametPlayer and
        // niyetFarzPlayer have no poller; otherwise the poller's last step would stay on screen
        // during them.
        sunnetPlayer!!.setOnCompletionListener {
            // removeCallbacks drops the pending namaz tick, and namaz reposts itself only when it
            // runs, so after this line no namaz tick is left queued.
            mHandler.removeCallbacks(namaz)
            postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
            rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[16]
            actionTitle!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[15]
            kametPlayer!!.start()
        }

        // This screen stays up through niyetFarzPlayer, which has no poller. Rekat entry 5 then
        // outlives the hand-over: namaz1 changes only the title and image until farz passes 164500
        // ms, where it sets entry 6.
        kametPlayer!!.setOnCompletionListener {
            postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
            rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[5]
            actionTitle!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]
            niyetFarzPlayer!!.start()
        }

        // Same shape as the tarif listener. namaz1 is posted 100 ms ahead and reads farzPlayer,
        // which starts on the next line.
        niyetFarzPlayer!!.setOnCompletionListener {
            mHandler.postDelayed(namaz1, 100)
            farzPlayer!!.start()
        }

        // Same reset pattern as after sunnet, with rekat index 13, the last sunnet's first rekat,
        // as yatsiSs shows it.
        farzPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz1)
            postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
            rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[13]
            actionTitle!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]
            niyetSsPlayer!!.start()
        }

        // namaz2 sets no rekat label in its early branches, so entry 13 from farz's listener stays
        // until sonsPlayer passes 156500 ms, where namaz2 sets entry 14.
        niyetSsPlayer!!.setOnCompletionListener {
            mHandler.postDelayed(namaz2, 100)
            sonsPlayer!!.start()
        }

        // The hand-over from namaz2 to namaz3 happens in one listener. The old poller is removed
        // before the new one is posted, so only one of them drives the views.
        sonsPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz2)
            mHandler.postDelayed(namaz3, 100)
            // Index 10 is set here before vitr starts, and namaz3 sets the same value again on its
            // first tick.
            rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[10]
            vitrPlayer!!.start()
        }

        // End of the full sequence: the screen may turn off again, and clearPlay opens the
        // follow-up screen.
        vitrPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz3)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * Plays only tarif and sunnet. It ends with clearPlayS, which finishes without opening the
     * follow-up screen.
     */
    private fun yatsiS() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val c = this
        // All eight players are created even though only tarif and sunnet play here. onPause and
        // onStop test each of them with !!, and onDestroy releases all eight.
        tarifPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_tarif)
        sunnetPlayer = MediaPlayer.create(c, R.raw.x_ikyanamaz_sunnet)
        kametPlayer = MediaPlayer.create(c, R.raw.namaz_kamet)
        niyetFarzPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_niyet_f)
        farzPlayer = MediaPlayer.create(c, R.raw.x_ogikyanamaz_farz)
        niyetSsPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_niyet_ss)
        sonsPlayer = MediaPlayer.create(c, R.raw.x_ogyanamaz_sons)
        vitrPlayer = MediaPlayer.create(c, R.raw.x_vitirnamaz)

        // Same opening screen as yatsi, because this part also begins with tarif: niyet image,
        // rekat entry 1 and title entry 9.
        tarifPlayer!!.start()
        postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
        rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[1]
        actionTitle!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]

        // Identical to yatsi's tarif listener, so namaz drives the views during sunnet in the same
        // way.
        tarifPlayer!!.setOnCompletionListener {
            mHandler.postDelayed(namaz, 100)
            sunnetPlayer!!.start()
        }

        // In this part no kamet follows. The chain stops when sunnet completes, and the players
        // created but never started stay idle until onDestroy releases them.
        sunnetPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlayS()
        }
    }

    /**
     * Starts at the kamet and skips tarif and sunnet. The labels are set here because no earlier
     * listener has set them. It ends like the full sequence and opens NamazGuide.
     */
    private fun yatsiF() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val c = this
        // All eight players are created so the lifecycle methods find none of them null; tarif and
        // sunnet are never started in this part.
        tarifPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_tarif)
        sunnetPlayer = MediaPlayer.create(c, R.raw.x_ikyanamaz_sunnet)
        kametPlayer = MediaPlayer.create(c, R.raw.namaz_kamet)
        niyetFarzPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_niyet_f)
        farzPlayer = MediaPlayer.create(c, R.raw.x_ogikyanamaz_farz)
        niyetSsPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_niyet_ss)
        sonsPlayer = MediaPlayer.create(c, R.raw.x_ogyanamaz_sons)
        vitrPlayer = MediaPlayer.create(c, R.raw.x_vitirnamaz)

        // The same three values that the sunnet listener sets in yatsi: niyet image, rekat entry
        // 16 and title entry 15. The kamet clip therefore opens on the same screen in both parts.
        postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
        rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[16]
        actionTitle!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[15]
        // The views are set before start() here, unlike the tarif start in yatsi. The listener
        // below is still attached before any completion can arrive, for the reason given in yatsi.
        kametPlayer!!.start()

        // The same screen as in yatsi. It covers niyetFarzPlayer, and rekat entry 5 stays until
        // namaz1 passes 164500 ms.
        kametPlayer!!.setOnCompletionListener {
            postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
            rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[5]
            actionTitle!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]
            niyetFarzPlayer!!.start()
        }

        // Same as in yatsi: namaz1 is posted just ahead of farzPlayer.start(), so its first tick
        // lands in the tekbir range.
        niyetFarzPlayer!!.setOnCompletionListener {
            mHandler.postDelayed(namaz1, 100)
            farzPlayer!!.start()
        }

        // Here farz completion ends the part. niyetSsPlayer never starts, and clearPlay opens
        // NamazGuide as at the end of the full sequence.
        farzPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz1)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * Starts at niyetSsPlayer, and like yatsiS it ends with clearPlayS, without a follow-up
     * screen.
     */
    private fun yatsiSs() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val c = this
        // The same eight creations as in the other parts; only niyetSsPlayer and sonsPlayer are
        // started here.
        tarifPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_tarif)
        sunnetPlayer = MediaPlayer.create(c, R.raw.x_ikyanamaz_sunnet)
        kametPlayer = MediaPlayer.create(c, R.raw.namaz_kamet)
        niyetFarzPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_niyet_f)
        farzPlayer = MediaPlayer.create(c, R.raw.x_ogikyanamaz_farz)
        niyetSsPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_niyet_ss)
        sonsPlayer = MediaPlayer.create(c, R.raw.x_ogyanamaz_sons)
        vitrPlayer = MediaPlayer.create(c, R.raw.x_vitirnamaz)

        // The values that farzPlayer's listener sets in yatsi: niyet image, rekat entry 13 and
        // title entry 9. This part therefore opens on the same screen the full sequence shows
        // before the last sunnet.
        postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
        rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[13]
        actionTitle!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[9]
        niyetSsPlayer!!.start()

        // Same hand-over as in yatsi: namaz2 is posted 100 ms ahead and reads sonsPlayer, which
        // starts on the next line.
        niyetSsPlayer!!.setOnCompletionListener {
            mHandler.postDelayed(namaz2, 100)
            sonsPlayer!!.start()
        }

        // The part ends before vitr, so namaz3 is never posted in this mode. clearPlayS closes the
        // activity without a follow-up screen.
        sonsPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz2)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlayS()
        }
    }

    /**
     * Plays vitr alone. namaz3 sets its own title and image on its first tick, so only the rekat
     * label is set here.
     */
    private fun yatsiV() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val c = this
        // All eight players are created, but only vitrPlayer plays. Because isPlaying is false for
        // the other seven, onPause and onStop can match only the vitr branch here.
        tarifPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_tarif)
        sunnetPlayer = MediaPlayer.create(c, R.raw.x_ikyanamaz_sunnet)
        kametPlayer = MediaPlayer.create(c, R.raw.namaz_kamet)
        niyetFarzPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_niyet_f)
        farzPlayer = MediaPlayer.create(c, R.raw.x_ogikyanamaz_farz)
        niyetSsPlayer = MediaPlayer.create(c, R.raw.x_yatsinamaz_niyet_ss)
        sonsPlayer = MediaPlayer.create(c, R.raw.x_ogyanamaz_sons)
        vitrPlayer = MediaPlayer.create(c, R.raw.x_vitirnamaz)

        // Posted before vitrPlayer.start(), so the first tick, about 100 ms later, reads a
        // position far below 3500 ms and lands in namaz3's niyet branch.
        mHandler.postDelayed(namaz3, 100)
        rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[10]
        // namaz3 reads vitrPlayer when it runs, and start() comes before that first tick, so the
        // tick reads the playing clip's position rather than that of a player that has not started
        // yet.
        vitrPlayer!!.start()

        // Same end as the full sequence. The poller is removed, screen-on is cleared, and
        // clearPlay opens NamazGuide.
        vitrPlayer!!.setOnCompletionListener {
            mHandler.removeCallbacks(namaz3)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            clearPlay()
        }
    }

    /**
     * finish() only marks the activity to close, and the rest of the method still runs, so
     * NamazGuide is still launched. The extras carry a drawable id and two strings under the keys
     * resim, isim and anlami.
     */
    fun clearPlay() {
        // Strings are read and the intent is started through context, which is this activity. The
        // calls run in the same method after finish(), before the activity is torn down.
        finish()
        // Two strings from resources become the isim and anlami extras below.
        val namazTesbihName = context.getString(R.string.namaz_tesbih)
        val namazTesbihAnlami = context.getString(R.string.namaz_tesbihat)
        val clearIntent = Intent(context, NamazGuide::class.java)
        // resim is put as an Int resource id, while the other two extras are Strings, so the
        // receiving screen must read them with matching types.
        clearIntent.putExtra("resim", R.drawable.z_nm)
        clearIntent.putExtra("isim", namazTesbihName)
        clearIntent.putExtra("anlami", namazTesbihAnlami)
        // Started from an activity context, so no new-task flag is needed. The new screen replaces
        // this one, which is already finishing.
        context.startActivity(clearIntent)
    }

    /**
     * Ends a partial run without any follow-up screen.
     */
    private fun clearPlayS() {
        // Finishing leads to onPause, onStop and onDestroy. onDestroy cancels any poller still
        // queued and releases all eight players.
        finish()
    }

    /**
     * Polls sunnetPlayer every 500 ms and shows the step that matches its position in
     * milliseconds. The when takes the first branch whose upper bound is not below the position,
     * so the bounds must stay ascending, and each bound marks where a step ends in the recording.
     * Example: at 150000 ms, 149000 < 150000 <= 157500, so the secde title and image show. Past
     * 683000 no branch matches, and the last step stays on screen while polling continues until
     * removeCallbacks.
     */
    private val namaz = object : Runnable {
        override fun run() {
            // The position is in milliseconds from the start of the clip and is compared against
            // the upper bounds below.
            val currentPosition = sunnetPlayer!!.currentPosition.toLong()
            when {
                // The bounds are inclusive: at exactly 3500 ms the tekbir branch still matches,
                // and at 3501 ms the next one, subhaneke, does.
                currentPosition <= 3500 -> {
                    actionTitle!!.setText(R.string.tekbir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_tekbir)
                }
                currentPosition <= 29000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 75000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 122000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fil)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                // In each rekat, the ranges after the recitation follow a fixed order: ruku,
                // rukud, secde, secded, secde. The rukud ranges reuse the niyet image and the
                // secded ranges the oturmak image.
                currentPosition <= 131000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 136000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 145000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 149000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 157500 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                // The rekat label changes only in branches that open a new rekat. Every tick runs
                // the when again, so the label is reassigned every 500 ms while the position stays
                // in this range.
                currentPosition <= 195000 -> {
                    // First written on the first tick after the position passes 157500 ms. With
                    // 500 ms polling, the label can change up to about half a second after that
                    // bound in the recording.
                    rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[2]
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 237000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_kureys)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 246000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 250500 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 260000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 264000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 273000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 277000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                // This branch sets only the title, so the sitting image left by the previous
                // branch stays on screen. The same holds for the following prayer-text branches
                // that set no image.
                currentPosition <= 305000 -> {
                    // From 277000 to 328500 ms three titles follow one another while the oturmak
                    // image stays, because none of the three branches sets an image.
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                currentPosition <= 316000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                }
                currentPosition <= 328500 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                }
                currentPosition <= 355000 -> {
                    // Rekat entry 3 arrives with the subhaneke title once the position passes
                    // 328500 ms. The image returns from oturmak to elbg here, ending the
                    // title-only run above.
                    rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[3]
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 395000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 450000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_maun)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 459000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 464000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 474000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 477500 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 486000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 528000 -> {
                    // Entry 4 replaces entry 3 once the position passes 486000 ms, after the
                    // second secde of the previous rekat.
                    rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[4]
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 551000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_kevser)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 560000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 564000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 574000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 578000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 586000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 590000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 619000 -> {
                    // Title-only branches again, from 590000 to 654000 ms. They run through five
                    // prayer titles, and the oturmak image set at 590000 ms stays throughout.
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                currentPosition <= 629000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                }
                currentPosition <= 640000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                }
                currentPosition <= 647000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                }
                currentPosition <= 654000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                }
                currentPosition <= 661000 -> {
                    // Both selam branches set their own image, so the side-facing images replace
                    // oturmak. Example: at 665000 ms the first matching bound is 668000, so
                    // selamsol and its image show.
                    actionTitle!!.setText(R.string.selamsag)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sag)
                }
                currentPosition <= 668000 -> {
                    actionTitle!!.setText(R.string.selamsol)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sol)
                }
                currentPosition <= 683000 -> {
                    // The final range, 668000 to 683000 ms, returns to the oturmak image with the
                    // sunnetb title.
                    actionTitle!!.setText(R.string.sunnetb)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
            }
            // Reposts itself every time it runs. Only removeCallbacks, in a completion listener,
            // onPause or onStop, ends the loop.
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Same scheme as namaz, driven by farzPlayer. The bounds are positions in that recording; past
     * 575000 nothing changes on screen.
     */
    private val namaz1 = object : Runnable {
        override fun run() {
            // Reads farzPlayer's position. The listeners post this poller just before
            // farzPlayer.start(), and onPause, onStop or farz completion removes it, so it runs
            // only while farz is the active clip.
            val currentPosition = farzPlayer!!.currentPosition.toLong()
            when {
                // A new clip starts at position 0, so the first ticks fall in this branch and show
                // the tekbir image, replacing the niyet screen set before farz.
                currentPosition <= 3500 -> {
                    actionTitle!!.setText(R.string.tekbir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_tekbir)
                }
                currentPosition <= 28000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 75000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 129000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_kafirun)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 138000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 143000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 153000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 156000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 164500 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 208000 -> {
                    // Entry 6 appears only after 164500 ms. Until then the label still shows entry
                    // 5 from the kamet listener or from yatsiF.
                    rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[6]
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 249000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_nasr)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 258000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 262000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 272500 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 276000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 284500 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 287000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 318000 -> {
                    // From 287000 to 318000 ms the title changes while the oturmak image from the
                    // branch before stays, since this branch sets no image.
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                currentPosition <= 364000 -> {
                    // This rekat, entry 7, has one recitation range, 318000 to 364000 ms, and then
                    // goes straight to ruku, with no second sura branch as in entries 5 and 6.
                    rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[7]
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 372000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 377000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 386000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 390000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 400000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 442000 -> {
                    // Entry 8 has the same shape as entry 7: one fatiha range up to 442000 ms,
                    // then ruku and the sitting steps.
                    rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[8]
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 451000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 456000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 466000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 470000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 478500 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 482000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 510000 -> {
                    // Five title-only branches run from 482000 to 546000 ms, all over the oturmak
                    // image set at 482000 ms.
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                currentPosition <= 521000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                }
                currentPosition <= 532000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                }
                currentPosition <= 538500 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                }
                currentPosition <= 546000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                }
                currentPosition <= 553000 -> {
                    actionTitle!!.setText(R.string.selamsag)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sag)
                }
                currentPosition <= 560000 -> {
                    actionTitle!!.setText(R.string.selamsol)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sol)
                }
                currentPosition <= 575000 -> {
                    // Final range of namaz1, 560000 to 575000 ms: the farzb title over the oturmak
                    // image.
                    actionTitle!!.setText(R.string.farzb)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
            }
            // The same 500 ms repost as namaz. The screen can lag a bound in the recording by up
            // to 500 ms, and paused time adds nothing because onPause removes this poller.
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Same scheme, driven by sonsPlayer; past 353000 nothing changes on screen.
     */
    private val namaz2 = object : Runnable {
        override fun run() {
            // Reads sonsPlayer. Both yatsi and yatsiSs post this poller 100 ms before
            // sonsPlayer.start() and remove it in sonsPlayer's completion listener.
            val currentPosition = sonsPlayer!!.currentPosition.toLong()
            when {
                // This first tekbir range ends at 4000 ms, not 3500 as in namaz and namaz1, so the
                // bounds of each poller follow its own recording.
                currentPosition <= 4000 -> {
                    actionTitle!!.setText(R.string.tekbir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_tekbir)
                }
                currentPosition <= 29000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 76000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 120000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_tebbet)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 129000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 134000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 143000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 146500 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 156500 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 198000 -> {
                    // Entry 14 replaces entry 13 once the position passes 156500 ms. Entry 13 came
                    // from farz's listener in yatsi or from yatsiSs.
                    rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[14]
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 220000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_ihlas)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 229000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 234000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 243000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 246500 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 255000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 259000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 289000 -> {
                    // Title-only branches from 259000 to 323000 ms keep the oturmak image set at
                    // 259000 ms while five prayer titles follow one another.
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                currentPosition <= 299000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                }
                currentPosition <= 310000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                }
                currentPosition <= 317000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                }
                currentPosition <= 323000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                }
                currentPosition <= 330000 -> {
                    actionTitle!!.setText(R.string.selamsag)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sag)
                }
                currentPosition <= 337500 -> {
                    actionTitle!!.setText(R.string.selamsol)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sol)
                }
                currentPosition <= 353000 -> {
                    // Final range of namaz2, 337500 to 353000 ms, with the ssunnetb title.
                    actionTitle!!.setText(R.string.ssunnetb)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
            }
            // Same 500 ms self-repost; removeCallbacks(namaz2) in sonsPlayer's listener, onPause
            // or onStop ends it.
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Same scheme, driven by vitrPlayer. Its first branch also sets the niyet title, image and
     * rekat label, so it shows a proper start when yatsiV posts it without any earlier step. Past
     * 539000 nothing changes on screen.
     */
    private val namaz3 = object : Runnable {
        override fun run() {
            // Reads vitrPlayer, which yatsi and yatsiV start right after posting this poller.
            val currentPosition = vitrPlayer!!.currentPosition.toLong()
            when {
                // Example: at 2000 ms this branch matches and, on every tick up to 3500 ms, writes
                // the niyet title, rekat entry 10 and the niyet image again, up to seven times at
                // 500 ms spacing.
                currentPosition <= 3500 -> {
                    actionTitle!!.setText(R.string.niyet)
                    rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[10]
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 7000 -> {
                    // The tekbir range here is 3500 to 7000 ms, later than in the other pollers,
                    // because the niyet range comes first in this recording.
                    actionTitle!!.setText(R.string.tekbir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_tekbir)
                }
                currentPosition <= 32000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_subhaneke)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 79000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 98000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_felak)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 106000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 110000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 120000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 124000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 132000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 170000 -> {
                    // Entry 11 replaces entry 10 once the position passes 132000 ms.
                    rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[11]
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 190000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_nas)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 199000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 203000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 213000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 217000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 225000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 229000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 259000 -> {
                    // A single title-only range, 229000 to 259000 ms, over the oturmak image. No
                    // other prayer titles follow before the next rekat.
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                currentPosition <= 296000 -> {
                    // Entry 12 replaces entry 11 once the position passes 259000 ms.
                    rekatLabel!!.text = resources.getStringArray(R.array.namazEgitimRekatArray)[12]
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_fatiha)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 318000 -> {
                    actionTitle!!.setText(R.string.namaz_sureler_actionbar_ihlas)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 321000 -> {
                    // Inside this rekat, a second tekbir range, 318000 to 321000 ms, follows the
                    // ihlas recitation. The kunutduabir and kunutduaiki ranges then run up to
                    // 407000 ms, before ruku.
                    actionTitle!!.setText(R.string.tekbir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_tekbir)
                }
                currentPosition <= 375000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_kunutduabir)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 407000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_kunutduaiki)
                    postureImage!!.setImageResource(R.drawable.x_erkek_elbg)
                }
                currentPosition <= 415000 -> {
                    actionTitle!!.setText(R.string.ruku)
                    postureImage!!.setImageResource(R.drawable.x_erkek_ruku)
                }
                currentPosition <= 419000 -> {
                    actionTitle!!.setText(R.string.rukud)
                    postureImage!!.setImageResource(R.drawable.x_erkek_niyet)
                }
                currentPosition <= 430000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 433000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 442000 -> {
                    actionTitle!!.setText(R.string.secde)
                    postureImage!!.setImageResource(R.drawable.x_erkek_secde)
                }
                currentPosition <= 445000 -> {
                    actionTitle!!.setText(R.string.secded)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
                currentPosition <= 474000 -> {
                    // Title-only branches from 445000 to 509000 ms; the oturmak image set at
                    // 445000 ms stays through all five titles.
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_ettehiyyatu)
                }
                currentPosition <= 484000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_allahummesalli)
                }
                currentPosition <= 496000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_allahummebarik)
                }
                currentPosition <= 503000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_rabbenaatina)
                }
                currentPosition <= 509000 -> {
                    actionTitle!!.setText(R.string.namaz_dualar_actionbar_rabbenagfirli)
                }
                currentPosition <= 517000 -> {
                    actionTitle!!.setText(R.string.selamsag)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sag)
                }
                currentPosition <= 524000 -> {
                    actionTitle!!.setText(R.string.selamsol)
                    postureImage!!.setImageResource(R.drawable.x_erkek_selam_sol)
                }
                currentPosition <= 539000 -> {
                    // Final range of namaz3, 524000 to 539000 ms: the vitirb title over the
                    // oturmak image.
                    actionTitle!!.setText(R.string.vitirb)
                    postureImage!!.setImageResource(R.drawable.x_erkek_oturmak)
                }
            }
            // Same 500 ms self-repost; the vitr completion listener, onPause or onStop removes it.
            mHandler.postDelayed(this, 500)
        }
    }

    /**
     * Uses the fixed index 4 into both arrays. It runs in onCreate and again in onResume, so the
     * title and text are re-read from resources each time the activity comes back to the
     * foreground.
     */
    private fun loadDil() {
        // Both arrays are read at index 4, so the title and the description text come from the
        // same position in two parallel arrays.
        supportActionBar!!.title = resources.getStringArray(R.array.namazEgitimArray)[4]
        // tarifText is found in onCreate before the first loadDil call, so this !! holds both in
        // onCreate and in onResume.
        tarifText!!.text = resources.getStringArray(R.array.namazEgitimTSArray)[4]
    }

    /**
     * Reloads the texts; it restarts the paused player and its poller.
     */
    override fun onResume() {
        // On the first resume after onCreate both paused fields are still null, so only loadDil
        // has an effect then.
        super.onResume()
        loadDil()
        // start() on a paused MediaPlayer continues from the paused position. The completion
        // listener set by the part method is still attached, so the chain goes on when this clip
        // ends.
        pausedPlayer?.start()
        // The same 100 ms delay the listeners use. The poller's first tick then reads the resumed
        // position, not zero, and puts the matching step back on screen.
        pausedTicker?.let { mHandler.postDelayed(it, 100) }
        // Both fields are cleared so that a later resume without a new pause starts no player and
        // posts no poller a second time.
        pausedPlayer = null
        pausedTicker = null
    }

    /**
     * Only one player plays at a time, so the when pauses the first playing player it finds and
     * removes the poller tied to it. The tarif and niyet clips have no poller. A player that has
     * not started yet, or has finished, is skipped because isPlaying is false.
     */
    override fun onPause() {
        super.onPause()
        when {
            // The when stops at the first true branch, in playback order. Since the chain plays
            // one clip at a time, at most one branch can match anyway.
            tarifPlayer!!.isPlaying -> {
                tarifPlayer!!.pause()
                // Tarif has no poller, so pausedTicker is not set. It is still null here because
                // onResume cleared it.
                pausedPlayer = tarifPlayer
            }
            sunnetPlayer!!.isPlaying -> {
                sunnetPlayer!!.pause()
                pausedPlayer = sunnetPlayer
                // Saved before it is removed, so onResume reposts exactly this poller, and no tick
                // runs while the clip is paused.
                pausedTicker = namaz
                mHandler.removeCallbacks(namaz)
            }
            kametPlayer!!.isPlaying -> {
                kametPlayer!!.pause()
                pausedPlayer = kametPlayer
            }
            niyetFarzPlayer!!.isPlaying -> {
                niyetFarzPlayer!!.pause()
                pausedPlayer = niyetFarzPlayer
            }
            // Example: paused at 200000 ms of farz, this branch removes namaz1. On resume, the
            // first namaz1 tick reads about 200000 ms, falls in the range up to 208000 ms, and
            // sets rekat entry 6 and the fatiha title again.
            farzPlayer!!.isPlaying -> {
                farzPlayer!!.pause()
                pausedPlayer = farzPlayer
                pausedTicker = namaz1
                mHandler.removeCallbacks(namaz1)
            }
            niyetSsPlayer!!.isPlaying -> {
                niyetSsPlayer!!.pause()
                pausedPlayer = niyetSsPlayer
            }
            sonsPlayer!!.isPlaying -> {
                sonsPlayer!!.pause()
                pausedPlayer = sonsPlayer
                pausedTicker = namaz2
                mHandler.removeCallbacks(namaz2)
            }
            // In yatsiV this is the only branch that can match, since the other seven players
            // never start.
            vitrPlayer!!.isPlaying -> {
                vitrPlayer!!.pause()
                pausedPlayer = vitrPlayer
                pausedTicker = namaz3
                mHandler.removeCallbacks(namaz3)
            }
        }
    }

    /**
     * After onPause has paused the player, isPlaying is false here, so in the usual
     * pause-then-stop order no branch matches. These branches act only on a player that is still
     * playing when onStop runs.
     */
    override fun onStop() {
        super.onStop()
        when {
            tarifPlayer!!.isPlaying -> tarifPlayer!!.stop()
            sunnetPlayer!!.isPlaying -> {
                // stop() puts the player in the stopped state. Nothing in this class prepares it
                // again, and onResume calls start() only on pausedPlayer.
                sunnetPlayer!!.stop()
                mHandler.removeCallbacks(namaz)
            }
            kametPlayer!!.isPlaying -> kametPlayer!!.stop()
            niyetFarzPlayer!!.isPlaying -> niyetFarzPlayer!!.stop()
            farzPlayer!!.isPlaying -> {
                farzPlayer!!.stop()
                mHandler.removeCallbacks(namaz1)
            }
            niyetSsPlayer!!.isPlaying -> niyetSsPlayer!!.stop()
            sonsPlayer!!.isPlaying -> {
                sonsPlayer!!.stop()
                mHandler.removeCallbacks(namaz2)
            }
            vitrPlayer!!.isPlaying -> {
                vitrPlayer!!.stop()
                mHandler.removeCallbacks(namaz3)
            }
        }
    }

    /**
     * Removes any pending poller and frees the native resources of all eight players.
     */
    override fun onDestroy() {
        // Runs before the players are released, so no queued poller can read the position of a
        // released player. Passing null clears every callback and message posted to this handler.
        mHandler.removeCallbacksAndMessages(null)
        // ?. skips players that were never created, which is the case when the id matched no part
        // in onCreate.
        tarifPlayer?.release()
        sunnetPlayer?.release()
        kametPlayer?.release()
        niyetFarzPlayer?.release()
        farzPlayer?.release()
        niyetSsPlayer?.release()
        sonsPlayer?.release()
        vitrPlayer?.release()
        // super.onDestroy() comes last, after this activity's own players and handler work have
        // been cleaned up.
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the shared main menu; returning true makes it visible in the toolbar.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                // Opens settings on top of this activity. onPause pauses the current clip, and
                // onResume continues it and its poller on return.
                startActivity(Intent(context, PrefsActivity::class.java))
                true
            }
            R.id.action_exit -> {
                // Shutdown.showAlert receives this activity; returning true marks the item as
                // handled, so super is not called for it.
                Shutdown.showAlert(this)
                true
            }
            // The toolbar's up arrow closes this activity rather than navigating to a parent.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
