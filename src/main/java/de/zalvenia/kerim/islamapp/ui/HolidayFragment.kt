/*
 * Shows one year's holidays in a RecyclerView, with a spinner that picks the year and a search box
 * that filters the rows. onCreateView sets up the preferences, the month-name array and the
 * database helper, then selects the spinner entry for the current year and calls load. Each later
 * spinner selection calls load again with the chosen year. load reads that year's rows from
 * DatabaseHoliday, turns each into a HolidayModel with several formatted dates, and works out the
 * index to scroll to. That index is kept in the companion field today and also written to the
 * APP_DATA preferences under HOL_ID.
 */
package de.zalvenia.kerim.islamapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.zalvenia.kerim.islamapp.HolidayListViewAdapter
import de.zalvenia.kerim.islamapp.HolidayModel
import de.zalvenia.kerim.islamapp.MainActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.helper.DatabaseHoliday
import de.zalvenia.kerim.islamapp.hicri.UmmalquraCalendar
import de.zalvenia.kerim.islamapp.model.Holiday
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class HolidayFragment : Fragment(), SearchView.OnQueryTextListener {
    private lateinit var adapter: HolidayListViewAdapter
    private lateinit var list: RecyclerView
    private lateinit var sp: SharedPreferences

    private lateinit var currentQ: Holiday
    private lateinit var dbList: List<Holiday>
    private lateinit var holidayDb: DatabaseHoliday
    /**
     * These are per-row scratch arrays: load reallocates them to the list size on every row and
     * reads back only the slot it has just filled.
     */
    private var countA: Array<String?> = arrayOfNulls(0)
    private var vglA: Array<String?> = arrayOfNulls(0)
    private var dayA: Array<String?> = arrayOfNulls(0)
    private var dayhA: Array<String?> = arrayOfNulls(0)
    private var daynameA: Array<String?> = arrayOfNulls(0)
    private var textA: Array<String?> = arrayOfNulls(0)
    /**
     * Month names come from R.array.hicriAylar and are indexed by the zero-based MONTH value read
     * in load; onCreateView sets them before the first load.
     */
    private lateinit var aylar: Array<String>

    private val arraylist = ArrayList<HolidayModel>()


    /**
     * This formatter backs dayTime, and its pattern matches the holiday date text, so the string
     * comparison in load can find today's row.
     */
    @SuppressLint("SimpleDateFormat")
    private val sdf = SimpleDateFormat("dd.MM.yyyy")

    /**
     * Rebuilds the whole list for the given year. A row whose date text cannot be parsed is still
     * added, with empty date strings, because the exception is only printed.
     */
    private fun load(curr: Int) {
        dbList = holidayDb.getAllQuestions(curr)
        today = -1
        arraylist.clear()
        // This local shadows the year parameter and counts rows instead, so inside the loop it is
        // always i + 1.
        var curr = 0
        val ss = UmmalquraCalendar()
        val size: Int = dbList.size - 1
        // An empty result skips the do-while, which leaves an empty list and today at -1.
        if (size >= 0) {
            do {
                val i = curr
                curr++
                currentQ = dbList[i]
                var gg = ""
                var ayy = ""
                var dayName = ""
                try {
                    val dateText = currentQ.date
                    val formatter =
                        SimpleDateFormat("dd.MM.yyyy")
                    val date = formatter.parse(dateText)
                    checkNotNull(date)
                    val cal = GregorianCalendar()
                    cal.setTime(date)
                    // The greg_ values below are read from ss, the UmmalquraCalendar, not from the
                    // GregorianCalendar cal.
                    ss.setTime(cal.getTime())
                    val greg_year = ss.get(Calendar.YEAR)
                    val greg_month = ss.get(Calendar.MONTH)
                    val greg_day = ss.get(Calendar.DAY_OF_MONTH)

                    val showDateFormat_tr: SimpleDateFormat =
                        SimpleDateFormat("dd. MMMM yyyy, EEEE", Locale("tr", "TR"))
                    val showDateFormat: SimpleDateFormat = SimpleDateFormat(
                        "dd. MMMM yyyy, EEEE",
                        Locale.getDefault()
                    )
                    // MONTH is zero-based, so it indexes aylar directly; day 10, month 8 and year
                    // 1445 give "10. " + aylar[8] + " 1445".
                    ayy = "$greg_day. ${aylar[greg_month]} $greg_year"
                    // gg always uses Turkish month and weekday names, while dayName uses the
                    // device locale with the same pattern.
                    gg = showDateFormat_tr.format(cal.getTime())
                    dayName = showDateFormat.format(cal.getTime())
                    // a passed holiday moves the scroll target behind itself, unless it is today
                    if (Date().after(date)) {
                        // The parsed date is midnight, so a holiday falling today also counts as
                        // passed, and the string match keeps it at i. If rows 0 and 1 lie in the
                        // past and row 2 is today, today goes 1, 2, then stays 2. If every row has
                        // passed, it ends at dbList.size.
                        today = if (dayTime().compareTo(currentQ.date) == 0)
                            i
                        else
                            curr
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                countA = arrayOfNulls(dbList.size)
                vglA = arrayOfNulls(dbList.size)
                dayA = arrayOfNulls(dbList.size)
                dayhA = arrayOfNulls(dbList.size)
                daynameA = arrayOfNulls(dbList.size)
                textA = arrayOfNulls(dbList.size)
                countA[i] = "$i"
                vglA[i] = currentQ.date
                dayA[i] = gg
                dayhA[i] = ayy
                daynameA[i] = dayName
                textA[i] = currentQ.holidayName

                // The model is built from slot i, which was just written; toString() turns each
                // String? into a String.
                val holiday = HolidayModel(
                    countA[i].toString(),
                    vglA[i].toString(),
                    dayA[i].toString(),
                    dayhA[i].toString(),
                    daynameA[i].toString(),
                    textA[i].toString()
                )
                arraylist.add(holiday)

            } while (curr <= size)

        }
        // A new adapter and layout manager are installed on every load, so search filtering
        // afterwards acts on the latest year's rows.
        adapter = HolidayListViewAdapter(arraylist)
        val mLayoutManager = LinearLayoutManager(requireContext())
        list.layoutManager = mLayoutManager
        list.itemAnimator = DefaultItemAnimator()
        // Besides the companion field, the scroll index is stored under HOL_ID; -1 means no row
        // has passed yet.
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putInt("HOL_ID", today)
        editor.apply()

        list.adapter = adapter
        list.scrollToPosition(today)
    }

    @SuppressLint("DefaultLocale")
    private fun dayTime(): String {
        return sdf.format(java.util.Date(System.currentTimeMillis()))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.fragment_holiday, container, false)
        setHasOptionsMenu(true)

        list = inflate.findViewById(R.id.listview)
        // sp, aylar, holidayDb and list must all be set before load first runs, because load uses
        // each of them.
        sp = requireActivity().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE)
        aylar = resources.getStringArray(R.array.hicriAylar)
        holidayDb = DatabaseHoliday(requireContext())
        val spinner: Spinner = inflate.findViewById(R.id.spinner)
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.years, R.layout.spinner_item
        )
        adapter.setDropDownViewResource(R.layout.spinner)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Year entries must be integer text; anything else makes toInt throw
                // NumberFormatException.
                val selectedItemText = parent?.getItemAtPosition(position).toString()
                load(selectedItemText.toInt())

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }

        val gCal = GregorianCalendar()
        gCal.time = Date()

        // Years 2019 to 2027 map to spinner positions 0 to 8, so R.array.years must list those
        // years in that order for the shown and loaded year to agree. Years outside that range are
        // clamped: 2030 selects position 8 and loads 2027.
        var year = gCal.get(Calendar.YEAR)
        when (year) {
            2019 -> spinner.setSelection(0)
            2020 -> spinner.setSelection(1)
            2021 -> spinner.setSelection(2)
            2022 -> spinner.setSelection(3)
            2023 -> spinner.setSelection(4)
            2024 -> spinner.setSelection(5)
            2025 -> spinner.setSelection(6)
            2026 -> spinner.setSelection(7)
            2027 -> spinner.setSelection(8)
            else -> {
                if (gCal.get(Calendar.YEAR) <= 2019) {
                    spinner.setSelection(0)
                    year = 2019
                } else if (gCal.get(Calendar.YEAR) >= 2027) {
                    spinner.setSelection(8)
                    year = 2027
                }
            }

        }
        load(year)
        return inflate
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_s, menu)
        val item: MenuItem = menu.findItem(R.id.action_search)
        // Each change to the query text goes to onQueryTextChange, which filters the adapter built
        // by the latest load.
        val searchView = item.actionView as SearchView
        searchView.setOnQueryTextListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(requireContext(), PrefsActivity::class.java))
                true
            }
            R.id.action_exit -> {
                val obj = MainActivity()
                val ctx: Context = requireContext()
                obj.exit(ctx)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onQueryTextChange(query: String): Boolean {
        adapter.filter(query)
        return true
    }

    /**
     * Returning false leaves submit handling to the SearchView itself, since filtering already
     * happens as the text changes.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    companion object {
        /**
         * These companion fields are shared by every instance, and load resets today to -1 before
         * computing it again.
         */
        var today = -1
        var acScroll = -1
    }
}
