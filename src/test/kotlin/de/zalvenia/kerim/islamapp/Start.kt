/*
 * Builds the intent, adds typed extras, and may install a fixed location and two sensors before
 * launch. After launch it sends one event per sensor, waits, and saves a snapshot. Sensors must be
 * added before launch so the activity finds them when it registers, and events must come after
 * launch so listeners exist. Any server from TestHost.prepare is stopped at the end.
 */
package de.zalvenia.kerim.islamapp

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.io.File

/**
 * The start command (README): runs the app under Robolectric from its launcher, or the activity
 * named by -Dstart.activity with extras -Dstart.extras=key=value;key=i:1 (i: Int, l: Long, b: Boolean),
 * and with -Dstart.location=lat,lon the phone's place and compass, saves the screen as target/start.png and prints
 * the visible texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val server = TestHost.prepare()
        val app = TestHost.app
        // An empty property selects the launcher intent.
        val name = System.getProperty("start.activity").orEmpty()
        val intent = if (name.isEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            // A leading dot is relative to the package, so ".Qaza" becomes the package name
            // followed by ".Qaza".
            Intent().setClassName(app, if (name.startsWith(".")) app.packageName + name else name)
        }
        // Entries without '=' are dropped, and limit 2 lets the value contain '='; "count=i:3"
        // puts Int 3, a non-numeric "i:" value throws NumberFormatException, and "b:" gives false
        // for anything but "true" in any case.
        System.getProperty("start.extras").orEmpty().split(';').filter { it.contains('=') }.forEach {
            val (key, value) = it.split('=', limit = 2)
            when {
                value.startsWith("i:") -> intent.putExtra(key, value.substring(2).toInt())
                value.startsWith("l:") -> intent.putExtra(key, value.substring(2).toLong())
                value.startsWith("b:") -> intent.putExtra(key, value.substring(2).toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        // -Dstart.location=lat,lon: the phone's place (its last known fix) and its compass, lying flat and facing north
        val place = System.getProperty("start.location").orEmpty().split(',').mapNotNull { it.trim().toDoubleOrNull() }
        val sensors = app.getSystemService(SensorManager::class.java)
        // Parts that are not numbers are dropped, so the fix and sensors are used only when
        // exactly two numbers remain, as in "52.5,13.4".
        if (place.size == 2) {
            shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                Location(LocationManager.GPS_PROVIDER).apply { latitude = place[0]; longitude = place[1]; time = System.currentTimeMillis() })
            listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD).forEach { shadowOf(sensors).addSensor(ShadowSensor.newInstance(it)) }
        }
        val activity = TestHost.launch(intent)
        if (place.size == 2) {
            // Gravity straight up and a field with y = 30 and z = -40 give an identity rotation
            // matrix, so Compass reports azimuth 0, which is north; its first reading is used
            // unsmoothed, so one event per sensor is enough.
            mapOf(Sensor.TYPE_ACCELEROMETER to floatArrayOf(0f, 0f, 9.81f), Sensor.TYPE_MAGNETIC_FIELD to floatArrayOf(0f, 30f, -40f)).forEach { (type, values) ->
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type))
                    .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build())
            }
        }
        TestHost.idle(2000)
        val png = File("target/start.png")
        val texts = TestHost.snapshot(activity, png)
        println("Screen: ${activity.javaClass.name} -> ${png.absolutePath}")
        texts.forEach { println("  $it") }
        // server is null when TestHost.prepare started none.
        server?.stop()
    }
}
