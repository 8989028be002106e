/*
 * Shows one entry of three parallel resource arrays, picked by the int extra "s": the picture from
 * esmaulHusnaDrawableArray, the name from esmaulHusnaArray and the meaning from
 * esmaulHusnaAnlamArray. All three arrays are read at the same index, so they must keep the same
 * order. The options menu closes the screen, opens PrefsActivity or shows the Shutdown alert.
 */
package de.zalvenia.kerim.islamapp.esmaulhusna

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
 * One of the 99 names, at index "s" of the esmaulHusna arrays: its picture, name and meaning.
 */
class EsmaulHusna : BaseActivity() {

    private val context = this
    private var x: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esma_okuma)
        // The field's starting 0 is passed as the default, so a caller that passes no "s" gets the
        // first entry. x must be a valid index into all three arrays.
        x = intent.getIntExtra("s", x)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.esmaulhusna)

        val imgs = resources.obtainTypedArray(R.array.esmaulHusnaDrawableArray)
        findViewById<ImageView>(R.id.esma_image).setImageResource(imgs.getResourceId(x, 0))
        // The typed array is recycled once the id has been read and is not used after that.
        imgs.recycle()
        findViewById<TextView>(R.id.esma_name).text = resources.getStringArray(R.array.esmaulHusnaArray)[x]
        findViewById<TextView>(R.id.esma_anlam).text = resources.getStringArray(R.array.esmaulHusnaAnlamArray)[x]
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
                Shutdown.showAlert(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
