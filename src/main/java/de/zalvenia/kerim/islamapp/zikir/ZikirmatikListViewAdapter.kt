/*
 * Backs a ListView of saved dhikr entries, building one row per position that shows the name,
 * date, imame and count, plus a delete button and a clickable card. The list passed in is the
 * displayed list and is changed in place, while arraylist is a master copy taken once at
 * construction. Filtering and deletion both rebuild the displayed list from that master copy and
 * then call notifyDataSetChanged. Deletion removes the entry through DbHelper after a confirm
 * dialog, and a card tap loads the entry by name and opens the Zikir activity with its fields as
 * extras.
 */
package de.zalvenia.kerim.islamapp.zikir

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.TextView

import androidx.cardview.widget.CardView

import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.helper.DbHelper

import java.util.Locale

class ZikirmatikListViewAdapter(
        private val mContext: Context,
        private var zikirmatikListAnaListeWplist: MutableList<ZikirmatikListModel>
) : BaseAdapter() {

    private val inflater: LayoutInflater
    /**
     * Master snapshot of the list as it was at construction, so entries added to the caller's list
     * later never come back after a filter or delete.
     */
    private val arraylist: ArrayList<ZikirmatikListModel>

    init {
        inflater = LayoutInflater.from(mContext)
        this.arraylist = ArrayList()
        this.arraylist.addAll(zikirmatikListAnaListeWplist)

    }


    override fun getCount(): Int {
        return zikirmatikListAnaListeWplist.size
    }

    override fun getItem(i: Int): ZikirmatikListModel {
        return zikirmatikListAnaListeWplist[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * Inflates a new row on every call and ignores the recycled view argument, so the listeners
     * always capture the current position.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        holder = ViewHolder()
        val viewer = inflater.inflate(R.layout.zikir_list, null)

        holder.cardView = viewer.findViewById<CardView>(R.id.card_view_zikir_list)
        holder.label = viewer.findViewById<TextView>(R.id.zikir_label)
        holder.tarih = viewer.findViewById<TextView>(R.id.zikir_date)
        holder.imame = viewer.findViewById<TextView>(R.id.zikir_imame)
        holder.adet = viewer.findViewById<TextView>(R.id.zikir_adet)
        holder.delete = viewer.findViewById<ImageButton>(R.id.delete)
        viewer.tag = holder

        holder.label!!.text = zikirmatikListAnaListeWplist[position].country
        holder.tarih!!.text = zikirmatikListAnaListeWplist[position].tarih
        holder.imame!!.text = zikirmatikListAnaListeWplist[position].imame
        holder.adet!!.text = zikirmatikListAnaListeWplist[position].adet

        // LÖSCHEN
        holder.delete!!.setOnClickListener {
            // The country field serves as both the dialog label and the database key for the
            // delete.
            val dhikrName = zikirmatikListAnaListeWplist[position].country
            val builder = AlertDialog.Builder(mContext)

            builder.setMessage("$dhikrName ${mContext.resources.getString(R.string.dialogDelete)}")

            builder.setCancelable(true)

            builder.setPositiveButton(mContext.resources.getString(R.string.dialogYes)) { dialog, _ ->
                dialog.cancel()
                DbHelper(mContext).deleteDhikr(dhikrName!!)
                // The model is removed from the master copy and the displayed list is then
                // refilled from the whole master, so any active filter is dropped. Example: a
                // filter showing 2 of 5 entries, after one delete, shows all 4 remaining.
                arraylist.remove(zikirmatikListAnaListeWplist[position])
                zikirmatikListAnaListeWplist.clear()
                zikirmatikListAnaListeWplist.addAll(arraylist)
                notifyDataSetChanged()
            }

            builder.setNegativeButton(mContext.resources.getString(R.string.dialogNo)) { dialog, _ -> dialog.cancel() }
            val alert11 = builder.create()
            alert11.show()
        }

        // CARD ÖFFNEN und INHALT übergeben
        holder.cardView!!.setOnClickListener {
            val dbHelper = DbHelper(mContext)
            val dhikrName = zikirmatikListAnaListeWplist[position].country

            // The row is looked up by name in the Zikir table, and only the first result is passed
            // on.
            val singleRow = dbHelper.getSingle("Zikir", dhikrName)

            val openZikir = Intent(mContext, Zikir::class.java)
            openZikir.putExtra("id", singleRow[0].id)
            openZikir.putExtra("name", singleRow[0].name)
            openZikir.putExtra("imame", singleRow[0].imame)
            openZikir.putExtra("adet", singleRow[0].adet)
            openZikir.putExtra("okunusu", singleRow[0].okunus)
            openZikir.putExtra("arapca", singleRow[0].arapca)
            openZikir.putExtra("tur", singleRow[0].tur)
            openZikir.putExtra("sayac", singleRow[0].sayac)

            mContext.startActivity(openZikir)

        }


        return viewer
    }

    // FILTER-FUNKTION
    fun filter(charTextInput: String) {
        var charText = charTextInput
        // The query and each searched field are lowercased with the same default locale, which
        // makes the match a case-insensitive substring test.
        charText = charText.lowercase(Locale.getDefault())
        zikirmatikListAnaListeWplist.clear()
        // An empty query restores every master entry.
        if (charText.isEmpty()) {
            zikirmatikListAnaListeWplist.addAll(arraylist)
        } else {
            for (wp in arraylist) {
                // Only country, rank and tarih are searched, not imame or adet. Example: the query
                // "ab" matches a country of "Tesbih AB".
                if (wp.country.lowercase(Locale.getDefault()).contains(charText) ||
                        wp.rank.lowercase(Locale.getDefault()).contains(charText) ||
                        wp.tarih.lowercase(Locale.getDefault()).contains(charText)
                ) {
                    zikirmatikListAnaListeWplist.add(wp)
                }

            }
        }
        notifyDataSetChanged()
    }


    /**
     * Holds the row's child views. It is attached as the row's tag and filled once per inflated
     * row.
     */
    inner class ViewHolder {
        internal var label: TextView? = null
        internal var tarih: TextView? = null
        internal var imame: TextView? = null
        internal var adet: TextView? = null
        internal var delete: ImageButton? = null

        internal var cardView: CardView? = null

    }

}
