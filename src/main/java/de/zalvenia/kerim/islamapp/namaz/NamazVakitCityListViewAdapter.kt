/*
 * Shows saved cities in a RecyclerView, one row each, with state, city and district names, a
 * deviation value, the last-update text and four buttons whose clicks go back to the caller. The
 * adapter keeps two lists: the displayed list, which is the same list object given to the
 * constructor or refreshView, and a separate copy that filter() searches. filter() rebuilds the
 * displayed list from that copy in place. The context used for colors and preferences is taken
 * when a view holder is created, so binding depends on onCreateViewHolder having run first.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.City
import java.util.Locale

/**
 * clickListener receives the clicked button's id (R.id.update, delete, edit or show) and the
 * holder's layout position.
 */
class NamazVakitCityListViewAdapter(val cityList: ArrayList<City>, val clickListener: ((Int, Int) -> Unit)) : RecyclerView.Adapter<NamazVakitCityListViewAdapter.MyViewHolder>() {
    private lateinit var mContext: Context
    private var pDialog: AlertDialog? = null
    /**
     * Holds the same object as the list passed in, so filter() also changes the caller's list.
     */
    private var prayTimesCityList: ArrayList<City>
    // Unfiltered copy of the cities, used as the source for filter()
    private val arraylist: ArrayList<City>

    init {
        this.prayTimesCityList = cityList
        this.arraylist = ArrayList()
        arraylist.addAll(prayTimesCityList)
    }

    /**
     * The new list becomes the displayed list and a fresh copy of it becomes the filter source,
     * then every row is redrawn.
     */
    fun refreshView(cityList: ArrayList<City>) {
        this.prayTimesCityList = cityList
        this.arraylist.clear()
        this.arraylist.addAll(cityList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.city_list, parent, false)

        return MyViewHolder(itemView)
    }


    /**
     * Each bind first resets the row to its default look (edit visible, black label and
     * separator), because a recycled holder may still have the active-city styling.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val city = prayTimesCityList[position]
        holder.uName.text = city.stateName
        holder.cName.text = city.cityName
        holder.pName.text = city.districtName
        holder.deviation.text = city.deviate.toString()
        holder.label.text = city.districtName
        holder.last.text = city.lastUpdate
        holder.edit.visibility = View.VISIBLE
        holder.label.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        holder.separatorCaption.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
        holder.update.setOnClickListener {
            // layoutPosition is read when the click happens, not when the row is bound, so the
            // index follows the row's place after the list changes.
            clickListener.invoke(R.id.update,holder.layoutPosition)
        }

        holder.delete.setOnClickListener {
            clickListener.invoke(R.id.delete,holder.layoutPosition)
        }

        holder.edit.setOnClickListener {
            clickListener.invoke(R.id.edit,holder.layoutPosition)
        }

        holder.show.setOnClickListener {
            clickListener.invoke(R.id.show,holder.layoutPosition)
        }

val sp = PreferenceManager.getDefaultSharedPreferences(mContext)
        // If no active id is stored, the default 0 is compared against each city's id.
        val active_city = sp.getLong("APPISLAM_ACTIVE_STATE_ID", 0)

        // The active city cannot be edited and is highlighted
        if (city.id == active_city) {
            holder.edit.visibility = View.INVISIBLE
            holder.label.setTextColor(ContextCompat.getColor(mContext, R.color.renk1))
            holder.separatorCaption.setBackgroundColor(ContextCompat.getColor(mContext, R.color.renk1));
        }
    }


    override fun getItemCount(): Int {
        return prayTimesCityList.size
    }

    /**
     * Matching is a case-insensitive substring search on the state, city or district name. Because
     * the checks form an else-if chain, each city is added at most once. For example, input "BER"
     * becomes "ber" and matches a city named "Berlin". An empty input restores every city from the
     * copy.
     */
    fun filter(charTextInput: String) {
        val charText = charTextInput.toLowerCase(Locale.getDefault())
        prayTimesCityList.clear()
        if (charText.isEmpty()) {
            prayTimesCityList.addAll(arraylist)
        } else {
            for (city in arraylist) {
                if (city.stateName.toLowerCase(Locale.getDefault()).contains(charText))
                    prayTimesCityList.add(city)
                else if (city.cityName.toLowerCase(Locale.getDefault()).contains(charText))
                    prayTimesCityList.add(city)
                else if (city.districtName.toLowerCase(Locale.getDefault()).contains(charText))
                    prayTimesCityList.add(city)
                else if (city.districtName.toLowerCase(Locale.getDefault()).contains(charText))
                    prayTimesCityList.add(city)
            }
        }
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var uName: TextView
        var cName: TextView
        var pName: TextView
        var deviation: TextView
        var label: TextView
        var separatorCaption: View
        var last: TextView
        var edit: ImageButton
        var delete: ImageButton
        var show: ImageButton
        var update: ImageButton

        init {
            // Sets the adapter-wide context that onBindViewHolder and pDialog use, and each new
            // holder overwrites it.
            mContext = view.context
            uName =  view.findViewById(R.id.uname)
            cName = view.findViewById(R.id.cname)
            pName = view.findViewById(R.id.pname)
            separatorCaption = view.findViewById(R.id.seperator_caption)
            deviation = view.findViewById(R.id.sapma)
            label = view.findViewById(R.id.label)
            last = view.findViewById(R.id.last)
            edit = view.findViewById(R.id.edit)
            delete = view.findViewById(R.id.delete)
            show = view.findViewById(R.id.show)
            update = view.findViewById(R.id.update)
            pDialog()
        }
    }

    /**
     * Needs mContext to be set already. It is called from the holder init only after mContext is
     * assigned, and it builds a new non-cancelable loading dialog each time.
     */
    private fun pDialog() {
        val builder = AlertDialog.Builder(mContext)
        builder.setMessage(mContext.resources.getString(R.string.loading))?.setTitle(mContext.resources.getString(R.string.loading))?.setCancelable(false)
        pDialog = builder.create()
    }
}
