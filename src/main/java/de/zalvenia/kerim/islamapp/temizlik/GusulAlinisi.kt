/*
 * Shows a swipeable, three-page text screen about gusul, with highlighted headings, a one-time
 * swipe tutorial and adjustable text size. onCreate fills the first page by joining three strings
 * and marks their headings through GlobalValues. It then shows the tutorial dialog if needed,
 * wires the swipe listeners and applies the stored text size. The two swipe handlers share the
 * forward and back counters, and their difference drives the "n/ 3" page indicator. The menu can
 * finish the screen, open a shutdown alert or settings, or open a seek-bar dialog that resizes the
 * text live and saves the size when released.
 */
package de.zalvenia.kerim.islamapp.temizlik

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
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

class GusulAlinisi : BaseActivity() {

    /**
     * Number of successful right swipes; the page indicator shows forward - back.
     */
    internal var back = 0
    private lateinit var n0: TextView
    private lateinit var n1: TextView
    private lateinit var n2: TextView
    internal lateinit var viewFlipper: ViewFlipper
    /**
     * Starts at 1, so forward - back is 1 and the first page reads "1/ 3".
     */
    internal var forward = 1
    /**
     * Total page count shown after the slash in the indicator.
     */
    internal val toplam = 3
    /**
     * Alias for the activity, so code inside the anonymous listeners can reach it where `this`
     * means the listener.
     */
    internal val context: GusulAlinisi = this
    /**
     * Ids of the ScrollViews that each get the swipe listener.
     */
    private val clickables =
            intArrayOf(R.id.abdest_n0, R.id.abdest_n1, R.id.abdest_n2)

