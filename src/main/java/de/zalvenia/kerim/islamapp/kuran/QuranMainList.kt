/*
 * Shows the rows that QuranDatabaseHelper returns for one number `sure`, in one of three list
 * modes chosen by `pid`, and plays the audio file that belongs to each row. Both values come from
 * the launching intent and live in the companion object, so every instance shares them. A swipe on
 * the `cw` panel steps `sure` and reloads the list through updateValueByPage. A row tap calls
 * audio, which hands off to callFunction and then call; call builds a fresh MediaPlayer whose
 * completion listener moves to the next row, and past the last row to the next `sure`. Search text
 * goes straight to the adapter's filter.
 */
package de.zalvenia.kerim.islamapp.kuran

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.OnSwipeTouchListener
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown
import java.io.File
import java.io.FileInputStream
import java.util.Objects

class QuranMainList : BaseActivity(), SearchView.OnQueryTextListener {

    internal lateinit var recyclerView: RecyclerView
    private var rezitator: String? = null

    internal lateinit var adapter: QuranMainListViewAdapter

    /**
     * Index of the selected row in valuesFromDB, or -1 when no row is selected; callFunction and
     * call index the list with it, so it must be valid whenever they run.
     */
    var position = -1
        internal set

    /**
     * Replaced on every load, never edited in place; a reload can shrink it, which is why each
     * reload resets `position`.
     */
    private var valuesFromDB: List<QuranModel> = ArrayList()

    private val context: QuranMainList = this
    private lateinit var db: QuranDatabaseHelper
    private lateinit var cw: LinearLayout

    /**
     * Replaced by call() each time a file plays; onDestroy releases whichever instance is current.
     */
    internal lateinit var mp: MediaPlayer

