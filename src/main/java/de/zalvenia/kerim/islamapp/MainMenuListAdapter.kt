/*
 * Feeds a RecyclerView with menu entries, each showing a drawable looked up by name and a caption,
 * and supports text filtering. The constructor copies the starting items into a private master
 * list. The list passed in, which the caller shares, is the one that is displayed and that filter
 * rewrites. Each view holder stores the Context that binding needs and forwards taps to
 * onItemClick.
 */
package de.zalvenia.kerim.islamapp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

class MainMenuListAdapter(private val menuItemList: MutableList<MainMenuListModel>) :
    RecyclerView.Adapter<MainMenuListAdapter.MyViewHolder>() {

    /**
     * Unfiltered snapshot taken once in init; filter rebuilds from it in both branches, so items
     * hidden earlier can come back.
     */
    private val arraylist : MutableList<MainMenuListModel> = ArrayList()
    private var mContext: Context? = null
    var onItemClick: ((MainMenuListModel) -> Unit)? = null
    private var clickedId: String? = ""

    init {
        arraylist.addAll(menuItemList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.activity_main_menu_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = menuItemList[position]
        // mContext is set when a holder is created, which comes before binding; getIdentifier
        // resolves imgId as a drawable name in this package.
        val res = mContext!!.resources
        val drawableId = res.getIdentifier(model.imgId, "drawable", mContext!!.packageName)
        holder.imgView.setImageResource(drawableId)
        holder.txtView.text = model.text
        clickedId = menuItemList[position].pos
    }

    override fun getItemCount(): Int {
        return menuItemList.size
    }

    /**
     * Case-insensitive substring match in the default locale: with Namaz and Kiyamet, the input NA
     * becomes na and keeps only Namaz; an empty input restores every item.
     */
    fun filter(inputText: String) {
        var charText = inputText
        charText = charText.lowercase(Locale.getDefault())
        menuItemList.clear()
        if (charText.isEmpty()) {
            menuItemList.addAll(arraylist)
        } else {
            for (wp in arraylist) {
                if (wp.text.lowercase(Locale.getDefault()).contains(charText)) {
                    menuItemList.add(wp)
                }
            }
        }
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imgView: ImageView = view.findViewById(R.id.imageViewNavigation)
        var txtView: TextView = view.findViewById(R.id.textViewNavigation)

        init {
            mContext = view.context
            itemView.setOnClickListener {
                // The shown (possibly filtered) list matches the adapter positions
                onItemClick?.invoke(menuItemList[absoluteAdapterPosition])
            }
        }
    }
}
