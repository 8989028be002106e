/*
 * Runs a broadcast loop, about once a minute, that shows prayer-time dialogs, reminders, holiday
 * notices and Friday notices, and keeps the stored prayer times current. Each onReceive does one
 * of two things. On a settings reset it cancels every per-prayer alarm and re-sends itself.
 * Otherwise it runs holidayServices and then azanService, broadcasts CallWidgets, re-arms itself
 * one minute ahead and pushes a widget update. azanService loads today's times for the active city
 * from DatabaseHelper and refreshes them from the API when the stored range has run out. For each
 * enabled prayer or extra time it then builds an HH:mm string and passes it to a check method.
 * Each check method asks superAzanAlarmSetter for an alarm-clock alarm. When the current minute
 * matches and that key's flag is 0, it cancels the alarm, sets the flag to 1 and starts a dialog
 * activity; reset zeroes the flags once per calendar day.
 */
package de.zalvenia.kerim.islamapp.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.SystemClock

import androidx.preference.PreferenceManager

import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.helper.DatabaseHelper
import de.zalvenia.kerim.islamapp.helper.DatabaseHoliday
import de.zalvenia.kerim.islamapp.model.City
import de.zalvenia.kerim.islamapp.model.Holiday
import de.zalvenia.kerim.islamapp.model.Times
import de.zalvenia.kerim.islamapp.namaz.IPrayTimeLoadFragment
import de.zalvenia.kerim.islamapp.namaz.PrayTimeLoadFragment
import de.zalvenia.kerim.islamapp.tools.CalculatePrayerTimes
import de.zalvenia.kerim.islamapp.tools.NotificationCaller

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fields are filled during one onReceive pass and read by the methods it calls. The prayer strings
 * are set in azanService before the check methods and otherTimes read them, so that order must be
 * kept.
 */
class ServiceAzanBroadcaster : BroadcastReceiver() {

    /**
     * Day keys in dd.MM.yyyy. The same pattern is used for the daily time stamp, the times lookup
     * in azanService and the holiday date match, so stored strings only match if they use this
     * exact pattern.
     */
    private val sdf = SimpleDateFormat("dd.MM.yyyy")
    /**
     * Every prayer, reminder and alarm time passes through this HH:mm pattern. Parsing gives a
     * time on the epoch day, so superAzanAlarmSetter copies only hour and minute onto today's
     * date.
     */
    private val df = SimpleDateFormat("HH:mm") //saat
    /**
     * Created anew in each azanService call; the refresh callback in updateTimes also uses it.
     */
    var dbHelper: DatabaseHelper? = null
    /**
     * Loaded by the id stored in default preferences; an id of -1 is treated as no usable city.
     */
    private var city: City? = null // model City türünden bir city nesnesi oluşturuyoruz
    /**
     * Today's row for the active city; its fajr to isha strings are copied into the per-prayer
     * fields.
     */
    private var timesList: Times? = null
    /**
     * Latest stored row for the city; its prayDates decides whether a refresh from the API is
     * needed.
     */
    private var lastRowOfTimes: Times? = null
    /**
     * True when the city table is empty, which skips all prayer handling in azanService.
     */
    private var noCity = true //DB
    /**
     * Stays 0 when no city is resolved; it is sent as idOfState in the CallWidgets broadcast.
     */
    private var cityID = 0L
    /**
     * Set on the first onReceive; the hadith helpers dereference it with !!, so they need
     * onReceive to have run first.
     */
    private var mContext: Context? = null
    private lateinit var aks: String // AKŞAM
    private lateinit var ogl: String // ÖĞLE
    private lateinit var gun: String // GÜNEŞ
    private lateinit var ims: String // İMSAK
    private lateinit var iki: String // İKİNDİ NAMAZI
    private lateinit var yat: String // YATSI NAMAZI
    /**
     * Friday sela time, assigned only on Fridays in otherTimes.
     */
    private lateinit var cuma: String
    private lateinit var sah: String // SAHUR
    /**
     * Fetched once per instance and used by every schedule and cancel call, which dereference it
     * with !!.
     */
    private var alarmManager: AlarmManager? = null
    /**
     * Reminder times as HH:mm after subtracting the reminder offset, one per prayer, written by
     * helperSuperAzan.
     */
    private var imsakReminderTime: String? = null
    private var gunesReminderTime: String? = null
    private var ogleReminderTime: String? = null
    private var ikindiReminderTime: String? = null
    private var aksamReminderTime: String? = null
    private var yatsiReminderTime: String? = null
    /**
     * This year's holidays from DatabaseHoliday, scanned in order by holidayNotification.
     */
    private var dbList: List<Holiday>? = null
    /**
     * Holiday being compared during that scan.
     */
    private lateinit var currentQ: Holiday
    private var dbHoliday: DatabaseHoliday? = null
    /**
     * Upper bound of the daily hadith counter; values past it wrap to 1.
     */
    private val MAX_HADITH = 78

