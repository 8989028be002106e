/*
 * Provides a form for creating a new dhikr entry. onCreate sets the toolbar title from the
 * "action_bar" extra and binds the input fields. The save handler looks the entered name up with
 * DbHelper.getDUPLICATE and refuses with a toast if it finds a match. Otherwise it parses the two
 * count fields as integers, stores the entry through addDhikr and closes the screen. loadDil sets
 * the hints and labels from resources on creation and again on every resume.
 */
package de.zalvenia.kerim.islamapp.zikir

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.helper.DbHelper
import de.zalvenia.kerim.islamapp.model.Dhikr
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class Zikirmatik : BaseActivity() {

    private val context = this

    private lateinit var name: EditText
    private lateinit var imame: EditText
    private lateinit var adet: EditText

    private lateinit var arapca: EditText
    private lateinit var typeface: CheckBox
    private lateinit var save: Button

    private var quesList: List<Dhikr>? = null

    private var db: DbHelper? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val extras = intent
        val isim = extras.getStringExtra("action_bar")

        setContentView(R.layout.zikirmatik)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val ab = supportActionBar
        ab!!.setDisplayHomeAsUpEnabled(true)
        ab.title = isim

        name = findViewById(R.id.name)
        imame = findViewById(R.id.imame)
        adet = findViewById(R.id.adet)
        arapca = findViewById(R.id.arapca)
        typeface = findViewById(R.id.typeface)

        db = DbHelper(context)

        // buttons must run before loadDil, because loadDil writes save.text and save is only
        // assigned inside buttons.
        buttons()
        loadDil()
    }

    private fun buttons() {
        save = findViewById(R.id.save)
        save.setOnClickListener {
            // Any non-empty result means the entered name already exists, so nothing is saved.
            quesList = db!!.getDUPLICATE(name.text.toString())

            if (!quesList!!.isEmpty()) {
                Toast.makeText(
                    context,
                    resources.getString(R.string.zikirNotUse),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                try {
                    // toInt throws NumberFormatException on empty, non-numeric or out-of-range
                    // text, which the catch below handles by clearing both count fields.
                    val im = imame.text.toString().toInt()
                    val ad = adet.text.toString().toInt()
                    // A checked box stores type 1, the value Zikir uses to pick its bundled font.
                    var type = 0
                    if (typeface.isChecked) {
                        type = 1
                    }
                    val name = name.text.toString()
                    // Stores -1 as the id, "-" as the time stamp, 0 rounds and a remaining count
                    // equal to ad, so the count starts full.
                    db!!.addDhikr(
                        false, -1, name, im, ad,
                        arapca.text.toString(), type, "-", 0, ad
                    )
                    // Reached only when both numbers parse, so on a failed save the form stays
                    // open.
                    finish()
                } catch (e: NumberFormatException) {
                    imame.setText("")
                    adet.setText("")
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.zikirError),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
    }

    // Resume app
    public override fun onResume() {
        super.onResume()
        loadDil()
    }

    /**
     * Runs again on each resume so the hints and labels follow the current string resources.
     */
    fun loadDil() {
        name.hint = resources.getString(R.string.zikirName)
        imame.hint = resources.getString(R.string.zikirImame)
        adet.hint = resources.getString(R.string.zikirAdet)
        arapca.hint = resources.getString(R.string.zikirArapca)
        save.text = resources.getString(R.string.zikirSave)
        typeface.text = resources.getString(R.string.zikirOkunusu)
    }

    // Menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Home closes the form, exit shows the Shutdown alert and settings opens PrefsActivity. Any
     * other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }
}
