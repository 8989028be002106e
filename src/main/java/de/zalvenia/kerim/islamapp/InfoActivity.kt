/*
 * Shows an info screen whose toolbar back arrow closes the activity, above a description text with
 * tappable links. The description is loaded from a string resource. It is passed through
 * GlobalValues.setSpanBetweenTokens once for each marker from "0@" to "3@", and each result feeds
 * the next call. The final text is then set back on the view.
 */
package de.zalvenia.kerim.islamapp

import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

class InfoActivity : BaseActivity() {
    private var description: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the layout
        setContentView(R.layout.info)

        // Set the Action Bar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.info_y)
        // Handle "back" button
        toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })

        description = findViewById<TextView>(R.id.textView1)
        description!!.setText(R.string.description)

        // LinkMovementMethod lets taps on link spans in the description be handled.
        description?.movementMethod = LinkMovementMethod.getInstance()

        var t: CharSequence = description!!.getText()
        t = GlobalValues.instance.setSpanBetweenTokens(t, "0@", RelativeSizeSpan(1f), StyleSpan(Typeface.BOLD))
        t = GlobalValues.instance.setSpanBetweenTokens(t, "1@", StyleSpan(Typeface.BOLD))
        t = GlobalValues.instance.setSpanBetweenTokens(t, "2@", StyleSpan(Typeface.BOLD))
        t = GlobalValues.instance.setSpanBetweenTokens(t, "3@", StyleSpan(Typeface.BOLD))

        // Puts the result of the last token call on screen in place of the plain resource text.
        description!!.setText(t)
    }
}
