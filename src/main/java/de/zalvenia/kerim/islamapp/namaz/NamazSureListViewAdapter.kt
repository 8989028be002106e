/*
 * Shows a list of ListClassic entries as card rows and, when a card is tapped, starts NamazAllMain
 * with a set of extras built for that entry's rank. The constructor stores the caller's list as
 * the live list and copies its items into a backup list. getCount, getItem and getView all read
 * the live list. filter rebuilds the live list from the backup and then calls notifyDataSetChanged
 * so the ListView asks again for rows. The tap handler picks one of eleven branches by the rank
 * string. Each branch loads string resources and fills the same fixed set of extra keys, using ""
 * for unused text slots and -1 for unused position slots.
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
 * mContext is used for three things: inflating rows, resolving string resources at tap time, and
 * starting the activity. The list argument is kept as the same object the caller passed in, so
 * filter's clear and add calls also change the caller's list.
 */
class NamazSureListViewAdapter(private val mContext: Context, private var namazSureAnaListeWplist: MutableList<ListClassic>) : BaseAdapter() {
    /**
     * Assigned once in init from mContext and reused for every row that has to be inflated.
     */
    private val inflater: LayoutInflater
    /**
     * Holds every item the adapter had when it was built. filter uses it as the source, so a
     * narrower query can be widened again and removed items come back in their original order.
     * Items added to the live list after construction are not in this copy, so the next filter
     * call drops them.
     */
    private val arraylist = ArrayList<ListClassic>()

    init {
        // LayoutInflater.from gives the inflater for this context. Rows inflated with it pick up
        // the context's theme and resources.
        inflater = LayoutInflater.from(mContext)
        // Copies the element references, not the elements themselves. Clearing the live list later
        // leaves this backup intact.
        arraylist.addAll(namazSureAnaListeWplist)
    }

    /**
     * Follows the live list, so after a filter with no matches this returns 0 and the ListView
     * shows no rows.
     */
    override fun getCount(): Int {
        return namazSureAnaListeWplist.size
    }

    /**
     * The position must be in 0 until getCount(). Any other index throws IndexOutOfBoundsException
     * from the list.
     */
    override fun getItem(position: Int): ListClassic {
        return namazSureAnaListeWplist[position]
    }

