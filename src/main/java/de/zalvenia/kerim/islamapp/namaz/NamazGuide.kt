/*
 * Shows one text screen filled only from intent extras: the string "isim" becomes the toolbar
 * title, "anlami" the body text, and the int "resim" the drawable for the picture.
 * NamazTrainerFemaleIkindi.clearPlay opens it with all three extras. The options menu closes the
 * screen, opens PrefsActivity or shows the Shutdown alert.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

/**
 * Reading screen for one topic: the title ("isim") in the toolbar, the body text ("anlami") below
 * it, and the picture ("resim", a drawable id) above the text only when the caller passes one.
 */
class NamazGuide : BaseActivity() {

    private val context = this
    private var resim = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.namaz_guide_okuma)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("isim")

        val text = findViewById<TextView>(R.id.guide_text)
        text.text = intent.getStringExtra("anlami")

        // 0 is both the field's start value and the default, so 0 means "no picture". Any other
        // value is taken as a drawable id.
        resim = intent.getIntExtra("resim", resim)
        val image = findViewById<ImageView>(R.id.guide_image)
        // Without a picture the view keeps the visibility set in the layout. Only this branch
        // makes it visible.
        if (resim != 0) {
            image.setImageResource(resim)
            image.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(context)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
