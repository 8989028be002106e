/*
 * Sets up the Robolectric surroundings the tests share and gives them helpers to drive and read
 * screens. prepare gives every media source the same CLIP_MS length and registers storage space on
 * the external directory. It also grants storage and location permissions and, unless told not to,
 * starts a PrayerTimesServer and writes its address into both host preferences. Tests call prepare
 * before building the activities that read those preferences. idle moves the main looper's clock
 * forward, and launch, texts and snapshot build on it to follow started screens and collect what
 * is visible.
 */
package de.zalvenia.kerim.islamapp

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import stubs.server.PrayerTimesServer
import java.io.File
import java.time.Duration

/**
 * The host's part, as a phone has it: the app's audio files, free storage, granted permissions, and the
 * stand-in server on this machine that the app's server settings point at.
 */
object TestHost {
    /**
     * Length in ms that every media source reports after prepare; tests wait CLIP_MS plus a margin
     * to get past the end of one clip.
     */
    const val CLIP_MS = 4000

    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * With server = false nothing is started and null comes back; otherwise the caller gets the
     * running server and must stop it at the end of the test.
     */
    fun prepare(server: Boolean = true): PrayerTimesServer? {
        // One MediaInfo serves every DataSource, so any file or raw resource the app plays can be
        // prepared and lasts CLIP_MS, with 0 as the second value.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(CLIP_MS, 0) }
        // Reports 100000 blocks for the total, free and available counts, so the app's space
        // checks see room to write.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000) // free space
        // Granted up front so the app's permission checks pass without a request dialog.
        shadowOf(app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        if (!server) return null
        // Port 0 lets the server take a free port; baseUrl reports the one it got.
        val s = PrayerTimesServer.start(0)
        // Both hosts point at the same server; apply updates the in-memory preferences at once, so
        // activities built right after read the new values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("prayer_times_host", s.baseUrl())
            .putString("quran_audio_host", s.baseUrl())
            .apply()
        return s
    }

    /**
     * idleFor moves the looper's clock on by ms and runs every task due by then; with 0 it runs
     * only what is already due.
     */
    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Starts the activity the intent names and follows the app's own screens that it starts in turn. */
    fun launch(intent: Intent, waitMs: Long = 1500): Activity {
        // setup takes the activity through create, start and resume; the cast assumes the intent
        // names an Activity class.
        var activity: Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // At most five hops: each round runs the looper, then sleeps waitMs of real time so
        // background threads can finish, then runs the looper again for the results they posted.
        repeat(5) {
            idle(300)
            Thread.sleep(waitMs)
            idle(300)
            // The application's queue is checked before the current activity's; if neither started
            // anything, the current screen is the final one.
            val next = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity ?: return activity
            // A screen of another package, such as a browser, is not built, and the current one is
            // returned.
            if (next.component?.packageName != app.packageName) return activity
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        // After five hops the last built activity is returned even if it started another one.
        return activity
    }

    /**
     * Walks depth first in child order, so texts come out top-down; a subtree that is not shown is
     * skipped whole, and blank texts are left out.
     */
    fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (!view.isShown) return out
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /** Saves what the window shows as a PNG and returns the visible texts, the latest dialog's last. */
    fun snapshot(activity: Activity, file: File): List<String> {
        val root = activity.window.decorView
        // maxOf(…, 1) keeps createBitmap from getting a zero size when the decor view has not been
        // laid out.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates missing parent folders so outputStream can open the file.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val dialog = ShadowDialog.getLatestDialog()
        // A dialog's texts count only while it is still showing, and they follow the window's.
        val dialogTexts = if (dialog != null && dialog.isShowing) texts(dialog.window!!.decorView) else emptyList()
        return texts(root) + dialogTexts
    }
}
