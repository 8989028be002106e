/*
 * Backs a zikir list of numbered names with a BaseAdapter. Each row shows a rank and name in a
 * card, and a tap opens EsmaulHusnaZikirChoose for that name. filter narrows the list by a search
 * text. The constructor's list is both displayed and changed in place, while a copy taken at
 * construction holds every entry so the list can be rebuilt. Matching ignores case and combining
 * accents and can also hit the rank text.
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

class EsmaulHusnaZikirAdapter(private val mContext: Context, private var esmahusnaZikirListeWplist: MutableList<ListClassic>) : BaseAdapter() {
    private val inflater: LayoutInflater
    /**
     * Full snapshot made in init; filter reads only from it, so every search starts from all
     * entries.
     */
    private val arraylist: ArrayList<ListClassic>

    init {
        this.inflater = LayoutInflater.from(mContext)
        this.arraylist = ArrayList()
        arraylist.addAll(esmahusnaZikirListeWplist)
    }

    override fun getCount(): Int {
        return esmahusnaZikirListeWplist.size
    }

    override fun getItem(position: Int): ListClassic {
        return esmahusnaZikirListeWplist[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reuses the ListView's recycled row and its ViewHolder from the tag; it inflates and tags a
     * new row only when none is offered.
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

        holder.rank!!.text = esmahusnaZikirListeWplist[position].rank
        holder.country!!.text = esmahusnaZikirListeWplist[position].country
        // Stores the rank of the row bound last in the shared acScroll; parseInt throws on a rank
        // that is not a decimal string.
        EsmaulHusnaZikirMainMenu.acScroll = Integer.parseInt(esmahusnaZikirListeWplist[position].rank!!)

        holder.cardView!!.setOnClickListener {
            val i = Intent(mContext, EsmaulHusnaZikirChoose::class.java)
            // Sends the name's index (rank minus one) to EsmaulHusnaZikirChoose under key "s",
            // also when the list is filtered.
            i.putExtra("s", Integer.parseInt(esmahusnaZikirListeWplist[position].rank!!) - 1)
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
     * Clears the displayed list and refills it from the snapshot, keeping an entry when its
     * accent-free lowercase name or its rank contains the normalised query; at the end, the
     * ListView is notified to redraw.
     */
    fun filter(baseCharText: String) {
        var baseCharText = baseCharText
        // Lowercase, decompose with NFD, then strip combining marks; a query made only of such
        // marks ends up empty and therefore restores every entry.
        baseCharText = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(Normalizer.normalize(baseCharText.toLowerCase(Locale.getDefault()), Normalizer.Form.NFD)).replaceAll("")
        esmahusnaZikirListeWplist.clear()
        if (baseCharText.length == 0) {
            esmahusnaZikirListeWplist.addAll(arraylist)
        } else {
            for (wp in arraylist) {
                val normalized = Normalizer.normalize(wp.country!!.toLowerCase(Locale.getDefault()), Normalizer.Form.NFD)
                // Diacritics are removed from both the name and the query, so the name "hakîm" is
                // found by the query "hakim" and by "hakîm".
                val normalizedTest = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalized).replaceAll("")
                if (normalizedTest.contains(baseCharText)) {
                    esmahusnaZikirListeWplist.add(wp)
                } else if (wp.rank!!.toLowerCase(Locale.getDefault()).contains(baseCharText)) {
                    esmahusnaZikirListeWplist.add(wp)
                }
            }
        }
        notifyDataSetChanged()
    }
}
