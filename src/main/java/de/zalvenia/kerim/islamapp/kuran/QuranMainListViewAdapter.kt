/*
 * Shows Quran verses as cards in a RecyclerView and lets the user filter them by a search text.
 * Each card can show the Arabic text in an asset font, a Latin transliteration, a translation and
 * a sura/verse label, and shared preferences decide which of these appear. The adapter keeps two
 * lists: arraylist is a private unfiltered copy, and quranModelList is the visible list. filter
 * rebuilds quranModelList from arraylist, and binding then highlights the matches. Tapping a card
 * clears the filter and passes that item's index in the full list to parentActivity.audio.
 */
package de.zalvenia.kerim.islamapp.kuran

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R
import java.util.Locale

class QuranMainListViewAdapter
(
    private var mContext: Context,
    private var quranModelList: MutableList<QuranModel>,
    private val parentActivity: QuranMainList
) :
    RecyclerView.Adapter<QuranMainListViewAdapter.MyViewHolder>() {

    companion object {
        var top = 0
    }

    // Unfiltered copy of the list, used as the source for filtering
    private val arraylist = ArrayList<QuranModel>()

    // True only while a non-blank normalized query is in effect. onBindViewHolder reads it to
    // decide on highlighting, and the click handler passes it to audio as filterMode.
    private var isFilterActive = false
    // Holds the query after normalization (uppercased, replaced, lowercased), so
    // setHighLightedText can search text that was normalized the same way.
    private var filteredText = ""
    // replacementFind and replacementReplace are paired by index: entry i of the first is replaced
    // by entry i of the second. This runs after uppercasing and before lowercasing. The loops walk
    // replacementFind.indices, so replacementReplace needs at least as many entries.
    private var replacementFind=mContext.resources.getStringArray(R.array.replacement_find)
    private var replacementReplace=mContext.resources.getStringArray(R.array.replacement_replace)

    // Points the visible list at newList and makes the unfiltered copy match it, so a later
    // filter("") restores this list. isFilterActive and filteredText are left unchanged.
    fun updateReceiptsList(newList: MutableList<QuranModel>) {
        quranModelList = newList
        arraylist.clear()
        // Adding all elements of Array
        // into arraylist
        arraylist.addAll(quranModelList)
        notifyDataSetChanged()
    }

    // arraylist is a separate list object, so filter can clear quranModelList without losing the
    // entries it refills from.
    init {
        // Adding all elements of Array
        // into arraylist
        arraylist.addAll(quranModelList)
    }

    // Base text size passed to TextView.textSize, which uses sp. It stays 0 until the first view
    // holder is created or textSize() is called.
    private var textSize = 0

    // suraId is 1-based: suraId 2 reads index 1 of kuranSureArray. The label is drawn at 75% of
    // the base size, so a textSize of 20 gives 15.
    private fun setVisible(holder: MyViewHolder, kuran: QuranModel) {
        holder.ayetNo.visibility = View.VISIBLE
        holder.divider.visibility = View.VISIBLE
        val ayetnoLabelString =
            mContext.resources.getStringArray(R.array.kuranSureArray)[kuran.suraId - 1]
        val ayetLabel: String = mContext.resources.getString(R.string.ayet)
        val sureLabel: String = mContext.resources.getString(R.string.sure)

        holder.ayetNo.text = "$sureLabel: $ayetnoLabelString, $ayetLabel: ${kuran.verseId}"
        holder.ayetNo.textSize = (textSize * 0.75).toFloat()
    }

    // GONE rather than INVISIBLE, so a hidden label and divider take up no space on the card.
    private fun setInvisible(holder: MyViewHolder) {
        holder.ayetNo.text = ""

        holder.ayetNo.visibility = View.GONE

        holder.divider.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.kuran_list, parent, false)
        return MyViewHolder(view)

    }

    // Preferences are read on every bind, and each one defaults to true when unset. The label
    // appears only when verseId is non-zero and suraandayah is on; an item with verseId 0 never
    // gets a label.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var kuran = quranModelList[position]
        val preferences = PreferenceManager.getDefaultSharedPreferences(mContext)
        val ar_ = preferences.getBoolean("ar", true)
        val ar_l = preferences.getBoolean("ar_l", true)
        val tr = preferences.getBoolean("tr", true)
        val suraandayah = preferences.getBoolean("suraandayah", true)
        if (parentActivity.parentId == 1 || parentActivity.parentId == 2) {

            if (kuran.verseId != 0) {
                if (suraandayah) {
                    setVisible(holder, kuran)
                } else {
                    setInvisible(holder)
                }
            } else {
                setInvisible(holder)
            }
        } else {
            if (kuran.verseId != 0) {
                if (suraandayah) {
                    setVisible(holder, kuran)
                } else {
                    setInvisible(holder)

                }
            } else {
                setInvisible(holder)
            }
        }

        // The font is loaded from assets again on every bind.
        val font = Typeface.createFromAsset(mContext.assets, "fonts/ShaikhHamdullahBasicVolt.ttf")
        holder.arapca.typeface = font

        if (ar_) {

            holder.arapca.text = kuran.arapText
            holder.arapca.visibility = View.VISIBLE
            holder.arapca.textSize = textSize.toFloat()
        } else {
            holder.arapca.visibility = View.GONE
        }

        if (ar_l) {
            holder.latin.text = kuran.latinText
            holder.latin.visibility = View.VISIBLE
            holder.latin.textSize = textSize.toFloat()
        } else {
            holder.latin.visibility = View.GONE
        }

        if (tr) {
            holder.meal.text = kuran.mealText
            holder.meal.visibility = View.VISIBLE
            holder.meal.textSize = textSize.toFloat()
        } else {
            holder.meal.visibility = View.GONE
        }

        // parentActivity.position is compared with the position in the current list, which may be
        // the filtered one.
        if (position == parentActivity.position) {
            holder.cardView.setCardBackgroundColor(
                androidx.core.content.ContextCompat.getColor(
                    mContext,
                    R.color.kuranactive
                )
            )
        } else {

            holder.cardView.setCardBackgroundColor(
                androidx.core.content.ContextCompat.getColor(
                    mContext,
                    R.color.cardColorBackground
                )
            )

        }

        // The listener captures the bind-time position. The item is read from the visible list
        // before filter("") refills it. Its index in the unfiltered copy is then found with
        // equals, and audio is called once for each equal entry.
        holder.itemView.setOnClickListener {
            val kuran =
                quranModelList[position] // modify selection to selected ayet in filtered recycler view

            val filterMode = isFilterActive // test if list is filtered out

            filter("") // reset filter before doing anything, otherwise filteredList will be in effect
            notifyDataSetChanged()

            for ((clipPosition, arr) in arraylist.withIndex()) {
                if (kuran == arr) {
                    parentActivity.audio(clipPosition, filterMode)
                }
            }
        }
        // This runs after the texts are set, because setHighLightedText reads the text already in
        // the view. The Arabic text is never highlighted.
        if(isFilterActive){
            setHighLightedText(holder.latin,filteredText)
            setHighLightedText(holder.meal,filteredText)
        }

    }


    override fun getItemCount(): Int {
        return quranModelList.size
    }

    fun textSize(textSize: Int) {
        this.textSize = textSize
    }

    // Creating a holder overwrites the adapter's mContext and textSize, since this inner class can
    // reach the adapter's fields.
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var layout: LinearLayout = view.findViewById(R.id.kuranLayout)
        var ayetNo: TextView = view.findViewById(R.id.ayetno)
        var cardView: CardView = view.findViewById(R.id.card_view)
        var divider: View = view.findViewById(R.id.divider)
        var arapca: TextView = view.findViewById(R.id.arapca)
        var latin: TextView = view.findViewById(R.id.latin)
        var meal: TextView = view.findViewById(R.id.meal)



        init {

            mContext = view.context
            val glb = GlobalValues.instance
            textSize = glb.loadPreferencesYazi(view.context)


        }

    }

    // Normalizes the displayed text the same way filter does, then marks each occurrence of
    // textToHighlight in yellow. Because ofe moves forward by only 1, overlapping matches are all
    // marked. Offsets from the normalized string are applied to the original text, so they line up
    // only when every replacement keeps the string length. Example: text "Allah" with query "la"
    // normalizes to "allah". The match at 2 spans 2 to 4, ofe becomes 3, and the next search
    // returns -1, which stops the loop.
    fun setHighLightedText(tv: TextView, textToHighlight: String) {
        val tvt = tv.text.toString()
        var ofe = 0
        val tvLowerCase = tvt.uppercase(Locale.getDefault())
        var tvLowerCaseWithoutChar = tvLowerCase
        for(i in replacementFind.indices){
            tvLowerCaseWithoutChar=tvLowerCaseWithoutChar.replace(replacementFind[i],replacementReplace[i])
        }
        tvLowerCaseWithoutChar=tvLowerCaseWithoutChar.lowercase(Locale.getDefault())
        var ofs = tvLowerCaseWithoutChar.indexOf(textToHighlight, ofe)
        val spannableStr = SpannableString(tv.text)
        // The loop ends when no further match exists or the search start passes the end of the
        // text. The view's text is set again after each span is added.
        while (ofe < tvLowerCaseWithoutChar.length && ofs != -1) {
            ofs = tvLowerCaseWithoutChar.indexOf(textToHighlight, ofe)
            if (ofs == -1) break else {
                spannableStr.setSpan(
                    BackgroundColorSpan(Color.YELLOW),
                    ofs,
                    ofs + textToHighlight.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv.setText(spannableStr, TextView.BufferType.SPANNABLE)
                ofe = ofs + 1
            }
        }
    }

    // Blank input, after normalization, restores the full list and clears the filter state.
    // Otherwise each item is kept if its verseId digits contain the query; for example, "1"
    // matches verses 1, 10 and 21. Failing that, the item is kept if its translation or Latin text
    // contains the query, but only for the texts the preferences make visible. The else-if chain
    // adds each item at most once.
    fun filter(charTextInput: String) {
        var charText = charTextInput.uppercase(Locale.getDefault())
        for(i in replacementFind.indices){
            charText=charText.replace(replacementFind[i],replacementReplace[i])
        }

        charText = charText.lowercase(Locale.getDefault())
        // This clears and refills the list object last given to the constructor or to
        // updateReceiptsList, so anyone else holding that list sees the change.
        quranModelList.clear()
        if (charText.isNotBlank()) {
            isFilterActive = true
            filteredText=charText

            val preferences = PreferenceManager.getDefaultSharedPreferences(mContext)
            val ar_ = preferences.getBoolean("ar", true)
            val ar_l = preferences.getBoolean("ar_l", true)
            val tr = preferences.getBoolean("tr", true)

            // When ar, ar_l and tr are all false, none of the branches below matches, so the
            // filtered list stays empty.
            arraylist.forEach {
                //Search AyetId, Meal & Latin text according to user preferences about what text is visible
                //1. Check Ouran text (!important -> uppercase for turkish chars, lowercase for latin chars)
                if (ar_ && ar_l && tr) {
                    var mealText = it.mealText.uppercase(Locale.getDefault())
                    for(i in replacementFind.indices){
                        mealText=mealText.replace(replacementFind[i],replacementReplace[i])
                    }
                    var latinText = it.latinText.uppercase(Locale.getDefault())
                    for(i in replacementFind.indices){
                        latinText=latinText.replace(replacementFind[i],replacementReplace[i])
                    }
                    if (it.verseId.toString().contains(charText)) {
                        quranModelList.add(it)
                    } else if (mealText.lowercase(Locale.getDefault()).contains(charText)) {
                        quranModelList.add(it)
                    } else if (latinText.lowercase(Locale.getDefault()).contains(charText)) {
                        quranModelList.add(it)
                    }
                } else if (ar_ && ar_l && !tr) {
                    var latinText = it.latinText.uppercase(Locale.getDefault())
                    for(i in replacementFind.indices){
                        latinText=latinText.replace(replacementFind[i],replacementReplace[i])
                    }
                    if (it.verseId.toString().contains(charText)) {
                        quranModelList.add(it)
                    } else if (latinText.lowercase(Locale.getDefault()).contains(charText)) {
                        quranModelList.add(it)
                    }
                } else if (ar_ && !ar_l && tr) {
                    var mealText = it.mealText.uppercase(Locale.getDefault())
                    for(i in replacementFind.indices){
                        mealText=mealText.replace(replacementFind[i],replacementReplace[i])
                    }
                    if (it.verseId.toString().contains(charText)) {
                        quranModelList.add(it)
                    } else if (mealText.lowercase(Locale.getDefault()).contains(charText)) {
                        quranModelList.add(it)
                    }
                } else if (ar_ && !ar_l && !tr) {
                    if (it.verseId.toString().contains(charText)) {
                        quranModelList.add(it)
                    }
                } else if (!ar_ && ar_l && !tr) {
                    var latinText = it.latinText.uppercase(Locale.getDefault())
                    for(i in replacementFind.indices){
                        latinText=latinText.replace(replacementFind[i],replacementReplace[i])
                    }
                    if (it.verseId.toString().contains(charText)) {
                        quranModelList.add(it)
                    } else if (latinText.lowercase(Locale.getDefault()).contains(charText)) {
                        quranModelList.add(it)
                    }
                } else if (!ar_ && !ar_l && tr) {
                    var mealText = it.mealText.uppercase(Locale.getDefault())
                    for(i in replacementFind.indices){
                        mealText=mealText.replace(replacementFind[i],replacementReplace[i])
                    }
                    if (it.verseId.toString().contains(charText)) {
                        quranModelList.add(it)
                    } else if (mealText.lowercase(Locale.getDefault()).contains(charText)) {
                        quranModelList.add(it)
                    }
                } else if (!ar_ && ar_l && tr) {
                    var mealText = it.mealText.uppercase(Locale.getDefault())
                    for(i in replacementFind.indices){
                        mealText=mealText.replace(replacementFind[i],replacementReplace[i])
                    }
                    var latinText = it.latinText.uppercase(Locale.getDefault())
                    for(i in replacementFind.indices){
                        latinText=latinText.replace(replacementFind[i],replacementReplace[i])
                    }
                    if (it.verseId.toString().contains(charText)) {
                        quranModelList.add(it)
                    } else if (mealText.lowercase(Locale.getDefault()).contains(charText)) {
                        quranModelList.add(it)
                    } else if (latinText.lowercase(Locale.getDefault()).contains(charText)) {
                        quranModelList.add(it)
                    }
                }

            }

        } else {
            // Restores every entry from the unfiltered copy in its original order.
            quranModelList.addAll(arraylist)
            isFilterActive = false
            filteredText = ""
        }
        // Every call refreshes all rows, so highlighting is redone on the next bind.
        notifyDataSetChanged()
    }
}
