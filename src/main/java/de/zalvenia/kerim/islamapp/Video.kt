/*
 * Reads which video and which title to show from the starting Intent and sets up the toolbar. Its
 * one button builds a YouTube link from a video id kept in string resources. The options menu
 * offers settings and exit.
 */
package de.zalvenia.kerim.islamapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

/**
 * Video screen of KiyametMainMenu: "pid" 1 or 2 picks the video, "action_bar" is the title. The
 * button opens the video in the YouTube app, or as a web page when no app handles that scheme,
 * like the live items of LibraryFragment.
 */
class Video : BaseActivity() {

    private val context = this
    private var pid = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kiyamet_video)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("action_bar")
        // A missing extra keeps the default 1, and any value other than 2 also plays the first
        // video.
        pid = intent.getIntExtra("pid", pid)

        val play = findViewById<Button>(R.id.video_play)
        play.setText(R.string.video_izle)
        play.setOnClickListener {
            val id = if (pid == 2) getString(R.string.kiyamet_video2_id) else getString(R.string.kiyamet_video1_id)
            try {
                // The vnd.youtube scheme is handled by an installed YouTube app. Without one,
                // startActivity throws ActivityNotFoundException and the same id is opened as a
                // watch URL by whatever handles http links.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$id")))
            } catch (ex: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=$id")))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                // Up finishes this screen, returning to the one that started it.
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(context)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