    /**
     * Set to `position` when callFunction finds the file, and set back to -1 on every stop,
     * failure or page change.
     */
    var cp = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.kuran_main)

        val intent = intent
        // Missing extras default to 0; because these are companion fields, launching a second
        // instance overwrites the values of the first.
        sure = intent.getIntExtra("sure", 0)
        pid = intent.getIntExtra("pid", 0)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        Objects.requireNonNull<ActionBar>(
            supportActionBar
        ).setDisplayHomeAsUpEnabled(true)

        // get a reference to RecyclerView
        recyclerView = findViewById(R.id.listview)

        // set a LinearLayoutManager with default vertical orientation
        recyclerView.layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.fast_line)
        dividerItemDecoration.setDrawable(Objects.requireNonNull<Drawable>(drawable))
        recyclerView.addItemDecoration(dividerItemDecoration)

        db = QuranDatabaseHelper(this.context)

        // The adapter is created empty before the first load, because getValuesFromDatabase pushes
        // its result into it and would fail on an uninitialised adapter.
        adapter = QuranMainListViewAdapter(this, ArrayList(), this)
        recyclerView.adapter = adapter

        getValuesFromDatabase()

        sp = this.context.getSharedPreferences("APPISLAM_DINIAPP_KURAN", Context.MODE_PRIVATE)

        cp = -1

        mp = MediaPlayer()

        // Hidden at start; the R.id.swiper menu item toggles it, so swipes only work once the user
        // shows it.
        cw = findViewById(R.id.swiper)
        cw.visibility = View.GONE


        // A swipe stops playback and clears `position`, so no row of the old list stays marked
        // after the reload.
        cw.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onSwipeRight() {
                // Each mode has its own last value; for example, with pid 1 a swipe at sure 29
                // moves to 30, and a swipe at 30 does nothing.
                if (pid == 0) {
                    if (sure != 114) {
                        if (mp.isPlaying) {
                            mp.stop()
                            cp = -1
                        }

                        sure += 1
                        updateValueByPage()
                        position = -1
                        adapter.notifyDataSetChanged()
                        recyclerView.smoothScrollToPosition(0)
                    }
                } else if (pid == 1) {
                    if (sure != 30) {
                        if (mp.isPlaying) {
                            mp.stop()
                            cp = -1
                        }
                        sure += 1
                        updateValueByPage()
                        position = -1
                        adapter.notifyDataSetChanged()
                        recyclerView.smoothScrollToPosition(0)
                    }
                } else if (pid == 2) {
                    if (sure != 604) {
                        if (mp.isPlaying) {
                            mp.stop()
                            cp = -1
                        }
                        sure += 1
                        updateValueByPage()
                        position = -1
                        adapter.notifyDataSetChanged()
                        recyclerView.smoothScrollToPosition(0)
                    }
                }

            }


            override fun onSwipeLeft() {
                // The lower bound is 1 in every mode, so no pid check is needed here.
                if (sure != 1) {
                    if (mp.isPlaying) {
                        mp.stop()
                        cp = -1
                    }

                    sure -= 1

                    updateValueByPage()

                    position = -1
                    adapter.notifyDataSetChanged()
                    recyclerView.smoothScrollToPosition(0)
                }


            }
        })


    }

    override fun onResume() {
        super.onResume()

        // Without the storage permission the activity closes on every resume; otherwise it
        // reloads, which picks up preference changes made in PrefsActivity.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            finish()
        } else {
            getValuesFromDatabase()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onStop() {
        super.onStop()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Stop before release, because after release the player cannot be used again.
        if (mp.isPlaying) {
            mp.stop()
        }
        mp.release()
    }


    /**
     * Reloads the list for the current `sure` and gives the adapter its own mutable copy, so
     * adapter filtering never touches valuesFromDB.
     */
    internal fun updateValueByPage() {
        getValuesFromDatabase()
        adapter.updateReceiptsList(this.valuesFromDB.toMutableList())
    }

    /**
     * Filters on every keystroke; submit returns false, so SearchView keeps its default handling.
     */
    override fun onQueryTextChange(query: String): Boolean {
        adapter.filter(query)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }


    /**
     * The "hafiz" preference (default "ghamidi") picks the audio name passed to the query. An
     * unmatched value keeps the initial one. The title is set first, and a `pid` outside 0–2 keeps
     * the previous list.
     */
    private fun getValuesFromDatabase() {
        var nameOfTranslation = ""

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val meal = prefs.getString("meal", "TR_E")

        rezitator = prefs.getString("hafiz", "ghamidi")

        when (rezitator) {
            "nasser" -> {
                nameOfTranslation = "Audio_Nasser"
            }

            "sudais" -> {
                nameOfTranslation = "Audio_Sudais"
            }

            "ghamidi" -> {
                nameOfTranslation = "Audio_Ghamidi"
            }

            "samed" -> {
                nameOfTranslation = "Audio_Samed"
            }

            "mansoori" -> {
                nameOfTranslation = "Audio_Mansoori"
            }

            "dussary" -> {
                nameOfTranslation = "Audio_Dussary"
            }
        }

        supportActionBar!!.title = getSuraTitle()
        when (pid) {
            0 -> valuesFromDB = db.getAyahTextBySuraId("TR_L", meal, sure, nameOfTranslation)
            1 -> valuesFromDB = db.getCuzList("TR_L", meal, sure, nameOfTranslation)
            2 -> valuesFromDB = db.getPageList("TR_L", meal, sure, nameOfTranslation)
        }

        adapter.updateReceiptsList(valuesFromDB.toMutableList())
    }

    /**
     * `sure` is 1-based; for example, sure 2 reads array index 1 and returns "2 " followed by that
     * name and the suresi string. A value outside the array's range throws.
     */
    fun getSuraTitle(sure: Int): String {
        val title = this.context.resources.getStringArray(R.array.kuranSureArray)[sure - 1] + " " +
                this.context.resources.getString(R.string.suresi)
        return "$sure $title"
    }

    /**
     * Picks the title form by mode: a named title for pid 0, and a label plus the number for pids
     * 1 and 2.
     */
    private fun getSuraTitle(): String {
        return when (pid) {
            0 -> getSuraTitle(sure)
            1 -> this.context.resources.getString(R.string.c) + " " + sure
            2 -> this.context.resources.getString(R.string.page) + " " + sure
            else -> ""
        }
    }

    /**
     * Hides the soft keyboard only when it is accepting text; a null focus passes a null token.
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (imm.isAcceptingText) {
            //Find the currently focused view, so we can grab the correct window token from it.
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
    }

    /**
     * Tapping the row that is already selected stops playback, clears the keep-screen-on flag and
     * deselects it. Tapping any other row selects it, scrolls to it and starts its audio.
     */
    fun audio(itemPosition: Int, isFilterActive: Boolean) {
        if (itemPosition == position) {
            if (mp.isPlaying) {
                mp.stop()
            }
            cp = -1
            context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            position = -1
        } else {
            position = itemPosition
            // While a filter is active, the list jumps to the row with the row placed at offset 0
            // instead of scrolling smoothly to it.
            if (isFilterActive) {
                (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    position,
                    0
                )

            } else {
                recyclerView.smoothScrollToPosition(itemPosition)
            }

            callFunction()
        }
    }


    /**
     * Exposes the shared `pid` to the adapter and to the download intents.
     */
    val parentId: Int
        get() = pid


    /**
     * Checks that the selected row's file exists before playing it. The screen stays on only when
     * the "tvei" preference is true and the player is actually playing. A missing file clears `cp`
     * and offers a download dialog instead.
     */
    private fun callFunction() {
        if (mp.isPlaying) {
            mp.stop()
        }

        // The same folder and file path are built again in call(), so both must agree on the
        // folder layout under getExternalFilesDir.
        val folderName = File(getExternalFilesDir(null), "/hafiz/$rezitator")
        val erg = File(folderName, valuesFromDB[position].audioFile)
        val path = erg.path
        val file = File(path)

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        if (file.exists()) {
            cp = position
            call()
            if (prefs.getBoolean("tvei", true)) {
                if (mp.isPlaying) {
                    context.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                }
            } else {
                context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            }
        } else {
            if (mp.isPlaying) {
                mp.stop()
            }
            if (prefs.getBoolean("tvei", true)) {
                if (mp.isPlaying) {
                    context.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            } else {
                context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            cp = -1
            val builder = AlertDialog.Builder(context)
            builder.setMessage(
                getSuraTitle() + "\n" +
                        context.resources.getString(R.string.kuraninfodialog)
            )
                .setCancelable(true)
                .setPositiveButton(
                    context.resources.getString(R.string.dialogYes)
                ) { dialog, _ ->
                    dialog.cancel()
                    // The positive button sends chk 1 with the current `sure`; the neutral button
                    // below sends chk 0 with sure 0. Both pass the reciter and the mode.
                    val intent = Intent(context, DownloadActivity::class.java)
                    intent.putExtra("chk", 1)
                    intent.putExtra("rezitator", rezitator)
                    intent.putExtra("sure", sure)
                    intent.putExtra("pid", parentId)
                    context.startActivity(intent)
                }
                .setNegativeButton(
                    context.resources.getString(R.string.dialogNo)
                ) { dialog, _ -> dialog.cancel() }
                .setNeutralButton(
                    context.resources.getString(R.string.kuranikerim)
                ) { dialog, _ ->
                    dialog.cancel()
                    val intent = Intent(context, DownloadActivity::class.java)
                    intent.putExtra("chk", 0)
                    intent.putExtra("rezitator", rezitator)
                    intent.putExtra("sure", 0)
                    intent.putExtra("pid", parentId)
                    context.startActivity(intent)

                }
            val alert11 = builder.create()
            alert11.show()
        }
    }

    /**
     * Opens the file as a stream and hands its descriptor to a new MediaPlayer. The stream stays
     * open in `fis` while it plays and is closed on the next call. prepare() runs synchronously
     * before start(). Any exception is printed and clears `cp`.
     */
    private fun call() {
        try {
            val folderName = File(getExternalFilesDir(null), "/hafiz/$rezitator")
            val erg = File(folderName, valuesFromDB[position].audioFile)
            val path = erg.path
            fis?.close()
            fis = FileInputStream(path)
            val fd = fis!!.fd

            if (mp.isPlaying) {
                mp.stop()
            }

            // The old player is released, not reused, so each file gets a fresh instance with its
            // own completion listener.
            mp.release()
            mp = MediaPlayer()
            mp.setDataSource(fd)
            mp.prepare()
            mp.start()

        } catch (e: Exception) {
            e.printStackTrace()
            cp = -1
        }


        // Advances playback when a file ends. For example, with 7 rows, finishing row 3 plays row
        // 4, and finishing row 6 loads the next `sure` and plays its row 0. At the mode's last
        // value nothing more plays.
        mp.setOnCompletionListener {
            if (position == valuesFromDB.size - 1) {
                when (parentId) {
                    0 -> if (sure != 114) {
                        position = 0
                        sure += 1
                        cp = -1
                        updateValueByPage()
                        callFunction()
                    }
                    1 -> if (sure != 30) {
                        position = 0
                        sure += 1
                        cp = -1
                        updateValueByPage()
                        callFunction()
                    }
                    2 -> if (sure != 604) {
                        position = 0
                        sure += 1
                        cp = -1
                        updateValueByPage()
                        callFunction()
                    }
                }
            } else {
                position += 1
                callFunction()
            }

            // Runs after either branch, so the list redraws and follows the new `position` even
            // when playback stops at the end.
            adapter.notifyDataSetChanged()
            recyclerView.smoothScrollToPosition(position)
        }
    }

    /**
     * Routes the search field's text to onQueryTextChange.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.kuran_s, menu)

        val search = menu.findItem(R.id.action_search)
        val searchView = search.actionView as SearchView
        searchView.setOnQueryTextListener(this)

        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val yazi = item.itemId

        when (yazi) {
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                return true
            }
            // Opens a text-size dialog whose seek bar starts at the saved size. Each change
            // updates the title and the adapter at once. On release, values below 8 are raised to
            // 8 before saving; for example, letting go at 5 saves 8.
            R.id.action_yazi -> {
                val mBuilder = androidx.appcompat.app.AlertDialog.Builder(context)
                val mView = layoutInflater.inflate(R.layout.seek_preference, null)

                mBuilder.setView(mView)

                val title = String.format(
                    resources.getString(R.string.yazi),
                    GlobalValues.instance.loadPreferencesYazi(context)
                )

                mBuilder.setTitle(title)

                mBuilder
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }

                val dialog = mBuilder.create()

                dialog.show()

                // The view only exists once the dialog has been shown, which is why show() comes
                // first.
                val sb = dialog.findViewById<SeekBar>(R.id.size_seekbar)

                sb!!.progress = GlobalValues.instance.loadPreferencesYazi(context)
                sb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        val titleText = String.format(resources.getString(R.string.yazi), progress)
                        dialog.setTitle(titleText)
                        adapter.textSize(progress)
                        adapter.notifyDataSetChanged()
                    }

                    override fun onStartTrackingTouch(arg0: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        if (seekBar.progress < 8)
                            // Setting the progress fires onProgressChanged again, so the adapter
                            // also receives the clamped size.
                            seekBar.progress = 8
                        GlobalValues.instance.savePreferencesYazi(seekBar.context, seekBar.progress)
                    }
                })

                return true
            }

            // Toggles the swipe panel between GONE and VISIBLE.
            R.id.swiper -> {
                if (cw.isShown) {
                    cw.visibility = View.GONE
                } else {
                    cw.visibility = View.VISIBLE
                }

                return true
            }

            android.R.id.home -> {
                finish()
                return true
            }


            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }


        }

        return super.onOptionsItemSelected(item)
    }


    companion object {

        var sure: Int = 0
        @JvmField
        var pid: Int = 0
        private var sp: SharedPreferences? = null
        /**
         * Held between call() invocations so the previous stream can be closed before a new one
         * opens.
         */
        private var fis: FileInputStream? = null

        var indicator: String? = null


        var diff = 0
        var ka = 0
        var start = 0
        var end = 0
        var plus = 0
    }
}
