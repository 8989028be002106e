/*
 * Displays one hadith at a time, reading its Arabic text, its meaning and its source from three
 * parallel string arrays at the same index hn. The index comes from saved state or from the
 * launching intent. loadDil fills the title and the texts for the current index, and horizontal
 * swipes step the index and reload. On the first load ever, a one-time instructions dialog
 * appears, controlled by a preference flag. The share menu item rebuilds the same texts and passes
 * them to GlobalValues for sharing.
 */
package de.zalvenia.kerim.islamapp.hadisler

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class HadithSingleView : BaseActivity() {

    private lateinit var ab: String
    private lateinit var arapText: TextView
    private lateinit var trText: TextView
    private lateinit var refText: TextView
    /**
     * Zero-based index into the hadith arrays; the title shows hn + 1.
     */
    private var hn = 0
    private val context = this
    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position to decide the swipe
     * direction.
     */
    private var lastX = 0f

    /**
     * Reading this has a side effect. The first read finds no flag, stores "hsfirst" as true and
     * returns true; every later read returns false. Because loadDil reads it on each load, the
     * intro dialog appears only once.
     */
    private val isFirstTime: Boolean
        get() {
            val preferences = getPreferences(Context.MODE_PRIVATE)
            val ranBefore = preferences.getBoolean("hsfirst", false)
            if (!ranBefore) {
                val editor = preferences.edit()
                editor.putBoolean("hsfirst", true)
                editor.apply()
            }
            return !ranBefore
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hs_hs)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Retrieve the selected hadith index
        val i = intent
        // A restored index takes priority over the intent extra; with neither, index 0 is shown.
        hn = savedInstanceState?.getInt("hn") ?: i.getIntExtra("hn", 0)

        arapText = findViewById<TextView>(R.id.hs_a)
        trText = findViewById<TextView>(R.id.hs_t)
        refText = findViewById<TextView>(R.id.hs_k)

        // The font is applied only to the Arabic text view.
        val myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ShaikhHamdullahBasicVolt.ttf")

        arapText.setTypeface(myTypeface)
        loadDil()
    }

    private fun loadDil() {
        // For hn = 4 the title begins with "5. ".
        ab = (hn + 1).toString() + ". " + resources.getString(R.string.actionbar_hs_hs)
        val arap = context.getResources().getStringArray(R.array.hadislerArapca)[hn]
        val tr = context.getResources().getStringArray(R.array.hadislerAnlam)[hn]
        val ref = context.getResources().getStringArray(R.array.hadislerKaynak)[hn]

        supportActionBar!!.title = ab
        arapText.text = arap
        trText.text = tr
        refText.text = ref

        // Only the very first call gets true. onResume calls loadDil again right after onCreate,
        // but by then the flag is set, so the dialog is not shown twice.
        if (isFirstTime) {
            val dialog = Dialog(context)
            // Back and outside taps do not close the dialog; only the OK button dismisses it.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.firstrun_intro)
            dialog.setTitle(resources.getString(R.string.dialogTitleChange))

            val text1 = dialog.findViewById<TextView>(R.id.text1) as TextView
            val text2 = dialog.findViewById<TextView>(R.id.text2) as TextView

            text1.text = resources.getString(R.string.dialogSlideInstructionHadith)
            text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)

            text2.text = resources.getString(R.string.dialogSlideInstructionHadith2)
            text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)

            val image1 = dialog.findViewById<ImageView>(R.id.image1) as ImageView
            val image2 = dialog.findViewById<ImageView>(R.id.image2) as ImageView

            image1.setImageResource(R.drawable.tut_swipe)
            image2.setImageResource(R.drawable.ic_share_black)

            val dialogButton = dialog.findViewById<Button>(R.id.dialogButtonOK) as Button
            dialogButton.setOnClickListener { dialog.dismiss() }

            dialog.show()
        }
    }

    override fun onTouchEvent(touchevent: MotionEvent): Boolean {
        when (touchevent.getAction()) {
        // when user first touches the screen we get the x coordinate
            MotionEvent.ACTION_DOWN -> lastX = touchevent.getX()
            // Only the horizontal positions of down and up are compared, and an equal X (a tap)
            // changes nothing. For example, down at 100 and up at 300 is a left-to-right swipe and
            // shows the previous hadith.
            MotionEvent.ACTION_UP -> {
                val currentX = touchevent.getX()

                // if left to right sweep event on screen
                if (lastX < currentX) {
                    // If the item is the first, don't decrement the item

                    if (hn != 0) {
                        // Left-to-right goes back one hadith; at index 0 nothing happens.
                        hn--
                        loadDil()
                    }
                }

                // if right to left sweep event on screen
                if (lastX > currentX) {
                    // If the item is the last, don't increment the item
                    if (hn != 39) {
                        // Right-to-left goes forward one hadith, up to index 39.
                        hn++
                        loadDil()
                    }
                }
            }
        }
        // Returning false reports the event as not consumed.
        return false
    }

    override fun onResume() {
        super.onResume()
        // Reloads the texts for hn each time the screen returns to the foreground.
        loadDil()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the index so that onCreate can restore it when the activity is recreated, e.g. on
        // rotation.
        outState.putInt("hn", hn)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            android.R.id.home -> {
                finish(); return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this); return true
            }
            R.id.action_settings -> {
                startActivity(Intent(this.context, PrefsActivity::class.java))
                return true
            }
            R.id.action_share -> {

                // Rebuilds the title and texts for the current hn the same way loadDil does. The
                // three texts are joined with blank lines, and the title is passed separately to
                // the share call.
                ab = (hn + 1).toString() + ". " + resources.getString(R.string.actionbar_hs_hs)
                val arap = this.context.getResources().getStringArray(R.array.hadislerArapca)[hn]
                val tr = this.context.getResources().getStringArray(R.array.hadislerAnlam)[hn]
                val ref = this.context.getResources().getStringArray(R.array.hadislerKaynak)[hn]

                GlobalValues.instance.share(this@HadithSingleView, ab, arap + "\n\n" + tr + "\n\n" + ref)
                return true
            }
            else ->
                return super.onOptionsItemSelected(item)
        }


    }
}
