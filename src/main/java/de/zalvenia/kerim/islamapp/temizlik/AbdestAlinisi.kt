/*
 * Shows an illustrated step-by-step ablution guide as fifteen pages in a ViewFlipper, moved by
 * swipes on each page's ScrollView. onCreate binds the fifteen TextViews, fills the first page
 * from three string resources, styles marked parts of it, shows a one-time swipe tutorial dialog,
 * wires the swipe listeners and applies the saved text size. Both swipe handlers share the back
 * and forward counters, and a page indicator shows their difference out of toplam. The options
 * menu opens a seek-bar dialog that resizes all page texts live and saves the size when the drag
 * ends.
 */
package de.zalvenia.kerim.islamapp.temizlik

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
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

class AbdestAlinisi : BaseActivity() {

    /**
     * Counts accepted right swipes; the indicator shows forward minus back as the current page
     * number.
     */
    @JvmField
	var back = 0

    /**
     * Counts accepted left swipes, starting at 1 so the first page reads 1. Example: two left
     * swipes and one right swipe give 3 - 1 = 2.
     */
    @JvmField
	var forward = 1

    /**
     * Page total shown in the indicator; it matches the fifteen entries in CLICKABLES and the
     * fifteen TextViews.
     */
    @JvmField
	val toplam = 15
    
    /**
     * Alias for the activity, needed inside the anonymous swipe listener, where this refers to the
     * listener itself.
     */
    @JvmField
	val context = this

    lateinit var viewFlipper: ViewFlipper
    private lateinit var n0: TextView
    private lateinit var n1: TextView
    private lateinit var n2: TextView
    private lateinit var n3: TextView
    private lateinit var n4: TextView
    private lateinit var n5: TextView
    private lateinit var n6: TextView
    private lateinit var n7: TextView
    private lateinit var n8: TextView
    private lateinit var n9: TextView
    private lateinit var n10: TextView
    private lateinit var n11: TextView
    private lateinit var n12: TextView
    private lateinit var n13: TextView
    private lateinit var n14: TextView

    /**
     * Returns true only on the first call for this activity: getPreferences is scoped to this
     * activity, and a missing "abfirst" flag reads as false and is then written as true. apply
     * writes to disk asynchronously but updates the in-memory value at once, so a second call in
     * the same process already sees true.
     */
    private fun isFirstTime(): Boolean {
        val preferences = getPreferences(MODE_PRIVATE)
        val ranBefore = preferences.getBoolean("abfirst", false)
        if (!ranBefore) {
            val editor = preferences.edit()
            editor.putBoolean("abfirst", true)
            editor.apply()
        }
        return !ranBefore
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_abdest_al_tr)

        // Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Show up navigation
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.abdest_resim)

        viewFlipper = findViewById(R.id.view_flipper)
        n0 = findViewById(R.id.n_0)
        n1 = findViewById(R.id.n_1)
        n2 = findViewById(R.id.n_2)
        n3 = findViewById(R.id.n_3)
        n4 = findViewById(R.id.n_4)
        n5 = findViewById(R.id.n_5)
        n6 = findViewById(R.id.n_6)
        n7 = findViewById(R.id.n_7)
        n8 = findViewById(R.id.n_8)
        n9 = findViewById(R.id.n_9)
        n10 = findViewById(R.id.n_10)
        n11 = findViewById(R.id.n_11)
        n12 = findViewById(R.id.n_12)
        n13 = findViewById(R.id.n_13)
        n14 = findViewById(R.id.n_14)

        // The first page joins three string resources on separate lines; this must happen before
        // textFormat, which reads n0's text back.
        val yazi = context.getString(R.string.abdest_yazi)
        val farzsunnet = context.getString(R.string.abdest_farzsunnet)
        val bozan = context.getString(R.string.abdest_bozan)
        n0!!.text = """$yazi
$farzsunnet
$bozan"""

        // Order matters: formatting needs n0 filled, and the saved size is applied last, once all
        // fifteen views are bound.
        textFormat()
        isFirstTime_2()
        viewFlipperInit()
        loadPreferencesYazi(GlobalValues.instance.loadPreferencesYazi(this))
    }

    /**
     * Passes n0's text through the GlobalValues helper once per marker from 1@ to 5@, each call
     * taking the previous result, so styling from earlier markers is carried forward. Every call
     * gets fresh span instances with the same colour, underline and 1.2x size.
     */
    fun textFormat() {
        var sp: CharSequence = n0!!.text
        sp = GlobalValues.instance.setSpanBetweenTokens(
            sp, "1@",
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)),
            UnderlineSpan(),
            RelativeSizeSpan(1.2f))
        sp = GlobalValues.instance.setSpanBetweenTokens(
            sp, "2@",
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)),
            UnderlineSpan(),
            RelativeSizeSpan(1.2f))
        sp = GlobalValues.instance.setSpanBetweenTokens(
            sp, "3@",
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)),
            UnderlineSpan(),
            RelativeSizeSpan(1.2f))
        sp = GlobalValues.instance.setSpanBetweenTokens(
            sp, "4@",
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)),
            UnderlineSpan(),
            RelativeSizeSpan(1.2f))
        sp = GlobalValues.instance.setSpanBetweenTokens(
            sp, "5@",
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.spanColor)),
            UnderlineSpan(),
            RelativeSizeSpan(1.2f))
        n0!!.text = sp
    }

    /**
     * Shows the swipe tutorial only when isFirstTime reports a first run; setCancelable(false)
     * makes the OK button the only way to close it.
     */
    private fun isFirstTime_2() {
        if (isFirstTime()) {
            val dialog = Dialog(context)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.firstrun_intro)
            dialog.setTitle(resources.getString(R.string.dialogTitleChange))

            // text view
            val text = dialog.findViewById<TextView>(R.id.text1)
            text.text = resources.getString(R.string.dialogSlideInstruction)
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

            // image view
            val image = dialog.findViewById<ImageView>(R.id.image1)
            image.setImageResource(R.drawable.tut_swipe)

            // OK button
            val button = dialog.findViewById<Button>(R.id.dialogButtonOK)
            button.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    private fun viewFlipperInit() {
        // Each page's ScrollView gets its own listener, so a swipe over any page moves the shared
        // flipper, and all listeners update the same back and forward counters.
        for (CLICKABLE in CLICKABLES) {
            val scrollView = findViewById<ScrollView>(CLICKABLE)
            scrollView.setOnTouchListener(object : OnSwipeTouchListener(context) {
                override fun onSwipeLeft() {
                    // Pages run backwards through the flipper; child 1 is the last page
                    if (viewFlipper.displayedChild != 1) {
                        viewFlipper.setInAnimation(context, R.anim.in_from_right)
                        viewFlipper.setOutAnimation(context, R.anim.out_to_left)
                        forward+=1
                        val indicator = findViewById<TextView>(R.id.indicator)
                        // Counters change only when the guard lets the swipe through. Example:
                        // from the start, forward becomes 2, and 2 - 0 = 2 is above 1, so the
                        // indicator shows the abdest_al text followed by 2/ 15.
                        if (forward - back > 1) {
                            indicator.text = (resources.getString(R.string.abdest_al) + "\n"
                                + (forward - back) + "/ " + toplam)
                        } else {
                            indicator.text = (((forward - back).toString() + "/ "
                                 + toplam))
                        }
                        viewFlipper.showPrevious()
                    }
                }

                override fun onSwipeRight() {
                    // Child 0 is the first page, so a right swipe there does nothing and back
                    // stays unchanged.
                    if (viewFlipper.displayedChild != 0) {
                        viewFlipper.setInAnimation(context, R.anim.in_from_left)
                        viewFlipper.setOutAnimation(context, R.anim.out_to_right)
                        back+=1
                        val indicator = findViewById<TextView>(R.id.indicator)
                        // Example: after one left swipe, back becomes 1 and 2 - 1 = 1, so the else
                        // branch shows just 1/ 15 without a heading line.
                        if (forward - back > 1) {
                            indicator.text = (resources.getString(R.string.abdest_al) + "\n"
                                + (forward - back) + "/ " + toplam)
                        } else {
                            indicator.text = (((forward - back).toString() + "/ "
                                 + toplam))
                        }
                        viewFlipper.showNext()
                    }
                }
            })
        }
        // Initial indicator before any swipe: the abdest_resim heading and page 1 of toplam.
        val indicator = findViewById<TextView>(R.id.indicator)
        val title = String.format(
            resources.getString(R.string.abdest_resim) + "\n1/ %d", toplam
        )
        indicator.text = title
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
    }

    /**
     * Sets the same size on all fifteen page texts; the Float textSize setter treats the value as
     * sp, so progress 18 gives 18sp.
     */
    fun loadPreferencesYazi(progress: Int) {
        n0!!.textSize = progress.toFloat()
        n1!!.textSize = progress.toFloat()
        n2!!.textSize = progress.toFloat()
        n3!!.textSize = progress.toFloat()
        n4!!.textSize = progress.toFloat()
        n5!!.textSize = progress.toFloat()
        n6!!.textSize = progress.toFloat()
        n7!!.textSize = progress.toFloat()
        n8!!.textSize = progress.toFloat()
        n9!!.textSize = progress.toFloat()
        n10!!.textSize = progress.toFloat()
        n11!!.textSize = progress.toFloat()
        n12!!.textSize = progress.toFloat()
        n13!!.textSize = progress.toFloat()
        n14!!.textSize = progress.toFloat()
    }

    // Create Options Menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_y, menu)
        return true
    }

    // OnClick Listener for Options Menu Items
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_yazi -> {
                val builder = AlertDialog.Builder(this)
                // The seek_preference layout supplies the size_seekbar that is looked up below.
                builder.setView(layoutInflater.inflate(R.layout.seek_preference, null))
                val titleDef = resources.getString(R.string.yazi)
                // The yazi string is a format pattern that receives the currently saved size.
                val title = String.format(
                    titleDef,
                    GlobalValues.instance.loadPreferencesYazi(this)
                )
                builder.setTitle(title)
                builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.show()
                // The custom view is only attached once the dialog is shown, so the lookup follows
                // show(); if no bar is found, the dialog stays without a listener.
                val seekBar = dialog.findViewById<SeekBar>(R.id.size_seekbar)
                if (seekBar != null) {
                    seekBar.progress = GlobalValues.instance.loadPreferencesYazi(this)
                }
                seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // Fires on every change, including the programmatic ones below; it previews
                    // the size on the pages and in the title but saves nothing.
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        var title = resources.getString(R.string.yazi)
                        title = String.format(title, progress)
                        dialog.setTitle(title)
                        loadPreferencesYazi(progress)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // On release, values under 8 are raised to 8, which fires
                        // onProgressChanged again and resizes the text to 8 before saving.
                        // Example: dropping the bar at 5 stores 8.
                        if (seekBar.progress < 8) {
                            seekBar.progress = 8
                        }
                        GlobalValues.instance.savePreferencesYazi(seekBar.context, seekBar.progress)
                    }
                })
                return true
            }
            // The toolbar's up arrow closes this activity.
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * ScrollView ids of the fifteen pages, in the same order as n0 to n14; viewFlipperInit
         * attaches the swipe listener to each.
         */
        internal val CLICKABLES = intArrayOf(
            R.id.abdest_n0, R.id.abdest_n1, R.id.abdest_n2, R.id.abdest_n3,
            R.id.abdest_n4, R.id.abdest_n5, R.id.abdest_n6, R.id.abdest_n7,
            R.id.abdest_n8, R.id.abdest_n9, R.id.abdest_n10, R.id.abdest_n11,
            R.id.abdest_n12, R.id.abdest_n13, R.id.abdest_n14,
        )
    }
}
