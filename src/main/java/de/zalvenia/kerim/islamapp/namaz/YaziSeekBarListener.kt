/*
 * Handles a seek bar shown inside a dialog. While the bar moves, each value is formatted into the
 * dialog title and passed to NamazAllMain.loadPreferencesYazi for an immediate preview. When the
 * drag ends, values below 8 are raised to 8, and the result is saved through
 * GlobalValues.savePreferencesYazi.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R

class YaziSeekBarListener(
    private val dialog: AlertDialog,
    private val main: NamazAllMain
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val c = main.resources
        val text = String.format(c.getString(R.string.yazi), progress)
        dialog.setTitle(text)
        main.loadPreferencesYazi(progress)
    }

    override fun onStartTrackingTouch(arg0: SeekBar) {
        // NO NEED TO PUT ANYTHING HERE
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The minimum is applied only on release, so values below 8 can still be previewed during
        // a drag. For example, releasing at 5 sets the progress to 8. That change fires
        // onProgressChanged again, which updates the title and preview before 8 is saved.
        if (seekBar.progress < 8) {
            seekBar.progress = 8
        }
        val ct = seekBar.context
        GlobalValues.instance.savePreferencesYazi(ct, seekBar.progress)
    }
}
