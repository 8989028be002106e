/*
 * Shows the app's feature menu as a grid and starts the screen the user taps. onCreateView
 * inflates the layout, turns on the options menu and calls load. load builds one MainMenuListModel
 * per entry from three parallel string arrays, picks a column count from the screen's smaller side
 * in dp and the orientation, and connects the adapter's click callback to onItemClick. onItemClick
 * switches on the item's pos string to start an activity; the Quran, compass and map entries first
 * request storage or location permission. onRequestPermissionsResult then opens the same screen if
 * the first result is granted.
 */
package de.zalvenia.kerim.islamapp.ui

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.DiniBilgiMainMenu
import de.zalvenia.kerim.islamapp.MainActivity
import de.zalvenia.kerim.islamapp.MainMenuListAdapter
import de.zalvenia.kerim.islamapp.MainMenuListModel
import de.zalvenia.kerim.islamapp.NamazMain
import de.zalvenia.kerim.islamapp.Qaza
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.Tesbih
import de.zalvenia.kerim.islamapp.asbshu.AshabMainMenu
import de.zalvenia.kerim.islamapp.elifcuz.ElifCuzMainMenu
import de.zalvenia.kerim.islamapp.esmaulhusna.EsmaulHusnaMainMenu
import de.zalvenia.kerim.islamapp.esmaulhusna.EsmaulHusnaZikirMainMenu
import de.zalvenia.kerim.islamapp.hadisler.HadithMainMenu
import de.zalvenia.kerim.islamapp.hicri.Ummalqura
import de.zalvenia.kerim.islamapp.kuran.QuranMainChooseList
import de.zalvenia.kerim.islamapp.namaz.NamazTrainer
import de.zalvenia.kerim.islamapp.namaz.PrayHadith
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.qiblacompass.QiblaCompass
import de.zalvenia.kerim.islamapp.qiblacompass.QiblaMapActivity
import de.zalvenia.kerim.islamapp.zikir.ZikirmatikList
import kotlin.math.min

/**
 * Holds no state beyond the view, the adapter and the model list, so load can rebuild everything
 * each time the view is created.
 */
class LibraryFragment : Fragment() {
    /**
     * Stays null until onCreateView finds the view. load dereferences it with !!, so load must
     * only run after findViewById has set it.
     */
    private var list: RecyclerView? = null
    private var adapter: MainMenuListAdapter? = null
    /**
     * The backing list passed to the adapter. load clears it first, so when the fragment instance
     * outlives its view and onCreateView runs again, entries are not added twice.
     */
    private val arrayList = ArrayList<MainMenuListModel>()

