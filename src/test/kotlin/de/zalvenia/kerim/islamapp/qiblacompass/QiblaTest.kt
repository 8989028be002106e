/*
 * Tests the Qibla compass and map with native graphics under Robolectric. phone() installs an
 * accelerometer and a magnetometer, face() sends one reading from each for a phone lying flat at a
 * given azimuth, and needle() reads the rotation the compass animation ends at. Locations come
 * from the shadow LocationManager, either as a last known fix before launch or simulated
 * afterwards. The map tests read the distance text and look for red pixels in the drawn map.
 */
package de.zalvenia.kerim.islamapp.qiblacompass

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.Transformation
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QiblaTest {
    private val app = TestHost.app
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Timestamped now, and used both as a last known fix and as a simulated update.
     */
    private fun istanbul() = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 41.0082; longitude = 28.9784; time = System.currentTimeMillis()
    }

    /** The phone's accelerometer and magnetometer. */
    @Before
    fun phone() {
        TestHost.prepare(server = false)
        // These become the default sensors that getDefaultSensor returns in face().
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
    }

    /** The phone lies flat with its top towards [azimuth]° east of magnetic north. */
    private fun face(azimuth: Double) {
        // Gravity lies along z for a flat phone. The horizontal field is (-30 sin a, 30 cos a), so
        // at 0° it points along +y (the top) and at 90° it becomes (-30, 0).
        val a = Math.toRadians(azimuth)
        for ((type, values) in listOf(Sensor.TYPE_ACCELEROMETER to floatArrayOf(0f, 0f, 9.81f),
                Sensor.TYPE_MAGNETIC_FIELD to floatArrayOf((-30 * sin(a)).toFloat(), (30 * cos(a)).toFloat(), -40f))) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build())
        }
        // Gives the activity looper time to handle both readings.
        TestHost.idle(300)
    }

    /**
     * returnable mode is signalled by the extra "returnable" = 1.
     */
    private fun launch(returnable: Boolean = false): Activity =
        TestHost.launch(Intent(app, QiblaCompass::class.java).apply { if (returnable) putExtra("returnable", 1) }, 0)

    /** The angle the needle image is turned to on screen, clockwise from the screen's top. */
    private fun needle(activity: Activity): Double {
        val animation = activity.findViewById<View>(R.id.qiblaImg).animation
        // Initializes with fixed 100 px sizes and samples at 10 000 ms from a start of 0, so the
        // transformation is the animation's end state.
        animation.initialize(100, 100, 100, 100)
        animation.startTime = 0
        val t = Transformation()
        animation.getTransformation(10_000, t)
        val m = FloatArray(9).also { t.matrix.getValues(it) }
        // For a rotation θ the matrix holds MSKEW_Y = sin θ and MSCALE_X = cos θ, so atan2 gives
        // θ. Adding 360 and taking mod 360 maps -90° to 270°.
        return (Math.toDegrees(atan2(m[Matrix.MSKEW_Y].toDouble(), m[Matrix.MSCALE_X].toDouble())) + 360) % 360
    }

    @Test
    fun compassShowsTheQiblaBearingAndDistanceOfTheLocationAndTurnsTheNeedleToIt() {
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, istanbul())
        val activity = launch()
        face(90.0)
        // The short direction reads "90° D" for a phone facing 90°.
        assertEquals("90° D", activity.findViewById<TextView>(R.id.compassDirectionShort).text.toString())
        val info = activity.findViewById<TextView>(R.id.compassInfo).text.lines()
        // The bearing 151.6° is shown cut to 151.
        assertEquals(listOf("Kıble açısı: 151°", "Mekke uzaklığı: 2405 km"), info.take(2))
        // Istanbul's Qibla is 151.6° from north; the phone faces 90°, so the needle points 61.6° right of its top
        assertEquals(61.6, needle(activity), 1.0)
    }

    @Test
    fun compassWaitsForAFixWhenNoLocationIsKnownYet() {
        val activity = launch()
        face(0.0)
        // With no fix yet, the bearing prints as "null".
        assertEquals("Kıble açısı: null°", activity.findViewById<TextView>(R.id.compassInfo).text.lines()[0])
        shadowOf(locations).simulateLocation(istanbul())
        TestHost.idle(300)
        // A fresh sensor reading is needed after the fix for the text and needle to update.
        face(0.0)
        assertEquals("Kıble açısı: 151°", activity.findViewById<TextView>(R.id.compassInfo).text.lines()[0])
        // Facing 0°, the needle angle equals the bearing itself.
        assertEquals(151.6, needle(activity), 1.0)
    }

    @Test
    fun returnableModeHandsTheLocationBackOrMinusOneWithoutOne() {
        val none = launch(returnable = true)
        assertTrue(none.isFinishing)
        // With no fix, the result carries -1 for both coordinates; the result code is not checked
        // here.
        assertEquals(-1.0, shadowOf(none).resultIntent.getDoubleExtra("lat", 0.0), 0.0)
        assertEquals(-1.0, shadowOf(none).resultIntent.getDoubleExtra("lon", 0.0), 0.0)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, istanbul())
        val found = launch(returnable = true)
        assertTrue(found.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(found).resultCode)
        // With a fix, the coordinates come back unchanged.
        assertEquals(41.0082, shadowOf(found).resultIntent.getDoubleExtra("lat", 0.0), 1e-9)
        assertEquals(28.9784, shadowOf(found).resultIntent.getDoubleExtra("lon", 0.0), 1e-9)
    }

    @Test
    fun aTapOnTheMapDrawsTheLineFromTheKaabaToThatPoint() {
        val activity = TestHost.launch(Intent(app, QiblaMapActivity::class.java), 0) as FragmentActivity
        val map = activity.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        val (w, h) = map.width to map.height
        // A down and an up at the centre of the map make up a tap on the point under the camera.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, w / 2f, h / 2f, 0))
        }
        TestHost.idle(300)
        // the camera was on 0°N 0°E: the tap is there, 4938 km from the Kaaba (law of cosines, R = 6378 km)
        assertEquals("Mekke uzaklığı: 4938 km", activity.findViewById<TextView>(R.id.mesafe).text.toString())
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        map.draw(Canvas(bitmap))
        // Pixels per degree, assuming the full 360° of longitude spans the width. The same scale
        // is applied to latitude for the midpoint.
        val scale = w / 360f
        // halfway between the tapped point (the camera's new centre) and the Kaaba
        assertEquals(Color.RED, bitmap.getPixel((w / 2f + 39.826175f / 2 * scale).toInt(), (h / 2f - 21.422496f / 2 * scale).toInt()))
    }

    @Test
    fun aCachedLocationIsMeasuredAndDrawnWhenTheMapOpens() {
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, istanbul())
        val activity = TestHost.launch(Intent(app, QiblaMapActivity::class.java), 0) as FragmentActivity
        // Idles so the cached fix is measured and drawn.
        TestHost.idle(300)
        // law of cosines, R = 6378 km
        assertEquals("Mekke uzaklığı: 2407 km", activity.findViewById<TextView>(R.id.mesafe).text.toString())
        val map = activity.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        val bitmap = Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888)
        map.draw(Canvas(bitmap))
        // the red line from the Kaaba to Istanbul
        assertTrue((0 until map.width * map.height).any { bitmap.getPixel(it % map.width, it / map.width) == Color.RED })
    }

    @Test
    fun mapClosesWhenLocationPermissionIsRefused() {
        // With both location permissions denied, the map activity finishes straight after launch.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = TestHost.launch(Intent(app, QiblaMapActivity::class.java), 0)
        assertTrue(activity.isFinishing)
    }
}
