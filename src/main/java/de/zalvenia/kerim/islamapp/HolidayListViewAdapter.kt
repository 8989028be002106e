/*
 * Shows a list of HolidayModel entries in a RecyclerView and narrows it by search text. The
 * adapter displays the caller's own list and keeps a private copy taken at construction. filter
 * empties the displayed list and refills it from that copy, so entries added to the caller's list
 * later are dropped on the next filter. Each card is coloured by comparing the entry's rank with
 * an integer read from shared preferences.
 */
package de.zalvenia.kerim.islamapp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

class HolidayListViewAdapter : RecyclerView.Adapter<HolidayListViewAdapter.MyViewHolder> {
    /**
     * Set from the item view in MyViewHolder's init. onBindViewHolder needs it, and it is set by
     * then because RecyclerView creates a holder before binding it.
     */
    private var mContext: Context? = null
    private var holidayListeWplist: MutableList<HolidayModel>
    private val arraylist: ArrayList<HolidayModel>

    inner class MyViewHolder
    /**
     * Constructeur
     *
     * @param view La vue
     */(view: View) :
        RecyclerView.ViewHolder(view) {
        var day: AppCompatTextView
        var dayname: AppCompatTextView
        var dayh: AppCompatTextView
        var txt: AppCompatTextView
        var cardView: CardView

        init {
            mContext = view.context
            day = view.findViewById(R.id.day)
            dayname = view.findViewById(R.id.dayh)
            dayh = view.findViewById(R.id.dayname)
            txt = view.findViewById(R.id.text)
            cardView = view.findViewById(R.id.card_view_holiday)
        }
    }

    /**
     * Constructeur
     * @param holidayListeWplist La liste de données
     */
    constructor(holidayListeWplist: MutableList<HolidayModel>) {
        this.holidayListeWplist = holidayListeWplist
        // Copies the element references, so clearing the shown list in filter leaves this full set
        // intact.
        this.arraylist = ArrayList(holidayListeWplist)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.holiday_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val pm = holidayListeWplist[position]
        holder.day.text = pm.day
        holder.dayh.text = pm.dayh
        holder.dayname.text = pm.dayname
        holder.txt.text = pm.text
        val sharedpreferences = mContext!!.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE)
        // Falls back to -1 when HOL_ID was never stored, so every entry with a non-negative rank
        // takes the not-expired branch.
        val hl_id = sharedpreferences.getInt("HOL_ID", -1)
        // rank is parsed on every bind and throws NumberFormatException if it is not an integer.
        // For example, with HOL_ID 5, rank 5 gets the valid colour, rank 7 the not-expired colour,
        // and rank 3 the expired colour at 0.4 alpha.
        if (holidayListeWplist[position].rank.toInt() == hl_id) {
            holder.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.holiday_valid
                )
            )
            // Alpha is set in every branch because a recycled holder may still carry 0.4 from an
            // earlier expired entry.
            holder.cardView.alpha = 1f
        } else if (holidayListeWplist[position].rank.toInt() > hl_id) {
            holder.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.holiday_notexpired
                )
            )
            holder.cardView.alpha = 1f
        } else {
            holder.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.holiday_expired
                )
            )
            holder.cardView.alpha = 0.4f
        }
    }

    override fun getItemCount(): Int {
        return holidayListeWplist.size
    }

    // ======================================================================
    // METHODES DE FILTRE
    // ======================================================================
    /**
     * Fonction de filtre
     *
     * @param charTextInput Texte de filtre
     */
    fun filter(charTextInput: String) {
        var charText = charTextInput
        // Lowercasing both the query and the fields with the default locale makes the match
        // case-insensitive.
        charText = charText.lowercase(Locale.getDefault())
        holidayListeWplist.clear()
        if (charText.isEmpty()) {
            holidayListeWplist.addAll(arraylist)
        } else {
            // The else-if chain adds each entry at most once and keeps the original order, even
            // when the text matches several of its fields.
            for (bm in arraylist) {
                if (bm.day.lowercase(Locale.getDefault()).contains(charText)) {
                    holidayListeWplist.add(bm)
                } else if (bm.dayh.lowercase(Locale.getDefault()).contains(charText)) {
                    holidayListeWplist.add(bm)
                } else if (bm.dayname.lowercase(Locale.getDefault()).contains(charText)) {
                    holidayListeWplist.add(bm)
                } else if (bm.text.lowercase(Locale.getDefault()).contains(charText)) {
                    holidayListeWplist.add(bm)
                }
            }
        }
        // Refreshes the whole list, since any number of rows may have been removed or restored.
        notifyDataSetChanged()
    }
}
