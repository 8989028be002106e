/*
 * Shows a screen of three buttons, and each button opens NamazGuide with its own title and body
 * text. onCreate sets the layout and the toolbar with an up arrow, then calls addListenerOnButton,
 * and only after that writes the button labels. All three launches send the same three extras: the
 * same drawable id under "resim", the button's label under "isim" and a longer text under
 * "anlami". The options menu closes the screen on up, asks Shutdown to show its exit alert, or
 * opens PrefsActivity.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown
import java.util.Objects

class NamazHastaEngelli : BaseActivity() {
    private val context = this
    private lateinit var namazHasta: Button
    private lateinit var namazFemales: Button
    private lateinit var namazEngelli: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.namaz_he)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        Objects.requireNonNull(supportActionBar)!!.setDisplayHomeAsUpEnabled(true)

        Objects.requireNonNull(supportActionBar)!!.setTitle(R.string.namaz)

        // This must run before the setText calls below, because it is what assigns the lateinit
        // button fields; reading them earlier throws UninitializedPropertyAccessException.
        addListenerOnButton()

        namazHasta.setText(R.string.namaz_hb)
        namazEngelli.setText(R.string.namaz_eb)
        namazFemales.setText(R.string.namaz_kb)
    }

    /**
     * Each block finds one button and sets a click listener that reads the two strings when the
     * click happens, so they follow the current resources. Only the string ids differ between the
     * three blocks.
     */
    fun addListenerOnButton() {
        namazHasta = findViewById<Button>(R.id.namaz_hasta)
        namazHasta.setOnClickListener { v ->
            val isim = context.getString(R.string.namaz_hb)
            val text = context.getString(R.string.namaz_hastalarinnamazi)
            val intent = Intent(context, NamazGuide::class.java)
            intent.putExtra("resim", R.drawable.z_nm)
            intent.putExtra("isim", isim)
            intent.putExtra("anlami", text)
            context.startActivity(intent)
        }

        namazEngelli = findViewById<Button>(R.id.namaz_engelli)
        namazEngelli.setOnClickListener { v ->
            val isim = context.getString(R.string.namaz_eb)
            val text = context.getString(R.string.namaz_engelilerinnamazi)
            val intent = Intent(context, NamazGuide::class.java)
            intent.putExtra("resim", R.drawable.z_nm)
            intent.putExtra("isim", isim)
            intent.putExtra("anlami", text)
            context.startActivity(intent)
        }

        namazFemales = findViewById<Button>(R.id.namaz_kadinlar)
        namazFemales.setOnClickListener { v ->
            val isim = context.getString(R.string.namaz_kb)
            val text = context.getString(R.string.namaz_kadinlarahaller)
            val intent = Intent(context, NamazGuide::class.java)
            intent.putExtra("resim", R.drawable.z_nm)
            intent.putExtra("isim", isim)
            intent.putExtra("anlami", text)
            context.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Up only calls finish() and then falls through to the final return; exit and settings return
     * true directly, and other ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            R.id.action_settings -> {
                val i = Intent(context, PrefsActivity::class.java)
                startActivity(i)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
