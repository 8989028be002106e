/*
 * Tests the tiles on MainActivity's library tab and some of the screens they open. The activity is
 * built lazily and switched to the library tab. tap finds a tile's position from its key in
 * buttonNavigationIds, clicks the tile, and returns the next started intent. The tests check each
 * tile's target class and extras, and the choice between the YouTube app and a web page for the
 * live streams. They also check the location permission round trip, the DiniBilgiMainMenu entries
 * with a swipe in GusulAlinisi, and AshabMainMenu's list chosen by pid.
 */
package de.zalvenia.kerim.islamapp.ui

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.MotionEvent
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.zalvenia.kerim.islamapp.DiniBilgiMainMenu
import de.zalvenia.kerim.islamapp.MainActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import de.zalvenia.kerim.islamapp.asbshu.AshabMainMenu
import de.zalvenia.kerim.islamapp.temizlik.GusulAlinisi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    /**
     * Being lazy, the activity is created on first use, after whatever setup a test runs first,
     * such as TestHost.prepare or denyPermissions.
     */
    private val activity: MainActivity by lazy {
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
            it.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_library
            TestHost.idle(500)
        }
    }

    /** Taps the tile of the key and returns what it started (null: nothing). */
    private fun tap(key: String): Intent? {
        val shadow = shadowOf(activity)
        // This drains intents still queued from earlier taps, so the returned intent is the one
        // this click caused.
        while (shadow.nextStartedActivity != null) Unit
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        // A key missing from the array gives -1, and the !! below then throws.
        val pos = activity.resources.getStringArray(R.array.buttonNavigationIds).indexOf(key)
        list.scrollToPosition(pos)
        // Idling lets the layout bind the scrolled-to holder before it is looked up.
        TestHost.idle(100)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        TestHost.idle(100)
        return shadow.nextStartedActivity
    }

    @Test
    fun eachTileOpensItsScreen() {
        TestHost.prepare(server = false)
        val screens = mapOf(
            "kuran" to ".kuran.QuranMainChooseList", "pusula" to ".qiblacompass.QiblaCompass",
            "map" to ".qiblacompass.QiblaMapActivity", "elifba" to ".elifcuz.ElifCuzMainMenu",
            "esma_normal" to ".esmaulhusna.EsmaulHusnaMainMenu", "esma_zikir" to ".esmaulhusna.EsmaulHusnaZikirMainMenu",
            "hicri_calendar" to ".hicri.Ummalqura", "dini_bilgi" to ".DiniBilgiMainMenu", "namaz" to ".NamazMain",
            "hadis_namaz" to ".namaz.PrayHadith", "namaz_trainer" to ".namaz.NamazTrainer", "tesbih" to ".Tesbih",
            "zikirmatik" to ".zikir.ZikirmatikList", "kaza" to ".Qaza", "uhud" to ".asbshu.AshabMainMenu",
            "bedir" to ".asbshu.AshabMainMenu", "hadis" to ".hadisler.HadithMainMenu"
        )
        val keys = activity.resources.getStringArray(R.array.buttonNavigationIds)
        // The set comparison ignores order. The array must hold exactly the mapped keys plus the
        // two live-stream keys.
        assertEquals(screens.keys + setOf("medine_live", "mekke_live"), keys.toSet())
        // There must be one tile per key.
        assertEquals(keys.size, activity.findViewById<RecyclerView>(R.id.listview).adapter!!.itemCount)
        val labels = activity.resources.getStringArray(R.array.buttonTextNavigation)
        for ((key, screen) in screens) {
            val started = tap(key)!!
            // The key is the assertion message, so a failure names the tile.
            assertEquals(key, activity.packageName + screen, started.component!!.className)
            // These four tiles must pass the label at the key's index in buttonTextNavigation as
            // the "action_bar" extra.
            if (key in setOf("kuran", "elifba", "dini_bilgi", "tesbih")) {
                assertEquals(labels[keys.indexOf(key)], started.getStringExtra("action_bar"))
            }
        }
        // uhud and bedir open the same class; only the pid extra differs, 1 for uhud and 0 for
        // bedir.
        assertEquals(1, tap("uhud")!!.getIntExtra("pid", -1))
        assertEquals(0, tap("bedir")!!.getIntExtra("pid", -1))

        // live streams: the YouTube app when installed, else the web page
        val pm = shadowOf(activity.packageManager)
        // With checking on, starting an intent that nothing resolves fails, so the tile's choice
        // depends on what is registered.
        shadowOf(TestHost.app).checkActivities(true)
        val browser = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + activity.getString(R.string.linkMekke)))
        // Only the web URL resolves here, so mekke_live is expected to fall back to the browser
        // page.
        pm.addResolveInfoForIntent(browser, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "B" } })
        assertEquals(browser.data, tap("mekke_live")!!.data)
        val app = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + activity.getString(R.string.linkMedine)))
        // Once the vnd.youtube URI resolves, medine_live is expected to use it.
        pm.addResolveInfoForIntent(app, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "y"; name = "Y" } })
        assertEquals(app.data, tap("medine_live")!!.data)
    }

    @Test
    fun aGrantedPermissionOpensTheScreenARefusedOneNothing() {
        // With both location permissions denied, the compass and map tiles must ask for them
        // first.
        shadowOf(TestHost.app).denyPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        for ((key, grant) in listOf("pusula" to PackageManager.PERMISSION_GRANTED, "map" to PackageManager.PERMISSION_DENIED)) {
            // the system's permission dialog, no screen of the app; it answers as the user chose
            val request = tap(key)!!
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.action)
            val asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
            assertEquals(listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION), asked.toList())
            // The result is fed back as the system would send it. Both permissions get the same
            // answer.
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(grant, grant)))
            TestHost.idle()
            // After pusula is granted, QiblaCompass must start. After map is refused, nothing may
            // start.
            val started = shadowOf(activity).nextStartedActivity
            if (grant == PackageManager.PERMISSION_GRANTED) {
                assertEquals(activity.packageName + ".qiblacompass.QiblaCompass", started.component!!.className)
            } else {
                assertNull(started)
            }
        }
    }

    @Test
    fun religiousKnowledgeOpensEachGuideAndAGuideSwipesToItsNextPage() {
        val menu = Robolectric.buildActivity(DiniBilgiMainMenu::class.java).setup().get()
        val list = menu.findViewById<ListView>(R.id.listview)
        // Clicks each item in order and collects the short class name of each started screen.
        val opened = (0 until list.adapter.count).map {
            shadowOf(list).performItemClick(it)
            shadowOf(menu).nextStartedActivity.component!!.shortClassName
        }
        assertEquals(listOf(".temizlik.AbdestAlinisi", ".temizlik.GusulAlinisi", ".temizlik.TeyemmumAlinisi", ".KiyametMainMenu"), opened)

        val guide = Robolectric.buildActivity(GusulAlinisi::class.java).setup().get()
        val indicator = guide.findViewById<TextView>(R.id.indicator)
        assertEquals("1/ 3", indicator.text.toString())
        val page = guide.findViewById<ScrollView>(R.id.abdest_n0)
        // A drag from x 600 through 400 to 100 over 100 ms, on a y of 300, must count as a
        // leftward swipe to the next page.
        listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 100f).forEachIndexed { i, (action, x) ->
            page.dispatchTouchEvent(MotionEvent.obtain(0, i * 50L, action, x, 300f, 0))
        }
        // After the swipe, the indicator shows the gusul_al title above "2/ 3".
        assertEquals(guide.getString(R.string.gusul_al) + "\n2/ 3", indicator.text.toString())
    }

    @Test
    fun companionsListTheBattleChosenByPid() {
        for ((pid, array) in listOf(1 to R.array.ashabUhudArray, 0 to R.array.ashabBedirArray)) {
            // The pid is passed in the launch intent, as the library tiles do.
            val screen = Robolectric.buildActivity(AshabMainMenu::class.java, Intent(TestHost.app, AshabMainMenu::class.java).putExtra("pid", pid)).setup().get()
            val list = screen.findViewById<ListView>(R.id.listview)
            // Each item's toString must equal the battle's string array entry, in order.
            val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
            assertEquals(screen.resources.getStringArray(array).toList(), names)
        }
    }
}
