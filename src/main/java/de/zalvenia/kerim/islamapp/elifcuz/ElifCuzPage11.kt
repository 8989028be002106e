/*
 * Displays one reading-lesson page of formatted text plus three buttons, each opening its own
 * sub-page. onCreate inflates the layout, binds the buttons and their click handlers, loads the
 * string resources, then lets textFormat turn the @n markers into coloured, underlined runs or
 * letter images. The stored text size is applied last. The options menu opens settings, resizes
 * the text, shows the exit dialog or closes the page.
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
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class ElifCuzPage11 : BaseActivity() {
    private lateinit var harekeler: TextView
    private lateinit var ustun: Button
    private lateinit var esre: Button
    private lateinit var otre: Button
    /**
     * Holds this activity as a Context for the Intent and the ImageSpan constructors below.
     */
    private val context: ElifCuzPage11 = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.elifba_s11)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.elifba_s11)
        // This must run before the setText calls below, because it assigns the lateinit buttons;
        // otherwise an UninitializedPropertyAccessException is thrown.
        addListenerOnButton()
        harekeler = findViewById<TextView>(R.id.harekeler)
        harekeler.setText(R.string.elifba_s11_d)
        ustun.setText(R.string.elifba_s111)
        esre.setText(R.string.elifba_s112)
        otre.setText(R.string.elifba_s113)
        // This runs after the string resources are set, so the markers are present in the texts it
        // reads.
        textFormat()
        // Only the lesson text gets the stored size; the button labels keep their layout size.
        harekeler.setTextSize(GlobalValues.getInstance().loadPreferencesYazi(this).toFloat())
    }

    fun addListenerOnButton() {
        ustun = findViewById<Button>(R.id.ustun)
        // Each button starts its own sub-page activity, so the back action returns to this page.
        ustun.setOnClickListener { startActivity(Intent(baseContext, ElifCuzPage11Part1::class.java)) }
        esre = findViewById<Button>(R.id.esre)
        esre.setOnClickListener { startActivity(Intent(baseContext, ElifCuzPage11Part2::class.java)) }
        otre = findViewById<Button>(R.id.otre)
        otre.setOnClickListener { startActivity(Intent(baseContext, ElifCuzPage11Part3::class.java)) }
    }

    // Replaces the @n token markers with highlight spans or letter images
    fun textFormat() {
        val color = ContextCompat.getColor(this, R.color.zamir)

        // All four texts are read once, passed through the marker replacements and written back at
        // the end.
        var text = harekeler.text
        var text2 = ustun.text
        var text3 = esre.text
        var text4 = otre.text

        // Odd markers @1, @3 and @5 get the colour and an underline, while even markers @2, @4 and
        // @6 get a letter image and a 1.5 size factor.
        text = GlobalValues.getInstance().setSpanBetweenTokens(text, "@1", ForegroundColorSpan(color), UnderlineSpan())
        text = GlobalValues.getInstance().setSpanBetweenTokens(text, "@2", ImageSpan(context, R.drawable.a_vav_t), RelativeSizeSpan(1.5f))
        text = GlobalValues.getInstance().setSpanBetweenTokens(text, "@3", ForegroundColorSpan(color), UnderlineSpan())
        text = GlobalValues.getInstance().setSpanBetweenTokens(text, "@4", ImageSpan(context, R.drawable.a_ye_t), RelativeSizeSpan(1.5f))
        text = GlobalValues.getInstance().setSpanBetweenTokens(text, "@5", ForegroundColorSpan(color), UnderlineSpan())
        text = GlobalValues.getInstance().setSpanBetweenTokens(text, "@6", ImageSpan(context, R.drawable.a_elif_t), RelativeSizeSpan(1.5f))

        // Each button label has only one marker, @1, which is replaced by a single letter image.
        text2 = GlobalValues.getInstance().setSpanBetweenTokens(text2, "@1", ImageSpan(context, R.drawable.a_elif_t), RelativeSizeSpan(1.5f))

        text3 = GlobalValues.getInstance().setSpanBetweenTokens(text3, "@1", ImageSpan(context, R.drawable.a_vav_t), RelativeSizeSpan(1.5f))

        text4 = GlobalValues.getInstance().setSpanBetweenTokens(text4, "@1", ImageSpan(context, R.drawable.a_ye_t), RelativeSizeSpan(1.5f))

        harekeler.text = text
        ustun.text = text2
        esre.text = text3
        otre.text = text4
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_y, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> startActivity(Intent(context, PrefsActivity::class.java))
            // The text-size action is applied to the lesson text only.
            R.id.action_yazi -> GlobalValues.getInstance().changeTextSize(this, harekeler)
            R.id.action_exit -> Shutdown.showAlert(this)
            // The toolbar's up arrow simply closes this page.
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
