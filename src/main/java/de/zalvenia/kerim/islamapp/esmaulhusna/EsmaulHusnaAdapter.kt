/*
 * Backs a list of numbered names with a BaseAdapter. Each row shows an entry's rank and name in a
 * card, a tap on the card opens EsmaulHusna, and filter narrows the list by a search text. The
 * list passed to the constructor is the one displayed, and filter changes it in place. A private
 * copy taken at construction keeps every entry, so each filter starts again from the full set.
 * Matching ignores case and accents on both the query and the names.
 */
package de.zalvenia.kerim.islamapp.esmaulhusna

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

class EsmaulHusnaAdapter(private val mContext: Context, private var esmahusnaAnaListeWplist: MutableList<ListClassic>) : BaseAdapter() {
    private val inflater: LayoutInflater
    /**
     * Snapshot of the full list, taken once in init; filter only reads it, so clearing the search
     * brings back every entry.
     */
    private val arraylist: ArrayList<ListClassic>

    init {
        this.inflater = LayoutInflater.from(mContext)
        this.arraylist = ArrayList()
        arraylist.addAll(esmahusnaAnaListeWplist)
    }

    override fun getCount(): Int {
        return esmahusnaAnaListeWplist.size
    }

    override fun getItem(position: Int): ListClassic {
        return esmahusnaAnaListeWplist[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reuses a recycled row when the ListView offers one, taking its ViewHolder from the view's
     * tag instead of calling findViewById again; a new row is inflated without a parent and gets
     * its holder stored in the tag.
     */
    override fun getView(position: Int, rootView: View?, parent: ViewGroup): View {
        var rootView = rootView
        val holder: ViewHolder
        if (rootView == null) {
            holder = ViewHolder()
            rootView = inflater.inflate(R.layout.list_list, null)
            holder.rank = rootView!!.findViewById<TextView>(R.id.rank)
            holder.country = rootView.findViewById<TextView>(R.id.country)
            holder.cardView = rootView.findViewById<CardView>(R.id.card_view_list_list)
            rootView.tag = holder
        } else {
            holder = rootView!!.tag as ViewHolder
        }

        holder.rank!!.text = esmahusnaAnaListeWplist[position].rank
        holder.country!!.text = esmahusnaAnaListeWplist[position].country
        // Stores the rank of the row bound most recently in the shared acScroll; parseInt throws
        // if a rank is not a decimal string.
        EsmaulHusnaMainMenu.acScroll = Integer.parseInt(esmahusnaAnaListeWplist[position].rank!!)
        holder.cardView!!.setOnClickListener {
            val i = Intent(mContext, EsmaulHusna::class.java)
            // The rank is the 1-based name number, also when the list is filtered
            i.putExtra("s", Integer.parseInt(esmahusnaAnaListeWplist[position].rank!!) - 1)
            mContext.startActivity(i)
        }
        return rootView
    }

    inner class ViewHolder {
        internal var cardView: CardView? = null
        internal var rank: TextView? = null
        internal var country: TextView? = null
    }

    /**
     * Rebuilds the displayed list from the snapshot. A query that is empty after normalising
     * restores all entries; otherwise an entry stays if its accent-free lowercase name or its rank
     * contains the query. For example, "Hakîm" becomes "hakim", and "7" keeps rank 7 and rank 17.
     */
    fun filter(baseCharText: String) {
        var baseCharText = baseCharText
        baseCharText = baseCharText.toLowerCase(Locale.getDefault())
        // NFD splits an accented letter such as î into i plus a combining mark, which the pattern
        // then removes.
        baseCharText = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(Normalizer.normalize(baseCharText, Normalizer.Form.NFD)).replaceAll("")
        esmahusnaAnaListeWplist.clear()
        if (baseCharText.length == 0) {
            esmahusnaAnaListeWplist.addAll(arraylist)
        } else {
            for (wp in arraylist) {
                val normalized = Normalizer.normalize(wp.country!!.toLowerCase(Locale.getDefault()), Normalizer.Form.NFD)
                val normalizedTest = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalized).replaceAll("")
                if (normalizedTest.contains(baseCharText)) {
                    esmahusnaAnaListeWplist.add(wp)
                } else if (wp.rank!!.toLowerCase(Locale.getDefault()).contains(baseCharText)) {
                    esmahusnaAnaListeWplist.add(wp)
                }
            }
        }
        // Without this notification the ListView keeps showing the rows it had before the list
        // changed.
        notifyDataSetChanged()
    }
}
