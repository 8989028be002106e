/*
 * Shows ListClassic entries in a RecyclerView, with each entry's rank as the title and a check
 * mark beside any entry whose country equals the string stored under prefKey in the default shared
 * preferences. A tap on a row hands the entry at that position to onItemClick. View holders set
 * the shared mContext when they are created, and binding then reads the preferences through it.
 */
package de.zalvenia.kerim.islamapp.preferences

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.ListClassic

class RingtoneAdapter(ringtones: List<ListClassic>, private var prefKey:String, private val prefValue:String) :
    RecyclerView.Adapter<RingtoneAdapter.MyViewHolder>() {

    /**
     * Set by each MyViewHolder as it is built; being lateinit, reading it before any holder exists
     * throws.
     */
    private lateinit var mContext: Context
    private var ringtoneList: List<ListClassic> = ringtones
    private val arraylist: ArrayList<ListClassic>
    /**
     * When null, taps on rows do nothing.
     */
    var onItemClick: ((ListClassic) -> Unit)? = null

    /**
     * Clicks look up this copy taken at construction, while binding and counting read
     * ringtoneList.
     */
    init {
        arraylist = ArrayList()
        arraylist.addAll(ringtoneList)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.title)
        var selected: TextView = view.findViewById(R.id.selected)

        init {
            itemView.setOnClickListener {
                onItemClick?.invoke(arraylist[absoluteAdapterPosition])
            }
            mContext = view.context
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.ringtone_list, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = ringtoneList[position]

        holder.title.text = item.rank

        // Read on every bind, so rebinding after the stored value changes moves the check mark.
        val pref = PreferenceManager.getDefaultSharedPreferences(mContext)
        // With nothing stored under prefKey this returns prefValue, so the entry whose country
        // equals prefValue gets the check.
        val currentValue = pref.getString(prefKey, prefValue)

        // Mark the entry that matches the stored preference
        if (item.country == currentValue) {
            holder.selected.text = "✓"
        } else {
            holder.selected.text = ""
        }
    }

    override fun getItemCount(): Int {
        return ringtoneList.size
    }
}
