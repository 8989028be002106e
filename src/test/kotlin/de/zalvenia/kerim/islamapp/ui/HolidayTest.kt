/*
 * Robolectric tests for the holiday tab of MainActivity and for the Hijri date screen. The first
 * test inserts two rows into the holidays table, dated today and tomorrow. It then opens the
 * holiday tab and compares the adapter's count, card colours and alpha against the rows that
 * getAllQuestions returns for that year. After that it narrows the list through the toolbar search
 * and switches to 2019 with the spinner. The second test sets dates on Ummalqura's DatePicker and
 * reads back the Hijri text the screen shows.
 */
package de.zalvenia.kerim.islamapp.ui

import android.content.ContentValues
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.zalvenia.kerim.islamapp.MainActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import de.zalvenia.kerim.islamapp.helper.DatabaseHoliday
import de.zalvenia.kerim.islamapp.hicri.Ummalqura
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HolidayTest {

    @Test
    fun holidayTabListsTheYearColouredByTodayAndTheSearchNarrowsIt() {
        // the year the tab opens with, and two days of it: today and tomorrow
        val year = Calendar.getInstance().get(Calendar.YEAR).coerceIn(2019, 2027)
        val db = DatabaseHoliday(TestHost.app)
        val day = SimpleDateFormat("dd.MM.yyyy")
        // The offset counts days of 86,400,000 ms, so offset 1 dates its row tomorrow. Both rows
        // use dayid 0 and hijrmonth 0.
        for ((offset, name) in listOf(0 to "TEST TODAY", 1 to "TEST TOMORROW")) {
            db.writableDatabase.insert("holidays", null, ContentValues().apply {
                // The date is written as dd.MM.yyyy, the same pattern the other tests use for
                // stored dates.
                put("year", year); put("date", day.format(Date(System.currentTimeMillis() + offset * 86_400_000L)))
                put("dayid", 0); put("hijrmonth", 0); put("holidayname", name)
            })
        }
        // Reading after the inserts means the expected count includes the two test rows.
        val rows = db.getAllQuestions(year)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_holiday
        TestHost.idle(500)
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        @Suppress("UNCHECKED_CAST")
        fun adapter() = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        assertEquals(rows.size, adapter().itemCount)
        // Each call creates and binds a fresh view holder, so any position can be checked without
        // scrolling the list.
        fun row(pos: Int) = adapter().createViewHolder(list, 0).also { adapter().bindViewHolder(it, pos) }.itemView
        fun card(pos: Int): CardView = row(pos).findViewById(R.id.card_view_holiday)
        fun colour(pos: Int) = card(pos).cardBackgroundColor.defaultColor
        fun expected(id: Int) = ContextCompat.getColor(activity, id)
        // The test expects today's row second to last and tomorrow's row last in the list order.
        val todayPos = rows.size - 2
        // HOL_ID in APP_DATA must hold today's position. The default of -9 makes a missing value
        // fail the assertion.
        assertEquals(todayPos, activity.getSharedPreferences("APP_DATA", 0).getInt("HOL_ID", -9))
        // Row 0 lies in the past, so it must use the expired colour at 0.4 alpha.
        assertEquals(expected(R.color.holiday_expired), colour(0))
        assertEquals(0.4f, card(0).alpha)
        assertEquals(expected(R.color.holiday_valid), colour(todayPos))
        assertEquals(expected(R.color.holiday_notexpired), colour(todayPos + 1))
        assertEquals(1f, card(todayPos + 1).alpha)

        // the search in the toolbar keeps the days whose texts hold the query
        val toolbar = activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)
        val search = toolbar.menu.findItem(R.id.action_search)
        // The action view is expanded first so that its SearchView exists before the query is set.
        search.expandActionView()
        (search.actionView as SearchView).setQuery("bayram", false)
        // The expected count matches case-insensitively on holidayName only.
        assertEquals(rows.count { it.holidayName.lowercase().contains("bayram") }, adapter().itemCount)

        // another year: its rows, with the Turkish, local and Hijri dates; all passed
        activity.findViewById<Spinner>(R.id.spinner).setSelection(0)
        TestHost.idle(500)
        // The test expects spinner position 0 to select 2019.
        val count = db.getAllQuestions(2019).size
        assertEquals(count, adapter().itemCount)
        val texts = listOf(R.id.text, R.id.day, R.id.dayh, R.id.dayname).map { row(0).findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("CEMAZİYELEVVEL AYININ BAŞLANGICI", "07. Ocak 2019, Pazartesi", "07. January 2019, Monday", "1. Cemaziyelevvel 1440"), texts)
        // For a year that has fully passed, HOL_ID equals the row count, one past the last index.
        assertEquals(count, activity.getSharedPreferences("APP_DATA", 0).getInt("HOL_ID", -9))
        assertEquals(expected(R.color.holiday_expired), colour(count - 1))
    }

    @Test
    fun aPickedDateShowsItsHijriDate() {
        // Each updateDate call must make the screen rewrite tvDate from the picked day.
        val screen = Robolectric.buildActivity(Ummalqura::class.java).setup().get()
        val shown = screen.findViewById<TextView>(R.id.tvDate)
        val picker = screen.findViewById<DatePicker>(R.id.dpResult)
        picker.updateDate(2024, Calendar.MARCH, 11)
        assertEquals("1.Ramazan.1445", shown.text.toString())
        picker.updateDate(2078, Calendar.JANUARY, 1)
        // A date in 2078 must show the noDate string instead of a Hijri date.
        assertEquals(screen.getString(R.string.noDate), shown.text.toString())
    }
}
