/*
 * Drives a home-screen widget that shows today's prayer times for the stored city, highlights the
 * period in progress with a countdown, and copies the times to a connected wearable. Every update
 * goes through pushWidgetUpdate. It builds fresh RemoteViews into the shared companion field,
 * reads the selected city and today's row from DatabaseHelper and fills the texts. It then lets
 * time() set labels, 12-hour text, row colours and the countdown, sends the list out through
 * updateValue, and pushes the views to every instance. State lives in the companion object because
 * the system may create a new provider instance for each broadcast, and onDisabled removes the
 * same listener object that onEnabled stored.
 */
package de.zalvenia.kerim.islamapp.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews

import androidx.preference.PreferenceManager

import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable

import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.Splash
import de.zalvenia.kerim.islamapp.helper.DatabaseHelper
import de.zalvenia.kerim.islamapp.model.City
import de.zalvenia.kerim.islamapp.model.Times

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Implementation of App Widget functionality.
 */
class MyWidgetProvider2 : AppWidgetProvider(), DataClient.OnDataChangedListener, CapabilityClient.OnCapabilityChangedListener {

    private var context: Context? = null
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        // The also block stores the new views in the shared remoteViews field, so the !! calls
        // below find a value.
        val views: RemoteViews = RemoteViews(context.packageName, R.layout.widget_layout_2).also { remoteViews = it }
        views.setOnClickPendingIntent(R.id.sync_button, buildButtonPendingIntent(context))
        remoteViews!!.setViewVisibility(R.id.progress, View.GONE)
        remoteViews!!.setOnClickPendingIntent(R.id.sesiz, sesiz(context))
        // With refresh 0, pushWidgetUpdate builds a fresh RemoteViews with both click intents,
        // keeps the sync button visible and the progress hidden, fills today's times and pushes
        // them to every instance.
        pushWidgetUpdate(context, 0)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)

        // Identifies every instance of this provider to the AppWidgetManager.
        val widget: ComponentName = ComponentName(context, MyWidgetProvider2::class.java)
        val manager: AppWidgetManager = AppWidgetManager.getInstance(context)

        manager.getAppWidgetIds(widget)
        // stop listening to the wearable
        val listener = wearListener ?: this
        // Removes the object that onEnabled stored, falling back to this instance. Removal has to
        // name the same listener that was added, and a later broadcast may run on another provider
        // instance.
        Wearable.getDataClient(context).removeListener(listener)
        Wearable.getCapabilityClient(context)
                .removeListener(listener)
        // Cleared so that a later onEnabled starts a fresh registration.
        wearListener = null
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // called only when the first widget instance is created
        this.context = context
        // Kept in the companion so that onDisabled, which may run on a different provider
        // instance, can remove this exact listener.
        wearListener = this
        // listen to the wearable
        Wearable.getDataClient(context).addListener(this)
        Wearable.getCapabilityClient(context)
                .addListener(
                        this,
                        Uri.parse("wear://"),
                        CapabilityClient.FILTER_PREFIX
                )
    }

    /**
     * Swaps the sync button for the progress indicator, pushes that state, then restores the
     * button after 500 ms.
     */
    private fun refreshing(context: Context) {
        remoteViews!!.setViewVisibility(R.id.sync_button, View.GONE)
        remoteViews!!.setViewVisibility(R.id.progress, View.VISIBLE)
        var myWidget = ComponentName(context, MyWidgetProvider2::class.java)
        var manager = AppWidgetManager.getInstance(context)
        // This first push shows the spinner with whatever texts the shared views hold at this
        // moment.
        manager.updateAppWidget(myWidget, remoteViews)

        // The runnable runs on the main thread and reads the shared field when it fires. If
        // pushWidgetUpdate has built new views in the meantime, it flips and pushes those instead.
        Handler(Looper.getMainLooper()).postDelayed({
            remoteViews!!.setViewVisibility(R.id.sync_button, View.VISIBLE)
            remoteViews!!.setViewVisibility(R.id.progress, View.GONE)
            myWidget = ComponentName(context, MyWidgetProvider2::class.java)
            manager = AppWidgetManager.getInstance(context)
            manager.updateAppWidget(myWidget, remoteViews)
        }, 500)

    }

    /**
     * Applies labels, 12-hour formatting, row colours and the countdown to the shared views for
     * one day's times. It does not push them; pushWidgetUpdate does that afterwards.
     */
    fun time(context: Context, ims: String, gun: String, ogl: String, iki: String, aks: String, yat: String, kib: String, tar: String) {
        // Runs only when tar equals today's dd.MM.yyyy text from dayTime. A row for another day,
        // or a date in another format, leaves the views exactly as pushWidgetUpdate set them.
        if (dayTime().compareTo(tar) == 0) {
            remoteViews!!.setTextViewText(R.id.tarih, tar)
            // Indices 0 to 6 of vakitler label the seven rows. Indices 7 and 8 serve below as
            // countdown prefixes, and 8 appears only in the kerahat branches.
            remoteViews!!.setTextViewText(R.id.imsak_t, context.resources.getStringArray(R.array.vakitler)[0])
            remoteViews!!.setTextViewText(R.id.gunes_t, context.resources.getStringArray(R.array.vakitler)[1])
            remoteViews!!.setTextViewText(R.id.ogle_t, context.resources.getStringArray(R.array.vakitler)[2])
            remoteViews!!.setTextViewText(R.id.ikindi_t, context.resources.getStringArray(R.array.vakitler)[3])
            remoteViews!!.setTextViewText(R.id.aksam_t, context.resources.getStringArray(R.array.vakitler)[4])
            remoteViews!!.setTextViewText(R.id.yatsi_t, context.resources.getStringArray(R.array.vakitler)[5])
            remoteViews!!.setTextViewText(R.id.kible_t, context.resources.getStringArray(R.array.vakitler)[6])
            // In 24-hour mode the stored strings are shown unchanged.
            if (DateFormat.is24HourFormat(context)) {
                remoteViews!!.setTextViewText(R.id.imsak_tt, ims)
                remoteViews!!.setTextViewText(R.id.gunes_tt, gun)
                remoteViews!!.setTextViewText(R.id.ogle_tt, ogl)
                remoteViews!!.setTextViewText(R.id.ikindi_tt, iki)
                remoteViews!!.setTextViewText(R.id.aksam_tt, aks)
                remoteViews!!.setTextViewText(R.id.yatsi_tt, yat)
                remoteViews!!.setTextViewText(R.id.kible_tt, kib)
            } else {
                // All seven times are parsed before any is shown, so one unreadable time leaves
                // every row with the 24-hour text that pushWidgetUpdate set. For example, 13:05
                // parsed by df and formatted by ampm gives 01:05 with the locale's PM marker.
                try {
                    val imsak_12 = df.parse(ims)
                    val gunes_12 = df.parse(gun)
                    val ogle_12 = df.parse(ogl)
                    val ikindi_12 = df.parse(iki)
                    val aksam_12 = df.parse(aks)
                    val yatsi_12 = df.parse(yat)
                    val kible_12 = df.parse(kib)
                    remoteViews!!.setTextViewText(R.id.imsak_tt, ampm.format(imsak_12))
                    remoteViews!!.setTextViewText(R.id.gunes_tt, ampm.format(gunes_12))
                    remoteViews!!.setTextViewText(R.id.ogle_tt, ampm.format(ogle_12))
                    remoteViews!!.setTextViewText(R.id.ikindi_tt, ampm.format(ikindi_12))
                    remoteViews!!.setTextViewText(R.id.aksam_tt, ampm.format(aksam_12))
                    remoteViews!!.setTextViewText(R.id.yatsi_tt, ampm.format(yatsi_12))
                    remoteViews!!.setTextViewText(R.id.kible_tt, ampm.format(kible_12))
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            // Every row and the countdown start in the primary colour, and the chosen branch below
            // recolours only the current period's row.
            remoteViews!!.setInt(R.id.sira1, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira2, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira3, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira4, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira5, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira6, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.primary)
            // The chain finds the current period by comparing zero-padded HH:mm strings with
            // colorTime, which orders them like clock times. Each branch tests whether now is at
            // or past one time and before the next, and the first match wins. Before fajr the
            // highlighted row is sira6, the same row used after isha.
            if (ims.compareTo(colorTime()) > 0) { //imsak vakti için
                remoteViews!!.setInt(R.id.sira6, "setBackgroundResource", R.color.vakitVakit)
                remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.vakitVakit)
                try {
                    val parse1 = df.parse(ims)
                    val parse2 = df.parse(colorTime())
                    // Both dates come from df, so they share one base date. For example, ims 05:30
                    // with now 03:10 gives 8,400,000 ms, which splits into 2 hours and 20 minutes
                    // and is shown as 02:20 after the index-7 prefix.
                    val millis = parse1.time - parse2.time
                    val minutes = millis / (1000 * 60) % 60
                    val hours = millis / (1000 * 60 * 60) % 24
                    val decimalFormat = DecimalFormat("00")
                    remoteViews!!.setTextViewText(R.id.time_txt, context.resources.getStringArray(R.array.vakitler)[7] + " " + decimalFormat.format(hours.toLong()) + ":" + decimalFormat.format(minutes.toLong()))
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            } else if (ims.compareTo(colorTime()) == 0 || gun.compareTo(colorTime()) > 0) {
                // At fajr, or any time before sunrise, sira1 is highlighted and the countdown
                // targets sunrise.
                remoteViews!!.setInt(R.id.sira1, "setBackgroundResource", R.color.vakitVakit)
                remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.vakitVakit)
                try {
                    val parse1 = df.parse(gun)
                    val parse2 = df.parse(colorTime())
                    val millis = parse1.time - parse2.time
                    val minutes = millis / (1000 * 60) % 60
                    val hours = millis / (1000 * 60 * 60) % 24
                    val decimalFormat = DecimalFormat("00")
                    remoteViews!!.setTextViewText(R.id.time_txt, context.resources.getStringArray(R.array.vakitler)[7] + " " + decimalFormat.format(hours.toLong()) + ":" + decimalFormat.format(minutes.toLong()))
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            } else if (gun.compareTo(colorTime()) == 0 || ogl.compareTo(colorTime()) > 0) {
                // kerahat until 45 minutes after sunrise and from 46 minutes before noon
                val formatterTodayDate = SimpleDateFormat(gun).format(Date())
                // gun and ogl are used as SimpleDateFormat patterns. A time such as 06:10 holds no
                // pattern letters, so formatting returns the same text, and the two values are
                // simply the sunrise and noon times.
                val formatterTodayDate1 = SimpleDateFormat(ogl).format(Date())
                var gunes_kerahat_string = ""
                val calendarS: Calendar = Calendar.getInstance()
                val calendarO: Calendar = Calendar.getInstance()
                var gunes_kerahat: Date? = null
                var ogle_kerahat: Date? = null
                var bu_an: Date? = null
                try {
                    val parse1 = df.parse(formatterTodayDate)
                    calendarS.time = parse1
                    // Sunrise plus 45 minutes, formatted and parsed again through df so it shares
                    // bu_an's base date. For example, gun 06:10 gives 06:55.
                    calendarS.add(Calendar.MINUTE, 45)
                    gunes_kerahat_string = df.format(calendarS.time)
                    gunes_kerahat = df.parse(gunes_kerahat_string)
                    val parse2 = df.parse(formatterTodayDate1)
                    calendarO.time = parse2
                    // Noon minus 46 minutes, so ogl 12:40 gives 11:54.
                    calendarO.add(Calendar.MINUTE, -46)
                    val ogle_kerahat_string = df.format(calendarO.time)
                    ogle_kerahat = df.parse(ogle_kerahat_string)
                    bu_an = df.parse(colorTime())
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // Within 45 minutes after sunrise, the sira2 row and the countdown take the
                // kerahat colour and count down to sunrise plus 45. For example, now 06:30 with
                // gun 06:10 shows 00:25 after the index-8 prefix.
                if (bu_an!!.before(gunes_kerahat)) {
                    remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.vakitKerahat)
                    remoteViews!!.setInt(R.id.sira2, "setBackgroundResource", R.color.vakitKerahat)
                    try {
                        val parse3 = df.parse(gunes_kerahat_string)
                        val parse4 = df.parse(colorTime())
                        val millis1 = parse3.time - parse4.time
                        val minutes1 = millis1 / (1000 * 60) % 60
                        val hours1 = millis1 / (1000 * 60 * 60) % 24
                        val decimalFormat1 = DecimalFormat("00")
                        remoteViews!!.setTextViewText(R.id.time_txt, context.resources.getStringArray(R.array.vakitler)[8] + " " + decimalFormat1.format(hours1.toLong()) + ":" + decimalFormat1.format(minutes1.toLong()))
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                } else if (bu_an.after(ogle_kerahat)) {
                    remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.vakitKerahat)
                    remoteViews!!.setInt(R.id.sira2, "setBackgroundResource", R.color.vakitKerahat)
                    try {
                        val parse3 = df.parse(ogl)
                        val parse4 = df.parse(colorTime())
                        val millis1 = parse3.time - parse4.time
                        val minutes1 = millis1 / (1000 * 60) % 60
                        val hours1 = millis1 / (1000 * 60 * 60) % 24
                        val decimalFormat1 = DecimalFormat("00")
                        remoteViews!!.setTextViewText(R.id.time_txt, context.resources.getStringArray(R.array.vakitler)[8] + " " + decimalFormat1.format(hours1.toLong()) + ":" + decimalFormat1.format(minutes1.toLong()))
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                } else {
                    // Between the two kerahat windows, sira2 gets the normal highlight and the
                    // countdown text is empty.
                    remoteViews!!.setTextViewText(R.id.time_txt, "")
                    remoteViews!!.setInt(R.id.sira2, "setBackgroundResource", R.color.vakitVakit)
                }
            } else if (ogl.compareTo(colorTime()) == 0 || iki.compareTo(colorTime()) > 0) {
                // From noon until asr, sira3 is highlighted and the countdown runs to asr.
                remoteViews!!.setInt(R.id.sira3, "setBackgroundResource", R.color.vakitVakit)
                remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.vakitVakit)
                try {
                    val parse1 = df.parse(iki)
                    val parse2 = df.parse(colorTime())
                    val millis = parse1.time - parse2.time
                    val minutes = millis / (1000 * 60) % 60
                    val hours = millis / (1000 * 60 * 60) % 24
                    val decimalFormat = DecimalFormat("00")
                    remoteViews!!.setTextViewText(R.id.time_txt, context.resources.getStringArray(R.array.vakitler)[7] + " " + decimalFormat.format(hours.toLong()) + ":" + decimalFormat.format(minutes.toLong()))

                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            } else if (iki.compareTo(colorTime()) == 0 || aks.compareTo(colorTime()) > 0) {
                // kerahat from 46 minutes before sunset
                val formatterTodayDate = SimpleDateFormat(aks).format(Date())
                val c: Calendar = Calendar.getInstance()
                var aksam_kerahat: Date? = null
                var bu_an: Date? = null
                try {
                    val parse1 = df.parse(formatterTodayDate)
                    c.time = parse1
                    // Maghrib minus 46 minutes, so aks 18:20 gives 17:34.
                    c.add(Calendar.MINUTE, -46)
                    val aksam_kerahat_string = df.format(c.time)
                    aksam_kerahat = df.parse(aksam_kerahat_string)
                    bu_an = df.parse(colorTime())
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // Within the last 46 minutes before maghrib, sira4 turns to the kerahat colour
                // with the index-8 prefix. Earlier in the asr period the same row gets the normal
                // colour and the index-7 prefix, and both cases count down to maghrib.
                if (bu_an!!.after(aksam_kerahat)) {
                    remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.vakitKerahat)
                    remoteViews!!.setInt(R.id.sira4, "setBackgroundResource", R.color.vakitKerahat)

                    try {
                        val parse3 = df.parse(aks)
                        val parse4 = df.parse(colorTime())
                        val millis1 = parse3.time - parse4.time
                        val minutes1 = millis1 / (1000 * 60) % 60
                        val hours1 = millis1 / (1000 * 60 * 60) % 24
                        val decimalFormat1 = DecimalFormat("00")
                        remoteViews!!.setTextViewText(R.id.time_txt, context.resources.getStringArray(R.array.vakitler)[8] + " " + decimalFormat1.format(hours1.toLong()) + ":" + decimalFormat1.format(minutes1.toLong()))

                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                } else {
                    remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.vakitVakit)
                    remoteViews!!.setInt(R.id.sira4, "setBackgroundResource", R.color.vakitVakit)

                    try {
                        val parse3 = df.parse(aks)
                        val parse4 = df.parse(colorTime())
                        val millis1 = parse3.time - parse4.time
                        val minutes1 = millis1 / (1000 * 60) % 60
                        val hours1 = millis1 / (1000 * 60 * 60) % 24
                        val decimalFormat1 = DecimalFormat("00")
                        remoteViews!!.setTextViewText(R.id.time_txt, context.resources.getStringArray(R.array.vakitler)[7] + " " + decimalFormat1.format(hours1.toLong()) + ":" + decimalFormat1.format(minutes1.toLong()))
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                }
            } else if (aks.compareTo(colorTime()) == 0 || yat.compareTo(colorTime()) > 0) {
                // From maghrib until isha, sira5 is highlighted and the countdown runs to isha.
                remoteViews!!.setInt(R.id.sira5, "setBackgroundResource", R.color.vakitVakit)
                remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.vakitVakit)
                try {
                    val parse1 = df.parse(yat)
                    val parse2 = df.parse(colorTime())
                    val millis = parse1.time - parse2.time
                    val minutes = millis / (1000 * 60) % 60
                    val hours = millis / (1000 * 60 * 60) % 24
                    val decimalFormat = DecimalFormat("00")
                    remoteViews!!.setTextViewText(R.id.time_txt, context.resources.getStringArray(R.array.vakitler)[7] + " " + decimalFormat.format(hours.toLong()) + ":" + decimalFormat.format(minutes.toLong()))
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            } else if (yat.compareTo(colorTime()) == 0 || ims.compareTo(colorTime()) < 0) {
                // In the remaining case, from isha onward, sira6 is highlighted and the countdown
                // runs to the next day's fajr.
                remoteViews!!.setInt(R.id.sira6, "setBackgroundResource", R.color.vakitVakit)
                remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.vakitVakit)
                // This local DecimalFormat shadows the companion SimpleDateFormat df inside this
                // block.
                val df = DecimalFormat("00")
                try {
                    val currentDateTimeString = colorTime()
                    // Both times are parsed onto the same base date, so moving fajr one day ahead
                    // keeps the difference positive.
                    val d = SimpleDateFormat("HH:mm").parse(currentDateTimeString)
                    val cal1 = Calendar.getInstance()
                    cal1.time = d

                    //Get second date by parsing string to Date object
                    val d2 = SimpleDateFormat("HH:mm").parse(ims)
                    val cal2 = Calendar.getInstance()
                    cal2.time = d2

                    //Increment second calendar object by 1 day
                    cal2.add(Calendar.DATE, 1)

                    //Calculate difference in milliseconds between two calendar objects
                    val milliseconds1 = cal1.time
                    val milliseconds2 = cal2.time
                    // For example, now 22:00 with ims 05:30 moved to the next day gives 7 h 30
                    // min, shown as 07:30.
                    val millisDiff = milliseconds2.time - milliseconds1.time

                    //Split the difference into minutes and hours
                    val minutes = millisDiff / (1000 * 60) % 60
                    val hours = millisDiff / (1000 * 60 * 60) % 24
                    remoteViews!!.setTextViewText(R.id.time_txt, context.resources.getStringArray(R.array.vakitler)[7] + " " + df.format(hours.toLong()) + ":" + df.format(minutes.toLong()))
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The single path that rebuilds the widget. It creates new views, loads the selected city's
     * row for today, fills or clears the texts, then pushes the views to every instance.
     */
    fun pushWidgetUpdate(context: Context, refresh: Int) {
        remoteViews = RemoteViews(context.packageName, R.layout.widget_layout_2)
        remoteViews!!.setOnClickPendingIntent(R.id.sesiz, sesiz(context))
        remoteViews!!.setOnClickPendingIntent(R.id.sync_button, buildButtonPendingIntent(context))
        // refresh 1 runs refreshing, which pushes these views with the spinner and restores the
        // button after 500 ms. Any other value shows the button at once.
        if (refresh == 1) {
            refreshing(context)
        } else {
            remoteViews!!.setViewVisibility(R.id.sync_button, View.VISIBLE)
            remoteViews!!.setViewVisibility(R.id.progress, View.GONE)
        }
        // The selected city id comes from the default shared preferences and is 0 when the key is
        // missing.
        val myId: Long = PreferenceManager.getDefaultSharedPreferences(context).getLong("APPISLAM_ACTIVE_STATE_ID", 0)
        dbHelper = DatabaseHelper(context)
        // noCity is true when the city table is empty. In that case, or when getCity returns id
        // -1, timesList stays null and the else branch clears the widget.
        noCity = dbHelper!!.getCityCount() == 0
        city = dbHelper!!.getCity(myId)
        timesList = null
        if (!noCity) {
            if (city!!.id != -1L) {
                // Today's row is looked up by city id and the dd.MM.yyyy text from dayTime.
                timesList = dbHelper!!.getTimesByDateAndCityId(city!!.id, dayTime())
            }
        }
        if (!noCity && timesList != null) {
            remoteViews!!.setTextViewText(R.id.title, city!!.districtName)
            // The raw stored strings go in first. time() may then replace them with 12-hour text,
            // and it also sets the row labels, which this branch leaves alone.
            remoteViews!!.setTextViewText(R.id.imsak_tt, timesList!!.fajr)
            remoteViews!!.setTextViewText(R.id.gunes_tt, timesList!!.sunrise)
            remoteViews!!.setTextViewText(R.id.ogle_tt, timesList!!.dhuhr)
            remoteViews!!.setTextViewText(R.id.ikindi_tt, timesList!!.asr)
            remoteViews!!.setTextViewText(R.id.aksam_tt, timesList!!.maghrib)
            remoteViews!!.setTextViewText(R.id.yatsi_tt, timesList!!.isha)
            remoteViews!!.setTextViewText(R.id.kible_tt, timesList!!.qiblaTime)
            remoteViews!!.setTextViewText(R.id.tarih, timesList!!.prayDates)
            remoteViews!!.setTextViewText(R.id.time_txt, "")
            remoteViews!!.setInt(R.id.sira1, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira2, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira3, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira4, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira5, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira6, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.primary)
            // Called after the base texts and colours so that its highlights and countdown take
            // effect.
            time(context, timesList!!.fajr, timesList!!.sunrise, timesList!!.dhuhr, timesList!!.asr, timesList!!.maghrib, timesList!!.isha, timesList!!.qiblaTime, timesList!!.prayDates)
            // On each update with data, sends the date and the six prayer times, without the qibla
            // time, to the wearable.
            updateValue(context, timesList!!.prayDates, timesList!!.fajr, timesList!!.sunrise, timesList!!.dhuhr, timesList!!.asr, timesList!!.maghrib, timesList!!.isha)
        } else {
            // Without data, the title shows noVakit and every text, labels included, is set to
            // null.
            remoteViews!!.setTextViewText(R.id.title, context.resources.getString(R.string.noVakit))
            remoteViews!!.setTextViewText(R.id.imsak_tt, null)
            remoteViews!!.setTextViewText(R.id.gunes_tt, null)
            remoteViews!!.setTextViewText(R.id.ogle_tt, null)
            remoteViews!!.setTextViewText(R.id.ikindi_tt, null)
            remoteViews!!.setTextViewText(R.id.aksam_tt, null)
            remoteViews!!.setTextViewText(R.id.yatsi_tt, null)
            remoteViews!!.setTextViewText(R.id.kible_tt, null)
            remoteViews!!.setTextViewText(R.id.tarih, null)
            remoteViews!!.setTextViewText(R.id.time_txt, null)
            remoteViews!!.setTextViewText(R.id.imsak_t, null)
            remoteViews!!.setTextViewText(R.id.gunes_t, null)
            remoteViews!!.setTextViewText(R.id.ogle_t, null)
            remoteViews!!.setTextViewText(R.id.ikindi_t, null)
            remoteViews!!.setTextViewText(R.id.aksam_t, null)
            remoteViews!!.setTextViewText(R.id.yatsi_t, null)
            remoteViews!!.setTextViewText(R.id.kible_t, null)
            remoteViews!!.setInt(R.id.sira1, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira2, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira3, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira4, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira5, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.sira6, "setBackgroundResource", R.color.primary)
            remoteViews!!.setInt(R.id.time_txt, "setBackgroundResource", R.color.primary)
        }
        val thisWidget = ComponentName(context, MyWidgetProvider2::class.java)
        // updateAppWidget with the ComponentName applies these views to every instance of this
        // provider.
        AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, remoteViews)
    }

    /**
     * Packs the date and then the six prayer times, in that order, into a string list under key
     * time at data path /data, and puts it through the Wearable DataClient. setUrgent asks for
     * prompt delivery to connected nodes.
     */
    private fun updateValue(context: Context, tarih: String, imsak: String, gunes: String, ogle: String, ikindi: String, aksam: String, yatsi: String) {
        val time = ArrayList<String>()
        time.add(tarih)
        time.add(imsak)
        time.add(gunes)
        time.add(ogle)
        time.add(ikindi)
        time.add(aksam)
        time.add(yatsi)
        val dataMap = PutDataMapRequest.create("/data")
        dataMap.dataMap.putStringArrayList("time", time)
        dataMap.setUrgent()
        val request = dataMap.asPutDataRequest()
        Wearable.getDataClient(context).putDataItem(request)
                .addOnSuccessListener { }
    }

    override fun onCapabilityChanged(capabilityInfo: CapabilityInfo) {

    }

    /**
     * Only changed items whose URI path equals now are looked at; deleted events fall through.
     */
    override fun onDataChanged(dataEvents: DataEventBuffer) {
        for (event in dataEvents) {
            if (event.type == DataEvent.TYPE_DELETED) {
            } else if (event.type == DataEvent.TYPE_CHANGED) {
                // DataItem changed
                val item = event.dataItem
                if (item.uri.path!!.compareTo("now") == 0) {
                    DataMapItem.fromDataItem(item).dataMap
                }
            }
        }
    }

    /**
     * Today's date as dd.MM.yyyy in the default time zone. It is used both as the database key and
     * to match prayDates in time().
     */
    fun dayTime(): String {
        return sdf.format(Date(System.currentTimeMillis()))
    }

    /**
     * The current time as zero-padded 24-hour HH:mm, the form that every string comparison in
     * time() depends on.
     */
    private fun colorTime(): String {
        return df.format(Date(System.currentTimeMillis()))
    }

    /**
     * Builds a broadcast to MyWidgetIntentReceiver2 carrying extra refresh 1. With request code 0
     * and FLAG_UPDATE_CURRENT, each call returns the same PendingIntent with its extras replaced.
     * FLAG_IMMUTABLE is added on API 30 and above.
     */
    fun buildButtonPendingIntent(context: Context): PendingIntent {
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= 30) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        val intent = Intent(context, MyWidgetIntentReceiver2::class.java)
        intent.putExtra("refresh", 1)
        return PendingIntent.getBroadcast(context, 0, intent, flags)
    }

    /**
     * Opens the Splash activity with extras id 2 and refresh 0, using the same flag rules as the
     * sync button.
     */
    fun sesiz(context: Context): PendingIntent {
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= 30) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        val intent = Intent(context, Splash::class.java)
        intent.putExtra("id", 2)
        intent.putExtra("refresh", 0)
        return PendingIntent.getActivity(context, 0, intent, flags)
    }

    /**
     * Shared by every provider instance in the process, since a new instance may handle each
     * broadcast.
     */
    companion object {
        private val sdf: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy")
        private val df: SimpleDateFormat = SimpleDateFormat("HH:mm")
        /**
         * Formats a time parsed by df as 12-hour text with the am/pm marker, used when the device
         * is not in 24-hour mode.
         */
        private val ampm: SimpleDateFormat = SimpleDateFormat("hh:mm aa")
        /**
         * noCity, city, timesList and dbHelper are rewritten on each pushWidgetUpdate.
         */
        private var noCity = true
        private var city: City? = null
        private var timesList: Times? = null
        private var dbHelper: DatabaseHelper? = null
        /**
         * The views that every method edits. pushWidgetUpdate replaces them on each run, and the
         * delayed runnable in refreshing reads this field later.
         */
        private var remoteViews: RemoteViews? = null
        /**
         * Holds the listener registered in onEnabled, kept so onDisabled can remove it.
         */
        private var wearListener: MyWidgetProvider2? = null
    }
}
