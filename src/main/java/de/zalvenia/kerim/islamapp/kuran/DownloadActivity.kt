package de.zalvenia.kerim.islamapp.kuran

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.widget.Button
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.fenlevo.android.download.DownloadManager
import com.fenlevo.android.download.DownloadTask
import com.fenlevo.android.download.DownloadTaskListener
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import java.io.File
import java.net.MalformedURLException

class DownloadActivity : BaseActivity() {
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var downloadT: TextView
    private lateinit var download: TextView
    private lateinit var containsLabel: TextView
    private lateinit var containsCount: TextView
    private lateinit var errorLabel: TextView
    private lateinit var errorCount: TextView
    private lateinit var exit: Button
    private var mErrorNum = 0
    private var mSuccessNum = 0
    private var mQueuedNum = 0
    private lateinit var mMgr: DownloadManager
    private lateinit var mPath: String
    private lateinit var exitText: String

    private lateinit var valuesFromDB: List<QuranModel>
    private lateinit var db: QuranDatabaseHelper

    private val mDownloadTaskListener: DownloadTaskListener = object : DownloadTaskListener {
        override fun queuedTask(task: DownloadTask) {}
        override fun preDownload(task: DownloadTask) {}
        override fun errorDownload(task: DownloadTask, error: Throwable) {
            mErrorNum++
            updateText()
            // The exit button is enabled only once every queued task has ended in success or
            // error. For example, 7 finished plus 3 failed equals 10 queued.
            if (mErrorNum + mSuccessNum == mQueuedNum) {
                exit!!.text = exitText
                exit!!.isEnabled = true
            }
        }

        override fun updateProcess(task: DownloadTask) {}
        override fun finishDownload(task: DownloadTask) {
            mSuccessNum++
            updateText()
            if (mSuccessNum + mErrorNum == mQueuedNum) {
                exit!!.text = exitText
                exit!!.isEnabled = true
            }
        }

        override fun pausedDownload(task: DownloadTask) {}
        override fun resumedDownload(task: DownloadTask) {}
        override fun deletedDownload(task: DownloadTask) {}
    }

    /**
     * Progress shows successes over queued, for example "3 / 10". Errors are shown separately.
     */
    private fun updateText() {
        val downloadNum = "$mSuccessNum / $mQueuedNum"
        val errorNum = "$mErrorNum"
        download!!.text = downloadNum
        errorCount!!.text = errorNum
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kuran_download)

        val i = intent
        val chk = i.getIntExtra("chk", 0)
        val reciter = this.intent.getStringExtra("rezitator")
        val suraId = this.intent.getIntExtra("sure", 0)
        val pid = this.intent.getIntExtra("pid", 0)

        val table: String
        // The reciter key picks the audio table. An unknown key gives an empty table name.
        table = when (reciter) {
            "nasser" -> "Audio_Nasser"
            "sudais" -> "Audio_Sudais"
            "ghamidi" -> "Audio_Ghamidi"
            "samed" -> "Audio_Samed"
            "mansoori" -> "Audio_Mansoori"
            "dussary" -> "Audio_Dussary"
            else -> ""
        }

        db = QuranDatabaseHelper(this)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)

        downloadT = findViewById(R.id.download_t)
        download = findViewById(R.id.download)
        containsLabel = findViewById(R.id.m_t)
        containsCount = findViewById(R.id.m)
        errorLabel = findViewById(R.id.h_t)
        errorCount = findViewById(R.id.h)
        exit = findViewById(R.id.exit)
        // The button stays disabled until all downloads have reported.
        exit!!.isEnabled = false
        exit = findViewById(R.id.exit)
        exit!!.setOnClickListener {
            Debug.stopMethodTracing()
            finish()
        }
        val refreshT = resources.getString(R.string.downloaded)
        val containsT = resources.getString(R.string.contains)
        val errorT = resources.getString(R.string.error)
        exitText = resources.getString(R.string.exit)
        downloadT!!.text = refreshT
        containsLabel!!.text = containsT
        errorLabel!!.text = errorT
        exit!!.text = resources.getString(R.string.loading)
        mErrorNum = 0
        mSuccessNum = 0
        mQueuedNum = 0
        containsCount!!.text = 0.toString()
        updateText()
        // This folder is the same path that the existence check below looks in.
        val path = File(getExternalFilesDir(null), "/hafiz/$reciter")
        path.mkdirs()
        mPath = path.path
        mMgr = DownloadManager(this, Handler(Looper.getMainLooper()))
        // In partial mode, suraId carries a sura, juz or page number, depending on pid.
        if (chk == 1) { //is true (partial)
            when (pid) { //0=>surah, 1=>juz, 2=>pagenumber
                0 -> {
                    valuesFromDB = db.getAyahTextBySuraId("TR_L", "TR_E", suraId, table)
                }
                1 -> {
                    valuesFromDB = db.getCuzList("TR_L", "TR_E", suraId, table)
                }
                2 -> {
                    valuesFromDB = db.getPageList("TR_L", "TR_E", suraId, table)
                }
            }
        } else {
            valuesFromDB = db.getAll("TR_L", "TR_E", table) //whole Quran
        }
        // Setting "quran_audio_host" (e.g. http://127.0.0.1:8080), when set, replaces the rows' scheme and host.
        val audioHost = sharedPreferences.getString("quran_audio_host", null)
        var m = 0
        val arrayList = ArrayList<String?>()
        for (value in valuesFromDB!!) {
            try {
                // Files already in the reciter folder are not downloaded again. They raise the
                // contained count instead.
                if (!File(getExternalFilesDir(null), "/hafiz/$reciter/" + value.audioFile).exists()) {
                    // Several rows can name the same audio file. Only the first is queued; repeats
                    // are counted as already contained.
                    if (!arrayList.contains(value.audioFile)) {
                        arrayList.add(value.audioFile)
                        // The download URL is the row's base URL with the file name appended. The
                        // file is saved into the reciter folder.
                        val url = value.audioUrl + value.audioFile
                        val task = DownloadTask(this, mMgr, if (audioHost.isNullOrEmpty()) url else url.replaceFirst(Regex("^[a-z]+://[^/]+"), audioHost), mPath, mDownloadTaskListener)
                        // The counter is raised before the task is added, so the total already
                        // includes it when a result is counted.
                        mQueuedNum++
                        mMgr.addTask(task)
                    } else {
                        containsCount!!.text = (++m).toString()
                    }
                } else {
                    containsCount!!.text = (++m).toString()
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Back is ignored, so the screen is left only through the exit button.
     */
    override fun onBackPressed() {
        //Do nothing
    }
}
