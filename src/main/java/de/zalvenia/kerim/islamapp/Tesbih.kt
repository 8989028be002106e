/*
 * Every tap reads the stored count, adds one, writes it back with apply and redraws the button
 * from storage. The preferences therefore hold the only copy of the count, and it survives closing
 * the screen. apply updates the in-memory preferences at once, which is why showCount right after
 * sees the new value. The menu adds a delete item to the usual settings and exit.
 */
package de.zalvenia.kerim.islamapp

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Menu
import android.view.MenuItem
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

/**
 * Prayer-beads counter: each tap on the big button adds one, with a click sound and a vibration
 * at every 33rd bead. The count is kept in the default preferences; the delete menu item resets
 * it after a confirmation, as in EsmaulHusnaZikirNormal.
 */
class Tesbih : BaseActivity() {

    private val context = this
    private lateinit var sayac: Button
    private var mp: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tesbih_sayac)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("action_bar")

        // MediaPlayer.create returns null when the clip cannot be loaded; mp is nullable, so the
        // counter still works without sound.
        mp = MediaPlayer.create(applicationContext, R.raw.tiklamasesi)
        sayac = findViewById(R.id.tesbih_count)
        sayac.setOnClickListener {
            mp?.start()
            val count = loadCount() + 1
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TESBIH_SAVE, count).apply()
            // Counts of 33, 66, 99 and so on vibrate. After a reset the count restarts from the
            // default 0, so the next vibration is again at 33.
            if (count % 33 == 0) {
                vibrate()
            }
            showCount()
        }
        showCount()
    }

    private fun loadCount(): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(TESBIH_SAVE, 0)
    }

    private fun showCount() {
        sayac.text = loadCount().toString()
    }

    private fun vibrate() {
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists from Android 8.0 (API 26); older releases get the deprecated call
        // with the same 300 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(300)
        }
    }

    private fun deleteCount() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(resources.getString(R.string.dialogSayacReset))
        builder.setCancelable(true)
        builder.setPositiveButton(resources.getString(R.string.dialogYes)) { _, _ ->
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(TESBIH_SAVE).apply()
            showCount()
        }
        builder.setNegativeButton(resources.getString(R.string.dialogNo)) { dialog: DialogInterface, _: Int -> dialog.cancel() }
        builder.create().show()
    }

    override fun onDestroy() {
        // Frees the click sound's player before the activity is torn down; mp stays null if create
        // failed.
        mp?.release()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.delete, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.del -> {
                deleteCount()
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

    companion object {
        /**
         * Public, so code outside this class can use the same preference key.
         */
        const val TESBIH_SAVE = "APPISLAM_DINIAPP_TESBIH"
    }
}
