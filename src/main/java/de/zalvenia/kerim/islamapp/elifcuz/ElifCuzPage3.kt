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

/**
 * Hub of lesson 3 (harekeler): the three buttons open the üstün, esre and ötre pages. It shares
 * the hub layout of ElifCuzPage10, which has the same ids.
 */
class ElifCuzPage3 : BaseActivity() {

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
        supportActionBar!!.setTitle(R.string.elifba_s3)

        // Assigns the lateinit buttons, so it must run before their texts are set.
        addListenerOnButton()

        harekeler = findViewById(R.id.harekeler)
        harekeler.setText(R.string.elifba_s3_d)
        // The labels are the titles of the three part pages.
        ustun.setText(R.string.elifba_s31)
        esre.setText(R.string.elifba_s32)
        otre.setText(R.string.elifba_s33)

        textFormat()
        harekeler.textSize = GlobalValues.instance.loadPreferencesYazi(this).toFloat()
    }

    fun addListenerOnButton() {
        ustun = findViewById(R.id.ustun)
        ustun.setOnClickListener {
            // ustun opens Part1, esre opens Part2 and otre opens Part3.
            val intent = Intent(baseContext, ElifCuzPage3Part1::class.java)
            startActivity(intent)
        }

        esre = findViewById(R.id.esre)
        esre.setOnClickListener {
            val intent = Intent(baseContext, ElifCuzPage3Part2::class.java)
            startActivity(intent)
        }

        otre = findViewById(R.id.otre)
        otre.setOnClickListener {
            val intent = Intent(baseContext, ElifCuzPage3Part3::class.java)
            startActivity(intent)
        }
    }

    fun textFormat() {
        val renk = ContextCompat.getColor(this, R.color.kalin)

        // Odd tokens name a hareke (colour and underline), even tokens show its sign, the same
        // pictures the part pages put in their dialogs: elifba_ustun, elifba_esre, elifba_otre.
        var sonuc: CharSequence = harekeler.text
        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@1", ForegroundColorSpan(renk), UnderlineSpan())
        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@2", ImageSpan(this, R.drawable.elifba_ustun), RelativeSizeSpan(1.5f))

        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@3", ForegroundColorSpan(renk), UnderlineSpan())
        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@4", ImageSpan(this, R.drawable.elifba_esre), RelativeSizeSpan(1.5f))

        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@5", ForegroundColorSpan(renk), UnderlineSpan())
        sonuc = GlobalValues.instance.setSpanBetweenTokens(sonuc, "@6", ImageSpan(this, R.drawable.elifba_otre), RelativeSizeSpan(1.5f))
        harekeler.text = sonuc
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // main_y adds the action_yazi item handled below.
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
                // Only harekeler is resized. The three button labels keep their size.
                GlobalValues.instance.changeTextSize(this, harekeler)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
