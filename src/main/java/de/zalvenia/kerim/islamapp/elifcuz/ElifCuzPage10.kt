/*
 * Shows one lesson screen: a text view whose string is styled through token markers, and three
 * buttons that open ElifCuzPage10Part1, Part2 and Part3. onCreate has to wire the buttons before
 * it sets their text, because they are lateinit and are only assigned in addListenerOnButton.
 * textFormat then runs on the texts already set, and after that the text size is read from
 * preferences. The options menu adds a text-size action that changes only harekeler.
 */
package de.zalvenia.kerim.islamapp.elifcuz

import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class ElifCuzPage10 : BaseActivity() {

    private lateinit var harekeler: TextView

    private lateinit var ustun: Button
    private lateinit var esre: Button
    private lateinit var otre: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s10)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s10)

        // This call must come before the setText calls below, because reading ustun, esre or otre
        // before they are assigned throws UninitializedPropertyAccessException.
        addListenerOnButton()

        harekeler = findViewById(R.id.harekeler)
        harekeler.setText(R.string.elifba_s10_d)
        ustun.setText(R.string.elifba_s101)
        esre.setText(R.string.elifba_s102)
        otre.setText(R.string.elifba_s103)

        textFormat()
        // Runs after formatting, so the saved size preference overrides the layout's size; the
        // value from loadPreferencesYazi is converted to Float for textSize.
        harekeler.textSize = GlobalValues.instance.loadPreferencesYazi(this).toFloat()
    }

    fun addListenerOnButton() {
        ustun = findViewById(R.id.ustun)
        ustun.setOnClickListener {
            val intent = Intent(baseContext, ElifCuzPage10Part1::class.java)
            startActivity(intent)
        }

        esre = findViewById(R.id.esre)
        esre.setOnClickListener {
            val intent = Intent(baseContext, ElifCuzPage10Part2::class.java)
            startActivity(intent)
        }

        otre = findViewById(R.id.otre)
        otre.setOnClickListener {
            val intent = Intent(baseContext, ElifCuzPage10Part3::class.java)
            startActivity(intent)
        }
    }

    fun textFormat() {
        val renk = ContextCompat.getColor(this, R.color.kalin)
        val harekelerText = harekeler.text
        val ustunText = ustun.text
        val esreText = esre.text
        val otreText = otre.text

        var sonuc: CharSequence = harekelerText
        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@1", ForegroundColorSpan(renk), UnderlineSpan())
        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@2", ImageSpan(this, R.drawable.a_t_d1), RelativeSizeSpan(1.5f))

        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@3", ForegroundColorSpan(renk), UnderlineSpan())
        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@4", ImageSpan(this, R.drawable.a_t_d2), RelativeSizeSpan(1.5f))

        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@5", ForegroundColorSpan(renk), UnderlineSpan())
        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@6", ImageSpan(this, R.drawable.a_t_d3), RelativeSizeSpan(1.5f))
        // Only harekeler receives the styled result; the three button texts read at the start are
        // written back unchanged.
        harekeler.text = sonuc
        ustun.text = ustunText
        esre.text = esreText
        otre.text = otreText
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.main_y, menu)
        return true
    }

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
                val intent = Intent(this, PrefsActivity::class.java)
                startActivity(intent)
                true
            }
            R.id.action_yazi -> {
                // Only harekeler is passed, so the buttons keep their current text size.
                GlobalValues.instance.changeTextSize(this, harekeler)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
