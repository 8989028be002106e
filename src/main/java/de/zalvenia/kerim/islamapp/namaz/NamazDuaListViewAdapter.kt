/*
 * Shows list rows from a ListClassic list, each with its rank and country text, and opens
 * NamazAllMain when a row's card is tapped. The Intent carries entry-specific strings, a drawable
 * id, a raw resource id and eight position slots, all chosen by the row's rank. The adapter holds
 * two lists. The live list it was given feeds getCount, getItem and getView. A private snapshot,
 * copied once at construction, is what filter rebuilds the live list from before calling
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept in each view's tag, and every
 * bind also writes the row's rank into the shared NamazDua.acScroll field.
 */
package de.zalvenia.kerim.islamapp.namaz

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
import java.util.Locale

/**
 * namazDuaAnaListeWplist is the caller's own MutableList object, not a copy. So the in-place clear
 * and refill done by filter is visible to whoever passed it in. mContext serves for inflating rows
 * and for resource lookups and startActivity when a card is tapped.
 */
class NamazDuaListViewAdapter(private val mContext: Context, private var namazDuaAnaListeWplist: MutableList<ListClassic>) : BaseAdapter() {
    /**
     * Created once from the constructor context and reused by every getView call that has no
     * recycled view to fill.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Unfiltered snapshot of the entries. filter only reads it, so it keeps the full set however
     * often the live list is narrowed.
     */
    private val arraylist = ArrayList<ListClassic>()

    /**
     * Caches the three child views found in a freshly inflated row, so a recycled row can be
     * rebound without repeating findViewById. It lives in the row's tag and is read back by cast.
     */
    inner class ViewHolder {
        internal var rank: TextView? = null
        internal var country: TextView? = null
        internal var cardView: CardView? = null
    }

    /**
     * Copies the entries as they are at construction, so filter can only ever restore or select
     * from these entries.
     */
    init {
        arraylist.addAll(namazDuaAnaListeWplist)
    }

    /**
     * Reports the size of the live, possibly filtered list. After filter the ListView shows only
     * matching rows, and a query with no match gives zero rows.
     */
    override fun getCount(): Int {
        return namazDuaAnaListeWplist.size
    }

    override fun getItem(position: Int): ListClassic {
        return namazDuaAnaListeWplist[position]
    }

