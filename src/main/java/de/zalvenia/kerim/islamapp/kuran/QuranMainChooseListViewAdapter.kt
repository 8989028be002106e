/*
 * Shows ListClassic entries as cards with rank and country, and filters them by a search string.
 * quranMainList is the list on screen, and filter rewrites it in place from arraylist, the full
 * copy taken at construction. Tapping a card opens QuranMainList with the entry's rank as the
 * "sure" number and the current QuranMainChooseList.pid. The list must hold only entries whose
 * rank parses as an integer.
 */
package de.zalvenia.kerim.islamapp.kuran

import android.annotation.SuppressLint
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
import java.util.Locale

class QuranMainChooseListViewAdapter(
    private val mContext: Context,
    private val quranMainList: MutableList<ListClassic>
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(mContext)
    /**
     * Filter rebuilds quranMainList from this snapshot, so entries added to quranMainList after
     * construction disappear on the next filter call.
     */
    private val arraylist: ArrayList<ListClassic>
    private val replacementFind: Array<String>
    private val replacementReplace: Array<String>

    init {
        arraylist = ArrayList(quranMainList)
        // The two arrays are paired by index, so replacementReplace needs at least as many items
        // as replacementFind, or filter throws an index error.
        replacementFind = mContext.resources.getStringArray(R.array.replacement_find)
        replacementReplace = mContext.resources.getStringArray(R.array.replacement_replace)
    }

    override fun getCount(): Int {
        return quranMainList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): ListClassic {
        return quranMainList[position]
    }

    @SuppressLint("ViewHolder")
    override fun getView(
        position: Int,
        rootView: View?,
        parent: ViewGroup
    ): View {
        val holder: ViewHolder
        val view: View
        if (rootView == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.list_list, null)

            holder.rank = view.findViewById<TextView>(R.id.rank)
            holder.country = view.findViewById<TextView>(R.id.country)
            holder.cardView = view.findViewById<CardView>(R.id.card_view_list_list)

            view.tag = holder
        } else {
            // A recycled row already holds its ViewHolder in the tag, which saves another lookup
            // of the child views.
            holder = rootView.tag as ViewHolder
            view = rootView
        }
        holder.rank!!.text = quranMainList[position].rank
        holder.country!!.text = quranMainList[position].country

        // The listener is set again on every bind, so a recycled card opens the entry at its
        // current position, not the one it showed first.
        holder.cardView!!.setOnClickListener {

            val pid = QuranMainChooseList.pid

            val intent = Intent(mContext, QuranMainList::class.java)
            // toInt throws NumberFormatException if the rank is not a whole number, and the click
            // then crashes.
            intent.putExtra("sure", quranMainList[position].rank.toInt())
            intent.putExtra("pid", pid)
            mContext.startActivity(intent)
        }
        return view
    }

    fun filter(charTextInput: String) {
        // Search text and entries are normalized alike: uppercase, replacement pairs applied, then lowercase
        var charText = charTextInput
        charText = charText.uppercase(Locale.getDefault())
        for (i in replacementFind.indices) {
            charText = charText.replace(replacementFind[i], replacementReplace[i])
        }
        charText = charText.lowercase(Locale.getDefault())
        // An empty query, even after replacements, puts the whole snapshot back.
        quranMainList.clear()
        if (charText.isEmpty()) {
            quranMainList.addAll(arraylist)
        } else {
            for (wp in arraylist) {
                var wp_C = wp.country
                wp_C = wp_C!!.uppercase(Locale.getDefault())
                for (i in replacementFind.indices) {
                    wp_C = wp_C!!.replace(replacementFind[i], replacementReplace[i])
                }
                wp_C = wp_C!!.lowercase(Locale.getDefault())


                // The country match is checked first and the else branch tries the rank, so an
                // entry matching on both is added only once.
                if (wp_C!!.contains(charText)) {
                    quranMainList.add(wp)

                } else {
                    // The rank gets only lowercasing without the replacement pairs, so a query
                    // that the replacements changed may no longer match digits the same way.
                    var rank = wp.rank
                    rank = rank!!.lowercase(Locale.getDefault())
                    if (rank.contains(charText!!)) {
                        quranMainList.add(wp)
                    }
                }
            }
        }
        // Without this call the ListView keeps the old count and rows after the list shrinks.
        notifyDataSetChanged()
    }

    inner class ViewHolder {
        internal var country: TextView? = null
        internal var rank: TextView? = null
        internal var cardView: CardView? = null
    }

}
