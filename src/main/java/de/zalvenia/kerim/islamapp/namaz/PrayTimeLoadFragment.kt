/*
 * Fetches prayer times for districtId over HTTP with Volley, shifts each time by deviate minutes
 * and hands the results to an IPrayTimeLoadFragment callback. The host comes from the
 * "prayer_times_host" preference and falls back to a string resource. All instances share one
 * lazily created RequestQueue from the companion object. getDataFromAPIOne only enqueues the
 * request. The listener later turns the JSON array into Times records, or maps each failure kind
 * to a different error string resource.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Context
import androidx.preference.PreferenceManager
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.model.Times
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * citizenID is copied into every Times built here, and deviate is the minute offset added to each
 * parsed time; it may be negative.
 */
class PrayTimeLoadFragment(val context: Context, val citizenID: Long, val stateId: Int, val cityId: Int, val districtId: Int, val deviate: Int) {
    /**
     * All instances share one request queue bound to the application context.
     */
    val queue: RequestQueue = obtainQueue(context)

    companion object {
        // Created on the first obtainQueue call and reused for as long as the process keeps this
        // class loaded.
        private var sharedQueue: RequestQueue? = null

        // Synchronized so two first calls cannot each build a queue; using applicationContext
        // keeps the shared queue from holding on to an Activity.
        @Synchronized
        private fun obtainQueue(context: Context): RequestQueue =
            sharedQueue ?: Volley.newRequestQueue(context.applicationContext).also { sharedQueue = it }
    }

    /**
     * Formats the current moment with a 24-hour clock in the device's default time zone and
     * locale.
     */
    fun getDateTime(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = Date()
        return dateFormat.format(date)
    }

