/*
 * Collects a gender choice, two ages and a year, month and day count, and turns them into one
 * count of missed days. It stores that count for all six prayer counters read by Qaza. onCreate
 * binds the form and wires the yukle button, and onResume calls load to prefill the form from the
 * last saved inputs. save writes the raw inputs, a "c" flag and the computed count under the keys
 * Qaza reads, in the preferences file named by data. The button then closes the screen so Qaza
 * reloads the new counts.
 */
package de.zalvenia.kerim.islamapp

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class QazaSet : BaseActivity() {
    private lateinit var radio: RadioGroup
    private lateinit var sp: SharedPreferences
    private lateinit var year: EditText
    private lateinit var month: EditText
    private lateinit var day: EditText
    private lateinit var bold: EditText
    private lateinit var old: EditText
    /**
     * Set to this activity in init, which runs before onCreate, so sp and the menu actions can use
     * it.
     */
    private val context: Context
    private val data = "APPISLAM_DINIAPP_NAMAZ_VAKIT_KAZA"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pray_set)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        sp = context.getSharedPreferences(data, Context.MODE_PRIVATE)
        radio = findViewById(R.id.radio)
        old = findViewById(R.id.yas)
        bold = findViewById(R.id.eyas)
        day = findViewById(R.id.day)
        month = findViewById(R.id.month)
        year = findViewById(R.id.year)
        val yukle = findViewById<Button>(R.id.yukle)
        yukle.setOnClickListener {
            // With no radio button checked, checkedRadioButtonId is -1 and active is null. The
            // resulting exception, like a parse error on an empty or non-numeric field, is caught
            // below, so nothing is saved and the screen stays open.
            val active = findViewById<RadioButton>(radio.checkedRadioButtonId)
            try {
                val gender = active.tag.toString()
                val old_a = Integer.parseInt(old.text.toString())
                val bold_a = Integer.parseInt(bold.text.toString())
                val gun = Integer.parseInt(day.text.toString())
                val hafta = Integer.parseInt(month.text.toString())
                val ay = Integer.parseInt(year.text.toString())
                // Days between the two ages minus the entered years, months and days; "w" also subtracts 72 days per year
                if (active.tag == "m") {
                    // Example with old 30, bold 12, day 5, month 2, year 1: "m" gives 18*365 -
                    // (60+5+365) = 6570 - 430 = 6140; "w" also takes 18*72 = 1296, giving 4844.
                    save(gender, old_a, bold_a, gun, hafta, ay, (old_a - bold_a) * 365 - (hafta * 30 + gun + ay * 365))
                } else if (active.tag == "w") {
                    save(gender, old_a, bold_a, gun, hafta, ay, (old_a - bold_a) * 365 - (hafta * 30 + gun + ay * 365 + (old_a - bold_a) * 72))
                }
                // Reached for any tag, so a tag other than "m" or "w" closes the screen without
                // saving.
                finish()
            } catch (ignored: Exception) { }
        }
    }

    /**
     * Every counter gets the same value, replacing whatever counts Qaza had stored.
     */
    private fun save(gender: String, old_: Int, bold_: Int, gun: Int, hafta: Int, yil: Int, missed: Int) {
        val editor = sp.edit()
        editor.putBoolean("c", true)
        editor.putString("gender", gender)
        editor.putInt("old", old_)
        editor.putInt("bold", bold_)
        editor.putInt("day", gun)
        editor.putInt("month", hafta)
        editor.putInt("year", yil)
        editor.putInt("s", missed)
        editor.putInt("o", missed)
        editor.putInt("i", missed)
        editor.putInt("a", missed)
        editor.putInt("y", missed)
        editor.putInt("v", missed)
        editor.apply()
    }

    private fun load() {
        // Before the first save every key is missing, so the form shows gender "m" and zeros.
        val gender = sp.getString("gender", "m")
        val old_ = sp.getInt("old", 0)
        val bold_ = sp.getInt("bold", 0)
        val gun = sp.getInt("day", 0)
        val hafta = sp.getInt("month", 0)
        val ay = sp.getInt("year", 0)
        if (gender == "m") {
            radio.check(R.id.bay)
        } else {
            radio.check(R.id.bayan)
        }
        old.setText(old_.toString())
        bold.setText(bold_.toString())
        day.setText(gun.toString())
        month.setText(hafta.toString())
        year.setText(ay.toString())
        supportActionBar!!.setTitle(R.string.kaza)
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_exit -> {
                Shutdown.showAlert(context)
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    init {
        context = this@QazaSet
    }
}
