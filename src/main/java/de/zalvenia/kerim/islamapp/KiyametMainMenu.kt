/*
 * Shows a menu screen with five buttons: three open NamazGuide with a title string and a body
 * string, and two open Video with a numeric id and an action bar title. onCreate inflates the
 * layout and toolbar. Then addListenerOnButton binds the five buttons to their lateinit fields and
 * click handlers, and only after that does loadDil set the screen title and button texts from
 * resources. loadDil runs again in every onResume, so the texts are re-read whenever the screen
 * comes back to the foreground. The options menu offers back, settings and exit.
 */
package de.zalvenia.kerim.islamapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.namaz.NamazGuide
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class KiyametMainMenu : BaseActivity() {

    /**
     * The activity itself, used as the Context for string lookups, intents, and the settings and
     * exit actions.
     */
    private val context: Context = this
    private lateinit var kiyametNasil: Button
    private lateinit var kiyametBuyuk: Button
    private lateinit var kiyametKucuk: Button
    private lateinit var kiyametV: Button
    private lateinit var kiyametV2: Button

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.kiyamet)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The action bar was set from the toolbar just above, so the non-null assertion holds
        // here; the up arrow it enables is handled as finish in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        addListenerOnButton()
        loadDil()

    }
    /**
     * Must run before loadDil, because it assigns every lateinit button field that loadDil reads.
     * Each text button sends the same string shown on it as isim and a separate resource as
     * anlami.
     */
    fun addListenerOnButton() {
        kiyametNasil = findViewById<Button>(R.id.kiyamet_na)
        kiyametNasil.setOnClickListener {
            val isim = context.getString(R.string.kiyamet_nbs)
            val anlami = context.getString(R.string.kiyamet_na)
            val intent = Intent(context, NamazGuide::class.java)
            intent.putExtra("isim", isim)
            intent.putExtra("anlami", anlami)
            context.startActivity(intent)
        }

        kiyametBuyuk = findViewById<Button>(R.id.kiyamet_bu)
        kiyametBuyuk.setOnClickListener {
            val isim = context.getString(R.string.kiyamet_bbs)
            val anlami = context.getString(R.string.kiyamet_bu)
            val intent = Intent(context, NamazGuide::class.java)
            intent.putExtra("isim", isim)
            intent.putExtra("anlami", anlami)
            context.startActivity(intent)
        }

        kiyametKucuk = findViewById<Button>(R.id.kiyamet_ku)
        kiyametKucuk.setOnClickListener {
            val isim = context.getString(R.string.kiyamet_kbs)
            val anlami = context.getString(R.string.kiyamet_ku)
            val intent = Intent(context, NamazGuide::class.java)
            intent.putExtra("isim", isim)
            intent.putExtra("anlami", anlami)
            context.startActivity(intent)
        }

        kiyametV = findViewById<Button>(R.id.kiyamet_v)
        kiyametV.setOnClickListener { v ->
            val i = Intent(v.context, Video::class.java)
            // Video gets different extras from NamazGuide: pid 1 here and 2 for the second video
            // button, plus the string to use as its action bar title.
            i.putExtra("pid", 1)
            i.putExtra("action_bar", resources.getString(R.string.kiyamet_v))
            startActivity(i)
        }

        kiyametV2 = findViewById<Button>(R.id.kiyamet_v2)
        kiyametV2.setOnClickListener { v ->
            val i = Intent(v.context, Video::class.java)
            i.putExtra("pid", 2)
            i.putExtra("action_bar", resources.getString(R.string.kiyamet_v2))
            startActivity(i)
        }
    }
    private fun loadDil() {
        supportActionBar!!.setTitle(R.string.kiyamet)
        kiyametNasil.visibility = View.VISIBLE
        kiyametBuyuk.visibility = View.VISIBLE
        kiyametKucuk.visibility = View.VISIBLE
        kiyametV.visibility = View.VISIBLE
        kiyametNasil.setText(R.string.kiyamet_nbs)
        kiyametBuyuk.setText(R.string.kiyamet_bbs)
        kiyametKucuk.setText(R.string.kiyamet_kbs)
        kiyametV.setText(R.string.kiyamet_v)
        kiyametV2.setText(R.string.kiyamet_v2)
    }

    public override fun onResume() {
        super.onResume()
        loadDil()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Returning true marks the item as handled; any other id falls through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_settings -> {
                val start = Intent(context, PrefsActivity::class.java)
                startActivity(start)
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(context)
                true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
