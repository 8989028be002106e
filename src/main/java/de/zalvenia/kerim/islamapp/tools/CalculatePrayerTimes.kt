package de.zalvenia.kerim.islamapp.tools

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Holds the result of the last calculate call. Each call overwrites all three strings, so read
 * them right after the call you need.
 */
class CalculatePrayerTimes {
    var beginTimeAsString: String? = null
        private set
    var endTimeAsString: String? = null
        private set
    var halfTime: String? = null
        private set
    private var beginTime: Date
    private var endTime: Date

    /**
     * calculates the correct time for teheccud.
     * the teheccud depends on yatsi and imsak time.
     * the night, starting one hour after yatsi, is split in thirds;
     * the second third is the teheccud time.
     *
     * @param yatsi yatsi vakti
     * @param imsak imsak vakti
     */
    @Throws(ParseException::class)
    fun calculateTeheccudTime(yatsi: String, imsak: String) {
        val dateFormat = SimpleDateFormat("HH:mm")
        // Both times parse onto the same epoch day in the default time zone, so only hour and
        // minute count.
        val date = dateFormat.parse(yatsi)
        var date2 = dateFormat.parse(imsak)
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.HOUR_OF_DAY, 1)
        val cal2 = Calendar.getInstance()
        cal2.time = date
        cal2.add(Calendar.HOUR_OF_DAY, 1)
        val format = SimpleDateFormat("HH:mm")
        // Formatting and parsing again drops a day rollover from the added hour. For example,
        // 23:30 plus one hour becomes 00:30 on imsak's day.
        val date1 = format.parse(format.format(cal.time))
        date2 = format.parse(format.format(date2.time))
        var difference = date2.time - date1.time
        // gecenin baska tarafina atlamissam.
        if (difference < 0) {
            val dateMax = format.parse("24:00")
            val dateMin = format.parse("00:00")
            difference = dateMax.time - date1.time + (date2.time - dateMin.time)
        }
        // A span under one day in milliseconds fits in an Int.
        val differenceMinutes = difference.toInt() / (60 * 1000)
        val third = differenceMinutes / 3
        // With 300 minutes the third is 100, so begin is 00:40 and end is 02:20.
        cal.add(Calendar.MINUTE, Math.abs(third))
        cal2.add(Calendar.MINUTE, Math.abs(third) * 2)
        val cal3 = Calendar.getInstance()
        cal3.time = cal.time
        // This is the middle of the second third, 01:30 in that example.
        cal3.add(Calendar.MINUTE, Math.abs(third) / 2)
        beginTime = cal.time
        endTime = cal2.time
        beginTimeAsString = SimpleDateFormat("HH:mm").format(cal.time)
        endTimeAsString = SimpleDateFormat("HH:mm").format(cal2.time)
        halfTime = SimpleDateFormat("HH:mm").format(cal3.time)
    }

    /**
     * calculates the duha/israk time:
     * from 50 minutes after gunes until 50 minutes before ogle.
     */
    @Throws(ParseException::class)
    fun calculateDuhaIsrakTime(gunes: String, ogle: String) {
        val format = SimpleDateFormat("HH:mm")
        val date1 = format.parse(gunes)
        val date2 = format.parse(ogle)
        val cal0 = Calendar.getInstance()
        cal0.time = date1
        cal0.add(Calendar.MINUTE, 50)
        val cal = Calendar.getInstance()
        cal.time = date2
        cal.add(Calendar.MINUTE, -50)
        val cal2 = cal0.time
        // The span runs from gunes to ogle; the two 50 minute margins are taken off below.
        var difference = date2.time - date1.time

        // gecenin baska tarafina atlamissam.
        if (difference < 0) {
            val dateMax = format.parse("24:00")
            val dateMin = format.parse("00:00")
            difference = dateMax.time - date1.time + (date2.time - dateMin.time)
        }
        val differenceMinutes = difference.toInt() / (60 * 1000)
        val half = (differenceMinutes - 2 * 50) / 2
        val cal3 = Calendar.getInstance()
        cal3.time = cal2
        // For example, gunes 06:00 and ogle 13:00 give begin 06:50, end 12:10 and half 09:30.
        cal3.add(Calendar.MINUTE, half)
        beginTime = cal2
        endTime = cal.time
        beginTimeAsString = SimpleDateFormat("HH:mm").format(cal2)
        endTimeAsString = SimpleDateFormat("HH:mm").format(cal.time)
        halfTime = SimpleDateFormat("HH:mm").format(cal3.time)
    }

    init {
        beginTime = Date()
        endTime = Date()
    }
}
