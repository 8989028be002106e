/*
 * Shows one entry's image, name and meaning, taken from the starting intent, together with a tap
 * counter. The counter's total persists in the default SharedPreferences under the key from the
 * "zikirSave" extra. onCreate wires the button, fills the texts and loads the stored count, and
 * onResume repeats the last two steps so the display matches the stored value. Each tap adds one
 * to the stored value and reads it back into the button. The delete menu item, after confirmation,
 * removes the key so the count falls back to 0. On the very first display, a non-cancelable
 * instruction dialog appears.
 */
package de.zalvenia.kerim.islamapp.esmaulhusna

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class EsmaulHusnaZikirNormal : BaseActivity() {
    private var imgResim: ImageView? = null
    private var txtName: TextView? = null
    private var txtAnlami: TextView? = null
    private var name: String? = null
    private var anlami: String? = null
    private var zikir: Button? = null
    /**
     * Drawable resource id from the "resim" extra; it stays 0 when the extra is missing.
     */
    private var resim = 0
    /**
     * Preference key shared by save, load and delete, so entries opened with different keys keep
     * separate totals.
     */
    private var zikirSave: String? = null
    /**
     * Amount added per tap; the click listener sets it to 1 before each save.
     */
    private var count = 0
    /**
     * Assigned by loadZikirCount and by the delete dialog. saveZikirCount reads through it with
     * !!, so loadZikirCount must have run before any tap is saved.
     */
    private var sharedPreferences: SharedPreferences? = null
    private val context = this
    /**
     * Reading this property has a side effect. The first read stores ehnfirst=true in the
     * activity's private preferences and returns true, and every later read returns false. That is
     * why the intro dialog shows only once, even though loadDil runs in both onCreate and
     * onResume.
     */
    private val isFirstTime: Boolean
        private get() {
            val preferences = getPreferences(Context.MODE_PRIVATE)
            val ranBefore = preferences.getBoolean("ehnfirst", false)
            if (!ranBefore) {
                val editor = preferences.edit()
                editor.putBoolean("ehnfirst", true)
                editor.apply()
            }
            return !ranBefore
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eh_zikir)

        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val q = intent
        resim = q.getIntExtra("resim", resim)
        name = q.getStringExtra("isim")
        anlami = q.getStringExtra("anlami")
        zikirSave = q.getStringExtra("zikirSave")
        imgResim = findViewById(R.id.eh_image)
        txtName = findViewById(R.id.eh_name)
        txtAnlami = findViewById(R.id.eh_text)
        imgResim!!.setImageResource(resim)
        // This must come before loadZikirCount and the text-size call, both of which dereference
        // zikir with !!, because this is where zikir is assigned.
        addListenerOnButton()
        loadDil()
        loadZikirCount()
        zikir!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
    }

    fun addListenerOnButton() {
        zikir = findViewById(R.id.zikirmatik)
        zikir!!.setOnClickListener { v: View? ->
            count = 1
            // Example: a stored value of 4 becomes 5, and the button then shows 5.
            saveZikirCount()
        }
    }

    private fun loadDil() {
        supportActionBar!!.setTitle(name)
        txtName!!.text = name
        txtAnlami!!.text = anlami
        if (isFirstTime) {
            val dialog = Dialog(context)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.firstrun_intro)
            dialog.setTitle(resources.getString(R.string.dialogSayac))
            val text = dialog.findViewById<TextView>(R.id.text1)
            text.text = resources.getString(R.string.dialogInstructionReset)
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            val image = dialog.findViewById<ImageView>(R.id.image1)
            image.setImageResource(R.drawable.ic_delete)
            val dialogButton = dialog.findViewById<Button>(R.id.dialogButtonOK)
            dialogButton.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        loadDil()
        loadZikirCount()
    }

    /**
     * Reads through the cached sharedPreferences but writes through a freshly fetched default
     * instance. Both refer to the app's default preferences file, so the increment lands on the
     * same key.
     */
    private fun saveZikirCount() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = prefs.edit()
        var loadCount = sharedPreferences!!.getInt(zikirSave, 0)
        loadCount += count
        editor.putInt(zikirSave, loadCount)
        editor.apply()
        // apply updates the in-memory preferences at once, so this re-read already sees the new
        // total.
        loadZikirCount()
    }

    private fun loadZikirCount() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val loadCount = sharedPreferences!!.getInt(zikirSave, 0)
        zikir!!.text = loadCount.toString()
    }

    private fun deleteZikirCount() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(resources.getString(R.string.dialogSayacReset))
        builder.setCancelable(true)
        builder.setPositiveButton(
            resources.getString(R.string.dialogYes)
        ) { _, _ ->
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Removing the key instead of writing 0 works because loadZikirCount treats a missing
            // key as 0.
            sharedPreferences!!.edit().remove(zikirSave).apply()
            loadZikirCount()
        }
        builder.setNegativeButton(
            resources.getString(R.string.dialogNo)
        ) { dialog: DialogInterface, _: Int -> dialog.cancel() }
        val alert11 = builder.create()
        alert11.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.delete, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_settings -> {
                val i = Intent(context, PrefsActivity::class.java)
                startActivity(i)
                return true
            }
            // The del item comes from the delete menu inflated in onCreateOptionsMenu.
            R.id.del -> {
                deleteZikirCount()
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