    /**
     * Request codes for requestPermissions. onRequestPermissionsResult matches the literal values
     * 0, 1 and 2, so changing a constant here also means changing those branches.
     */
    companion object {
        private const val PERMISSION_QURAN: Int = 0
        private const val PERMISSION_COMPASS: Int = 1
        private const val PERMISSION_MAP: Int = 2
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.fragment_library, container, false)
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
        list = root.findViewById<RecyclerView>(R.id.listview)
        // Must follow the findViewById line, because load uses list straight away.
        load()
        return root
    }

    private fun load() {
        arrayList.clear()
        // The three arrays are read by the same index. The loop runs over mainImages, so ids and
        // mainText need at least as many entries, or indexing throws
        // ArrayIndexOutOfBoundsException.
        val ids: Array<String> = resources.getStringArray(R.array.buttonNavigationIds)
        val mainImages: Array<String> = resources.getStringArray(R.array.imageResourceNavigation)
        val mainText: Array<String> = resources.getStringArray(R.array.buttonTextNavigation)

        for (j in mainImages.indices) {
           // This pos string is the key that onItemClick's when matches, so the ids in the
           // resource array must match those string literals exactly.
           val pos: String = ids[j].toString()
            val imageResource: String = mainImages[j].toString()
            val text: String = mainText[j].toString()
            val mainMenuListModel: MainMenuListModel =
                MainMenuListModel(
                    pos,
                    imageResource,
                    text
                )
            arrayList.add(mainMenuListModel)

        }
        // The adapter gets this same ArrayList instance, so the list must be fully filled before
        // this line.
        adapter = MainMenuListAdapter(arrayList)
        val context: Context = requireContext()
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        list!!.layoutManager = layoutManager
        list!!.itemAnimator = DefaultItemAnimator()
        // Columns (landscape/portrait) by smaller side in dp: above 720 gives 5/4, 600 to 720
        // gives 4/3, 320 and below gives 3/2, otherwise 4/2. For example, a 1080x2340 px screen at
        // density 2.75 measures about 392.7 dp, so it falls into the last branch and shows 2
        // columns in portrait.
        if (getDisplayMetrics() > 720f) {
            val orientation: Int = resources.configuration.orientation

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                list!!.layoutManager = GridLayoutManager(
                    requireContext(),
                    5
                )
            } else {
                list!!.layoutManager = GridLayoutManager(
                    requireContext(),
                    4
                )
            }
        } else if (getDisplayMetrics() > 600f) {
            val orientation: Int = resources.configuration.orientation

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                list!!.layoutManager = GridLayoutManager(
                    requireContext(),
                    4
                )
            } else {
                list!!.layoutManager = GridLayoutManager(
                    requireContext(),
                    3
                )
            }
        } else if (getDisplayMetrics() <= 320f) {
            val orientation: Int = resources.configuration.orientation

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                list!!.layoutManager = GridLayoutManager(
                    requireContext(),
                    3
                )
            } else {
                list!!.layoutManager = GridLayoutManager(
                    requireContext(),
                    2
                )
            }
        } else {
            val orientation: Int = resources.configuration.orientation

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                list!!.layoutManager = GridLayoutManager(
                    requireContext(),
                    4
                )
            } else {
                list!!.layoutManager = GridLayoutManager(
                    requireContext(),
                    2
                )
            }
        }
        list!!.adapter = adapter
        // Set after the adapter is attached. Each tap on a row reaches onItemClick with that row's
        // model.
        adapter!!.onItemClick = { item -> onItemClick(item) }
    }

    // Smaller screen side in dp, used to pick the grid column count
    private fun getDisplayMetrics(): Float {
        // On API 30 and later the Resources display metrics are used. Older versions read the
        // metrics of the activity window's default display, which needs the fragment to be
        // attached to an activity.
        val dpWidth: Float = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val screenWidth: Int = resources.displayMetrics.widthPixels
            val screenHeight: Int = resources.displayMetrics.heightPixels
            val pixelDensity: Float = resources.displayMetrics.density
            // Taking the smaller of the two dp sizes makes the result the same in portrait and
            // landscape. For example, 1080/2.75 = 392.7 and 2340/2.75 = 850.9 give 392.7.
            min(screenWidth / pixelDensity, screenHeight / pixelDensity)
        } else {
            val metrics: DisplayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            val screenWidth: Int = metrics.widthPixels
            val screenHeight: Int = metrics.heightPixels
            val pixelDensity: Float = metrics.density
            min(screenWidth / pixelDensity, screenHeight / pixelDensity)
        }
        return dpWidth
    }

    private fun onItemClick(mainMenuElement: MainMenuListModel) {
        val actionBarTitle: String = mainMenuElement.text
        val s: String = mainMenuElement.pos
        // A pos value with no matching branch does nothing, so a new menu id needs a branch here
        // before its tap has any effect.
        when (s) {
            "kuran" -> {
                // If storage permission is missing, it is requested and the screen opens later
                // from onRequestPermissionsResult. Otherwise the list opens now, with the row's
                // text as the action_bar extra.
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(
                        arrayOf(WRITE_EXTERNAL_STORAGE),
                        PERMISSION_QURAN
                    )
                } else {
                    val intent: Intent = Intent(requireContext(), QuranMainChooseList::class.java)
                    intent.putExtra("action_bar", actionBarTitle)
                    startActivity(intent)
                }
            }
            "pusula" -> if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    requireContext(),
                    ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Reached only when both location permissions are missing. If either coarse or
                // fine is already granted, the else branch opens the compass directly.
                requestPermissions(
                    arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
                    PERMISSION_COMPASS
                )
            } else {
                val k: Intent = Intent(requireContext(), QiblaCompass::class.java)
                startActivity(k)
            }
            "map" -> if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    requireContext(),
                    ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Uses the same rule as the compass: either location permission on its own lets
                // the map open without a request.
                requestPermissions(
                    arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
                    PERMISSION_MAP
                )
            } else {
                val k: Intent = Intent(requireContext(), QiblaMapActivity::class.java)
                startActivity(k)
            }
            "elifba" -> {
                val k: Intent = Intent(requireContext(), ElifCuzMainMenu::class.java)
                k.putExtra("action_bar", actionBarTitle)
                startActivity(k)
            }
            "esma_normal" -> {
                val k: Intent = Intent(requireContext(), EsmaulHusnaMainMenu::class.java)
                startActivity(k)
            }
            "esma_zikir" -> {
                val j: Intent = Intent(requireContext(), EsmaulHusnaZikirMainMenu::class.java)
                startActivity(j)
            }
            "hicri_calendar" -> {
                val m: Intent = Intent(requireContext(), Ummalqura::class.java)
                m.putExtra("action_bar", actionBarTitle)
                startActivity(m)
            }
            "dini_bilgi" -> {
                val l: Intent = Intent(requireContext(), DiniBilgiMainMenu::class.java)
                l.putExtra("action_bar", actionBarTitle)
                startActivity(l)
            }
            "namaz" -> {
                val m: Intent = Intent(requireContext(), NamazMain::class.java)
                m.putExtra("action_bar", actionBarTitle)
                startActivity(m)
            }
            "medine_live" -> {
                // First tries the YouTube app through the vnd.youtube scheme with the video id
                // from resources. If no app handles that scheme, startActivity throws
                // ActivityNotFoundException and the catch opens the same id as a web watch URL.
                val i: String = resources.getString(R.string.linkMedine)
                try {
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("vnd.youtube:$i")
                        )
                    )
                } catch (ex: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("http://www.youtube.com/watch?v=$i")
                        )
                    )
                }
            }
            "mekke_live" -> {
                // Follows the same app-then-web approach as the Medina entry, using the linkMekke
                // resource as the video id.
                val i: String = resources.getString(R.string.linkMekke)
                try {
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("vnd.youtube:$i")
                        )
                    )
                } catch (ex: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("http://www.youtube.com/watch?v=$i")
                        )
                    )
                }
            }
            "hadis_namaz" -> {
                val k: Intent = Intent(requireContext(), PrayHadith::class.java)
                startActivity(k)
            }
            "namaz_trainer" -> {
                val m: Intent = Intent(requireContext(), NamazTrainer::class.java)
                m.putExtra("action_bar", actionBarTitle)
                startActivity(m)
            }
            "tesbih" -> {
                val m: Intent = Intent(requireContext(), Tesbih::class.java)
                m.putExtra("action_bar", actionBarTitle)
                startActivity(m)
            }
            "zikirmatik" -> {
                val m: Intent = Intent(requireContext(), ZikirmatikList::class.java)
                m.putExtra("action_bar", actionBarTitle)
                startActivity(m)
            }
            "kaza" -> {
                val m: Intent = Intent(requireContext(), Qaza::class.java)
                m.putExtra("action_bar", actionBarTitle)
                startActivity(m)
            }
            "uhud" -> {
                val j: Intent = Intent(requireContext(), AshabMainMenu::class.java)
                // The bedir and uhud entries both open AshabMainMenu and differ only in the pid
                // extra, which is 1 here and 0 for bedir.
                j.putExtra("pid", 1)
                startActivity(j)
            }
            "bedir" -> {
                val j: Intent = Intent(requireContext(), AshabMainMenu::class.java)
                j.putExtra("pid", 0)
                startActivity(j)
            }
            "hadis" -> {
                val j: Intent = Intent(requireContext(), HadithMainMenu::class.java)
                startActivity(j)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, @NonNull grantResults: IntArray
    ) {
        when (requestCode) {
            0 -> {
                // The result array can be empty if the request was interrupted, hence the
                // isNotEmpty check. Only the first entry is examined, which for this request is
                // WRITE_EXTERNAL_STORAGE.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val m: Intent = Intent(requireContext(), QuranMainChooseList::class.java)
                    startActivity(m)
                }
            }
            1 -> {
                // grantResults[0] matches ACCESS_COARSE_LOCATION, the first permission in the
                // request array. So the compass opens here only when coarse location was granted
                // in this dialog.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val m: Intent = Intent(requireContext(), QiblaCompass::class.java)
                    startActivity(m)
                }
            }
            2 -> {
                // Applies the same first-entry rule as the compass branch: a granted coarse
                // location starts the map activity.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val k: Intent = Intent(requireContext(), QiblaMapActivity::class.java)
                    startActivity(k)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(@NonNull menu: Menu, menuInflater: MenuInflater) {
        // Adds the main menu resource, which supplies the action_exit and action_settings items
        // handled below.
        menuInflater.inflate(R.menu.main, menu)
        return
    }

    override fun onOptionsItemSelected(@NonNull item: MenuItem): Boolean {
        // Returning true marks the exit and settings items as consumed. Any other item is passed
        // to the Fragment's default handling.
        return when (item.itemId) {
            R.id.action_exit -> {
                val mainActivity : MainActivity = MainActivity()
                val context = requireContext()
                mainActivity.exit(context)
                true
            }
            R.id.action_settings -> {
                // Opens the preferences screen. Nothing is passed to it and no result is expected
                // back.
                val m: Intent = Intent(requireContext(), PrefsActivity::class.java)
                startActivity(m)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
