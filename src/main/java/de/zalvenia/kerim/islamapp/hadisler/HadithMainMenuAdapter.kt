package de.zalvenia.kerim.islamapp.hadisler

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.cardview.widget.CardView
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

/**
 * hadithList is the list currently shown and is changed in place by filter; arraylist holds every
 * item as given at construction.
 */
class HadithMainMenuAdapter(private val mContext: Context, private var hadithList: MutableList<ListClassic>) : BaseAdapter() {
    private val inflater: LayoutInflater
    private val arraylist: ArrayList<ListClassic> = ArrayList()
    init {
        inflater = LayoutInflater.from(mContext)
        // Taken once here; without this copy, filter's clear() would lose the full list for good.
        this.arraylist.addAll(hadithList)
    }

    inner class ViewHolder {
        internal var rank: TextView? = null
        internal var country: TextView? = null
        internal var cardView: CardView? = null
    }

    override fun getCount(): Int {
        return hadithList.size
    }

    override fun getItem(position: Int): ListClassic {
        return hadithList[position]
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var convertView = view

        if (view == null) {
            holder = ViewHolder()
            convertView = inflater.inflate(R.layout.list_list, null)
            holder.rank = convertView!!.findViewById<TextView>(R.id.rank)
            holder.country = convertView.findViewById<TextView>(R.id.country)
            holder.cardView = convertView.findViewById<CardView>(R.id.card_view_list_list)
            convertView.tag = holder
        } else {
            // A recycled row reuses the holder stored in its tag, so its views are not looked up
            // again.
            holder = view.tag as ViewHolder
        }
        // Set the results into TextViews
        holder.rank!!.text = hadithList[position].rank
        holder.country!!.text = hadithList[position].country
        // The rank is the 1-based hadith number, also when the list is filtered
        val hadithIndex = hadithList[position].rank.toIntOrNull()?.minus(1) ?: position
        // Listen for item click
        holder.cardView!!.setOnClickListener {
            // Open the selected hadith in HadithSingleView
            val intent = Intent(mContext, HadithSingleView::class.java)
            // HadithSingleView reads "hn" as a 0-based index; rank "5" sends 4, and a non-numeric
            // rank falls back to the row position.
            intent.putExtra("hn", hadithIndex)
            mContext.startActivity(intent)
        }
        return convertView!!
    }


    // Filter the list by country text or rank
    fun filter(baseText: String) {
        // Item text is lowercased with the same locale, so matching ignores case. Only item text
        // has diacritics stripped, so the plain query "u" matches "ü".
        val charText = baseText.toLowerCase(Locale.getDefault())
        // Clears the caller's list too, as both refer to the same instance.
        hadithList.clear()
        if (charText.isEmpty()) {
            hadithList.addAll(arraylist)
        } else {
            for (wp in arraylist) {
                val lc = wp.country.toLowerCase(Locale.getDefault())
                // I use a java.text.Normalizer to strip down diacritics
                var lcn = Normalizer.normalize(lc, Normalizer.Form.NFD)
                // I use a regular expression to find the diacritics
                var pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
                // I remove them with the replaceAll
                var lcns = pattern.matcher(lcn).replaceAll("")

                // An item is added at most once: its rank is checked only when its text does not
                // match. Query "1" matches ranks 1, 10 to 19, 21 and so on.
                if (lcns.contains(charText)) {
                    hadithList.add(wp)
                }
                // if the regular search did not succeed I try to match it also on the rank
                else {
                    val lr = wp.rank.toLowerCase(Locale.getDefault())
                    if (lr.contains(charText)) {
                        hadithList.add(wp)
                    }
                }

            }
        }
        // Makes the ListView read getCount and getView again for the new contents.
        notifyDataSetChanged()
    }
}
