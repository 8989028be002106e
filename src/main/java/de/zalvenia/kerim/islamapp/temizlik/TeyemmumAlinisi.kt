/*
 * Shows a ten-page illustrated guide that the user pages through by swiping, with a page counter
 * and an adjustable text size. onCreate fills the first page with three joined strings, and
 * textFormat then styles the token-marked parts of that text. A swipe tutorial dialog appears only
 * on the first visit, and both swipe handlers share the back/forward counters that drive the
 * indicator. The saved text size is applied to all ten page TextViews at start-up and again live
 * from the options-menu slider.
 */
package de.zalvenia.kerim.islamapp.temizlik

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.OnSwipeTouchListener
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class TeyemmumAlinisi : BaseActivity() {

    internal lateinit var viewFlipper: ViewFlipper
    private lateinit var sectionText0: TextView
    private lateinit var sectionText1: TextView
    private lateinit var sectionText2: TextView
    private lateinit var sectionText3: TextView
    private lateinit var sectionText4: TextView
    private lateinit var sectionText5: TextView
    private lateinit var sectionText6: TextView
    private lateinit var sectionText7: TextView
    private lateinit var sectionText8: TextView
    private lateinit var sectionText9: TextView
    /**
     * back and forward only ever grow. The page number shown is forward - back, so it starts at 1
     * - 0 = 1.
     */
    internal var back = 0
    internal var forward = 1
    /**
     * Total page count shown after the slash in the indicator, for example "3/ 10".
     */
    internal val toplam = 10
    private val context = this

    /**
     * getPreferences is private to this activity, so the "tufirst" flag does not affect other
     * screens. The flag is written before the result is returned, so only the very first call ever
     * returns true, even if the dialog is never dismissed.
     */
    private fun isFirstTime(): Boolean {
        val preferences = getPreferences(Context.MODE_PRIVATE)
        val first = preferences.getBoolean("tufirst", false)
        if (!first) {
            val editor = preferences.edit()
            editor.putBoolean("tufirst", true)
            editor.apply()
        }
        return !first
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_teyemmum_al_tr)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.teyemum_resim)

        viewFlipper = findViewById(R.id.view_flipper)
        sectionText0 = findViewById(R.id.n_0)
        sectionText1 = findViewById(R.id.n_1)
        sectionText2 = findViewById(R.id.n_2)
        sectionText3 = findViewById(R.id.n_3)
        sectionText4 = findViewById(R.id.n_4)
        sectionText5 = findViewById(R.id.n_5)
        sectionText6 = findViewById(R.id.n_6)
        sectionText7 = findViewById(R.id.n_7)
        sectionText8 = findViewById(R.id.n_8)
        sectionText9 = findViewById(R.id.n_9)

        // The three strings must be joined and set before textFormat runs, because textFormat
        // reads sectionText0.text as its input.
        val para1 = context.getString(R.string.teyemum_yazi)
        val para2 = context.getString(R.string.teyemum_farzsunnet)
        val para3 = context.getString(R.string.teyemum_bozan)
        sectionText0.text = "$para1\n$para2\n$para3"

        textFormat()
        isFirstTime_2()
        viewFlipperInit()

        // The text size is applied last, after every sectionText field has been assigned by
        // findViewById above.
        loadPreferencesYazi(GlobalValues.getInstance().loadPreferencesYazi(this))
    }

    /**
     * Each call takes the previous call's result, so styling accumulates across the tokens "1@" to
     * "5@". Each token gets its own fresh span objects, and the final styled text replaces the
     * plain text.
     */
    private fun textFormat() {
        var taken = GlobalValues.getInstance().setSpanBetweenTokens(sectionText0.text, "1@", ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)), UnderlineSpan(), RelativeSizeSpan(1.2f))

        taken = GlobalValues.getInstance().setSpanBetweenTokens(taken, "2@", ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)), UnderlineSpan(), RelativeSizeSpan(1.2f))

        taken = GlobalValues.getInstance().setSpanBetweenTokens(taken, "3@", ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)), UnderlineSpan(), RelativeSizeSpan(1.2f))

        taken = GlobalValues.getInstance().setSpanBetweenTokens(taken, "4@", ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)), UnderlineSpan(), RelativeSizeSpan(1.2f))

        taken = GlobalValues.getInstance().setSpanBetweenTokens(taken, "5@", ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)), UnderlineSpan(), RelativeSizeSpan(1.2f))

        sectionText0.text = taken
    }

    /**
     * The dialog cannot be cancelled with back or by touching outside it. Only the OK button
     * closes it, and it appears only when isFirstTime returns true.
     */
    private fun isFirstTime_2() {

        if (isFirstTime()) {
            val dialog = Dialog(context)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.firstrun_intro)
            dialog.setTitle(resources.getString(R.string.dialogTitleChange))

            val text = dialog.findViewById<TextView>(R.id.text1)
            text.text = resources.getString(R.string.dialogSlideInstruction)
            text.setTextSize(COMPLEX_UNIT_SP, 20f)

            val image = dialog.findViewById<ImageView>(R.id.image1)
            image.setImageResource(R.drawable.tut_swipe)

            val dialogButton = dialog.findViewById<Button>(R.id.dialogButtonOK)
            dialogButton.setOnClickListener { dialog.dismiss() }

            dialog.show()
        }
    }

    /**
     * Each ScrollView in this list gets the same swipe listener, so a swipe is caught on whichever
     * page is showing.
     */
    private val clickables = intArrayOf(R.id.abdest_n0, R.id.abdest_n1, R.id.abdest_n2, R.id.abdest_n3, R.id.abdest_n4, R.id.abdest_n5, R.id.abdest_n6, R.id.abdest_n7, R.id.abdest_n8, R.id.abdest_n9)

    private fun viewFlipperInit() {

        for (aClickable in clickables) {
            val view = findViewById<ScrollView>(aClickable)
            view.setOnTouchListener(object : OnSwipeTouchListener(this@TeyemmumAlinisi) {
                // A swipe right is ignored on child 0. Otherwise back grows by one and the shown
                // number drops, for example forward 3, back 1 gives 2. Above 1, the indicator
                // prefixes the teyemum_al string on its own line. At exactly 1 it shows only "1/
                // 10".
                override fun onSwipeRight() {
                    if (viewFlipper.displayedChild != 0) {
                        viewFlipper.setInAnimation(context, R.anim.in_from_left)
                        viewFlipper.setOutAnimation(context, R.anim.out_to_right)
                        back += 1
                        val indicator = findViewById<TextView>(R.id.indicator)
                        if (forward - back > 1) indicator.text = resources.getString(R.string.teyemum_al) + "\n" + (forward - back) + "/ " + toplam
                        else
                            indicator.text = (forward - back).toString() + "/ " + toplam
                        viewFlipper.showNext()
                    }
                }

                // A swipe left is ignored while child 1 is displayed. Starting from forward 1,
                // back 0, a swipe left makes forward 2, so the indicator reads the teyemum_al
                // text, a newline, then "2/ 10". The counter only rises and falls with swipes; it
                // never reads displayedChild.
                override fun onSwipeLeft() {
                    if (viewFlipper.displayedChild != 1) {
                        viewFlipper.setInAnimation(context, R.anim.in_from_right)
                        viewFlipper.setOutAnimation(context, R.anim.out_to_left)
                        forward += 1
                        val indicator = findViewById<TextView>(R.id.indicator)
                        if (forward - back > 1) indicator.text = resources.getString(R.string.teyemum_al) + "\n" + (forward - back) + "/ " + toplam
                        else
                            indicator.text = (forward - back).toString() + "/ " + toplam
                        viewFlipper.showPrevious()
                    }
                }
            })
        }
        // This sets the initial indicator state to match forward 1 and back 0, before any swipe.
        val indicator = findViewById<TextView>(R.id.indicator)
        indicator.text = String.format("1/ %d", toplam)
        indicator.setTextSize(COMPLEX_UNIT_DIP, 25f)
    }

    /**
     * TextView.textSize is set in sp. The same integer is applied to all ten pages so they stay
     * uniform.
     */
    internal fun loadPreferencesYazi(value: Int) {
        sectionText0.textSize = value.toFloat()
        sectionText1.textSize = value.toFloat()
        sectionText2.textSize = value.toFloat()
        sectionText3.textSize = value.toFloat()
        sectionText4.textSize = value.toFloat()
        sectionText5.textSize = value.toFloat()
        sectionText6.textSize = value.toFloat()
        sectionText7.textSize = value.toFloat()
        sectionText8.textSize = value.toFloat()
        sectionText9.textSize = value.toFloat()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_y, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Handle item selection
        when (id) {
            R.id.action_settings -> {
                startActivity(Intent(this.context, PrefsActivity::class.java))
                return true
            }
            // This builds a slider dialog whose title is the yazi format string filled with the
            // current size.
            R.id.action_yazi -> {
                val context: Context = this
                val builder = AlertDialog.Builder(context)
                val inflater = this.layoutInflater
                // Pass null as the parent view because its going in the dialog layout
                builder.setView(inflater.inflate(R.layout.seek_preference, null))
                var title = this.resources.getString(R.string.yazi)
                title = String.format(title, GlobalValues.getInstance().loadPreferencesYazi(context))
                builder.setTitle(title)
                // Add action buttons
                builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.show()
                // The seekbar is looked up only after show(), because the dialog's inflated view
                // is not attached before then. The safe calls skip wiring if the id is absent.
                val skSize = dialog.findViewById<SeekBar>(R.id.size_seekbar)
                skSize?.progress = GlobalValues.getInstance().loadPreferencesYazi(context)
                //---seek bar change event---
                skSize?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // Dragging resizes the text and updates the title live, but nothing is saved
                    // here.
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        val title = String.format(resources.getString(R.string.yazi),
                                progress)
                        dialog.setTitle(title)
                        loadPreferencesYazi(progress)
                    }

                    override fun onStartTrackingTouch(arg0: SeekBar) {
                    }

                    // The size is saved only when the drag ends, and values below 8 are raised to
                    // 8 first. Cancel just dismisses the dialog, so a size saved on release stays
                    // saved.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        if (seekBar.progress < 8) {
                            seekBar.progress = 8
                        }
                        GlobalValues.getInstance().savePreferencesYazi(seekBar.context, seekBar.progress)
                    }
                })
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            // The toolbar's up arrow closes this screen instead of navigating to a parent.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

}
