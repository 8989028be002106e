/*
 * Shows a dialog-style screen for the vakit named in the "whichVakit" intent extra, with a title
 * from a string array, a hadith from Database and, when the ringer is in normal mode, a queue of
 * sounds played one after another. onCreate fills the views, builds mediaPlayerList and starts the
 * first player. Each finished player calls back into onCompletion, which moves currentPlay forward
 * and starts the next Uri. The two buttons, onPause and onDestroy all stop a playing mediaPlayer
 * through the same isPlaying check, and the second button also adds one to a counter in a private
 * preferences file before finishing.
 */
package de.zalvenia.kerim.islamapp.widget

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.preference.PreferenceManager

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R

/**
 * Registers itself as the completion listener of every player it creates, so the whole sound queue
 * is driven by onCompletion.
 */
class WidgetDialog : BaseActivity(), MediaPlayer.OnCompletionListener {
    /**
     * Holds the player most recently started successfully; it stays null if the first player fails
     * to start.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var isAudioPlayable = false
    /**
     * Index into mediaPlayerList of the sound now playing; only ever incremented.
     */
    private var currentPlay = 0
    private var mediaPlayerList: ArrayList<Uri> = ArrayList()
    /**
     * Both flags are set once and never cleared; onPause reads them together.
     */
    private var mKeyPress = false
    private var mUserLeaveHint = false
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_dialog)
        val dialogTitleText =
            findViewById<AppCompatTextView>(R.id.w_dialog_txt)
        val dialogTextView = findViewById<AppCompatTextView>(R.id.txt)
        val dialogVakitText =
            findViewById<AppCompatTextView>(R.id.prayed)
        val dialogKilindi = findViewById<Button>(R.id.evet)
        val dialogKilinmadi = findViewById<Button>(R.id.hayir)
        val share = findViewById<ImageButton>(R.id.share)
        var text = ""
        var dialogTitle = ""
        var vakit = ""
        // Keeps the dialog open when the user taps outside it, so only the buttons close it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setFinishOnTouchOutside(false)
        }
        val intent = intent
        // Without the extra, text and vakit stay empty, the views keep their layout text and no
        // sound is started.
        if (intent.getStringExtra("whichVakit") != null) {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
            dialogTitle = getDialogTitleText(intent.getStringExtra("whichVakit")!!, sharedPref)
            vakit = getPrayedKey(intent.getStringExtra("whichVakit")!!)
            // Only the first entry of the returned list is shown; an empty list leaves the text
            // empty.
            val hadis = Database(this).getHadith(getRecentHadithValue())
            if (hadis.size > 0) {
                text = hadis[0]
            }
            dialogTitleText.text = dialogTitle
            dialogTextView.text = HtmlCompat.fromHtml(text, 0)
            dialogVakitText.text = resources.getString(R.string.prayed)
            dialogKilindi.text =
                resources.getString(R.string.dialogYes)
            dialogKilinmadi.text = resources.getString(R.string.kaza)
            // Computed once here; every later stop path checks this flag before touching
            // mediaPlayer.
            isAudioPlayable = audioPlayableCheck()
            if (isAudioPlayable) {
                // For an unknown extra with the "dua" option off the list is empty, so indexing it
                // below throws inside the try and the player is released.
                mediaPlayerList =
                    getSound(intent.getStringExtra("whichVakit")!!, sharedPref)
                val player =
                    MediaPlayer()
                try {
                    // Both branches start the same way; only API 26 and above also set media usage
                    // attributes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        player.setAudioAttributes(
                            AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .build()
                        )
                        player.setOnCompletionListener(this)
                        player.setDataSource(applicationContext, mediaPlayerList[currentPlay])
                        // prepare() is synchronous and blocks until the source is ready, so
                        // start() can follow at once.
                        player.prepare()
                        player.start()
                    } else {
                        player.setOnCompletionListener(this)
                        player.setDataSource(applicationContext, mediaPlayerList[currentPlay])
                        player.prepare()
                        player.start()
                    }
                    // Assigned only after start() succeeds, so after a failure the buttons find
                    // mediaPlayer null and skip stopping.
                    mediaPlayer = player
                } catch (loadError: Exception) {
                    player.release()
                    loadError.printStackTrace()
                }
            }
        }
        // Stops any playing sound and closes the dialog without recording anything.
        dialogKilindi.setOnClickListener {
            if (isAudioPlayable) {
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.stop()
                            mediaPlayer!!.reset()
                            mediaPlayer!!.release()
                        }
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                }
            }
            finish()
        }
        val finalVakit = vakit
        val finalText1 = text
        // Adds one to the counter stored under the key from getPrayedKey in a private preferences
        // file, stops the sound, then closes.
        dialogKilinmadi.setOnClickListener {
            val preferences = getSharedPreferences(
                "APPISLAM_DINIAPP_NAMAZ_VAKIT_KAZA",
                MODE_PRIVATE
            )
            val editor: SharedPreferences.Editor
            // The "y" key also adds one to "v"; for example y=2 and v=5 become y=3 and v=6.
            if (finalVakit == "y") {
                var ykilinmadi = preferences.getInt("y", 0)
                var vkilinmadi = preferences.getInt("v", 0)
                editor = preferences.edit()
                editor.putInt("y", ++ykilinmadi)
                editor.putInt("v", ++vkilinmadi)
                // apply() writes in the background, so finish() right after does not wait for the
                // disk.
                editor.apply()
            } else {
                var vakit_count = preferences.getInt(finalVakit, 0)
                editor = preferences.edit()
                editor.putInt(finalVakit, ++vakit_count)
                editor.apply()
            }
            if (isAudioPlayable) {
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.stop()
                            mediaPlayer!!.reset()
                            mediaPlayer!!.release()
                        }
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                }
            }
            finish()
        }
        // Shares a header from a string resource with its newlines turned into spaces, plus the
        // hadith HTML reduced to plain text.
        share.setOnClickListener { v: View ->
            var shareText =
                v.context.resources.getString(R.string.actionbar_hs_namaz)
            shareText = shareText.replace("\n", " ")
            val content = HtmlCompat.fromHtml(finalText1, 0)
            GlobalValues.instance.share(v.context, shareText, content.toString())
        }
    }

    /*
       Herhangi bir tuşa basıldığını işaretler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Once this is set, onPause no longer stops the sound for the rest of this activity's
        // life.
        mKeyPress = true
        return super.onKeyDown(keyCode, event)
    }

    /*
        User leave işlemi başladığında tetiklenir
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        mUserLeaveHint = true
    }

    override fun onPause() {
        super.onPause()

        // Tuşa basılmadan ekrandan ayrıldıysa sesi durdur.
        if (!mKeyPress) {
            // Playback stops on pause only when a leave hint came and no key was pressed before;
            // any other pause leaves the sound running.
            if (mUserLeaveHint) {
                //Bu arka plana geçildiği anlamına gelir
                if (isAudioPlayable) {
                    if (mediaPlayer != null) {
                        try {
                            if (mediaPlayer!!.isPlaying) {
                                mediaPlayer!!.stop()
                                mediaPlayer!!.reset()
                                mediaPlayer!!.release()
                            }
                        } catch (ignored: Exception) {
                            ignored.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops a playing sound when the activity is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isAudioPlayable) {
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.stop()
                        mediaPlayer!!.reset()
                        mediaPlayer!!.release()
                    }
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
        }
        finish()
    }

    // Geri tuşu devre dışı
    override fun onBackPressed() {
    }

    /**
     * Builds the queue from a preference key per vakit, falling back to a raw resource URI. For
     * example, "aksam" with ift_cb and dua both on gives three entries: topatis, then aksam_ses or
     * ezan_segah, then namaz_ezandua. An unknown vakit gets only the optional dua entry.
     */
    private fun getSound(vakit: String, getAlarms: SharedPreferences): ArrayList<Uri> {
        val soundList = ArrayList<Uri>()
        when (vakit) {
            "imsak" -> soundList.add(
                Uri.parse(getAlarms.getString("sabah_ses", uriFromRaw("ezan_saba")))
            )
            "ogle" -> soundList.add(
                Uri.parse(getAlarms.getString("ogle_ses", uriFromRaw("ezan_ussak")))
            )
            "ikindi" -> soundList.add(
                Uri.parse(getAlarms.getString("ikindi_ses", uriFromRaw("ezan_rast")))
            )
            "aksam" ->
                if (getAlarms.getBoolean("ift_cb", false)) {
                    soundList.add(Uri.parse(uriFromRaw("topatis")))
                    soundList.add(
                        Uri.parse(
                            getAlarms.getString("aksam_ses", uriFromRaw("ezan_segah"))
                        )
                    )
                } else {
                    soundList.add(
                        Uri.parse(getAlarms.getString("aksam_ses", uriFromRaw("ezan_segah")))
                    )
                }
            "yatsi" -> soundList.add(
                Uri.parse(getAlarms.getString("yatsi_ses", uriFromRaw("ezan_hicaz")))
            )
        }
        if (getAlarms.getBoolean("dua", false)) {
            soundList.add(Uri.parse(uriFromRaw("namaz_ezandua")))
        }
        return soundList
    }

    /**
     * Picks an entry from vakitDialogArray, which must hold at least six items. "aksam" chooses
     * index 3 or 4 by ift_cb, and an unknown vakit gives an empty title.
     */
    private fun getDialogTitleText(vakit: String, getAlarms: SharedPreferences): String {
        when (vakit) {
            "imsak" -> return resources.getStringArray(R.array.vakitDialogArray)[0]
            "ogle" -> return resources.getStringArray(R.array.vakitDialogArray)[1]
            "ikindi" -> return resources.getStringArray(R.array.vakitDialogArray)[2]
            "aksam" -> {
                return if (getAlarms.getBoolean("ift_cb", false)) resources.getStringArray(
                    R.array.vakitDialogArray
                )[3] else resources.getStringArray(R.array.vakitDialogArray)[4]
            }
            "yatsi" -> return resources.getStringArray(R.array.vakitDialogArray)[5]
        }
        return ""
    }

    /**
     * Maps each vakit to the one-letter key the second button's counter uses; an unknown vakit
     * gives an empty key.
     */
    private fun getPrayedKey(vakit: String): String {
        when (vakit) {
            "imsak" -> return "s"
            "ogle" -> return "o"
            "ikindi" -> return "i"
            "aksam" -> return "a"
            "yatsi" -> return "y"
        }
        return ""
    }

    /**
     * getIdentifier returns 0 when no raw resource has that name, so the URI then ends in /0.
     */
    private fun uriFromRaw(soundFileInRaw: String): String {
        val uri =
            Uri.parse("android.resource://$packageName/${resources.getIdentifier(soundFileInRaw, "raw", packageName)}")
        return uri.toString()
    }

    /**
     * True only in RINGER_MODE_NORMAL; silent, vibrate, any other mode or an exception all give
     * false.
     */
    private fun audioPlayableCheck(): Boolean {
        var audioPlayable = false
        try {
            val audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            when (audioManager.ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> audioPlayable = false
                AudioManager.RINGER_MODE_VIBRATE -> audioPlayable = false
                AudioManager.RINGER_MODE_NORMAL -> audioPlayable = true
                else -> {
                }
            }
        } catch (ignored: Exception) {
        }
        return audioPlayable
    }

    private fun getRecentHadithValue(): Int {
        val sp =
            getSharedPreferences("APPISLAM_DINIAPP_WIDGET_HADITH", MODE_PRIVATE)
        // Reads the hadith index saved under "normal" in the widget's preferences file, with 1
        // when nothing is stored.
        return sp.getInt("normal", 1)
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // The finished player is released here.
        mp!!.release()
        // With three queued sounds, finishing the first moves the index to 1 and starts entry 1;
        // after entry 2 the index reaches 3, equal to the size, and nothing more starts.
        ++currentPlay
        if (currentPlay < mediaPlayerList.size) {
            val player =
                MediaPlayer()
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    player.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
                    )
                    player.setOnCompletionListener(this)
                    player.setDataSource(applicationContext, mediaPlayerList[currentPlay])
                    player.prepare()
                    player.start()
                } else {
                    player.setOnCompletionListener(this)
                    player.setDataSource(applicationContext, mediaPlayerList[currentPlay])
                    player.prepare()
                    player.start()
                }
                mediaPlayer = player
            } catch (e: Exception) {
                e.printStackTrace()
                // Passing the failed player back in releases it and moves on to the next entry, so
                // a broken URI is skipped; the recursion is bounded by the list length.
                onCompletion(player)
            }
        } else {
            mediaPlayer!!.release()
        }
    }
}
