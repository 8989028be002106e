/*
 * Binds ListClassic rows to cards in a ListView and sends a tap on a card to the page activity
 * chosen by that row's rank string. getView inflates list_list only when there is no view to
 * recycle, and it keeps the row's three views in a ViewHolder stored in the view's tag, so later
 * calls only rebind the text and the click listener. getCount, getItem and getView all read the
 * list passed to the constructor, and each bind also writes ElifCuzMainMenu.acScroll.
 */
package de.zalvenia.kerim.islamapp.elifcuz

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

class ElifCuzMainMenuAdapter(
    private val mContext: Context,
    private var elifcuzListModel: List<ListClassic>
) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private val arraylist = ArrayList<ListClassic>()

    init {
        arraylist.addAll(elifcuzListModel)
    }

    /**
     * Caches a row's views so findViewById runs only when a new view is inflated.
     */
    inner class ViewHolder {
        internal var rank: TextView? = null
        internal var country: TextView? = null
        internal var cardView: CardView? = null
    }

    override fun getCount(): Int = elifcuzListModel.size

    override fun getItem(position: Int): ListClassic = elifcuzListModel[position]

    override fun getItemId(position: Int): Long = position.toLong()

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ViewHolder
        val view: View?
        if (convertView == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.list_list, null)


            holder.rank = view!!.findViewById(R.id.rank)
            holder.country = view.findViewById(R.id.country)


            holder.cardView = view.findViewById(R.id.card_view_list_list)

            view.tag = holder

        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }


        holder.rank!!.text = elifcuzListModel[position].rank
        holder.country!!.text = elifcuzListModel[position].country
        // Parses the rank as an Int, so a rank that is not a plain number throws
        // NumberFormatException; the ranks built by ElifCuzMainMenu are "1", "2" and so on.
        ElifCuzMainMenu.acScroll = elifcuzListModel[position].rank.toInt()



        // The listener is replaced on every bind, so a recycled card always opens the page for its
        // current position.
        holder.cardView!!.setOnClickListener {
            // Ranks "1" to "18" each start their own page activity through mContext, and any other
            // rank makes the tap do nothing. For example, rank "10" opens ElifCuzPage10.
            when(elifcuzListModel[position].rank){
                "1" -> { mContext.startActivity(Intent(mContext, ElifCuzPage1::class.java)) }
                "2" -> { mContext.startActivity(Intent(mContext, ElifCuzPage2::class.java)) }
                "3" -> { mContext.startActivity(Intent(mContext, ElifCuzPage3::class.java)) }
                "4" -> { mContext.startActivity(Intent(mContext, ElifCuzPage4::class.java)) }
                "5" -> { mContext.startActivity(Intent(mContext, ElifCuzPage5::class.java)) }
                "6" -> { mContext.startActivity(Intent(mContext, ElifCuzPage6::class.java)) }
                "7" -> { mContext.startActivity(Intent(mContext, ElifCuzPage7::class.java)) }
                "8" -> { mContext.startActivity(Intent(mContext, ElifCuzPage8::class.java)) }
                "9" -> { mContext.startActivity(Intent(mContext, ElifCuzPage9::class.java)) }
                "10" -> { mContext.startActivity(Intent(mContext, ElifCuzPage10::class.java)) }

                "11" -> { mContext.startActivity(Intent(mContext, ElifCuzPage11::class.java)) }
                "12" -> { mContext.startActivity(Intent(mContext, ElifCuzPage12::class.java)) }

                "13" -> { mContext.startActivity(Intent(mContext, ElifCuzPage13::class.java)) }
                "14" -> { mContext.startActivity(Intent(mContext, ElifCuzPage14::class.java)) }
                "15" -> { mContext.startActivity(Intent(mContext, ElifCuzPage15::class.java)) }

                "16" -> { mContext.startActivity(Intent(mContext, ElifCuzPage16::class.java)) }

                "17" -> { mContext.startActivity(Intent(mContext, ElifCuzPage17::class.java)) }

                "18" -> { mContext.startActivity(Intent(mContext, ElifCuzPage18::class.java)) }
            }
        }

        return view
    }
}
