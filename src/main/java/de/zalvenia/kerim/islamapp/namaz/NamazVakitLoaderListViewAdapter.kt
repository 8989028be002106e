/*
 * Backs the selection list: it shows one row per entry of the list it was given and, on a row tap,
 * returns that entry's id and name to the hosting activity and finishes it. Two lists are kept:
 * prayTimeCountryList is the caller's list and is what gets displayed, while arraylist is a
 * private full copy that filter rebuilds the displayed list from. Because filter clears and
 * refills the caller's list in place, the caller sees the filtered content too; updateArrayList
 * must follow any rows the caller adds so the backup stays complete.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic

import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

/**
 * mContext must be an Activity, since row clicks cast it to set the result and finish.
 */
class NamazVakitLoaderListViewAdapter(internal var mContext: Context, private val prayTimeCountryList: MutableList<ListClassic>?) : BaseAdapter() {
    private val arraylist: ArrayList<ListClassic> = ArrayList()
    private val replacementFind: Array<String> = mContext.resources.getStringArray(R.array.replacement_find)
    private val replacementReplace: Array<String> = mContext.resources.getStringArray(R.array.replacement_replace)
    internal var inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(mContext)
        // Snapshot of the starting rows; empty in the online case, where updateArrayList fills it
        // later.
        arraylist.addAll(prayTimeCountryList!!)
    }

    fun updateArrayList(arrayList: List<ListClassic>) {
        this.arraylist.clear()
        this.arraylist.addAll(arrayList)
    }

    override fun getCount(): Int {
        // Counts the filtered, displayed list rather than the backup.
        return prayTimeCountryList!!.size
    }

    override fun getItem(position: Int): ListClassic {
        return prayTimeCountryList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, rootView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var view = rootView

        if (view == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.list_vakit, null)
            // Locate the TextViews in list_vakit.xml
            holder.country = view!!.findViewById<TextView>(R.id.country)
            view.tag = holder
        } else {
            // Recycled rows reuse the TextView stored in the tag instead of looking it up again.
            holder = view.tag as ViewHolder
        }
        // Set the results into TextViews
        holder.country!!.text = prayTimeCountryList!![position].country

        // Listen for ListView Item Click
        view!!.setOnClickListener {
            // Return the selected item to the calling activity
            val i = Intent()
            // The listener is replaced on each bind, so it always uses the current row's entry;
            // rank goes back as the "id" extra and country as "name".
            i.putExtra("id",prayTimeCountryList[position].rank)
            i.putExtra("name", prayTimeCountryList[position].country)
            (mContext as Activity).setResult(Activity.RESULT_OK, i)
            (mContext as Activity).finish()

        }
        return view
    }

    // Filter Class
    fun filter(charTextInput: String) {
        // The query is uppercased, run through the replacement_find/replacement_replace pairs in
        // order, then lowercased; both arrays must align by index.
        var charText = charTextInput.toUpperCase(Locale.getDefault())
        for (i in replacementFind.indices) {
            charText = charText.replace(replacementFind[i], replacementReplace[i])
        }
        charText = charText.toLowerCase(Locale.getDefault())
        prayTimeCountryList!!.clear()
        // An empty query restores every row from the backup.
        if (charText.isEmpty()) {
            prayTimeCountryList.addAll(arraylist)
        } else {
            for (ba in arraylist) {
                //Converts srings with region specific chars to equvivalent in ANSI
                var normalizedText = Normalizer.normalize(ba.country.toLowerCase(Locale.getDefault()), Normalizer.Form.NFD)
                // NFD splits accented letters into base plus combining mark and this pattern
                // strips the marks, so "é" becomes "e" and matches a plain e in the query.
                var pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
                normalizedText = pattern.matcher(normalizedText).replaceAll("")
                if (normalizedText.contains(charText)) {
                    prayTimeCountryList.add(ba)
                } else if (ba.rank.toLowerCase(Locale.getDefault()).contains(charText)) {
                    // Entries also match when the query occurs in their id.
                    prayTimeCountryList.add(ba)
                }
            }
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder {
        internal var rank: TextView? = null
        internal var country: TextView? = null
    }
}