    /**
     * getPreferences is private to this activity. The first call writes "gufirst" = true and
     * returns true, and every later call returns false. So a second caller would stop the dialog
     * from ever showing.
     */
    private fun isFirstTime(): Boolean {
        val preferences = getPreferences(Context.MODE_PRIVATE)
        val ranBefore = preferences.getBoolean("gufirst", false)
        if (!ranBefore) {
            val editor = preferences.edit()
            editor.putBoolean("gufirst", true)
            editor.apply()
        }
        return !ranBefore
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_gusul_al_tr)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.gusul_resim)
        viewFlipper = findViewById<ViewFlipper>(R.id.view_flipper)
        n0 = findViewById<TextView>(R.id.n_0)
        n1 = findViewById<TextView>(R.id.n_1)
        n2 = findViewById<TextView>(R.id.n_2)

        val yazi = context.getString(R.string.gusul_yazi)
        val farzsunnet = context.getString(R.string.gusul_farzsunnet)
        val bozan = context.getString(R.string.gusul_bozan)
        // textFormat reads n0.text, so the joined text must be set before it runs.
        n0.text = yazi + "\n" + farzsunnet + "\n" + bozan
        textFormat()
        showFirstRunDialog()
        viewFlipperInit()
        // Runs after n0..n2 are looked up, because loadPreferencesYazi writes to them.
        val progress = GlobalValues.getInstance().loadPreferencesYazi(this)
        loadPreferencesYazi(progress)
    }

    /**
     * Each call takes the previous result, so all five marker pairs "1@".."5@" are handled on one
     * CharSequence. Each gets span color, underline and 1.2x size, and the result is set back on
     * n0 once.
     */
    private fun textFormat() {
        val text = n0.text
        var spanText = GlobalValues.getInstance().setSpanBetweenTokens(text, "1@",
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.spanColor)), UnderlineSpan(), RelativeSizeSpan(1.2f))
        spanText = GlobalValues.getInstance().setSpanBetweenTokens(spanText, "2@",
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.spanColor)), UnderlineSpan(), RelativeSizeSpan(1.2f))
        spanText = GlobalValues.getInstance().setSpanBetweenTokens(spanText, "3@",
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.spanColor)), UnderlineSpan(), RelativeSizeSpan(1.2f))
        spanText = GlobalValues.getInstance().setSpanBetweenTokens(spanText, "4@",
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.spanColor)), UnderlineSpan(), RelativeSizeSpan(1.2f))
        spanText = GlobalValues.getInstance().setSpanBetweenTokens(spanText, "5@",
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.spanColor)), UnderlineSpan(), RelativeSizeSpan(1.2f))
        n0.text = spanText

    }

    private fun showFirstRunDialog() {
        if (isFirstTime()) {
            val dialog = Dialog(context)
            // Not cancelable, so back or an outside tap will not close it; only the OK button
            // does.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.firstrun_intro)
            dialog.setTitle(resources.getString(R.string.dialogTitleChange))
            val text = dialog.findViewById<TextView>(R.id.text1)
            text.text = resources.getString(R.string.dialogSlideInstruction)
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            val image = dialog.findViewById<ImageView>(R.id.image1)
            image.setImageResource(R.drawable.tut_swipe)
            val dialogButton = dialog.findViewById<Button>(R.id.dialogButtonOK)

            dialogButton.setOnClickListener { dialog.dismiss() }

            dialog.show()
        }
    }

    private fun viewFlipperInit() {
        for (clickable in clickables) {
            val v = findViewById<ScrollView>(clickable)

            v.setOnTouchListener(object : OnSwipeTouchListener(context) {
                override fun onSwipeLeft() {
                    // A left swipe does nothing while child 1 is shown. Otherwise it counts
                    // forward and moves with showPrevious, which the ViewFlipper wraps from the
                    // first child to the last.
                    if (viewFlipper.displayedChild != 1) {
                        viewFlipper.setInAnimation(context, R.anim.in_from_right)
                        viewFlipper.setOutAnimation(context, R.anim.out_to_left)
                        forward++

                        val indicator = findViewById<TextView>(R.id.indicator)
                        // Example: from the start, forward = 2 and back = 0, so this branch
                        // prefixes the gusul_al title and shows "2/ 3". A difference of 1 shows
                        // only "1/ 3".
                        if (forward - back > 1) {
                            indicator.text = resources.getString(R.string.gusul_al) + "\n" + (forward - back) + "/ " + toplam
                        } else {
                            indicator.text = (forward - back).toString() + "/ " + toplam
                        }
                        viewFlipper.showPrevious()
                    }
                }

                override fun onSwipeRight() {
                    // A right swipe does nothing while child 0 is shown. Otherwise it counts back,
                    // which lowers the indicator, and moves with showNext.
                    if (viewFlipper.displayedChild != 0) {
                        viewFlipper.setInAnimation(context, R.anim.in_from_left)
                        viewFlipper.setOutAnimation(context, R.anim.out_to_right)
                        back++

                        val indicator = findViewById<TextView>(R.id.indicator)
                        if (forward - back > 1) {
                            indicator.text = resources.getString(R.string.gusul_al) + "\n" + (forward - back) + "/ " + toplam
                        } else {
                            indicator.text = (forward - back).toString() + "/ " + toplam
                        }
                        viewFlipper.showNext()
                    }
                }

            })
        }
        // Sets the starting indicator, because the swipe handlers only update it after a swipe.
        val indicator = findViewById<TextView>(R.id.indicator)
        indicator.text = String.format("1/ %d", toplam)
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
    }

    /**
     * The TextView.textSize setter takes scaled pixels, so the progress value is used directly as
     * sp. The indicator is not resized.
     */
    fun loadPreferencesYazi(progress: Int) {
        n0.textSize = progress.toFloat()
        n1.textSize = progress.toFloat()
        n2.textSize = progress.toFloat()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_y, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // The Up arrow just finishes this activity and returns to whatever is beneath it.
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(context, PrefsActivity::class.java))
                return true
            }
            R.id.action_yazi -> {
                val builder = AlertDialog.Builder(this)
                val inflater = layoutInflater
                builder.setView(inflater.inflate(R.layout.seek_preference, null))
                // The title shows the stored size, formatted into the yazi string.
                builder.setTitle(String.format(resources.getString(R.string.yazi), GlobalValues.getInstance().loadPreferencesYazi(this)))
                builder.setNegativeButton(R.string.cancel) { dialog, id -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.show()
                // Looked up after show(), once the dialog's view exists. The nullable cast and ?.
                // skip the seek bar if it is not found.
                val sb = dialog.findViewById(R.id.size_seekbar) as SeekBar?
                sb?.progress = GlobalValues.getInstance().loadPreferencesYazi(this)
                sb?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // Resizes live on every change but does not save. Cancel only dismisses, so
                    // the text keeps any size set while dragging.
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        dialog.setTitle(String.format(resources.getString(R.string.yazi), progress))
                        loadPreferencesYazi(progress)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}

                    // Saves only on release and clamps to a minimum of 8. Example: releasing at 5
                    // sets progress to 8, which fires onProgressChanged again, and then 8 is
                    // saved.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        if (seekBar.progress < 8) seekBar.progress = 8
                        GlobalValues.getInstance().savePreferencesYazi(seekBar.context, seekBar.progress)
                    }
                })
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }


    }
}
