/*
 * Shows a list of alarm sounds to pick from: the app's bundled raw-resource tones come first,
 * followed by the device's alarm ringtones. Tapping one saves its URI under the preference key
 * passed in the intent, then plays it. onCreate reads the "key" and "default" extras, builds the
 * list with the notifications getter and hands it to RingtoneAdapter. The adapter's click callback
 * routes into onItemClick and then redraws the rows. One MediaPlayer field is shared: onItemClick
 * swaps in a new player, onPause stops playback and onDestroy releases it.
 */
package de.zalvenia.kerim.islamapp.preferences

import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic

class ExtraRingtoneDialogFragment : BaseActivity() {


    private lateinit var key: String

    private lateinit var default: String
    private lateinit var mediaPlayer: MediaPlayer

    var value: String? = null
        private set
    private lateinit var recyclerView: RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required; the !! throws if either is missing from the launching intent.
        key = intent.getStringExtra("key")!!
        default = intent.getStringExtra("default")!!
        setContentView(R.layout.ringtone)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        supportActionBar!!.setTitle(R.string.ringtoneTitle)
        mediaPlayer = MediaPlayer()
        recyclerView = findViewById(R.id.listview)
        val linearLayoutManager = LinearLayoutManager(this)
        val movies = notifications
        val customAdapter = RingtoneAdapter(movies, key, default)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        // This one-column grid is the layout manager that stays in effect, replacing the linear
        // one assigned above.
        recyclerView.layoutManager = GridLayoutManager(this, 1)
        recyclerView.adapter = customAdapter
        // The clicked item's country value is treated as the sound URI; after it is saved, every
        // row is redrawn.
        customAdapter.onItemClick = {
            onItemClick(it.country)
            customAdapter.notifyDataSetChanged()
        }
    }

    private fun onItemClick(uri: String) {
        val changeValue = PreferenceManager.getDefaultSharedPreferences(this).edit()
        changeValue.putString(key, Uri.parse(uri).toString())
        // commit writes synchronously, so the new value is stored before playback starts and
        // before the list is redrawn.
        changeValue.commit()
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        // create returns null for a URI it cannot play; the early return keeps the old, stopped
        // player, while the preference stays saved.
        val ezan = MediaPlayer.create(this, Uri.parse(uri)) ?: return
        // The previous player is released before being replaced so its native resources are freed.
        mediaPlayer.release()
        mediaPlayer = ezan
        mediaPlayer.start()
    }

    /**
     * Rebuilt on every access; titles and raw names are paired by index, so extraRingtones needs
     * at least as many entries as extraRingtoneTitles.
     */
    private val notifications: ArrayList<ListClassic>
        get() {
            val ringtones = ArrayList<ListClassic>()
            val titles = resources.getStringArray(R.array.extraRingtoneTitles)
            val notifications = resources.getStringArray(R.array.extraRingtones)
            for (i in titles.indices) {
                ringtones.add(ListClassic(titles[i], uriFromRaw(notifications[i])))
            }
            val manager = RingtoneManager(this)
            manager.setType(RingtoneManager.TYPE_ALARM)
            val cursor = manager.cursor
            while (cursor.moveToNext()) {
                val notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
                // Appends the row id to the column's base URI, e.g. "base" and id 12 give
                // "base/12", which addresses that single tone.
                val notificationUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX)
                ringtones.add(ListClassic(notificationTitle, notificationUri))
            }
            return ringtones
        }

    override fun onPause() {
        super.onPause()
        // Stops sound when the screen leaves the foreground but keeps the player so a later tap
        // can reuse the field.
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released only here, matching the single player created in onCreate or swapped in by
        // onItemClick.
        mediaPlayer.release()
    }

    private fun uriFromRaw(name: String): String {
        // getIdentifier returns 0 for an unknown name, which yields a URI ending in "/0".
        val resId: Int = resources.getIdentifier(name, "raw", packageName)
        return Uri.parse("android.resource://$packageName/$resId").toString()
    }

}
