/*
 * An activity shown as a dialog for a prayer-time reminder. It reads the "whichVakit" extra, sets
 * a title for that time and shows a hadith loaded from Database by an index kept in shared
 * preferences. When the ringer is in normal mode, it plays that time's sound. Playback walks
 * mediaPlayerList through currentPlay: onCompletion resets the finished player and either prepares
 * the next Uri or releases the player. The dismiss button, onPause (after a leave hint with no key
 * press) and onDestroy stop and release mediaPlayer, each guarded by isAudioPlayable.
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
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.preference.PreferenceManager
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R

class WidgetDialogReminder : BaseActivity(), MediaPlayer.OnCompletionListener {
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Uris to play in order; getSound returns one entry for a known vakit and none otherwise.
     */
    private var mediaPlayerList = ArrayList<Uri>()
    /**
     * Index into mediaPlayerList of the sound now loaded; onCompletion is the only place that
     * increases it.
     */
    private var currentPlay = 0
    /**
     * Set once in onCreate from the ringer mode; every stop or release path checks it before
     * touching mediaPlayer.
     */
    private var isAudioPlayable = false
    /**
     * Set by any key press; once it is true, onPause no longer stops the sound.
     */
    private var mKeyPress = false
    /**
     * Set when the user navigates away, for example with Home; onPause stops the sound only when
     * this is true.
     */
    private var mUserLeaveHint = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_dialog2)
        val dialogTitleTxt: AppCompatTextView = findViewById(R.id.w_dialog_txt)
        val dialogTxt: AppCompatTextView = findViewById(R.id.txt)
        val dialogDismissBtn: Button = findViewById(R.id.w_dismiss_btn)
        val dialogShareBtn: ImageButton = findViewById(R.id.share)
        // Touching outside the dialog does not close it, and onBackPressed is empty, so the
        // dismiss button is the usual way out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setFinishOnTouchOutside(false)
        }
        var dialogTitleName: String
        var dialogTxtDBPart = ""
        // Without this extra, no title, hadith or sound is set, and dialogTxtDBPart stays "", so
        // sharing sends empty text.
        val vakit = intent.getStringExtra("whichVakit")
        if (vakit != null) {
            val context: Context = this
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            dialogTitleName = getDialogTitleText(vakit)
            // The stored index is passed to getHadith, and only the first result is shown; an
            // empty result shows "".
            val random = getRecentHadithValue()
            dialogTxtDBPart = Database(context).getHadith(random)
                .takeIf { it.size > 0 }?.get(0) ?: ""
            dialogTitleTxt.text = dialogTitleName
            // The hadith is stored as HTML; the share handler converts the same string to plain
            // text.
            dialogTxt.text = HtmlCompat.fromHtml(dialogTxtDBPart, HtmlCompat.FROM_HTML_MODE_LEGACY)

            // Only RINGER_MODE_NORMAL allows sound; silent and vibrate skip player creation
            // entirely.
            isAudioPlayable = audioPlayableCheck()
            if (isAudioPlayable) {
                mediaPlayerList = getSound(vakit, preferences)
                val player = MediaPlayer()
                player.setOnCompletionListener(this)
                try {
                    // On API 26 and later the player uses media usage and content type; older
                    // versions keep the defaults. Both branches prepare synchronously before
                    // starting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val audioAttributes = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
                        player.setAudioAttributes(audioAttributes)
                        // With an unknown vakit the list is empty, so this index throws; the
                        // exception is caught below and the unprepared player is still stored.
                        player.setDataSource(applicationContext, mediaPlayerList[currentPlay])
                        player.prepare()
                        player.start()
                    } else {
                        player.setDataSource(applicationContext, mediaPlayerList[currentPlay])
                        player.prepare()
                        player.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The player is stored even if setup failed, so the later release paths still
                // reach it.
                mediaPlayer = player
            }
        }

        dialogDismissBtn.text = resources.getString(R.string.dialogOK)
        dialogDismissBtn.setOnClickListener {
            if (isAudioPlayable && mediaPlayer != null) {
                try {
                    // The player is stopped while it is still playing and released in either
                    // case.
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.stop()
                    }
                    mediaPlayer!!.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            finish()
        }

        dialogShareBtn.setOnClickListener { view ->
            val title = view.context.resources.getString(R.string.actionbar_hs_namaz)
                .replace("\n", " ")
            val text = HtmlCompat.fromHtml(dialogTxtDBPart, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            GlobalValues.getInstance().share(view.context, title, text)
        }
    }

    /**
     * Back presses are swallowed, so only the button closes the dialog.
     */
    override fun onBackPressed() {}

    /**
     * This only records the press; the event still goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        mKeyPress = true
        return super.onKeyDown(keyCode, event)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        mUserLeaveHint = true
    }

    // Stops playback only when the user leaves the dialog without a key press (e.g. via home).
    override fun onPause() {
        super.onPause()
        if (!mKeyPress) {
            // Release happens only while the sound is still playing. A finished or never-started
            // player is left for onDestroy to release.
            if (mUserLeaveHint) {
                if (isAudioPlayable && mediaPlayer != null) {
                    try {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.stop()
                            mediaPlayer!!.release()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the dismiss button or onCompletion has already released the player, the calls here
        // throw, and the catch prints the exception.
        if (isAudioPlayable && mediaPlayer != null) {
            try {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        finish()
    }

    /**
     * Each known vakit yields one Uri. Standard times use the "<vakit>_ses_u" preference with the
     * "uyari" raw sound as default. "teheccud" and "duhaisrak" use their own keys with
     * "ezan_esselatu" as default. "cumasela" always uses raw "sala". For example, "ogle" with no
     * saved value gives uriFromRaw("uyari").
     */
    private fun getSound(whichVakit: String, getAlarms: SharedPreferences): ArrayList<Uri> {
        val soundArray = ArrayList<Uri>()
        when (whichVakit) {
            "imsak" -> {
                val alarm = getAlarms.getString("sabah_ses_u", uriFromRaw("uyari"))
                soundArray.add(Uri.parse(alarm))
            }
            "sahur" -> {
                val alarm = getAlarms.getString("sahur_ses_u", uriFromRaw("uyari"))
                soundArray.add(Uri.parse(alarm))
            }
            "ogle" -> {
                val alarm = getAlarms.getString("ogle_ses_u", uriFromRaw("uyari"))
                soundArray.add(Uri.parse(alarm))
            }
            "ikindi" -> {
                val alarm = getAlarms.getString("ikindi_ses_u", uriFromRaw("uyari"))
                soundArray.add(Uri.parse(alarm))
            }
            "aksam" -> {
                val alarm = getAlarms.getString("aksam_ses_u", uriFromRaw("uyari"))
                soundArray.add(Uri.parse(alarm))
            }
            "yatsi" -> {
                val alarm = getAlarms.getString("yatsi_ses_u", uriFromRaw("uyari"))
                soundArray.add(Uri.parse(alarm))
            }
            "gunes" -> {
                val alarm = getAlarms.getString("gunes_ses_u", uriFromRaw("uyari"))
                soundArray.add(Uri.parse(alarm))
            }
            "cumasela" -> {
                soundArray.add(Uri.parse(uriFromRaw("sala")))
            }
            "teheccud" -> {
                val alarm = getAlarms.getString("teheccud_ses", uriFromRaw("ezan_esselatu"))
                soundArray.add(Uri.parse(alarm))
            }
            "duhaisrak" -> {
                val alarm = getAlarms.getString("duhaisrak_ses", uriFromRaw("ezan_esselatu"))
                soundArray.add(Uri.parse(alarm))
            }
        }
        return soundArray
    }

    /**
     * Each case returns the matching entry of vakitDialogArray, with R.string.uyari on a second
     * line for most. Index 3 is never used here. "teheccud" and "duhaisrak" use their own strings,
     * and any other vakit gives "".
     */
    private fun getDialogTitleText(whichVakit: String): String {
        when (whichVakit) {
            "imsak" -> return resources.getStringArray(R.array.vakitDialogArray)[0] + "\n" + resources.getString(R.string.uyari)
            "ogle" -> return resources.getStringArray(R.array.vakitDialogArray)[1] + "\n" + resources.getString(R.string.uyari)
            "ikindi" -> return resources.getStringArray(R.array.vakitDialogArray)[2] + "\n" + resources.getString(R.string.uyari)
            "aksam" -> return resources.getStringArray(R.array.vakitDialogArray)[4] + "\n" + resources.getString(R.string.uyari)
            "yatsi" -> return resources.getStringArray(R.array.vakitDialogArray)[5] + "\n" + resources.getString(R.string.uyari)
            "gunes" -> return resources.getStringArray(R.array.vakitDialogArray)[8] + "\n" + resources.getString(R.string.uyari)
            "cumasela" -> return resources.getStringArray(R.array.vakitDialogArray)[6]
            "teheccud" -> return resources.getString(R.string.teheccud)
            "duhaisrak" -> return resources.getString(R.string.duhaisrak)
            "sahur" -> return resources.getStringArray(R.array.vakitDialogArray)[7]
        }
        return ""
    }

    private fun audioPlayableCheck(): Boolean {
        var status = false
        try {
            val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The silent and vibrate branches are empty, so status stays false. A failure reading
            // the ringer mode also yields false.
            when (manager.ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> {
                }
                AudioManager.RINGER_MODE_VIBRATE -> {
                }
                AudioManager.RINGER_MODE_NORMAL -> status = true
            }
        } catch (e: Exception) {
            status = false
        }
        return status
    }

    private fun getRecentHadithValue(): Int {
        // Read from a separate preferences file under "normal". The value is 1 when nothing has
        // been saved.
        return getSharedPreferences("APPISLAM_DINIAPP_WIDGET_HADITH", MODE_PRIVATE).getInt("normal", 1)
    }

    private fun uriFromRaw(name: String): String {
        // The raw resource is looked up by name. If the name is missing, getIdentifier returns 0,
        // and the Uri ends in "/0".
        val soundResId = resources.getIdentifier(name, "raw", packageName)
        return Uri.parse("android.resource://$packageName/$soundResId").toString()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // The finished player is reset before currentPlay advances. With one Uri, currentPlay
        // becomes 1, which equals the list size, so the else branch releases that same player.
        mp!!.reset()
        ++currentPlay
        if (currentPlay < mediaPlayerList.size) {
            try {
                // A new player is built each time, configured like the one in onCreate, and
                // replaces mediaPlayer only after it starts successfully.
                val player = MediaPlayer()
                player.setOnCompletionListener(this)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                    player.setAudioAttributes(audioAttributes)
                    player.setDataSource(applicationContext, mediaPlayerList[currentPlay])
                    player.prepare()
                    player.start()
                } else {
                    player.setDataSource(applicationContext, mediaPlayerList[currentPlay])
                    player.prepare()
                    player.start()
                }
                mediaPlayer = player
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            mediaPlayer!!.release()
        }
    }
}
