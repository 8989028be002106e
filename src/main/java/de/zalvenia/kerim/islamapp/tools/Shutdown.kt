/*
 * Shows a dialog that lets the user leave the app, stay, or share the app. Leaving sends an intent
 * back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and an "EXIT" extra set to true, so what
 * happens next depends on how MainActivity reads that extra. Sharing hands a plain-text message to
 * the system chooser.
 */
package de.zalvenia.kerim.islamapp.tools

import android.app.AlertDialog
import android.content.Context
import android.content.Intent

import de.zalvenia.kerim.islamapp.MainActivity
import de.zalvenia.kerim.islamapp.R

object Shutdown {
    fun showAlert(context: Context) {
        val res = context.resources
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.shutdown_title)
        builder.setMessage(R.string.shutdown_message)
        // Back presses and taps outside the dialog do not close it, so the user must choose one of
        // the three buttons.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.shutdown_yes) { dialog, which ->
            val intent = Intent(context, MainActivity::class.java)
            // If MainActivity is already in the task, the activities above it are finished and it
            // receives this intent.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("EXIT", true)
            context.startActivity(intent)
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.shutdown_no) { dialog, which ->
            dialog.dismiss()
        }
        builder.setNeutralButton(R.string.shutdown_share) { dialog, which ->
            try {
                val sharingIntent  = Intent(Intent.ACTION_SEND)
                sharingIntent .setType("text/plain")
                sharingIntent .putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.share_subject))
                val sharingMessage = "\n" + res.getString(R.string.share_message) + "\n\n" + res.getString(R.string.share_message) as String
                sharingIntent .putExtra(Intent.EXTRA_TEXT, sharingMessage)
                context.startActivity(
                    Intent.createChooser(
                        sharingIntent ,
                        res.getString(R.string.shutdown_share)
                    )
                )
            } catch (e: Exception) {
            }
        }
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }
}