    fun getDataFromAPIOne(volleyCallback: IPrayTimeLoadFragment) {
        // The path starts with a slash and is appended directly to the host. For example,
        // districtId 9541 yields host + "/vakitler?ilce=9541".
        val url = PreferenceManager.getDefaultSharedPreferences(context).getString("prayer_times_host", context.getString(R.string.prayer_times_host)) + "/vakitler?ilce=$districtId"
        // One HH:mm formatter both parses and reprints every time, so only hours and minutes
        // survive the round trip.
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Collects one entry per day across the loop; a day whose times fail to parse is left out.
        val times = arrayListOf<Times>()

        val jsonArrayRequest = JsonArrayRequest(
            url,
            Response.Listener { response ->
                try {
                    // With 0 or 1 elements, onError is called.
                    if (response.length() > 1) {
                        var i = 0
                        while (i < response.length()) {
                            val responseObject = response[i] as JSONObject
                            // Re-decode the ISO-8859-1 bytes with the default charset
                            val miladiTarihKisa = String(responseObject.getString("MiladiTarihKisa").toByteArray(
                                charset("ISO-8859-1")), Charset.defaultCharset())
                            // Each field goes through the same ISO-8859-1 round trip as the date.
                            // getString throws JSONException if a key is missing, and that
                            // abandons the whole response in favour of onError.
                            val imsak = String(responseObject.getString("Imsak").toByteArray(charset("ISO-8859-1")), Charset.defaultCharset())
                            val gunes = String(responseObject.getString("Gunes").toByteArray(charset("ISO-8859-1")), Charset.defaultCharset())
                            val ogle = String(responseObject.getString("Ogle").toByteArray(charset("ISO-8859-1")), Charset.defaultCharset())
                            val ikindi = String(responseObject.getString("Ikindi").toByteArray(charset("ISO-8859-1")), Charset.defaultCharset())
                            val aksam = String(responseObject.getString("Aksam").toByteArray(charset("ISO-8859-1")), Charset.defaultCharset())
                            val yatsi = String(responseObject.getString("Yatsi").toByteArray(charset("ISO-8859-1")), Charset.defaultCharset())
                            val kibleSaati = String(responseObject.getString("KibleSaati").toByteArray(charset("ISO-8859-1")), Charset.defaultCharset())

                            // One Calendar is reused for all seven fields; each block resets its
                            // time before adding deviate, so offsets never accumulate.
                            val calendar: Calendar = Calendar.getInstance()

                            // Each starts empty and is appended to once; if a later parse fails,
                            // the ones already filled are discarded with the day.
                            var imsakTime = ""
                            var gunesTime = ""
                            var ogleTime = ""
                            var ikindiTime = ""
                            var aksamTime = ""
                            var yatsiTime = ""
                            var kibleSaatiTime = ""

                            try {
                                val imsakDate = simpleDateFormat.parse(imsak)!!
                                calendar.time = imsakDate
                                // The shift wraps at midnight because only HH:mm is printed. For
                                // example, 23:50 with deviate 15 becomes 00:05, and 00:10 with
                                // deviate -20 becomes 23:50.
                                calendar.add(Calendar.MINUTE, deviate)
                                imsakTime += simpleDateFormat.format(calendar.time)

                                val gunesDate = simpleDateFormat.parse(gunes)!!
                                calendar.time = gunesDate
                                calendar.add(Calendar.MINUTE, deviate)
                                gunesTime += simpleDateFormat.format(calendar.time)

                                val ogleDate = simpleDateFormat.parse(ogle)!!
                                calendar.time = ogleDate
                                calendar.add(Calendar.MINUTE, deviate)
                                ogleTime += simpleDateFormat.format(calendar.time)

                                val ikindiDate = simpleDateFormat.parse(ikindi)!!
                                calendar.time = ikindiDate
                                calendar.add(Calendar.MINUTE, deviate)
                                ikindiTime += simpleDateFormat.format(calendar.time)

                                val aksamDate = simpleDateFormat.parse(aksam)!!
                                calendar.time = aksamDate
                                calendar.add(Calendar.MINUTE, deviate)
                                aksamTime += simpleDateFormat.format(calendar.time)

                                val yatsiDate = simpleDateFormat.parse(yatsi)!!
                                calendar.time = yatsiDate
                                calendar.add(Calendar.MINUTE, deviate)
                                yatsiTime += simpleDateFormat.format(calendar.time)

                                val kibleSaatiDate = simpleDateFormat.parse(kibleSaati)!!
                                calendar.time = kibleSaatiDate
                                calendar.add(Calendar.MINUTE, deviate)
                                kibleSaatiTime += simpleDateFormat.format(calendar.time)

                                // Arguments follow the Times constructor order: -1, citizenID, the
                                // date, then the seven shifted times from imsak through
                                // kibleSaati.
                                times.add(Times(-1, citizenID, miladiTarihKisa, imsakTime, gunesTime, ogleTime, ikindiTime, aksamTime, yatsiTime, kibleSaatiTime))
                            } catch (e: ParseException) {
                                // A malformed time drops only this day, and the loop carries on
                                // with the next element.
                                e.printStackTrace()
                            }
                            i++
                        }
                        // Reached even if every day failed to parse, in which case the callback
                        // receives an empty list.
                        volleyCallback.onSuccess(times)
                    } else {
                        // An array of zero or one element is reported as a service error, not
                        // passed on as a short result.
                        val finalError = context.resources.getString(R.string.diyanet_error)
                        volleyCallback.onError(finalError)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // Any JSONException raised during the loop lands here, so days already
                    // collected are not delivered.
                    val finalError = context.resources.getString(R.string.diyanet_error)
                    volleyCallback.onError(finalError)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    // Mapped to server_error rather than diyanet_error.
                    val finalError = context.resources.getString(R.string.server_error)
                    volleyCallback.onError(finalError)
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                // Volley routes network failures, HTTP error statuses and bodies it cannot parse
                // as a JSON array to this listener, and all of them become connection_error.
                val finalError = context.resources.getString(R.string.connection_error)
                volleyCallback.onError(finalError)
            })

        // Enqueueing is asynchronous, so this method returns before either callback fires.
        queue.add(jsonArrayRequest)
    }
}