    /**
     * Entry point for both the self-scheduled minute tick and the reset broadcast.
     */
    override fun onReceive(context:Context, intent: Intent) {



        //az önce atadığımız context sınıfının değerini kendi context sınıfına atıyıoruz.
        if (mContext == null) {
            // Only the first context is kept; getRecentHadithValue and saveRecentHadithValue read
            // it.
            mContext = context
        }

        // Looked up once; the later alarm calls rely on this being non-null.
        if(alarmManager==null){
            alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        }
        //activity açıldığında içerisine yazılan extra değer çağırılıyor.
        val appSettingChanged = intent.getIntExtra("reset",0)

        // A reset extra of 1 drops every per-prayer alarm and re-sends this receiver without the
        // extra, so the next pass rebuilds the alarms from the current settings.
        if(appSettingChanged == 1){
            // Request codes used by the alarm calls below: 10 to 15 for reminders, 20 to 24 for
            // azan calls, and 30 to 34 for extra times, including the daily 23:59 alarm.
            val listener:IntArray = intArrayOf(10,11,12,13,14,15,20,21,22,23,24,30,31,32,33,34)
            cancelAlarmForRegularAzan(context,listener)
            // The plain intent carries no reset extra, so the follow-up pass takes the normal
            // branch.
            context.sendBroadcast(Intent(context,ServiceAzanBroadcaster::class.java))
        }else{
            // holidayServices runs reset first, so a new day's flags are already zeroed when
            // azanService reads them.
            holidayServices(context)
            azanService(context)

            // cityID is 0 here if azanService found no city.
            context.sendBroadcast(Intent("CallWidgets").putExtra("idOfState",cityID))

            // The minute tick uses request code 1, which is not in any cancel list, so settings
            // resets and per-prayer cancels never stop the loop.
            val intentR = Intent(context, ServiceAzanBroadcaster::class.java)
            // On R and later FLAG_IMMUTABLE is added; FLAG_UPDATE_CURRENT keeps a single
            // PendingIntent for code 1.
            val flag:Int = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT

            val pendingIntent =
                PendingIntent.getBroadcast(context, 1, intentR,flag)

            // cancel the existing alarm
            alarmManager!!.cancel(pendingIntent)


            // R and later: exact wall-clock alarm 60 s ahead that may fire while idle. Older
            // versions: a wake-up alarm on elapsed time, also 60 s ahead, set with set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val baslangic= System.currentTimeMillis()+ 60*1000
                alarmManager!!.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,baslangic,pendingIntent
                )
            } else {
                val millisI = SystemClock.elapsedRealtime()
                val interval = 1000*60L
                alarmManager!!.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    millisI + interval,pendingIntent
                )
            }

            // Pushes a widget update with 0 once notices and alarms for this pass are handled.
            MyWidgetProvider2().pushWidgetUpdate(context,0)
        }
    }

    /**
     * Sends the holiday and Friday notices, each at most once per flag value, from the
     * APPISLAM_DINIAPP_NAMAZ_VAKIT preferences file.
     */
    private fun holidayServices(context:Context){
        val sp = context.getSharedPreferences("APPISLAM_DINIAPP_NAMAZ_VAKIT", Context.MODE_PRIVATE)
        // Must run before the flags are read, so a new day starts with flags of 0.
        reset(context,sp)
        // The Friday notice is gated by the SWITCH_NOTIFY_CUMA preference, read into
        // holidaysSwitch. The holiday notice is gated by SWITCH_NOTIFY_HOLIDAY, read into
        // cumaSwitch. Both default to on.
        val holidaysSwitch = getSwitchState(context, AzanSwitchesEnum.SWITCH_NOTIFY_CUMA.key, true)
        val cumaSwitch = getSwitchState(context, AzanSwitchesEnum.SWITCH_NOTIFY_HOLIDAY.key, true)
        // A missing flag reads as 0, meaning not yet handled.
        val holidayNStat = sp.getInt(AzanCallEnum.HOLIDAY_NOTIFICATION.key,0)
        val cumaNStat = sp.getInt(AzanCallEnum.CUMA_NOTIFICATION.key,0)
        if(cumaSwitch){
            holidayNotification(context,holidayNStat,sp)
        }
        if(holidaysSwitch){
            cumaNotification(context,cumaNStat,sp)
        }

    }


    /**
     * Detects the first pass of a calendar day and does the daily work then: stores the stamp,
     * zeroes the flags, cancels alarms and advances the hadith counter.
     */
    private fun reset(context:Context,sp:SharedPreferences){
        val readSharedValue = sp.getString("time", null)
        // A null stamp on first run also counts as a new day.
        if (dayTime() != readSharedValue) {
            writeValueString(sp, dayTime())
            // Zeroes every AzanCallEnum flag so each prayer can fire once again today.
            for (ace in AzanCallEnum.values()) {
                writeValueInteger(sp, ace.key, 0)
            }

            val listener:IntArray = intArrayOf(10,11,12,13,14,15,20,21,22,23,24,30,31,32,33,34)
            // Drops every per-prayer alarm. superAzanAlarmSetter's FLAG_NO_CREATE lookup then
            // finds none and schedules today's times.
            cancelAlarmForRegularAzan(context,listener)

            //Aynı zamanda hadis numarasını güncelle.
            val normalBook: Int = getRecentHadithValue() + 1
            // Advanced once per day. Example: a stored 78 gives 79, which is above MAX_HADITH and
            // is saved as 1.
            saveRecentHadithValue(normalBook)
        }
    }

    /**
     * With the passed flag at 0, loads this year's holidays and notifies for each one whose date
     * string equals today's, using the holiday name as both title and body.
     */
    private fun holidayNotification(context:Context, notficated:Int, sp:SharedPreferences){
        if(notficated == 0) {
            dbHoliday = DatabaseHoliday(context)
            val calendar = GregorianCalendar()
            val currentDate = Date()
            calendar.time = currentDate
            val year = calendar.get(Calendar.YEAR)
            dbList = dbHoliday!!.getAllQuestions(year)
            val count = dbList!!.size
            var i = 0
            // The guard skips the do-while on an empty list; otherwise i runs from 0 to count-1.
            if (count - 1 >= 0) do {
                currentQ = dbList!![i++]
                val dayOfT = dayTime()
                val settedLastT = currentQ.date
                // Exact string equality with dayTime, so a date stored in any other pattern never
                // matches.
                if (dayOfT.compareTo(settedLastT) == 0) {
                    val fTitle = currentQ.holidayName
                    val fBody = currentQ.holidayName

                    // Index 1 of the id, channel id and channel name arrays; the Friday notice
                    // uses index 0.
                    val notificationId = context.resources.getIntArray(R.array.notificationIds)[1]
                    val channelId = context.resources.getStringArray(R.array.notificationChannelIds)[1]
                    val channelName = context.resources.getStringArray(R.array.notificationChannelNames)[1]
                    NotificationCaller.notify(context,notificationId,channelId,channelName,fTitle,fBody)
                }
            } while (i <= count - 1)


            // Written as HOLIDAY_NOTIFICATED whether or not a holiday matched.
            sp.edit().putInt("HOLIDAY_NOTIFICATED", 1).apply()
        }
    }
    /**
     * When the weekday is 6, the value of Calendar.FRIDAY, and the passed flag is 0, shows the
     * Friday notice with the title and body from notificationFriday.
     */
    private fun cumaNotification(context:Context, notficated:Int, sp:SharedPreferences){
        val cal = Calendar.getInstance()
        if(cal.get(Calendar.DAY_OF_WEEK) == 6 && notficated == 0 ){
            // The flag is written before the notification is posted.
            sp.edit().putInt("CUMA_NOTIFICATED",1).apply()
            val notificationId = context.resources.getIntArray(R.array.notificationIds)[0]
            val channelId = context.resources.getStringArray(R.array.notificationChannelIds)[0]
            val channelName = context.resources.getStringArray(R.array.notificationChannelNames)[0]
            val fTitle = context.resources.getStringArray(R.array.notificationFriday)[0]
            val fBody = context.resources.getStringArray(R.array.notificationFriday)[1]

            NotificationCaller.notify(context,notificationId,channelId,channelName,fTitle,fBody)
        }
    }

    /**
     * Runs the API load on the IO dispatcher. On success it stamps the city with getDateTime and
     * replaces all of its stored times with the fetched list.
     */
    private suspend fun updateTimes(context:Context, city:City){
        withContext(Dispatchers.IO){
            // Passes the city's id, the three location ids and deviate; results come back only
            // through the callback.
            PrayTimeLoadFragment(context,city.id,city.stateID,city.cityID,city.districtID,city.deviate).getDataFromAPIOne(object: IPrayTimeLoadFragment { override fun onSuccess(timeList: List<Times>) {
                val theTime  = City(city.id,city.stateName,city.cityName,city.districtName,city.stateID,city.cityID,city.districtID,city.deviate,getDateTime())
                dbHelper!!.updateCity(theTime)
                // Old rows are deleted before the new ones are inserted, so the city holds only
                // the fetched list.
                dbHelper!!.deleteTimesById(theTime.id)
                for (response in timeList) {
                    dbHelper!!.createTimes(response)
                }
            }

            // Errors are ignored. The next tick finds the same stale range and starts another
            // load.
            override fun onError(errorMessage: String) {

            } }) }
    }

    /**
     * Resolves the active city and its times, refreshes the times when needed, then handles
     * reminders (codes 10 to 15), azan calls (20 to 24) and extra times (30 to 34) in that order.
     */
    private fun azanService(context: Context) {
        dbHelper = DatabaseHelper(context)
        // No cities at all means nothing below runs.
        noCity = dbHelper!!.getCityCount() == 0

        if (!noCity) {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            // Active city id from default preferences, 0 if unset.
            val id = sp.getLong("APPISLAM_ACTIVE_STATE_ID", 0)
            city = dbHelper!!.getCity(id)

            if(city!!.id != -1L){
                cityID = city!!.id
                timesList = dbHelper!!.getTimesByDateAndCityId(cityID,dayTime())
                lastRowOfTimes  = dbHelper!!.getLastTimeDataByCityId(cityID)
                // A missing last row, null or with id -1, goes to the refresh in the else branch.
                if (lastRowOfTimes != null && lastRowOfTimes!!.id != -1) {
                    // prayDates is parsed as dd.MM.yyyy, which gives midnight at the start of that
                    // day. Today's date is parsed the same way, so a refresh starts only on the
                    // day after the last stored day.
                    val settedLastT  = sdf.parse(lastRowOfTimes!!.prayDates)
                    val checkIsOutOfTimesDate = sdf.parse(dayTime())!!.after(settedLastT)
                    // The refresh runs in the background and this pass returns, so no alarms or
                    // dialogs happen until a later tick sees the new rows.
                    if (checkIsOutOfTimesDate) {
                        GlobalScope.launch(Dispatchers.Main){
                            updateTimes(context,city!!)
                        }
                        return
                    }

                    // Same per-day flag file that holidayServices and reset use.
                    val sharedPreferences = context.getSharedPreferences("APPISLAM_DINIAPP_NAMAZ_VAKIT", Context.MODE_PRIVATE)
                    val dfs = SimpleDateFormat("HH:mm")

                    // HH:mm strings from today's row; timesList is dereferenced with !!, so
                    // today's row must exist when the last row does.
                    ims = timesList!!.fajr
                    gun = timesList!!.sunrise
                    ogl = timesList!!.dhuhr
                    iki = timesList!!.asr
                    aks = timesList!!.maghrib
                    yat = timesList!!.isha

                    val imsDate = Calendar.getInstance()


                    try {
                        val delayOfPrayTimes = PreferenceManager.getDefaultSharedPreferences(context).getString("delay","0")
                        val date = dfs.parse(ims)
                        imsDate.also {
                            it.time = date!!
                            // The delay preference holds minutes added to fajr only. Example:
                            // 05:12 with "10" gives 05:22, and a negative value moves it earlier.
                            // The reminder, azan, teheccud and sahur steps below all read this
                            // shifted ims.
                            it.add(Calendar.MINUTE, Integer.valueOf(delayOfPrayTimes!!))
                            it.set(Calendar.SECOND, 0)
                            it.set(Calendar.MILLISECOND, 0)
                            ims = dfs.format(it.time)
                        }
                    } catch (e: ParseException) {
                        // Unparseable time or delay puts delay back to "0".
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("delay","0").apply()
                        // Invalid date was entered
                    }catch (e: NumberFormatException){
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("delay","0").apply()
                    }catch (e:ClassCastException){
                        // A ClassCastException means delay is stored as a non-string type;
                        // removing it lets getString fall back to "0" next time.
                        val sp = PreferenceManager.getDefaultSharedPreferences(context)
                        sp.edit().remove("delay").apply()
                    }

                    //Reminder Switch Öncelikli Kontrol Zamanı

                        val sabahSuperRemindVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_SABAH_U.key, false)
                        // All reminder switches default to off.
                        val gunesSuperRemindVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_GUNES_U.key, false)
                        val oglenSuperRemindVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_OGLE_U.key, false)
                        val ikindiSuperRemindVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_IKINDI_U.key, false)
                        val aksamSuperRemindVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_AKSAM_U.key, false)
                        val yatsiSuperRemindVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_YATSI_U.key, false)

                    // Each reminder has its own minute-offset preference, flag key and request
                    // code, from 10 for imsak to 15 for yatsi.
                    checkAzanReminder(context,sharedPreferences,ims,sabahSuperRemindVal,"su_pref",AzanCallEnum.SU_E.key,"imsak",10)
                    checkAzanReminder(context,sharedPreferences,gun,gunesSuperRemindVal,"gu_pref",AzanCallEnum.GU_E.key,"gunes",11)
                    checkAzanReminder(context,sharedPreferences,ogl,oglenSuperRemindVal,"ou_pref",AzanCallEnum.OU_E.key,"ogle",12)
                    checkAzanReminder(context,sharedPreferences,iki,ikindiSuperRemindVal,"iu_pref",AzanCallEnum.IU_E.key,"ikindi",13)
                    checkAzanReminder(context,sharedPreferences,aks,aksamSuperRemindVal,"au_pref",AzanCallEnum.AU_E.key,"aksam",14)
                    checkAzanReminder(context,sharedPreferences,yat,yatsiSuperRemindVal,"yu_pref",AzanCallEnum.YU_E.key,"yatsi",15)

                    //Azan Switch Değeriyle Vakti Çağrı Zamanı
                    var sabahSuperVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_SABAH.key, false)
                    // Azan calls use codes 20 to 24 and start WidgetDialog; there is no sunrise
                    // azan call.
                    checkAzan(context,sharedPreferences,sabahSuperVal,ims,AzanCallEnum.SABAH_E.key,"imsak",20)

                    var ogleSuperVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_OGLE.key, false)
                    checkAzan(context,sharedPreferences,ogleSuperVal,ogl,AzanCallEnum.OGLE_E.key,"ogle",21)

                    var ikindiSuperVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_IKINDI.key, false)
                    checkAzan(context,sharedPreferences,ikindiSuperVal,iki,AzanCallEnum.IKINDI_E.key,"ikindi",22)

                    var aksamSuperVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_AKSAM.key, false)
                    checkAzan(context,sharedPreferences,aksamSuperVal,aks,AzanCallEnum.AKSAM_E.key,"aksam",23)

                    var yatsiSuperVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_YATSI.key, false)
                    checkAzan(context,sharedPreferences,yatsiSuperVal,yat,AzanCallEnum.YATSI_E.key,"yatsi",24)

                    var tehecVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_TEHECCUD.key, false)
                    // Extra times use codes 30 to 33, each with its own preference key and flag
                    // key.
                    otherTimes(context,tehecVal,30,sharedPreferences,"teheccud_delay",AzanCallEnum.TEHECCUD_E.key,"teheccud")

                    var duhaVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_DUHAISRAK.key, false)
                    otherTimes(context,duhaVal,31,sharedPreferences,"duhaisrak_delay",AzanCallEnum.DUHAISRAK_E.key,"duhaisrak")

                    var cumaVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_SELA.key, false)
                    otherTimes(context,cumaVal,32,sharedPreferences,"cumasela",AzanCallEnum.CUMA_E.key,"cumasela")

                    var sahurVal = getSwitchState(context, AzanSwitchesEnum.SWITCH_RAMAZAN.key, false)
                    otherTimes(context,sahurVal,33,sharedPreferences,"sahur",AzanCallEnum.SAHUR_E.key,"sahur")

                    var dailyValOfa = true
                    // newday has no flag key and is always on; it only requests the 23:59 alarm on
                    // code 34.
                    otherTimes(context,dailyValOfa,34,sharedPreferences,null,null,"newday")
                } else {
                    // No usable last row, so fetch times and set nothing in this pass.
                    GlobalScope.launch(Dispatchers.Main){
                        updateTimes(context,city!!)
                    }
                }
            }
        }
    }

    /**
     * When enabled, first requests an alarm at vakitTime. If the current HH:mm equals it and the
     * flag is 0, it cancels that alarm, sets the flag to 1 and opens WidgetDialog with action azan
     * and the prayer name. The minute tick makes the minute match, and the flag stops a second
     * dialog until reset zeroes it.
     */
    private fun checkAzan(context: Context, sp:SharedPreferences,state:Boolean,vakitTime:String,readedKey:String,whichVakit:String,requestCode:Int){
        if(state){
            val defValO = getValueAsInteger(sp,readedKey)
            superAzanAlarmSetter(context,requestCode,vakitTime,defValO)
            val nowry = df.format(Date())
            // Plain string equality of zero-padded HH:mm values.
            if(vakitTime.compareTo(nowry) == 0 && defValO == 0){
                val listener:IntArray = intArrayOf(requestCode)
                // With the alarm cancelled and the flag at 1, superAzanAlarmSetter will not arm
                // this code again today.
                cancelAlarmForRegularAzan(context,listener)
                writeValueInteger(sp,readedKey,1)
                val intent = Intent(context, WidgetDialog::class.java)

                intent.action = "azan"
                // Activities started from a receiver need NEW_TASK; CLEAR_TOP is added only on R
                // and later.
                val flags = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                else Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.flags = flags
                intent.putExtra("whichVakit",whichVakit)
                context.startActivity(intent)
            }
        }
    }
    /**
     * Same flow as checkAzan, but the time is vakitTime minus the minutes stored under key, and
     * the dialog is WidgetDialogReminder with action reminder.
     */
    private fun checkAzanReminder(context: Context, sp:SharedPreferences,vakitTime:String,state:Boolean,key:String,readedKey:String,whichVakit:String,requestCode:Int){
        // A switch that is off or an empty time skips everything.
        if(state && vakitTime != ""){
            val deneme = Calendar.getInstance()
            // Stays 00:00 if parsing fails, and that value is then scheduled and compared.
            var gt = "00:00"
            try {
                // reminder time: prayer time minus the configured minutes
                val gtString = PreferenceManager.getDefaultSharedPreferences(context).getString(key,"0")
                val date = df.parse(vakitTime)
                deneme.apply {
                    time = date!!
                    // Example: ogle 13:05 with ou_pref "15" gives 12:50; imsak 00:10 minus 15
                    // gives 23:55, because only HH:mm is kept.
                    add(Calendar.MINUTE, -Integer.valueOf(gtString!!))
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                    gt = df.format(time)
                }
                // Records the computed time in the per-prayer reminder field.
                helperSuperAzan(whichVakit,gt)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val defValer = getValueAsInteger(sp,readedKey)
            superAzanAlarmSetter(context,requestCode,gt,defValer)
            val now = df.format(Date())
            if(gt.compareTo(now) == 0 && defValer == 0){
                val listener:IntArray = intArrayOf(requestCode)
                cancelAlarmForRegularAzan(context,listener)
                writeValueInteger(sp,readedKey,1)
                val intent = Intent(context, WidgetDialogReminder::class.java)
                intent.action = "reminder"
                val flags = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                else Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.flags = flags
                intent.putExtra("whichVakit",whichVakit)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Stores tempTime in the reminder field named by whichVakit; any other name changes nothing.
     */
    private fun helperSuperAzan(whichVakit: String,tempTime:String){
        when(whichVakit){
            "imsak" -> {
                imsakReminderTime = tempTime
            }

            "gunes" -> {
                gunesReminderTime = tempTime
            }

            "ogle" -> {
                ogleReminderTime = tempTime
            }
            "ikindi" -> {
                ikindiReminderTime = tempTime
            }

            "aksam" -> {
                aksamReminderTime = tempTime
            }

            "yatsi" -> {
                yatsiReminderTime = tempTime
            }
        }
    }

    /**
     * Computes one extra time chosen by whichVakit. Offsets and choices are read from default
     * preferences under key, and the flag from sp under readedKey. Each time then goes through the
     * same schedule, compare and dialog steps as checkAzanReminder.
     */
    private fun otherTimes(context:Context,switcherState:Boolean,reqCode:Int,sp:SharedPreferences,key:String?,readedKey:String?,whichVakit:String){
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        var tempTime = "00:00"
        when(whichVakit){
            "teheccud" -> {
                if(switcherState){
                    // Needs both the yatsi and the shifted imsak strings.
                    if(yat != ""){
                        if(ims != ""){
                            val deneme = Calendar.getInstance()
                            val numberString = sharedPreferences.getString(key,"0")
                            // A stored "1" picks halfTime; any other number picks
                            // beginTimeAsString.
                            val number = Integer.parseInt(numberString!!)
                            val calcTime = CalculatePrayerTimes()
                            try {
                                // The value used next comes from calcTime's halfTime or
                                // beginTimeAsString after this call; a ParseException leaves
                                // tempTime at 00:00.
                                calcTime. calculateTeheccudTime(yat,ims)
                                tempTime = if(number == 1) calcTime.halfTime!! else calcTime.beginTimeAsString!!
                            }catch (e:ParseException){
                                e.printStackTrace()
                            }
                            try {
                                // The round trip through df turns the value into HH:mm with zero
                                // seconds; on failure tempTime keeps its earlier value.
                                val date = df.parse(tempTime)
                                deneme.time = date!!
                                deneme.set(Calendar.SECOND,0)
                                deneme.set(Calendar.MILLISECOND, 0)
                                tempTime = df.format(deneme.time)
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                            val defVal = getValueAsInteger(sp,readedKey)
                            superAzanAlarmSetter(context,reqCode,tempTime,defVal)
                            val now = df.format(Date())
                            if(tempTime.compareTo(now) == 0 && defVal == 0){
                                val listener:IntArray = intArrayOf(reqCode)
                                cancelAlarmForRegularAzan(context,listener)
                                writeValueInteger(sp,readedKey,1)
                                val intent = Intent(context, WidgetDialogReminder::class.java)
                                val flags = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                else Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.flags = flags

                                intent.putExtra("whichVakit",whichVakit)
                                context.startActivity(intent)

                            }
                        }
                    }
                }
            }

            "duhaisrak" -> {
                if(switcherState){
                    // Built from gunes and ogle in the same way as teheccud.
                    if(gun != ""){
                        if(ogl != ""){
                            val deneme = Calendar.getInstance()
                            val numberString = sharedPreferences.getString(key,"0")
                            val number = Integer.parseInt(numberString!!)
                            var calcTime = CalculatePrayerTimes()
                            try {
                                calcTime. calculateDuhaIsrakTime(gun,ogl)
                                tempTime = if(number == 1) calcTime.halfTime!! else calcTime.beginTimeAsString!!
                            }catch (e:ParseException){
                                e.printStackTrace()
                            }

                            try {
                                val date = df.parse(tempTime)
                                deneme.time = date!!
                                deneme.set(Calendar.SECOND,0)
                                deneme.set(Calendar.MILLISECOND, 0)
                                tempTime = df.format(deneme.time)
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                            val defVal = getValueAsInteger(sp,readedKey)
                            superAzanAlarmSetter(context,reqCode,tempTime,defVal)
                            val now = df.format(Date())
                            if(tempTime.compareTo(now) == 0 && defVal == 0){
                                val listener:IntArray = intArrayOf(reqCode)
                                cancelAlarmForRegularAzan(context,listener)
                                writeValueInteger(sp,readedKey,1)
                                val intent = Intent(context, WidgetDialogReminder::class.java)
                                val flags = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                else Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.flags = flags

                                intent.putExtra("whichVakit",whichVakit)
                                context.startActivity(intent)
                            }
                        }
                    }
                }
            }

            "cumasela" -> {
                if(switcherState){
                    if(ogl != ""){
                            val deneme = Calendar.getInstance()
                            val dayOfWeek = deneme.get(Calendar.DAY_OF_WEEK)
                            // Sela is handled only on Fridays.
                            if(dayOfWeek == Calendar.FRIDAY){
                                try {
                                    // sela: one hour before the noon prayer
                                    val date = df.parse(ogl)
                                    deneme.time = date!!
                                    // Example: ogle 13:10 gives a sela time of 12:10.
                                    deneme.add(Calendar.HOUR,-1)
                                    deneme.set(Calendar.SECOND,0)
                                    deneme.set(Calendar.MILLISECOND, 0)
                                    cuma = df.format(deneme.time)
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                                val defVal = getValueAsInteger(sp,readedKey)
                                superAzanAlarmSetter(context,reqCode,cuma,defVal)
                                val now = df.format(Date())
                                if(cuma.compareTo(now) == 0 && defVal == 0){
                                    val listener:IntArray = intArrayOf(reqCode)
                                    cancelAlarmForRegularAzan(context,listener)
                                    writeValueInteger(sp,readedKey,1)
                                    val intent = Intent(context, WidgetDialogReminder::class.java)

                                    val flags = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    else Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    intent.flags = flags
                                    intent.putExtra("whichVakit",whichVakit)
                                    context.startActivity(intent)
                                }
                            }
                    }
                }
            }

            "sahur" -> {
                    if(switcherState){
                        if(ims != ""){
                                val deneme = Calendar.getInstance()
                                // Hour offset from the sahur preference, default "-1".
                                val listString = sharedPreferences.getString(key,"-1")
                                val ho = Integer.parseInt(listString!!)
                                try {
                                    // sahur: imsak shifted by the configured hours
                                    val date = df.parse(ims)
                                    deneme.time = date!!
                                    // Example: imsak 04:30 with "-1" gives 03:30; positive values
                                    // move it later.
                                    deneme. add(Calendar.HOUR,ho)
                                    deneme.set(Calendar.SECOND,0)
                                    deneme.set(Calendar.MILLISECOND, 0)
                                    sah = df.format(deneme.time)
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                                val defVal = getValueAsInteger(sp,readedKey)
                                superAzanAlarmSetter(context,reqCode,sah,defVal)
                                val now = df.format(Date())
                                if(sah.compareTo(now) == 0 && defVal == 0){
                                    val listener:IntArray = intArrayOf(reqCode)
                                    cancelAlarmForRegularAzan(context,listener)
                                    writeValueInteger(sp,readedKey,1)
                                    val intent = Intent(context, WidgetDialogReminder::class.java)

                                    val flags = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    else Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    intent.flags = flags
                                    intent.putExtra("whichVakit",whichVakit)
                                    context.startActivity(intent)
                                }
                            }
                        }
            }

            "newday" -> {
                // Daily alarm on code 34. superAzanAlarmSetter sets second 59 for this code, so it
                // fires at 23:59:59 today. A callState of 0 means it is armed whenever no
                // PendingIntent for 34 exists.
                if(switcherState){
                    try {
                        val readString = "23:59"
                        superAzanAlarmSetter(context,reqCode,readString,0)
                    }catch (e:ParseException){
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    /**
     * For each request code, creates the matching PendingIntent with FLAG_CANCEL_CURRENT, cancels
     * it and removes its alarm. Because the PendingIntent itself is cancelled, later
     * FLAG_NO_CREATE lookups for that code return null, which lets superAzanAlarmSetter schedule
     * it again.
     */
    private fun cancelAlarmForRegularAzan(context: Context,listenerIs:IntArray){
        // Same component intent as superAzanAlarmSetter; only the request code tells the alarms
        // apart.
        val intent = Intent(context, ServiceAzanBroadcaster::class.java)
        for(item in listenerIs){
            val flagAndroid30 = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_CANCEL_CURRENT;
            val pendingIntent = PendingIntent.getBroadcast(context,item,intent,flagAndroid30);

            pendingIntent.cancel()
            alarmManager!!.cancel(pendingIntent)
        }
    }


    /**
     * Only with SWITCH_SUPERAZAN on (default off) and on LOLLIPOP or later, schedules an
     * alarm-clock broadcast to this receiver at today's hour and minute of imsakTime, for any
     * request code.
     */
    private fun superAzanAlarmSetter(context:Context,reqCode:Int,imsakTime:String, callState:Int){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            val bolenSetting = getSwitchState(context, AzanSwitchesEnum.SWITCH_SUPERAZAN.key, false)
            if(bolenSetting){
                val deneme = Calendar.getInstance()
                try {
                    // df.parse gives a time on the epoch day, so only hour and minute are kept and
                    // then applied to a calendar reset to now.
                    val date = df.parse(imsakTime)
                    deneme.time = date!!

                    val hour = deneme.get(Calendar.HOUR_OF_DAY)
                    val min = deneme.get(Calendar.MINUTE)
                    deneme.time = Date()
                    // Code 34 fires at second 59; every other code fires at second 0.
                    when(reqCode){
                        34 -> {
                            deneme.set(Calendar.SECOND,59)
                            deneme.set(Calendar.MILLISECOND, 0)
                        }

                        else -> {
                            deneme.set(Calendar.SECOND,0)
                            deneme.set(Calendar.MILLISECOND, 0)
                        }
                    }

                    // Example: 05:22 gives today at 05:22:00 local time; the date stays today even
                    // if that time has already passed.
                    deneme.set(Calendar.HOUR_OF_DAY,hour)
                    deneme.set(Calendar.MINUTE,min)
                    val intent = Intent(context, ServiceAzanBroadcaster::class.java)
                    val flags = if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                    else PendingIntent.FLAG_NO_CREATE

                    // FLAG_NO_CREATE returns null when no PendingIntent exists for this request
                    // code.
                    var pendingIntent =
                        PendingIntent.getBroadcast(context, reqCode, intent, flags)
                    val cond1 = pendingIntent == null
                    val cond2 = callState == 0

                    // Schedules only when none exists and the flag is 0, so repeated minute ticks
                    // neither duplicate nor re-arm a handled alarm.
                    if(cond1 && cond2){
                        var flags = 0
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){
                            flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        }else{
                            flags = PendingIntent.FLAG_UPDATE_CURRENT
                        }


                        pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent,flags)

                        // The same PendingIntent serves as both the alarm target and the show
                        // intent.
                        alarmManager!!.setAlarmClock(
                            AlarmManager.AlarmClockInfo(deneme.timeInMillis, pendingIntent),
                            pendingIntent
                        )
                    }
                }catch(e:ParseException) {
                    e.printStackTrace()
                }
            }
        }

    }



    /**
     * All switches live in default preferences.
     */
    private fun getSwitchState(context: Context, key: String, def:Boolean):Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key,def)

    /**
     * Returns the stored int flag, or 0 when it is missing or stored under another type.
     */
    private fun getValueAsInteger(sharedPreferences: SharedPreferences,timeKey:String?):Int{
        var github = 0 //default değer
        try {
            github = sharedPreferences.getInt(timeKey,0)
        } catch (e: ClassCastException) {
            sharedPreferences.edit().putInt(timeKey,0)
        }
        return github
    }

    private fun writeValueInteger(sharedPreferences:SharedPreferences,timeKey:String?,value:Int) {
        sharedPreferences.edit().putInt(timeKey,value).apply()
    }

    /**
     * Always writes under key time, the daily stamp that reset reads.
     */
    private fun writeValueString(sharedPreferences:SharedPreferences,value:String) {
        sharedPreferences.edit().putString("time",value).apply()
    }

    /**
     * Today in the dd.MM.yyyy pattern of sdf, in the device's default time zone.
     */
    private fun dayTime():String{
        return sdf.format(java.util.Date(System.currentTimeMillis()))
    }

    /**
     * Timestamp stored on the city after a refresh; unlike sdf and df, it formats with the default
     * locale.
     */
    fun getDateTime(): String {
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = Date()
        return dateFormat.format(date)
    }

    /**
     * Hadith index kept in its own preferences file, 1 when unset.
     */
    private fun getRecentHadithValue(): Int{
        val widgetShared = mContext!!.getSharedPreferences("APPISLAM_DINIAPP_WIDGET_HADITH",Context.MODE_PRIVATE)
        return widgetShared.getInt("normal",1)
    }
    /**
     * Values above MAX_HADITH are saved as 1; all others are saved unchanged.
     */
    private fun saveRecentHadithValue(hadithNumber:Int){
        val widgetShared = mContext!!.getSharedPreferences("APPISLAM_DINIAPP_WIDGET_HADITH",Context.MODE_PRIVATE)
        val widgetPrefEdit = widgetShared.edit()
        if (hadithNumber>MAX_HADITH) {
            widgetPrefEdit.putInt("normal", 1)
            widgetPrefEdit.apply()
        } else {
            widgetPrefEdit.putInt("normal", hadithNumber)
            widgetPrefEdit.apply()
        }
    }
}
