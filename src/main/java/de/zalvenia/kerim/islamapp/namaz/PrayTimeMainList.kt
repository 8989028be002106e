/*
 * Lets the user pick a state, a city and a district one level at a time, set a correction value
 * clamped to -240..240, and then save that place and load its prayer times. Each selection button
 * launches NamazVakitLoader for a result, and the result callbacks store the chosen id and name.
 * check() runs on every resume and reveals the controls step by step as each level gets a non-zero
 * id. The load button saves a City row through DatabaseHelper, hands its ids to
 * PrayTimeLoadFragment, stores the returned times on success, and finishes the screen on either
 * outcome.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.helper.DatabaseHelper
import de.zalvenia.kerim.islamapp.model.City
import de.zalvenia.kerim.islamapp.model.Times
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrayTimeMainList : BaseActivity() {
    /**
     * An id of 0 means that level is not chosen yet; check() relies on this to decide which
     * controls to show.
     */
    private var stateId: Int = 0
    private var cityId = 0
    private var districtId = 0
    /**
     * Always kept within -240..240 by the text watcher, and saved with the City.
     */
    private var deviate = 0
    private var stateName: String = ""
    private var cityName: String = ""
    private var districtName: String = ""
    private val context = this
    /**
     * The launchers are registered as field initializers so that registration happens before the
     * activity starts, as the result API requires; the picked id comes back as a string extra and
     * is parsed here.
     */
    private val getSelectionResultUlke: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                // Throws if the extra is missing or is not a number.
                stateId = intent.getStringExtra("id")!!.toInt()
                stateName = intent.getStringExtra("name")!!
                ulkeTe.text = stateName
            }
        }
    }
    private val getSelectionResultCity: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                cityId = intent.getStringExtra("id")!!.toInt()
                // If the name extra is absent, toString() on null gives the text "null" here
                // rather than throwing.
                cityName = intent.getStringExtra("name").toString()
                sehirTe.text = cityName
            }
        }
    }
    private val getSelectionResultProvince: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                districtId = intent.getStringExtra("id")!!.toInt()
                districtName = intent.getStringExtra("name").toString()
                ilceTe.text = districtName
            }
        }
    }

    private lateinit var yukle: Button

    private lateinit var ulke: Button
    private lateinit var il: Button
    private lateinit var ilce: Button
    private lateinit var ulkeTe: TextView
    private lateinit var sehirTe: TextView
    private lateinit var ilceTe: TextView

    private lateinit var vakitTe: TextView
    private lateinit var correctnessText: AppCompatEditText

    private lateinit var pDialog: AlertDialog


    /**
     * Produces the timestamp stored with each City, in the pattern year-month-day
     * hours:minutes:seconds.
     */
    fun getDateTime(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return dateFormat.format(Date())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vakit_secme)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.namaz_vkt)
        // Tells the companion fin() that this screen has been created.
        running = 1
        ulkeTe = findViewById(R.id.ulke_t)
        sehirTe = findViewById(R.id.il_t)
        ilceTe = findViewById(R.id.ilce_t)
        // buttons() must run before check(), because check() uses the views that buttons() looks
        // up; pDialog() builds the dialog before any click can show it.
        buttons()
        check()
        pDialog()
        // Only "state_id" and "state" are tested, while the other keys are read with -1 as the
        // default; check() treats -1 as chosen because it only tests for 0.
        if (intent.hasExtra("state_id") && intent.hasExtra("state")) {
            stateId = intent.getIntExtra("country_id", -1)
            stateName = intent.getStringExtra("country").toString()
            cityId = intent.getIntExtra("state_id", -1)
            cityName = intent.getStringExtra("state").toString()
            districtId = intent.getIntExtra("region_id", -1)
            districtName = intent.getStringExtra("region").toString()
            ulkeTe.text = stateName
            sehirTe.text = cityName
            ilceTe.text = districtName
        }
    }

    private fun buttons() {
        vakitTe = findViewById<TextView>(R.id.vakit_t)
        correctnessText = findViewById(R.id.correctnessInput)

        correctnessText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // A blank field resets the value to 0. Out-of-range input is clamped and written back:
            // typing 300 sets 240, and setText re-enters this watcher with 240, which is in range,
            // so the loop stops.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    deviate = 0
                    vakitTe.text =
                        resources.getString(R.string.vakitDelay) + ":\n" + deviate
                } else {
                    try {
                        // the text might not be a valid number, which makes NumberFormatException
                        val sVal = s.toString().toInt()
                        if (sVal > 240) {
                            deviate = 240
                            correctnessText.setText(deviate.toString())
                            vakitTe.text =
                                resources.getString(R.string.vakitDelay) + ":\n" + deviate
                        } else if (sVal < -240) {
                            deviate = -240
                            correctnessText.setText(deviate.toString())
                            vakitTe.text =
                                resources.getString(R.string.vakitDelay) + ":\n" + deviate
                        } else {
                            deviate = sVal
                            vakitTe.text =
                                resources.getString(R.string.vakitDelay) + ":\n" + deviate
                        }
                    } catch (e: NumberFormatException) {
                        // no valid value, do nothing
                    }

                }
            }
        })

        ulke = findViewById(R.id.ulke_s)
        ulke.setOnClickListener {
            // A new state makes the chosen city and district invalid, so they are reset to 0 and
            // check() hides the lower levels on resume.
            cityId = 0
            cityName = ""
            districtId = 0
            districtName = ""
            deviate = 0

            val intent = Intent(context, NamazVakitLoader::class.java)
            // "co" names the level to list; the "il" and "ilce" pickers also get the parent id as
            // "id".
            intent.putExtra("co", "ulke")
            getSelectionResultUlke.launch(intent)
        }
        il = findViewById(R.id.il_s)
        il.setOnClickListener {
            districtId = 0
            districtName = ""
            deviate = 0

            val intent = Intent(context, NamazVakitLoader::class.java)
            intent.putExtra("co", "il")
            intent.putExtra("id", stateId)
            getSelectionResultCity.launch(intent)
        }
        ilce = findViewById(R.id.ilce_s)
        // Unlike the other two pickers, this one keeps the current selections and correction
        // value.
        ilce.setOnClickListener {
            val intent = Intent(context, NamazVakitLoader::class.java)
            intent.putExtra("co", "ilce")
            intent.putExtra("id", cityId)
            getSelectionResultProvince.launch(intent)
        }
        yukle = findViewById(R.id.yukle)
        yukle.setOnClickListener {
            // The button is disabled and the non-cancelable dialog is shown so that the save
            // cannot start twice while loading.
            yukle.isEnabled = false
            pDialog.show()
            // Starts on the main thread; loadVakites itself switches to the IO dispatcher.
            GlobalScope.launch(Dispatchers.Main) {
                loadVakites()
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun loadVakites() = withContext(Dispatchers.IO) {
        val databaseHelper = DatabaseHelper(this@PrayTimeMainList)
        val city =
            City(-1, stateName, cityName, districtName, stateId, cityId, districtId, deviate, getDateTime())
        val cityID = databaseHelper.createCity(city)
        val prayTimeLoadFragment = PrayTimeLoadFragment(this@PrayTimeMainList, cityID, city.stateID, city.cityID, city.districtID, city.deviate)
        prayTimeLoadFragment.getDataFromAPIOne(object : IPrayTimeLoadFragment {
                override fun onSuccess(timeList: List<Times>) {
                    // Rebuilds the City with the real row id and a fresh timestamp; deleting and
                    // then inserting replaces any times stored for that id instead of adding to
                    // them.
                    val city =
                        City(cityID, stateName, cityName, districtName, stateId, cityId, districtId, deviate, getDateTime())
                    databaseHelper.updateCity(city)
                    databaseHelper.deleteTimesById(city.id)
                    for (time in timeList) {
                        databaseHelper.createTimes(time)
                    }
                    if (pDialog.isShowing) {
                        pDialog.dismiss()
                    }
                    // Both callbacks close the dialog and finish, so the screen never stays open
                    // after a load attempt.
                    finish()
                }

                override fun onError(errorMessage: String) {
                    if (pDialog.isShowing) {
                        pDialog.dismiss()
                    }
                    val toast = Toast.makeText(baseContext, errorMessage, Toast.LENGTH_SHORT)
                    toast.show()
                    finish()
                }
        })
    }

    /**
     * Hides everything first and then reveals the controls in a chain: with stateId 5 and cityId
     * 0, only the city button appears; the delay text, field and load button need all three ids.
     */
    fun check() {
        ulkeTe.text = stateName
        sehirTe.text = cityName
        ilceTe.text = districtName
        // Clearing the field fires the text watcher, which sets the correction value back to 0 on
        // every call of check().
        correctnessText.setText("")
        il.visibility = View.INVISIBLE
        ilce.visibility = View.INVISIBLE
        vakitTe.visibility = View.INVISIBLE
        yukle.visibility = View.INVISIBLE
        correctnessText.visibility = View.INVISIBLE

        if (stateId != 0) {
            il.visibility = View.VISIBLE
            if (cityId != 0) {
                ilce.visibility = View.VISIBLE
                if (districtId != 0) {
                    vakitTe.visibility = View.VISIBLE
                    vakitTe.text =
                        resources.getString(R.string.vakitDelay) + ":\n" + deviate
                    yukle.visibility = View.VISIBLE
                    correctnessText.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Activity results are delivered before onResume, so this refresh reflects a selection made a
     * moment ago.
     */
    public override fun onResume() {
        super.onResume()
        check()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // Titles are set by position, so the main menu must contain at least two items.
        menu.getItem(0).setTitle(R.string.settings)
        menu.getItem(1).setTitle(R.string.exit)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The dialog cannot be cancelled by the user; only the load callbacks dismiss it.
     */
    private fun pDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.loading))
            ?.setTitle(resources.getString(R.string.loading))
            ?.setCancelable(false)
        pDialog = builder.create()
    }

    /**
     * These values are shared by every instance in the process.
     */
    companion object {
        var x = 0
        /**
         * Set to 1 in onCreate; fin() acts only while it is 1.
         */
        var running = 0

        /**
         * Finishes ctx only when running is 1; ctx must be an Activity, or the cast throws
         * ClassCastException.
         */
        fun fin(ctx: Context) {
            if (running == 1) {
                (ctx as Activity).finish()
            }
        }
    }

}