    /**
     * The id is just the position. After filtering, the same item can get a different id, and two
     * different items can share an id at different times.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Uses the view-holder pattern. A new row is inflated only when the ListView has no recycled
     * view to offer. A recycled view carries its ViewHolder in its tag, so it can be rebound
     * without calling findViewById again. Every call rebinds the text and replaces the click
     * listener, so a recycled card never keeps the previous item's data.
     */
    override fun getView(position: Int, rootView: View?, parent: ViewGroup): View? {
        val holder: ViewHolder
        val vi: View?
        if (rootView == null) {
            holder = ViewHolder()
            // The null parent means the root of list_list is not attached, and its layout_
            // attributes are not resolved against the ListView's layout params.
            vi = inflater.inflate(R.layout.list_list, null)
            // These lookups run only for newly inflated rows. If list_list lacks one of these ids,
            // the field stays null and the !! in the binding lines below throws.
            holder.rank = vi!!.findViewById(R.id.rank)
            holder.country = vi.findViewById(R.id.country)
            holder.cardView = vi.findViewById<CardView>(R.id.card_view_list_list)
            // Storing the holder in the tag is what lets the else branch reuse the looked-up child
            // views.
            vi.tag = holder
        } else {
            // Assumes every recycled view came from this method. A view with no tag or a different
            // tag would throw here.
            holder = rootView.tag as ViewHolder
            vi = rootView
        }
        // Rank and country are written on every bind, including for recycled rows, so stale text
        // from another position is overwritten.
        holder.rank!!.text = namazSureAnaListeWplist[position].rank
        holder.country!!.text = namazSureAnaListeWplist[position].country
        // toInt throws NumberFormatException for a rank that is not a plain decimal integer, and
        // that would happen during layout, not on tap. This runs on every bind, so
        // NamazDua.acScroll ends up holding the rank of whichever row was bound most recently, not
        // the row that is tapped.
        NamazDua.acScroll = namazSureAnaListeWplist[position].rank.toInt()
        // The lambda captures position and reads the list when the tap happens. Setting a new
        // listener on each bind replaces the one left from the row's previous position.
        holder.cardView!!.setOnClickListener {
            val intent_sure = Intent(mContext, NamazAllMain::class.java)
            // Every tap from this adapter sends the same "sure" value under "suredua", whichever
            // branch runs below.
            intent_sure.putExtra("suredua", "sure")
            // Matching is on the exact rank string, so "01" or " 1" matches no branch even though
            // toInt would accept the first. A rank outside "1" to "11" falls through with no else
            // branch. startActivity is only called inside the branches, so such a tap does
            // nothing.
            when (namazSureAnaListeWplist[position].rank) {
                "1" -> {
                    // Fatiha
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_fatiha)
                    // Strings are resolved when the tap happens, not when the row is bound. They
                    // follow the resource configuration in effect at that moment. Rank "1" fills
                    // seven o/m pairs and seven pos slots.
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_fatiha_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_fatiha_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_fatiha_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_fatiha_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_fatiha_o4)
                    val var_o5 = mContext.resources.getString(R.string.namaz_sureler_fatiha_o5)
                    val var_o6 = mContext.resources.getString(R.string.namaz_sureler_fatiha_o6)
                    val var_o7 = mContext.resources.getString(R.string.namaz_sureler_fatiha_o7)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_fatiha_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_fatiha_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_fatiha_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_fatiha_m4)
                    val var_m5 = mContext.resources.getString(R.string.namaz_sureler_fatiha_m5)
                    val var_m6 = mContext.resources.getString(R.string.namaz_sureler_fatiha_m6)
                    val var_m7 = mContext.resources.getString(R.string.namaz_sureler_fatiha_m7)
                    // "action" carries text already resolved, while "resim" and "ses" below carry
                    // integer resource ids, not the image or audio data.
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_fatiha)
                    // R.raw.fatiha_ses is passed as an Int id. The receiver has to resolve it
                    // against its own resources.
                    intent_sure.putExtra("ses", R.raw.fatiha_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    intent_sure.putExtra("o5", var_o5)
                    intent_sure.putExtra("o6", var_o6)
                    intent_sure.putExtra("o7", var_o7)
                    // The unused eighth text slot is still sent as "", so every launch from this
                    // adapter carries all keys o1 to o8 and m1 to m8.
                    intent_sure.putExtra("o8", "")
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", var_m5)
                    intent_sure.putExtra("m6", var_m6)
                    intent_sure.putExtra("m7", var_m7)
                    intent_sure.putExtra("m8", "")
                    // "pos" always equals the numeric rank of the branch. Here it is 1, and the
                    // other branches use 2 to 11 the same way.
                    intent_sure.putExtra("pos", 1)
                    // In every branch the pos1 to pos8 values rise strictly until the first -1.
                    // This branch is the only one whose pos1 is not 4000: it runs 9500, 14500,
                    // 19500, 23500, 28500, 34500, 45500.
                    intent_sure.putExtra("pos1", 9500)
                    intent_sure.putExtra("pos2", 14500)
                    intent_sure.putExtra("pos3", 19500)
                    intent_sure.putExtra("pos4", 23500)
                    intent_sure.putExtra("pos5", 28500)
                    intent_sure.putExtra("pos6", 34500)
                    intent_sure.putExtra("pos7", 45500)
                    // -1 marks a position slot with no matching text. In every branch, the count
                    // of non -1 pos values equals the count of filled o slots and of filled m
                    // slots. Here that count is seven.
                    intent_sure.putExtra("pos8", -1)
                    // Called only after all extras are set. Extras added after this call would not
                    // reach the started activity.
                    mContext.startActivity(intent_sure)
                }
                "2" -> {
                    // Fil
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_fil)
                    // Rank "2" has six o/m pairs, so o7, o8, m7, m8 are "" and pos7, pos8 are -1.
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_fil_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_fil_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_fil_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_fil_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_fil_o4)
                    val var_o5 = mContext.resources.getString(R.string.namaz_sureler_fil_o5)
                    val var_o6 = mContext.resources.getString(R.string.namaz_sureler_fil_o6)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_fil_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_fil_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_fil_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_fil_m4)
                    val var_m5 = mContext.resources.getString(R.string.namaz_sureler_fil_m5)
                    val var_m6 = mContext.resources.getString(R.string.namaz_sureler_fil_m6)
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_fil)
                    intent_sure.putExtra("ses", R.raw.fil_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    intent_sure.putExtra("o5", var_o5)
                    intent_sure.putExtra("o6", var_o6)
                    // Slots beyond this branch's six lines are filled with "" rather than left
                    // out, which keeps the key set the same as in the other branches.
                    intent_sure.putExtra("o7", "")
                    intent_sure.putExtra("o8", "")
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", var_m5)
                    intent_sure.putExtra("m6", var_m6)
                    intent_sure.putExtra("m7", "")
                    intent_sure.putExtra("m8", "")
                    intent_sure.putExtra("pos", 2)
                    // Six positions follow: 4000, 10500, 15500, 20500, 28500, 34000. Each is
                    // larger than the one before.
                    intent_sure.putExtra("pos1", 4000)
                    intent_sure.putExtra("pos2", 10500)
                    intent_sure.putExtra("pos3", 15500)
                    intent_sure.putExtra("pos4", 20500)
                    intent_sure.putExtra("pos5", 28500)
                    intent_sure.putExtra("pos6", 34000)
                    // pos7 and pos8 are -1, matching the two empty o/m slots above.
                    intent_sure.putExtra("pos7", -1)
                    intent_sure.putExtra("pos8", -1)
                    mContext.startActivity(intent_sure)
                }
                "3" -> {
                    // Kureys
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_kureys)
                    // Rank "3" has five o/m pairs, the same count as ranks "7" and "9". Slots 6 to
                    // 8 are therefore empty or -1.
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_kureys_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_kureys_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_kureys_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_kureys_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_kureys_o4)
                    val var_o5 = mContext.resources.getString(R.string.namaz_sureler_kureys_o5)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_kureys_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_kureys_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_kureys_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_kureys_m4)
                    val var_m5 = mContext.resources.getString(R.string.namaz_sureler_kureys_m5)
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_kureys)
                    intent_sure.putExtra("ses", R.raw.kureys_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    intent_sure.putExtra("o5", var_o5)
                    // The first empty text slot is o6, one past the last loaded string var_o5.
                    intent_sure.putExtra("o6", "")
                    intent_sure.putExtra("o7", "")
                    intent_sure.putExtra("o8", "")
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", var_m5)
                    intent_sure.putExtra("m6", "")
                    intent_sure.putExtra("m7", "")
                    intent_sure.putExtra("m8", "")
                    intent_sure.putExtra("pos", 3)
                    // Positions for this branch: 4000, 6500, 13500, 18500, 28500, then -1 from
                    // pos6 on.
                    intent_sure.putExtra("pos1", 4000)
                    intent_sure.putExtra("pos2", 6500)
                    intent_sure.putExtra("pos3", 13500)
                    intent_sure.putExtra("pos4", 18500)
                    intent_sure.putExtra("pos5", 28500)
                    // The first -1 is at pos6, lining up with the first empty slot o6/m6.
                    intent_sure.putExtra("pos6", -1)
                    intent_sure.putExtra("pos7", -1)
                    intent_sure.putExtra("pos8", -1)
                    mContext.startActivity(intent_sure)
                }
                "4" -> {
                    // Maun
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_maun)
                    // Rank "4" is the only branch that loads eight o strings and eight m strings.
                    // No slot is sent as "" and no pos value is -1.
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_maun_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_maun_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_maun_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_maun_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_maun_o4)
                    val var_o5 = mContext.resources.getString(R.string.namaz_sureler_maun_o5)
                    val var_o6 = mContext.resources.getString(R.string.namaz_sureler_maun_o6)
                    val var_o7 = mContext.resources.getString(R.string.namaz_sureler_maun_o7)
                    val var_o8 = mContext.resources.getString(R.string.namaz_sureler_maun_o8)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_maun_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_maun_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_maun_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_maun_m4)
                    val var_m5 = mContext.resources.getString(R.string.namaz_sureler_maun_m5)
                    val var_m6 = mContext.resources.getString(R.string.namaz_sureler_maun_m6)
                    val var_m7 = mContext.resources.getString(R.string.namaz_sureler_maun_m7)
                    val var_m8 = mContext.resources.getString(R.string.namaz_sureler_maun_m8)
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_maun)
                    intent_sure.putExtra("ses", R.raw.maun_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    intent_sure.putExtra("o5", var_o5)
                    intent_sure.putExtra("o6", var_o6)
                    intent_sure.putExtra("o7", var_o7)
                    // This is the only place where o8 and m8 (below) carry loaded text instead of
                    // "".
                    intent_sure.putExtra("o8", var_o8)
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", var_m5)
                    intent_sure.putExtra("m6", var_m6)
                    intent_sure.putExtra("m7", var_m7)
                    intent_sure.putExtra("m8", var_m8)
                    intent_sure.putExtra("pos", 4)
                    intent_sure.putExtra("pos1", 4000)
                    intent_sure.putExtra("pos2", 8500)
                    intent_sure.putExtra("pos3", 13500)
                    intent_sure.putExtra("pos4", 18500)
                    intent_sure.putExtra("pos5", 22500)
                    intent_sure.putExtra("pos6", 29500)
                    intent_sure.putExtra("pos7", 34500)
                    // pos8 is 38500 here, the only branch with a real eighth position. The full
                    // sequence is 4000, 8500, 13500, 18500, 22500, 29500, 34500, 38500.
                    intent_sure.putExtra("pos8", 38500)
                    mContext.startActivity(intent_sure)
                }
                "5" -> {
                    // Kevser
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_kevser)
                    // Rank "5" has the fewest pairs, four. Tapping it sends o1 to o4 and m1 to m4
                    // as text, o5 to o8 and m5 to m8 as "", pos1 to pos4 as 4000, 9500, 13500,
                    // 17500, and pos5 to pos8 as -1.
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_kevser_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_kevser_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_kevser_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_kevser_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_kevser_o4)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_kevser_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_kevser_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_kevser_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_kevser_m4)
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_kevser)
                    intent_sure.putExtra("ses", R.raw.kevser_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    // Four of the eight text slots are empty in this branch, more than in any
                    // other.
                    intent_sure.putExtra("o5", "")
                    intent_sure.putExtra("o6", "")
                    intent_sure.putExtra("o7", "")
                    intent_sure.putExtra("o8", "")
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", "")
                    intent_sure.putExtra("m6", "")
                    intent_sure.putExtra("m7", "")
                    intent_sure.putExtra("m8", "")
                    intent_sure.putExtra("pos", 5)
                    // Only four real positions are sent, the shortest sequence among the branches.
                    intent_sure.putExtra("pos1", 4000)
                    intent_sure.putExtra("pos2", 9500)
                    intent_sure.putExtra("pos3", 13500)
                    intent_sure.putExtra("pos4", 17500)
                    // -1 starts at pos5 here. This is the earliest cutoff in any branch.
                    intent_sure.putExtra("pos5", -1)
                    intent_sure.putExtra("pos6", -1)
                    intent_sure.putExtra("pos7", -1)
                    intent_sure.putExtra("pos8", -1)
                    mContext.startActivity(intent_sure)
                }
                "6" -> {
                    // Kafirun
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_kafirun)
                    // Rank "6" has seven o/m pairs, like ranks "1" and "11". Only o8, m8 and pos8
                    // are unused.
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_kafirun_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_kafirun_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_kafirun_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_kafirun_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_kafirun_o4)
                    val var_o5 = mContext.resources.getString(R.string.namaz_sureler_kafirun_o5)
                    val var_o6 = mContext.resources.getString(R.string.namaz_sureler_kafirun_o6)
                    val var_o7 = mContext.resources.getString(R.string.namaz_sureler_kafirun_o7)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_kafirun_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_kafirun_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_kafirun_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_kafirun_m4)
                    val var_m5 = mContext.resources.getString(R.string.namaz_sureler_kafirun_m5)
                    val var_m6 = mContext.resources.getString(R.string.namaz_sureler_kafirun_m6)
                    val var_m7 = mContext.resources.getString(R.string.namaz_sureler_kafirun_m7)
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_kafirun)
                    intent_sure.putExtra("ses", R.raw.kafirun_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    intent_sure.putExtra("o5", var_o5)
                    intent_sure.putExtra("o6", var_o6)
                    intent_sure.putExtra("o7", var_o7)
                    // o8 and m8 are the only empty text slots in this branch.
                    intent_sure.putExtra("o8", "")
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", var_m5)
                    intent_sure.putExtra("m6", var_m6)
                    intent_sure.putExtra("m7", var_m7)
                    intent_sure.putExtra("m8", "")
                    intent_sure.putExtra("pos", 6)
                    intent_sure.putExtra("pos1", 4000)
                    intent_sure.putExtra("pos2", 9500)
                    intent_sure.putExtra("pos3", 14500)
                    intent_sure.putExtra("pos4", 22500)
                    intent_sure.putExtra("pos5", 28500)
                    intent_sure.putExtra("pos6", 34500)
                    // pos7 is 40000 here. The sequence before it is 4000, 9500, 14500, 22500,
                    // 28500, 34500.
                    intent_sure.putExtra("pos7", 40000)
                    intent_sure.putExtra("pos8", -1)
                    mContext.startActivity(intent_sure)
                }
                "7" -> {
                    // Nasr
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_nasr)
                    // Rank "7" has five o/m pairs, so the layout matches branch "3" with different
                    // resources and positions.
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_nasr_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_nasr_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_nasr_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_nasr_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_nasr_o4)
                    val var_o5 = mContext.resources.getString(R.string.namaz_sureler_nasr_o5)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_nasr_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_nasr_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_nasr_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_nasr_m4)
                    val var_m5 = mContext.resources.getString(R.string.namaz_sureler_nasr_m5)
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_nasr)
                    intent_sure.putExtra("ses", R.raw.nasr_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    intent_sure.putExtra("o5", var_o5)
                    // Slots 6 to 8 are "", mirroring the five loaded strings.
                    intent_sure.putExtra("o6", "")
                    intent_sure.putExtra("o7", "")
                    intent_sure.putExtra("o8", "")
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", var_m5)
                    intent_sure.putExtra("m6", "")
                    intent_sure.putExtra("m7", "")
                    intent_sure.putExtra("m8", "")
                    intent_sure.putExtra("pos", 7)
                    intent_sure.putExtra("pos1", 4000)
                    intent_sure.putExtra("pos2", 9500)
                    intent_sure.putExtra("pos3", 17500)
                    intent_sure.putExtra("pos4", 22500)
                    intent_sure.putExtra("pos5", 26500)
                    // Positions for this branch are 4000, 9500, 17500, 22500, 26500. pos6 to pos8
                    // are -1.
                    intent_sure.putExtra("pos6", -1)
                    intent_sure.putExtra("pos7", -1)
                    intent_sure.putExtra("pos8", -1)
                    mContext.startActivity(intent_sure)
                }
                "8" -> {
                    // Tebbet
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_tebbet)
                    // Rank "8" has six o/m pairs, like ranks "2" and "10".
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_tebbet_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_tebbet_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_tebbet_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_tebbet_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_tebbet_o4)
                    val var_o5 = mContext.resources.getString(R.string.namaz_sureler_tebbet_o5)
                    val var_o6 = mContext.resources.getString(R.string.namaz_sureler_tebbet_o6)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_tebbet_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_tebbet_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_tebbet_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_tebbet_m4)
                    val var_m5 = mContext.resources.getString(R.string.namaz_sureler_tebbet_m5)
                    val var_m6 = mContext.resources.getString(R.string.namaz_sureler_tebbet_m6)
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_tebbet)
                    intent_sure.putExtra("ses", R.raw.tebbet_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    intent_sure.putExtra("o5", var_o5)
                    intent_sure.putExtra("o6", var_o6)
                    // o7, o8, m7 and m8 are sent empty because only six strings of each kind are
                    // loaded.
                    intent_sure.putExtra("o7", "")
                    intent_sure.putExtra("o8", "")
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", var_m5)
                    intent_sure.putExtra("m6", var_m6)
                    intent_sure.putExtra("m7", "")
                    intent_sure.putExtra("m8", "")
                    intent_sure.putExtra("pos", 8)
                    intent_sure.putExtra("pos1", 4000)
                    intent_sure.putExtra("pos2", 9500)
                    intent_sure.putExtra("pos3", 16500)
                    intent_sure.putExtra("pos4", 22500)
                    intent_sure.putExtra("pos5", 26500)
                    intent_sure.putExtra("pos6", 31500)
                    // The six positions are 4000, 9500, 16500, 22500, 26500, 31500. pos7 and pos8
                    // are -1.
                    intent_sure.putExtra("pos7", -1)
                    intent_sure.putExtra("pos8", -1)
                    mContext.startActivity(intent_sure)
                }
                "9" -> {
                    // Ihlas
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_ihlas)
                    // Rank "9" has five o/m pairs, like ranks "3" and "7".
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_ihlas_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_ihlas_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_ihlas_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_ihlas_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_ihlas_o4)
                    val var_o5 = mContext.resources.getString(R.string.namaz_sureler_ihlas_o5)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_ihlas_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_ihlas_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_ihlas_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_ihlas_m4)
                    val var_m5 = mContext.resources.getString(R.string.namaz_sureler_ihlas_m5)
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_ihlas)
                    intent_sure.putExtra("ses", R.raw.ihlas_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    intent_sure.putExtra("o5", var_o5)
                    intent_sure.putExtra("o6", "")
                    intent_sure.putExtra("o7", "")
                    intent_sure.putExtra("o8", "")
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", var_m5)
                    intent_sure.putExtra("m6", "")
                    intent_sure.putExtra("m7", "")
                    intent_sure.putExtra("m8", "")
                    intent_sure.putExtra("pos", 9)
                    intent_sure.putExtra("pos1", 4000)
                    // Every step between neighbouring positions in this branch is 3000 or 4000:
                    // 4000, 7000, 10000, 14000, 17000.
                    intent_sure.putExtra("pos2", 7000)
                    intent_sure.putExtra("pos3", 10000)
                    intent_sure.putExtra("pos4", 14000)
                    intent_sure.putExtra("pos5", 17000)
                    // From pos6 on the slots are -1, matching the empty o6 to o8 and m6 to m8.
                    intent_sure.putExtra("pos6", -1)
                    intent_sure.putExtra("pos7", -1)
                    intent_sure.putExtra("pos8", -1)
                    mContext.startActivity(intent_sure)
                }
                "10" -> {
                    // Felak
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_felak)
                    // Rank "10" has six o/m pairs, so slots 7 and 8 are unused.
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_felak_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_felak_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_felak_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_felak_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_felak_o4)
                    val var_o5 = mContext.resources.getString(R.string.namaz_sureler_felak_o5)
                    val var_o6 = mContext.resources.getString(R.string.namaz_sureler_felak_o6)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_felak_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_felak_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_felak_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_felak_m4)
                    val var_m5 = mContext.resources.getString(R.string.namaz_sureler_felak_m5)
                    val var_m6 = mContext.resources.getString(R.string.namaz_sureler_felak_m6)
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_felak)
                    intent_sure.putExtra("ses", R.raw.felak_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    intent_sure.putExtra("o5", var_o5)
                    intent_sure.putExtra("o6", var_o6)
                    // Like branches "2" and "8", the text slots from the seventh on are "".
                    intent_sure.putExtra("o7", "")
                    intent_sure.putExtra("o8", "")
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", var_m5)
                    intent_sure.putExtra("m6", var_m6)
                    intent_sure.putExtra("m7", "")
                    intent_sure.putExtra("m8", "")
                    intent_sure.putExtra("pos", 10)
                    intent_sure.putExtra("pos1", 4000)
                    intent_sure.putExtra("pos2", 8500)
                    intent_sure.putExtra("pos3", 12000)
                    intent_sure.putExtra("pos4", 17000)
                    intent_sure.putExtra("pos5", 23000)
                    intent_sure.putExtra("pos6", 28000)
                    // The six positions before this -1 are 4000, 8500, 12000, 17000, 23000, 28000.
                    intent_sure.putExtra("pos7", -1)
                    intent_sure.putExtra("pos8", -1)
                    mContext.startActivity(intent_sure)
                }
                "11" -> {
                    // Nas
                    val var_ac = mContext.resources.getString(R.string.namaz_sureler_actionbar_nas)
                    // Rank "11" has seven o/m pairs, like ranks "1" and "6". This is the last
                    // branch the when can reach.
                    val var_anlami = mContext.resources.getString(R.string.namaz_sureler_nas_anlami_anlami)
                    val var_o1 = mContext.resources.getString(R.string.namaz_sureler_nas_o1)
                    val var_o2 = mContext.resources.getString(R.string.namaz_sureler_nas_o2)
                    val var_o3 = mContext.resources.getString(R.string.namaz_sureler_nas_o3)
                    val var_o4 = mContext.resources.getString(R.string.namaz_sureler_nas_o4)
                    val var_o5 = mContext.resources.getString(R.string.namaz_sureler_nas_o5)
                    val var_o6 = mContext.resources.getString(R.string.namaz_sureler_nas_o6)
                    val var_o7 = mContext.resources.getString(R.string.namaz_sureler_nas_o7)
                    val var_m1 = mContext.resources.getString(R.string.namaz_sureler_nas_m1)
                    val var_m2 = mContext.resources.getString(R.string.namaz_sureler_nas_m2)
                    val var_m3 = mContext.resources.getString(R.string.namaz_sureler_nas_m3)
                    val var_m4 = mContext.resources.getString(R.string.namaz_sureler_nas_m4)
                    val var_m5 = mContext.resources.getString(R.string.namaz_sureler_nas_m5)
                    val var_m6 = mContext.resources.getString(R.string.namaz_sureler_nas_m6)
                    val var_m7 = mContext.resources.getString(R.string.namaz_sureler_nas_m7)
                    intent_sure.putExtra("action", var_ac)
                    intent_sure.putExtra("resim", R.drawable.as_nas)
                    intent_sure.putExtra("ses", R.raw.nas_ses)
                    intent_sure.putExtra("anlami", var_anlami)
                    intent_sure.putExtra("o1", var_o1)
                    intent_sure.putExtra("o2", var_o2)
                    intent_sure.putExtra("o3", var_o3)
                    intent_sure.putExtra("o4", var_o4)
                    intent_sure.putExtra("o5", var_o5)
                    intent_sure.putExtra("o6", var_o6)
                    intent_sure.putExtra("o7", var_o7)
                    // o8 and m8 stay empty because only seven strings of each kind are loaded.
                    intent_sure.putExtra("o8", "")
                    intent_sure.putExtra("m1", var_m1)
                    intent_sure.putExtra("m2", var_m2)
                    intent_sure.putExtra("m3", var_m3)
                    intent_sure.putExtra("m4", var_m4)
                    intent_sure.putExtra("m5", var_m5)
                    intent_sure.putExtra("m6", var_m6)
                    intent_sure.putExtra("m7", var_m7)
                    intent_sure.putExtra("m8", "")
                    intent_sure.putExtra("pos", 11)
                    intent_sure.putExtra("pos1", 4000)
                    intent_sure.putExtra("pos2", 8500)
                    intent_sure.putExtra("pos3", 11500)
                    intent_sure.putExtra("pos4", 15500)
                    intent_sure.putExtra("pos5", 21500)
                    intent_sure.putExtra("pos6", 28500)
                    intent_sure.putExtra("pos7", 38500)
                    // The seven positions before this -1 are 4000, 8500, 11500, 15500, 21500,
                    // 28500, 38500.
                    intent_sure.putExtra("pos8", -1)
                    // As in every branch, the launch happens only after all keys, from "suredua"
                    // through "pos8", have been set.
                    mContext.startActivity(intent_sure)
                }
            }
        }
        // Returns either the newly inflated row or the recycled one. Both have their text and
        // listener freshly bound.
        return vi
    }

    /**
     * As an inner class, each holder keeps a reference to the enclosing adapter instance.
     */
    inner class ViewHolder {
        /**
         * The fields are nullable because they are set after construction, and only in the inflate
         * branch of getView. Every read in getView uses !!, so a missing view id shows up as a
         * NullPointerException during binding.
         */
        internal var rank: TextView? = null
        internal var country: TextView? = null
        internal var cardView: CardView? = null
    }

    // Filters the list by name or rank
    fun filter(charTextInput: String) {

        // The parameter is copied into a var so it can be lowercased in place.
        var charText = charTextInput
        // Both the query and the compared fields are lowercased with the default locale, so
        // matching ignores case under that locale's rules. Surrounding spaces are not trimmed, so
        // a query of " " keeps only entries containing a space.
        charText = charText.lowercase(Locale.getDefault())
        // Clearing first means the live list, and the caller's list because it is the same object,
        // holds only the rebuilt result afterwards.
        namazSureAnaListeWplist.clear()
        // An empty query, or one that is empty after lowercasing, restores every backed-up item in
        // its original order.
        if (charText.isEmpty()) {
            namazSureAnaListeWplist.addAll(arraylist)
        } else {
            // Iterating the backup rather than the live list is what lets a wider query bring back
            // items an earlier, narrower query removed.
            for (wp in arraylist) {
                // An item is kept if its country contains the query. The else-if on rank below
                // only runs when country did not match, so no item is added twice. For example,
                // the query "1" keeps items with rank "1", "10" or "11", plus any whose country
                // contains "1", all in backup order.
                if (wp.country.lowercase(Locale.getDefault()).contains(charText)) {
                    namazSureAnaListeWplist.add(wp)
                } else if (wp.rank.lowercase(Locale.getDefault()).contains(charText)) {
                    namazSureAnaListeWplist.add(wp)
                }
            }
        }
        // Must run after the live list changes so the ListView calls getCount and getView again.
        // Without it, the view keeps showing the old rows, and ListView may throw because its
        // adapter's item count changed without notice.
        notifyDataSetChanged()
    }
}