    /**
     * Uses the position itself as the id, so the same entry can get a different id once earlier
     * rows are filtered out.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Builds or recycles a row and fills its two text views from the entry at position. It also
     * replaces the card's click listener so a tap opens NamazAllMain with that entry's data.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ViewHolder
        val v: View
        // A null convertView means no row is free for reuse, so a new one is inflated and its
        // holder created. Otherwise the holder attached earlier through the tag is reused, which
        // relies on every row this adapter returns carrying a ViewHolder tag.
        if (convertView == null) {
            holder = ViewHolder()
            v = inflater.inflate(R.layout.list_list, null)
            holder.rank = v.findViewById(R.id.rank)
            holder.country = v.findViewById(R.id.country)
            holder.cardView = v.findViewById<CardView>(R.id.card_view_list_list)
            // Stores the holder on the row so the cast in the else branch finds it when the
            // ListView hands this row back for reuse.
            v.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            v = convertView
        }

        // The !! assertions hold only while the list_list layout contains views with these ids. A
        // missing id would leave the holder field null and throw here.
        holder.rank!!.text = namazDuaAnaListeWplist[position].rank
        holder.country!!.text = namazDuaAnaListeWplist[position].country

        // Runs on every bind, so the shared NamazDua.acScroll ends up holding the rank of
        // whichever row was bound most recently, not of a tapped row. toInt requires rank to be a
        // plain integer string; a value such as "1a" throws NumberFormatException during binding.
        NamazDua.acScroll = namazDuaAnaListeWplist[position].rank.toInt()

        // A new listener is set on each bind, so a recycled card never keeps the previous entry's
        // handler. The lambda captures this bind's position and reads the entry from the live list
        // only when the card is tapped.
        holder.cardView!!.setOnClickListener {
            val goToAllMain = Intent(mContext, NamazAllMain::class.java)
            // Set before the branch on rank, so it is present whichever entry is chosen; the
            // branch then adds the entry-specific extras.
            goToAllMain.putExtra("suredua", "dua")
            // Read at tap time from the live list through the captured position, not from the
            // values shown when the row was bound.
            val mKisimNr = namazDuaAnaListeWplist[position].rank
            // Chooses the extras by the rank string, not by position, so entries keep their own
            // content after filtering shifts positions. A rank outside "1" to "10" matches no
            // branch, and the tap then starts nothing.
            when (mKisimNr) {
                "1" // 1. Subhaneke //
                -> {
                    // Each string is fetched through the adapter's context when the card is
                    // tapped, so it comes in the configuration active at that moment.
                    val action = mContext.resources.getString(R.string.namaz_dualar_actionbar_subhaneke)
                    val anlami = mContext.resources.getString(R.string.namaz_dualar_subhaneke_anlami_anlami)
                    val okuyus1 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_o1)
                    val okuyus2 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_o2)
                    val okuyus3 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_o3)
                    val okuyus4 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_o4)
                    val okuyus5 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_o5)
                    val okuyus6 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_o6)
                    val okuyus7 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_o7)
                    val meaning1 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_m1)
                    val meaning2 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_m2)
                    val meaning3 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_m3)
                    val meaning4 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_m4)
                    val meaning5 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_m5)
                    val meaning6 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_m6)
                    val meaning7 = mContext.resources.getString(R.string.namaz_dualar_subhaneke_m7)
                    // Every branch fills the same fixed key set: action, resim, ses, anlami, o1 to
                    // o8, m1 to m8, pos and pos1 to pos8. The Intent therefore always holds each
                    // key, whichever entry is opened.
                    goToAllMain.putExtra("action", action)
                    // Only the Int resource ids travel in the Intent; nothing is loaded or decoded
                    // here.
                    goToAllMain.putExtra("resim", R.drawable.ad_subhaneke)
                    goToAllMain.putExtra("ses", R.raw.subhaneke_ses)
                    goToAllMain.putExtra("anlami", anlami)
                    goToAllMain.putExtra("o1", okuyus1)
                    goToAllMain.putExtra("o2", okuyus2)
                    goToAllMain.putExtra("o3", okuyus3)
                    goToAllMain.putExtra("o4", okuyus4)
                    goToAllMain.putExtra("o5", okuyus5)
                    goToAllMain.putExtra("o6", okuyus6)
                    goToAllMain.putExtra("o7", okuyus7)
                    // Slots past the entry's own lines are sent as empty strings rather than left
                    // out. This entry fills o1 to o7, so only o8 is blank.
                    goToAllMain.putExtra("o8", "")
                    goToAllMain.putExtra("m1", meaning1)
                    goToAllMain.putExtra("m2", meaning2)
                    goToAllMain.putExtra("m3", meaning3)
                    goToAllMain.putExtra("m4", meaning4)
                    goToAllMain.putExtra("m5", meaning5)
                    goToAllMain.putExtra("m6", meaning6)
                    goToAllMain.putExtra("m7", meaning7)
                    goToAllMain.putExtra("m8", "")
                    // pos carries the same number as the rank string that chose this branch, here
                    // 1. Every branch follows that pattern, from 1 through 10.
                    goToAllMain.putExtra("pos", 1)
                    // The values grow within a branch. The trailing notes read 4500 as 4.5
                    // seconds, and each later note gives the gap from the previous slot: 14500
                    // minus 4500 is 10000, noted as 10 seconds.
                    goToAllMain.putExtra("pos1", 4500)    // =4,5 Sekunde //
                    goToAllMain.putExtra("pos2", 14500)    // =10 Sekunde //
                    goToAllMain.putExtra("pos3", 18500)    // =4 Sekunde //
                    goToAllMain.putExtra("pos4", 23500)    // =5 Sekunde //
                    goToAllMain.putExtra("pos5", 29500)    // =6 Sekunde //
                    goToAllMain.putExtra("pos6", 35500)    // =6 Sekunde //
                    // -1 marks unused position slots. This branch fills pos1 to pos6 and leaves
                    // pos7 and pos8 at -1.
                    goToAllMain.putExtra("pos7", -1)
                    goToAllMain.putExtra("pos8", -1)
                    // Started only after every extra has been put, so the Intent goes out
                    // complete.
                    mContext.startActivity(goToAllMain)
                }
                "2" // 2. Ettehiyyatu //
                -> {
                    val action = mContext.resources.getString(R.string.namaz_dualar_actionbar_ettehiyyatu)
                    val anlami = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_anlami_anlami)
                    val okuyus1 = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_o1)
                    val okuyus2 = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_o2)
                    val okuyus3 = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_o3)
                    val okuyus4 = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_o4)
                    val okuyus5 = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_o5)
                    val meaning1 = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_m1)
                    val meaning2 = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_m2)
                    val meaning3 = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_m3)
                    val meaning4 = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_m4)
                    val meaning5 = mContext.resources.getString(R.string.namaz_dualar_ettehiyyatu_m5)
                    goToAllMain.putExtra("action", action)
                    goToAllMain.putExtra("resim", R.drawable.ad_ettehiyyatu)
                    goToAllMain.putExtra("ses", R.raw.ettehiyyatu_ses)
                    goToAllMain.putExtra("anlami", anlami)
                    goToAllMain.putExtra("o1", okuyus1)
                    goToAllMain.putExtra("o2", okuyus2)
                    goToAllMain.putExtra("o3", okuyus3)
                    goToAllMain.putExtra("o4", okuyus4)
                    goToAllMain.putExtra("o5", okuyus5)
                    // Five lines here, so o6 to o8 and, further down, m6 to m8 are sent blank.
                    goToAllMain.putExtra("o6", "")
                    goToAllMain.putExtra("o7", "")
                    goToAllMain.putExtra("o8", "")
                    goToAllMain.putExtra("m1", meaning1)
                    goToAllMain.putExtra("m2", meaning2)
                    goToAllMain.putExtra("m3", meaning3)
                    goToAllMain.putExtra("m4", meaning4)
                    goToAllMain.putExtra("m5", meaning5)
                    goToAllMain.putExtra("m6", "")
                    goToAllMain.putExtra("m7", "")
                    goToAllMain.putExtra("m8", "")
                    goToAllMain.putExtra("pos", 2)
                    goToAllMain.putExtra("pos1", 4500)    // =4,5 Sekunde //
                    // The absolute offsets add up from the noted gaps: 4500 plus 16000 gives
                    // 20500, and adding 18000 gives 38500.
                    goToAllMain.putExtra("pos2", 20500)    // =16 Sekunde //
                    goToAllMain.putExtra("pos3", 38500)    // =18 Sekunde //
                    goToAllMain.putExtra("pos4", 52500)    // =14 Sekunde //
                    goToAllMain.putExtra("pos5", 74000)    // =21,5 Sekunde //
                    // With five filled slots, pos6 to pos8 are -1.
                    goToAllMain.putExtra("pos6", -1)
                    goToAllMain.putExtra("pos7", -1)
                    goToAllMain.putExtra("pos8", -1)
                    mContext.startActivity(goToAllMain)
                }
                "3" // 3. Allahumme Salli //
                -> {
                    val action = mContext.resources.getString(R.string.namaz_dualar_actionbar_allahummesalli)
                    val anlami = mContext.resources.getString(R.string.namaz_dualar_allahummesalli_anlami_anlami)
                    val okuyus1 = mContext.resources.getString(R.string.namaz_dualar_allahummesalli_o1)
                    val okuyus2 = mContext.resources.getString(R.string.namaz_dualar_allahummesalli_o2)
                    val okuyus3 = mContext.resources.getString(R.string.namaz_dualar_allahummesalli_o3)
                    val okuyus4 = mContext.resources.getString(R.string.namaz_dualar_allahummesalli_o4)
                    val meaning1 = mContext.resources.getString(R.string.namaz_dualar_allahummesalli_m1)
                    val meaning2 = mContext.resources.getString(R.string.namaz_dualar_allahummesalli_m2)
                    val meaning3 = mContext.resources.getString(R.string.namaz_dualar_allahummesalli_m3)
                    val meaning4 = mContext.resources.getString(R.string.namaz_dualar_allahummesalli_m4)
                    goToAllMain.putExtra("action", action)
                    goToAllMain.putExtra("resim", R.drawable.ad_allahummesalli)
                    goToAllMain.putExtra("ses", R.raw.allahummesalli_ses)
                    goToAllMain.putExtra("anlami", anlami)
                    goToAllMain.putExtra("o1", okuyus1)
                    goToAllMain.putExtra("o2", okuyus2)
                    goToAllMain.putExtra("o3", okuyus3)
                    goToAllMain.putExtra("o4", okuyus4)
                    // Four lines for this entry, so o5 to o8 are blank, mirrored by m5 to m8.
                    goToAllMain.putExtra("o5", "")
                    goToAllMain.putExtra("o6", "")
                    goToAllMain.putExtra("o7", "")
                    goToAllMain.putExtra("o8", "")
                    goToAllMain.putExtra("m1", meaning1)
                    goToAllMain.putExtra("m2", meaning2)
                    goToAllMain.putExtra("m3", meaning3)
                    goToAllMain.putExtra("m4", meaning4)
                    goToAllMain.putExtra("m5", "")
                    goToAllMain.putExtra("m6", "")
                    goToAllMain.putExtra("m7", "")
                    goToAllMain.putExtra("m8", "")
                    goToAllMain.putExtra("pos", 3)
                    goToAllMain.putExtra("pos1", 4500)    // =4,5 Sekunde //
                    // 4500 plus 19000 gives 23500, and another 19000 gives 42500.
                    goToAllMain.putExtra("pos2", 23500)    // =19 Sekunde //
                    goToAllMain.putExtra("pos3", 42500)    // =19 Sekunde //
                    goToAllMain.putExtra("pos4", 50500)    // =8 Sekunde //
                    goToAllMain.putExtra("pos5", -1)
                    goToAllMain.putExtra("pos6", -1)
                    goToAllMain.putExtra("pos7", -1)
                    goToAllMain.putExtra("pos8", -1)
                    mContext.startActivity(goToAllMain)
                }
                "4" // 4. Allahumme Barik //
                -> {
                    val action = mContext.resources.getString(R.string.namaz_dualar_actionbar_allahummebarik)
                    val anlami = mContext.resources.getString(R.string.namaz_dualar_allahummebarik_anlami_anlami)
                    val okuyus1 = mContext.resources.getString(R.string.namaz_dualar_allahummebarik_o1)
                    val okuyus2 = mContext.resources.getString(R.string.namaz_dualar_allahummebarik_o2)
                    val okuyus3 = mContext.resources.getString(R.string.namaz_dualar_allahummebarik_o3)
                    val okuyus4 = mContext.resources.getString(R.string.namaz_dualar_allahummebarik_o4)
                    val meaning1 = mContext.resources.getString(R.string.namaz_dualar_allahummebarik_m1)
                    val meaning2 = mContext.resources.getString(R.string.namaz_dualar_allahummebarik_m2)
                    val meaning3 = mContext.resources.getString(R.string.namaz_dualar_allahummebarik_m3)
                    val meaning4 = mContext.resources.getString(R.string.namaz_dualar_allahummebarik_m4)
                    goToAllMain.putExtra("action", action)
                    goToAllMain.putExtra("resim", R.drawable.ad_allahummebarik)
                    goToAllMain.putExtra("ses", R.raw.allahummebarik_ses)
                    goToAllMain.putExtra("anlami", anlami)
                    goToAllMain.putExtra("o1", okuyus1)
                    goToAllMain.putExtra("o2", okuyus2)
                    goToAllMain.putExtra("o3", okuyus3)
                    goToAllMain.putExtra("o4", okuyus4)
                    // Four lines again, so the o and m slots from 5 to 8 stay empty.
                    goToAllMain.putExtra("o5", "")
                    goToAllMain.putExtra("o6", "")
                    goToAllMain.putExtra("o7", "")
                    goToAllMain.putExtra("o8", "")
                    goToAllMain.putExtra("m1", meaning1)
                    goToAllMain.putExtra("m2", meaning2)
                    goToAllMain.putExtra("m3", meaning3)
                    goToAllMain.putExtra("m4", meaning4)
                    goToAllMain.putExtra("m5", "")
                    goToAllMain.putExtra("m6", "")
                    goToAllMain.putExtra("m7", "")
                    goToAllMain.putExtra("m8", "")
                    goToAllMain.putExtra("pos", 4)
                    goToAllMain.putExtra("pos1", 4500)    // =4,5 Sekunde //
                    goToAllMain.putExtra("pos2", 23500)    // =19 Sekunde //
                    goToAllMain.putExtra("pos3", 42500)    // =19 Sekunde //
                    goToAllMain.putExtra("pos4", 50500)    // =8 Sekunde //
                    goToAllMain.putExtra("pos5", -1)
                    goToAllMain.putExtra("pos6", -1)
                    goToAllMain.putExtra("pos7", -1)
                    goToAllMain.putExtra("pos8", -1)
                    mContext.startActivity(goToAllMain)
                }
                "5" // 5. Rabbena Atina //
                -> {
                    val action = mContext.resources.getString(R.string.namaz_dualar_actionbar_rabbenaatina)
                    val anlami = mContext.resources.getString(R.string.namaz_dualar_rabbenaatina_anlami_anlami)
                    val okuyus1 = mContext.resources.getString(R.string.namaz_dualar_rabbenaatina_o1)
                    val okuyus2 = mContext.resources.getString(R.string.namaz_dualar_rabbenaatina_o2)
                    val okuyus3 = mContext.resources.getString(R.string.namaz_dualar_rabbenaatina_o3)
                    val meaning1 = mContext.resources.getString(R.string.namaz_dualar_rabbenaatina_m1)
                    val meaning2 = mContext.resources.getString(R.string.namaz_dualar_rabbenaatina_m2)
                    val meaning3 = mContext.resources.getString(R.string.namaz_dualar_rabbenaatina_m3)
                    goToAllMain.putExtra("action", action)
                    goToAllMain.putExtra("resim", R.drawable.ad_rabbenaatina)
                    goToAllMain.putExtra("ses", R.raw.rabbenaatina_ses)
                    goToAllMain.putExtra("anlami", anlami)
                    goToAllMain.putExtra("o1", okuyus1)
                    goToAllMain.putExtra("o2", okuyus2)
                    goToAllMain.putExtra("o3", okuyus3)
                    // Three lines, so o4 to o8 are empty, as are m4 to m8 below.
                    goToAllMain.putExtra("o4", "")
                    goToAllMain.putExtra("o5", "")
                    goToAllMain.putExtra("o6", "")
                    goToAllMain.putExtra("o7", "")
                    goToAllMain.putExtra("o8", "")
                    goToAllMain.putExtra("m1", meaning1)
                    goToAllMain.putExtra("m2", meaning2)
                    goToAllMain.putExtra("m3", meaning3)
                    goToAllMain.putExtra("m4", "")
                    goToAllMain.putExtra("m5", "")
                    goToAllMain.putExtra("m6", "")
                    goToAllMain.putExtra("m7", "")
                    goToAllMain.putExtra("m8", "")
                    goToAllMain.putExtra("pos", 5)
                    // Unlike most branches, the first slot starts at 19500 rather than 4500. The
                    // following gaps of 17000 and 11000 give 36500 and 47500.
                    goToAllMain.putExtra("pos1", 19500)    // =19,5 Sekunde //
                    goToAllMain.putExtra("pos2", 36500)    // =17 Sekunde //
                    goToAllMain.putExtra("pos3", 47500)    // =11 Sekunde //
                    goToAllMain.putExtra("pos4", -1)
                    goToAllMain.putExtra("pos5", -1)
                    goToAllMain.putExtra("pos6", -1)
                    goToAllMain.putExtra("pos7", -1)
                    goToAllMain.putExtra("pos8", -1)
                    mContext.startActivity(goToAllMain)
                }
                "6" // 6. Rabbenagfirli //
                -> {
                    val action = mContext.resources.getString(R.string.namaz_dualar_actionbar_rabbenagfirli)
                    val anlami = mContext.resources.getString(R.string.namaz_dualar_rabbenagfirli_anlami_anlami)
                    val okuyus1 = mContext.resources.getString(R.string.namaz_dualar_rabbenagfirli_o1)
                    val okuyus2 = mContext.resources.getString(R.string.namaz_dualar_rabbenagfirli_o2)
                    val meaning1 = mContext.resources.getString(R.string.namaz_dualar_rabbenagfirli_m1)
                    val meaning2 = mContext.resources.getString(R.string.namaz_dualar_rabbenagfirli_m2)
                    goToAllMain.putExtra("action", action)
                    goToAllMain.putExtra("resim", R.drawable.ad_rabbenagfirli)
                    goToAllMain.putExtra("ses", R.raw.rabbenagfirli_ses)
                    goToAllMain.putExtra("anlami", anlami)
                    goToAllMain.putExtra("o1", okuyus1)
                    goToAllMain.putExtra("o2", okuyus2)
                    // Only two lines here, so six slots in each of the o and m groups are empty.
                    goToAllMain.putExtra("o3", "")
                    goToAllMain.putExtra("o4", "")
                    goToAllMain.putExtra("o5", "")
                    goToAllMain.putExtra("o6", "")
                    goToAllMain.putExtra("o7", "")
                    goToAllMain.putExtra("o8", "")
                    goToAllMain.putExtra("m1", meaning1)
                    goToAllMain.putExtra("m2", meaning2)
                    goToAllMain.putExtra("m3", "")
                    goToAllMain.putExtra("m4", "")
                    goToAllMain.putExtra("m5", "")
                    goToAllMain.putExtra("m6", "")
                    goToAllMain.putExtra("m7", "")
                    goToAllMain.putExtra("m8", "")
                    goToAllMain.putExtra("pos", 6)
                    // Two filled slots: 11500, then 11500 plus 23000 gives 34500. pos3 to pos8 are
                    // -1.
                    goToAllMain.putExtra("pos1", 11500)    // =11,5 Sekunde //
                    goToAllMain.putExtra("pos2", 34500)    // =23 Sekunde //
                    goToAllMain.putExtra("pos3", -1)
                    goToAllMain.putExtra("pos4", -1)
                    goToAllMain.putExtra("pos5", -1)
                    goToAllMain.putExtra("pos6", -1)
                    goToAllMain.putExtra("pos7", -1)
                    goToAllMain.putExtra("pos8", -1)
                    mContext.startActivity(goToAllMain)
                }
                "7" // 7. Kunut Duasi 1 //
                -> {
                    val action = mContext.resources.getString(R.string.namaz_dualar_actionbar_kunutduabir)
                    val anlami = mContext.resources.getString(R.string.namaz_dualar_kunutduabir_anlami_anlami)
                    val okuyus1 = mContext.resources.getString(R.string.namaz_dualar_kunutduabir_o1)
                    val okuyus2 = mContext.resources.getString(R.string.namaz_dualar_kunutduabir_o2)
                    val okuyus3 = mContext.resources.getString(R.string.namaz_dualar_kunutduabir_o3)
                    val okuyus4 = mContext.resources.getString(R.string.namaz_dualar_kunutduabir_o4)
                    val meaning1 = mContext.resources.getString(R.string.namaz_dualar_kunutduabir_m1)
                    val meaning2 = mContext.resources.getString(R.string.namaz_dualar_kunutduabir_m2)
                    val meaning3 = mContext.resources.getString(R.string.namaz_dualar_kunutduabir_m3)
                    val meaning4 = mContext.resources.getString(R.string.namaz_dualar_kunutduabir_m4)
                    goToAllMain.putExtra("action", action)
                    goToAllMain.putExtra("resim", R.drawable.ad_kunutduabir)
                    goToAllMain.putExtra("ses", R.raw.kunutduabir_ses)
                    goToAllMain.putExtra("anlami", anlami)
                    goToAllMain.putExtra("o1", okuyus1)
                    goToAllMain.putExtra("o2", okuyus2)
                    goToAllMain.putExtra("o3", okuyus3)
                    goToAllMain.putExtra("o4", okuyus4)
                    // Four lines, so o5 to o8 and m5 to m8 go out as empty strings.
                    goToAllMain.putExtra("o5", "")
                    goToAllMain.putExtra("o6", "")
                    goToAllMain.putExtra("o7", "")
                    goToAllMain.putExtra("o8", "")
                    goToAllMain.putExtra("m1", meaning1)
                    goToAllMain.putExtra("m2", meaning2)
                    goToAllMain.putExtra("m3", meaning3)
                    goToAllMain.putExtra("m4", meaning4)
                    goToAllMain.putExtra("m5", "")
                    goToAllMain.putExtra("m6", "")
                    goToAllMain.putExtra("m7", "")
                    goToAllMain.putExtra("m8", "")
                    goToAllMain.putExtra("pos", 7)
                    goToAllMain.putExtra("pos1", 4500)    // =4,5 Sekunde //
                    goToAllMain.putExtra("pos2", 19500)    // =15 Sekunde //
                    goToAllMain.putExtra("pos3", 27500)    // =8 Sekunde //
                    // 27500 plus 27000 gives 54500, the largest offset in this branch.
                    goToAllMain.putExtra("pos4", 54500)    // =27 Sekunde //
                    goToAllMain.putExtra("pos5", -1)
                    goToAllMain.putExtra("pos6", -1)
                    goToAllMain.putExtra("pos7", -1)
                    goToAllMain.putExtra("pos8", -1)
                    mContext.startActivity(goToAllMain)
                }
                "8" // 8. Kunut Duasi 2 //
                -> {
                    val action = mContext.resources.getString(R.string.namaz_dualar_actionbar_kunutduaiki)
                    val anlami = mContext.resources.getString(R.string.namaz_dualar_kunutduaiki_anlami_anlami)
                    val okuyus1 = mContext.resources.getString(R.string.namaz_dualar_kunutduaiki_o1)
                    val okuyus2 = mContext.resources.getString(R.string.namaz_dualar_kunutduaiki_o2)
                    val meaning1 = mContext.resources.getString(R.string.namaz_dualar_kunutduaiki_m1)
                    val meaning2 = mContext.resources.getString(R.string.namaz_dualar_kunutduaiki_m2)
                    goToAllMain.putExtra("action", action)
                    goToAllMain.putExtra("resim", R.drawable.ad_kunutduaiki)
                    goToAllMain.putExtra("ses", R.raw.kunutduaiki_ses)
                    goToAllMain.putExtra("anlami", anlami)
                    goToAllMain.putExtra("o1", okuyus1)
                    goToAllMain.putExtra("o2", okuyus2)
                    // Two lines, so o3 to o8 and m3 to m8 are blank.
                    goToAllMain.putExtra("o3", "")
                    goToAllMain.putExtra("o4", "")
                    goToAllMain.putExtra("o5", "")
                    goToAllMain.putExtra("o6", "")
                    goToAllMain.putExtra("o7", "")
                    goToAllMain.putExtra("o8", "")
                    goToAllMain.putExtra("m1", meaning1)
                    goToAllMain.putExtra("m2", meaning2)
                    goToAllMain.putExtra("m3", "")
                    goToAllMain.putExtra("m4", "")
                    goToAllMain.putExtra("m5", "")
                    goToAllMain.putExtra("m6", "")
                    goToAllMain.putExtra("m7", "")
                    goToAllMain.putExtra("m8", "")
                    goToAllMain.putExtra("pos", 8)
                    goToAllMain.putExtra("pos1", 4500)    // =4,5 Sekunde //
                    // 40000 minus 4500 is 35500, the 35.5-second gap in the note.
                    goToAllMain.putExtra("pos2", 40000)   // =35,5 Sekunde //
                    goToAllMain.putExtra("pos3", -1)
                    goToAllMain.putExtra("pos4", -1)
                    goToAllMain.putExtra("pos5", -1)
                    goToAllMain.putExtra("pos6", -1)
                    goToAllMain.putExtra("pos7", -1)
                    goToAllMain.putExtra("pos8", -1)
                    mContext.startActivity(goToAllMain)
                }
                "9" // 9. Ayete'l Kursi //
                -> {
                    val action = mContext.resources.getString(R.string.namaz_dualar_actionbar_ayetelkursi)
                    val anlami = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_anlami_anlami)
                    val okuyus1 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_o1)
                    val okuyus2 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_o2)
                    val okuyus3 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_o3)
                    val okuyus4 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_o4)
                    val okuyus5 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_o5)
                    val okuyus6 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_o6)
                    val okuyus7 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_o7)
                    val meaning1 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_m1)
                    val meaning2 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_m2)
                    val meaning3 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_m3)
                    val meaning4 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_m4)
                    val meaning5 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_m5)
                    val meaning6 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_m6)
                    val meaning7 = mContext.resources.getString(R.string.namaz_dualar_ayetelkursi_m7)
                    goToAllMain.putExtra("action", action)
                    goToAllMain.putExtra("resim", R.drawable.ad_ayetelkursi)
                    goToAllMain.putExtra("ses", R.raw.ayetelkursi_ses)
                    goToAllMain.putExtra("anlami", anlami)
                    goToAllMain.putExtra("o1", okuyus1)
                    goToAllMain.putExtra("o2", okuyus2)
                    goToAllMain.putExtra("o3", okuyus3)
                    goToAllMain.putExtra("o4", okuyus4)
                    goToAllMain.putExtra("o5", okuyus5)
                    goToAllMain.putExtra("o6", okuyus6)
                    goToAllMain.putExtra("o7", okuyus7)
                    // Seven lines fill o1 to o7, so as in the first branch only o8 and m8 stay
                    // blank.
                    goToAllMain.putExtra("o8", "")
                    goToAllMain.putExtra("m1", meaning1)
                    goToAllMain.putExtra("m2", meaning2)
                    goToAllMain.putExtra("m3", meaning3)
                    goToAllMain.putExtra("m4", meaning4)
                    goToAllMain.putExtra("m5", meaning5)
                    goToAllMain.putExtra("m6", meaning6)
                    goToAllMain.putExtra("m7", meaning7)
                    goToAllMain.putExtra("m8", "")
                    goToAllMain.putExtra("pos", 9)
                    goToAllMain.putExtra("pos1", 4500)    // =4,5 Sekunde //
                    goToAllMain.putExtra("pos2", 13500)   // =9 Sekunde //
                    goToAllMain.putExtra("pos3", 19500)   // =6 Sekunde //
                    goToAllMain.putExtra("pos4", 23500)   // =4 Sekunde //
                    goToAllMain.putExtra("pos5", 30500)   // =7 Sekunde //
                    goToAllMain.putExtra("pos6", 48500)   // =18 Sekunde //
                    // This branch alone sets pos7, with 48500 plus 6000 giving 54500. pos8 stays
                    // -1 here too, so no branch fills the eighth position slot, nor o8 or m8.
                    goToAllMain.putExtra("pos7", 54500)   // =6 Sekunde //
                    goToAllMain.putExtra("pos8", -1)
                    mContext.startActivity(goToAllMain)
                }
                "10" // 10. Amentu //
                -> {
                    val action = mContext.resources.getString(R.string.namaz_dualar_actionbar_amentu)
                    val anlami = mContext.resources.getString(R.string.namaz_dualar_amentu_anlami_anlami)
                    val okuyus1 = mContext.resources.getString(R.string.namaz_dualar_amentu_o1)
                    val okuyus2 = mContext.resources.getString(R.string.namaz_dualar_amentu_o2)
                    val okuyus3 = mContext.resources.getString(R.string.namaz_dualar_amentu_o3)
                    val okuyus4 = mContext.resources.getString(R.string.namaz_dualar_amentu_o4)
                    val okuyus5 = mContext.resources.getString(R.string.namaz_dualar_amentu_o5)
                    val meaning1 = mContext.resources.getString(R.string.namaz_dualar_amentu_m1)
                    val meaning2 = mContext.resources.getString(R.string.namaz_dualar_amentu_m2)
                    val meaning3 = mContext.resources.getString(R.string.namaz_dualar_amentu_m3)
                    val meaning4 = mContext.resources.getString(R.string.namaz_dualar_amentu_m4)
                    val meaning5 = mContext.resources.getString(R.string.namaz_dualar_amentu_m5)
                    goToAllMain.putExtra("action", action)
                    goToAllMain.putExtra("resim", R.drawable.ad_amentu)
                    goToAllMain.putExtra("ses", R.raw.amentu_ses)
                    goToAllMain.putExtra("anlami", anlami)
                    goToAllMain.putExtra("o1", okuyus1)
                    goToAllMain.putExtra("o2", okuyus2)
                    goToAllMain.putExtra("o3", okuyus3)
                    goToAllMain.putExtra("o4", okuyus4)
                    goToAllMain.putExtra("o5", okuyus5)
                    // Five lines, so o6 to o8 and m6 to m8 are sent empty.
                    goToAllMain.putExtra("o6", "")
                    goToAllMain.putExtra("o7", "")
                    goToAllMain.putExtra("o8", "")
                    goToAllMain.putExtra("m1", meaning1)
                    goToAllMain.putExtra("m2", meaning2)
                    goToAllMain.putExtra("m3", meaning3)
                    goToAllMain.putExtra("m4", meaning4)
                    goToAllMain.putExtra("m5", meaning5)
                    goToAllMain.putExtra("m6", "")
                    goToAllMain.putExtra("m7", "")
                    goToAllMain.putExtra("m8", "")
                    goToAllMain.putExtra("pos", 10)
                    goToAllMain.putExtra("pos1", 4500)    // =4,5 Sekunde //
                    goToAllMain.putExtra("pos2", 20500)   // =16 Sekunde //
                    // 20500 plus 15500 gives 36000; this offset and the 64000 below are not in the
                    // 500-ending pattern most slots use.
                    goToAllMain.putExtra("pos3", 36000)   // =15,5 Sekunde //
                    goToAllMain.putExtra("pos4", 44500)   // =8,5 Sekunde //
                    goToAllMain.putExtra("pos5", 64000)   // =19,5 Sekunde //
                    // With five filled slots, pos6 to pos8 are -1.
                    goToAllMain.putExtra("pos6", -1)
                    goToAllMain.putExtra("pos7", -1)
                    goToAllMain.putExtra("pos8", -1)
                    mContext.startActivity(goToAllMain)
                }
            }
        }
        // Returns the same row object whether it was inflated or recycled, now bound to position.
        return v
    }

    // Filters the list by title or number
    fun filter(charTextInput: String) {
        // Rebuilds the live list from the snapshot for a search text, then tells the ListView to
        // redraw.
        var mmmtextInput = charTextInput
        // Lowercases the query with the default locale, as the fields below are, so matching
        // ignores case under that locale's rules.
        mmmtextInput = mmmtextInput.lowercase(Locale.getDefault())
        // Clearing first means every call refills from the snapshot. Repeated calls never narrow
        // an already narrowed list, and a longer or shorter query each starts from the full set.
        namazDuaAnaListeWplist.clear()
        // An empty query restores the whole snapshot in its original order.
        if (mmmtextInput.isEmpty()) {
            namazDuaAnaListeWplist.addAll(arraylist)
        } else {
            // Walks the snapshot in order, so matches keep their original relative order.
            for (wp in arraylist) {
                // Tests country first, and the else-if adds an entry that matches both country and
                // rank only once. For example, query "1" matches ranks "1" and "10" through the
                // rank test, plus any entry whose country text contains "1".
                if (wp.country.lowercase(Locale.getDefault()).contains(mmmtextInput)) {
                    namazDuaAnaListeWplist.add(wp)
                } else if (wp.rank.lowercase(Locale.getDefault()).contains(mmmtextInput)) {
                    namazDuaAnaListeWplist.add(wp)
                }
            }
        }
        // Signals the attached ListView that the live list changed, so it calls getCount and
        // getView again and shows the new contents.
        notifyDataSetChanged()
    }
}
