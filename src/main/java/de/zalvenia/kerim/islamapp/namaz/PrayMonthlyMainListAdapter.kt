/*
 * Feeds a list widget with one card per entry of prayTimeMonthlyList, filling four text views per
 * row from the model's string fields. getCount, getItem and getItemId all index that same list, so
 * position is the only key. Each getView call tints the card at index PrayMonthlyMainList.today
 * with the selected colour. It also writes the row's rank into PrayMonthlyMainList.acScroll, so
 * that field holds the rank of whichever row was drawn most recently.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import de.zalvenia.kerim.islamapp.R

class PrayMonthlyMainListAdapter constructor(private val mContext: Context, private var prayTimeMonthlyList: List<PrayMonthlyMainListModel>) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private val arraylist = ArrayList<PrayMonthlyMainListModel>()

    init {
        arraylist.addAll(prayTimeMonthlyList)
    }

    /**
     * Position doubles as the id, so ids stay meaningful only while the list order is unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return prayTimeMonthlyList.size
    }

    override fun getItem(position: Int): PrayMonthlyMainListModel {
        return prayTimeMonthlyList[position]
    }

    @SuppressLint("ResourceType")
    override fun getView(position: Int, rootView: View?, parent: ViewGroup): View {

        val holder = ViewHolder()
        // A fresh row is inflated on every call rather than taken from rootView, so the holder
        // below is built anew each time.
        val view = inflater.inflate(R.layout.vakit_aylik_list, null)!!

        holder.yazi = view.findViewById(R.id.yazi)
        holder.name = view.findViewById(R.id.gun)
        holder.time = view.findViewById(R.id.gun2)
        holder.timeIki = view.findViewById(R.id.gun3)
        holder.cardView = view.findViewById(R.id.card_view_vakit_list)

        view.tag = holder

        // Each !! throws if the inflated layout lacks the matching id, since findViewById would
        // have returned null.
        holder.yazi!!.text = prayTimeMonthlyList[position].yazi
        holder.name!!.text = prayTimeMonthlyList[position].name
        holder.time!!.text = prayTimeMonthlyList[position].time
        holder.timeIki!!.text = prayTimeMonthlyList[position].timeIki

        // rank must be a decimal integer or toInt throws NumberFormatException; every drawn row
        // overwrites acScroll, so the value left behind depends on draw order.
        PrayMonthlyMainList.acScroll = prayTimeMonthlyList[position].rank.toInt()

        // Highlight the card of the current day
        if (PrayMonthlyMainList.today == position)
            // today is compared with the list position, not with rank, so the two must line up for
            // the right card to be tinted.
            holder.cardView?.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.button_base_selected_solid))
        else
            holder.cardView?.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.button_base_solid))

        return view
    }

    /**
     * Nullable slots for one row's views, filled right after inflation and attached to the row as
     * its tag.
     */
    inner class ViewHolder {
        internal var yazi: androidx.appcompat.widget.AppCompatTextView? = null
        internal var name: androidx.appcompat.widget.AppCompatTextView? = null
        internal var time: androidx.appcompat.widget.AppCompatTextView? = null
        internal var timeIki: androidx.appcompat.widget.AppCompatTextView? = null
        internal var cardView: CardView? = null
    }
}
