/*
 * Shows a compass rose and a qibla needle that turn with the device heading, plus the bearing,
 * distance and locality toward the fixed Mecca coordinates. Heading values come from the Compass
 * listener, while position comes from the fused location client: first the last known location,
 * then live updates that are removed after the first usable fix. Each fix recomputes the bearing
 * fields that the listener reads on later heading events, and a background thread looks up the
 * locality. When started with the "returnable" extra set to 1, the screen only shows a loading
 * dialog and returns "lat"/"lon" as its result, with -1.0 for both when no position is available.
 * onResume restarts location updates and the sensor; onPause and onStop halt both.
 */
package de.zalvenia.kerim.islamapp.qiblacompass

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

import java.util.Locale

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

class QiblaCompass : AppCompatActivity() {
    private var meccaLatitude = 21.422496
    private var meccaLongitude = 39.826175
    /**
     * The user position starts equal to Mecca, so until a fix arrives distanceInKm yields 0 and
     * qiblaAngle stays at its initial 0.
     */
    private var latitude = 21.422496
    private var longitude = 39.826175
    private var compDegree = 0f
    /**
     * Holds the end angle of the last compass animation, so the next RotateAnimation starts where
     * the previous one stopped instead of jumping.
     */
    private var compCurrentDegree = 0f
    private var qiblaAngle = 0f
    private var qiblaDegree = 0f
    /**
     * Same role as compCurrentDegree, but for the qibla needle image.
     */
    private var qiblaCurrentDegree = 0f
    /**
     * Set only as a side effect of qiblaCalculation, so it stays null until the first fix.
     */
    private var qiblaDegreeFromNorth: Int? = null
    /**
     * Written by getDirectionAsString and read right after it by the listener, so the call must
     * come before setTextColor.
     */
    private var colorOfDirection = Color.BLACK
    /**
     * Written from the geocoding threads and read on the main thread when the info text is built;
     * it stays null until a lookup finishes.
     */
    private var city: String? = null
    private var isReturnable = false
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    private lateinit var pDialog: AlertDialog
    private var compImg: ImageView? = null
    private var qiblaImg: ImageView? = null
    private lateinit var locationManager: LocationManager
    private lateinit var compass: Compass

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.qibla_compass_new)
        this.setSupportActionBar(this.findViewById(R.id.toolbar))
        this.title = this.baseContext.resources.getString(R.string.pusula)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        this.compImg = this.findViewById(R.id.compassImg)
        this.qiblaImg = this.findViewById(R.id.qiblaImg)
        // Called only to determine the location for the caller: show a loading dialog instead of the compass
        if (this.intent.getIntExtra("returnable", -1) == 1) {
            this.isReturnable = true
            // The dialog is built only in this branch, so every later pDialog.dismiss() must stay
            // guarded by isReturnable or the lateinit field is read uninitialized.
            this.pDialog()
            pDialog.show()
            this.compImg?.visibility = View.GONE
            this.qiblaImg?.visibility = View.GONE
        }
        this.compass = Compass(this)
        this.compass.setListener(this.compassListener)
        // Either sensor being null shows the sensor error text, but the listener replaces that
        // text with the normal hint on its first azimuth.
        if (this.compass.GSensor != null) {
            if (this.compass.MSensor == null) {
                this.findViewById<TextView>(R.id.compassCalibrationInfo).text = this.resources.getString(R.string.geo_location_info_sensorerror)
            }
        } else {
            this.findViewById<TextView>(R.id.compassCalibrationInfo).text = this.resources.getString(R.string.geo_location_info_sensorerror)
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // High accuracy, with updates every 10 s and no faster than every 5 s.
        locationRequest = LocationRequest.create()
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationRequest.setInterval(10000)
        locationRequest.setFastestInterval(5000)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                if (locationResult == null) {
                    return
                }
                // Every non-null location in the batch is processed in turn, and each one removes
                // the updates again, so only the first delivery matters in practice.
                for (location in locationResult.locations) {
                    if (location != null) {
                        latitude = location.latitude
                        longitude = location.longitude
                        // Geocoder lookups block, so they run off the main thread; a late result
                        // simply overwrites city whenever it completes.
                        Thread { city = getLocality(this@QiblaCompass, location.latitude, location.longitude) }.start()
                        // finish() does not stop this method, so the qibla angle is still updated
                        // and updates are removed after the result is set.
                        if (isReturnable) {
                            val intent = Intent()
                            intent.putExtra("lat", latitude)
                            intent.putExtra("lon", longitude)
                            setResult(RESULT_OK, intent)
                            pDialog.dismiss()
                            finish()
                        }
                        updateQiblaAngle()
                        mFusedLocationClient.removeLocationUpdates(locationCallback)
                    }
                }
            }

            // If location is unavailable in returnable mode before any fix, -1.0 is returned for
            // both coordinates, as when there is no last known location.
            // A delivered fix already finishes the activity, so its result is kept.
            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                if (isReturnable && !isFinishing && !locationAvailability.isLocationAvailable) {
                    val intent = Intent()
                    intent.putExtra("lat", -1.0)
                    intent.putExtra("lon", -1.0)
                    setResult(RESULT_OK, intent)
                    pDialog.dismiss()
                    finish()
                }
            }
        }
        // Reading this property registers the last-location listener as a side effect; the updates
        // requested on the next line race with it, and in returnable mode whichever delivers first
        // finishes the activity.
        this.lastLocation
        getLocation()
    }

    /**
     * Returns the locality of the first geocoder match, or null when there is no match, the lookup
     * failed or the match has no locality.
     */
    private fun getLocality(context: Context, lat: Double, lng: Double): String? {
        var locality: String? = null
        val address = getGeocoderAddress(context, lat, lng)
        if (address != null && !address.isEmpty()) {
            val addr = address[0]
            locality = addr.locality
        }
        return locality
    }

    private fun getGeocoderAddress(context: Context?, lat: Double, lon: Double): List<Address>? {
        var addresses: List<Address>?
        try {
            // Results are requested in the Turkish locale, up to 10 matches; any exception, such
            // as a network failure, becomes null.
            val coder = Geocoder(context, Locale("tr", "TR"))
            addresses = coder.getFromLocation(lat, lon, 10)
        } catch (ignored: Exception) {
            addresses = null
        }
        return addresses
    }

    private fun getLocation() {
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    private fun stopLocation() {
        mFusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private val lastLocation: Unit
        private get() {
            // The success listener is tied to this activity; a null location in returnable mode
            // returns -1.0 at once, otherwise live updates are requested.
            mFusedLocationClient.lastLocation.addOnSuccessListener(this) { location ->
                if (location != null) {
                    latitude = location.latitude
                    longitude = location.longitude
                    Thread { city = getLocality(this@QiblaCompass, location.latitude, location.longitude) }.start()
                    if (isReturnable) {
                        val intent = Intent()
                        intent.putExtra("lat", latitude)
                        intent.putExtra("lon", longitude)
                        setResult(RESULT_OK, intent)
                        pDialog.dismiss()
                        finish()
                    }
                    updateQiblaAngle()
                } else {
                    if (isReturnable) {
                        val intent = Intent()
                        intent.putExtra("lat", -1.0)
                        intent.putExtra("lon", -1.0)
                        setResult(RESULT_OK, intent)
                        pDialog.dismiss()
                        finish()
                    }
                    getLocation()
                }
            }
        }
    private val compassListener: Compass.CompassListener
        /**
         * The getter builds a new listener object on each read; it is read only once, in onCreate.
         */
        private get() = object : Compass.CompassListener {
            override fun onNewAzimuth(azimuth: Float) {
                // Example: an azimuth of 90.4 rounds to 90, so the rose animates from its previous
                // angle to -90 about its center and fillAfter keeps it there.
                compDegree = azimuth.roundToInt().toFloat()
                val ra = RotateAnimation(
                    compCurrentDegree, -compDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                ra.duration = 210
                ra.fillAfter = true
                compImg!!.startAnimation(ra)
                compCurrentDegree = -compDegree
                // The azimuth is rounded before the qibla bearing is subtracted, and the image is
                // rotated by the negated result.
                qiblaDegree = azimuth.roundToInt() - qiblaAngle
                val raq = RotateAnimation(
                    qiblaCurrentDegree, -qiblaDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                raq.duration = 210
                raq.fillAfter = true
                qiblaImg!!.startAnimation(raq)
                qiblaCurrentDegree = -qiblaDegree
                // The text views are looked up and the info text is rebuilt on every sensor event,
                // so distance and city appear as soon as a fix or a geocoding result exists.
                val compassDirectionShort = findViewById<TextView>(R.id.compassDirectionShort)
                compassDirectionShort.text = getDirectionAsString(azimuth.roundToInt())
                compassDirectionShort.setTextColor(colorOfDirection)
                findViewById<TextView>(R.id.compassCalibrationInfo).text = resources.getString(R.string.geo_location_info)
                val degree = String.format(
                    resources.getString(R.string.qiblaAngle),
                    qiblaDegreeFromNorth
                )
                val distance = String.format(
                    resources.getString(R.string.qiblaDistance),
                    distanceInKm(latitude, longitude, meccaLatitude, meccaLongitude)
                )
                val compassCity = String.format(resources.getString(R.string.compassCity), city)
                val text = "$degree\n$distance\n$compassCity"
                findViewById<TextView>(R.id.compassInfo).text = text
            }
        }

    /**
     * Besides qiblaAngle, this also refreshes qiblaDegreeFromNorth through qiblaCalculation.
     */
    private fun updateQiblaAngle() {
        qiblaAngle = this.qiblaCalculation(latitude, longitude, meccaLatitude, meccaLongitude)
    }

    override fun onResume() {
        super.onResume()
        // Updates run again on each resume even though the callbacks removed them after the first
        // fix, so the position refreshes once per resume.
        getLocation()
        compass.start()
    }

    override fun onPause() {
        super.onPause()
        stopLocation()
        compass.stop()
    }

    override fun onStop() {
        super.onStop()
        stopLocation()
        compass.stop()
    }

    /**
     * Computes the initial great-circle bearing atan2(sin Δλ, cos φ1·tan φ2 − sin φ1·cos Δλ), in
     * degrees within (−180, 180]. Example from (0, 0): y = sin 39.83° ≈ 0.640, x = tan 21.42° ≈
     * 0.392, giving about 58.5°.
     */
    private fun qiblaCalculation(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
        // toInt truncates toward zero, so 58.5 is stored as 58.
        qiblaDegreeFromNorth = getQiblaDirectionFromNorth(lat1, lng1, lat2, lng2).toInt()
        val longDiff = lng2 - lng1
        val y = sin(Math.toRadians(longDiff))
        val x = cos(Math.toRadians(lat1)) * tan(Math.toRadians(lat2)) - sin(Math.toRadians(lat1)) * cos(Math.toRadians(longDiff))
        return Math.toDegrees(atan2(y, x)).toFloat()
    }

    /**
     * Computes the same bearing with atan, whose result lies only in (−90, 90), then adds 180 in
     * the quadrants where that range is wrong. Which case applies depends on whether the user is
     * north or south of the target and whether the longitude difference, allowing for wrap-around
     * past −180, places the target east or west.
     */
    private fun getQiblaDirectionFromNorth(
        lat1: Double,
        lng1: Double,
        lat2: Double,
        lng2: Double
    ): Double {
        val fi1r = Math.toRadians(lat2)
        val lambda1r = Math.toRadians(lng2)
        val fi2r = Math.toRadians(lat1)
        val lambda2r = Math.toRadians(lng1)
        var a = lambda1r - lambda2r
        a = sin(a) / (cos(fi2r) * tan(fi1r) - sin(fi2r) * cos(a))
        a = atan(a)
        a = Math.toDegrees(a)
        // Applies only when the user is north of the target latitude, so the first fix is needed
        // when the raw angle points the wrong way on the other side.
        if (fi2r > fi1r && ((lambda2r > lambda1r || lambda2r < Math.toRadians(-180.0) + lambda1r)
            && (a > 0 && a <= 90) || !(lambda2r > lambda1r) && !(lambda2r < Math.toRadians(-180.0) + lambda1r)
            && (a > -90 && a < 0))
        ) {
            a += 180
        }
        // Example: from (0, 0), the user is south of Mecca and the target is east, but a = 58.5
        // fails both conditions below, so no correction applies and 58.5 is returned.
        if (fi2r < fi1r) {
            if ((lambda2r > lambda1r || lambda2r < Math.toRadians(-180.0) + lambda1r) &&
                (a > 0 && a < 90)
            ) {
                a += 180
            }
            if (!(lambda2r > lambda1r) && !(lambda2r < Math.toRadians(-180.0) + lambda1r) &&
                (a > -90 && a <= 0)
            ) {
                a += 180
            }
        }
        return a - (-0f / 60.0)
    }

    /**
     * Haversine distance on a sphere of radius 6371 km, truncated to whole km. Example: from (0,
     * 0), a ≈ 0.1425 and c ≈ 0.7746 rad, giving about 4934 km.
     */
    fun distanceInKm(lat_a: Double, lng_a: Double, lat_b: Double, lng_b: Double): Int {
        val earthRadius = 6371
        val latDiff = Math.toRadians(lat_b - lat_a)
        val lngDiff = Math.toRadians(lng_b - lng_a)
        val a = sin(latDiff / 2) * sin(latDiff / 2) +
                cos(Math.toRadians(lat_a)) * cos(Math.toRadians(lat_b)) *
                sin(lngDiff / 2) * sin(lngDiff / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        val distance = earthRadius * c
        return abs(distance).toInt()
    }

    /**
     * Maps the rounded heading to one of eight 45-degree sectors of compassDirectionsShort; for
     * example, 45 falls in 23..68 and uses entry 1. Values 338..359, 0..22 and anything outside
     * 0..359 fall to entry 0, which alone is shown in red.
     */
    private fun getDirectionAsString(currentDegree: Int): String {
        val value: String
        if (23 <= currentDegree && currentDegree <= 68) {
            value = String.format(
                resources.getString(R.string.gpsDirection),
                currentDegree, resources.getStringArray(R.array.compassDirectionsShort)[1]
            )
            colorOfDirection = Color.BLACK
        } else if (69 <= currentDegree && currentDegree <= 112) {
            value = String.format(
                resources.getString(R.string.gpsDirection),
                currentDegree, resources.getStringArray(R.array.compassDirectionsShort)[2]
            )
            colorOfDirection = Color.BLACK
        } else if (113 <= currentDegree && currentDegree <= 158) {
            value = String.format(
                resources.getString(R.string.gpsDirection),
                currentDegree, resources.getStringArray(R.array.compassDirectionsShort)[3]
            )
            colorOfDirection = Color.BLACK
        } else if (159 <= currentDegree && currentDegree <= 202) {
            value = String.format(
                resources.getString(R.string.gpsDirection),
                currentDegree, resources.getStringArray(R.array.compassDirectionsShort)[4]
            )
            colorOfDirection = Color.BLACK
        } else if (203 <= currentDegree && currentDegree <= 248) {
            value = String.format(
                resources.getString(R.string.gpsDirection),
                currentDegree, resources.getStringArray(R.array.compassDirectionsShort)[5]
            )
            colorOfDirection = Color.BLACK
        } else if (249 <= currentDegree && currentDegree <= 292) {
            value = String.format(
                resources.getString(R.string.gpsDirection),
                currentDegree, resources.getStringArray(R.array.compassDirectionsShort)[6]
            )
            colorOfDirection = Color.BLACK
        } else if (293 <= currentDegree && currentDegree <= 337) {
            value = String.format(
                resources.getString(R.string.gpsDirection),
                currentDegree, resources.getStringArray(R.array.compassDirectionsShort)[7]
            )
            colorOfDirection = Color.BLACK
        } else {
            value = String.format(
                resources.getString(R.string.gpsDirection),
                currentDegree, resources.getStringArray(R.array.compassDirectionsShort)[0]
            )
            colorOfDirection = Color.RED
        }
        return value
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.compass, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the screen, and the other items open the exit prompt, the settings screen or
        // the map view; unknown items go to the default handling.
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                true
            }
            R.id.action_settings -> {
                startActivity(
                    Intent(
                        this,
                        PrefsActivity::class.java
                    )
                )
                true
            }
            R.id.map_start -> {
                startActivity(
                    Intent(
                        this,
                        QiblaMapActivity::class.java
                    )
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds the loading dialog without showing it; it is not cancelable, so it closes only
     * through the dismiss calls made when a result is returned.
     */
    private fun pDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(this.resources.getString(R.string.loading))
            ?.setTitle(this.resources.getString(R.string.loading))?.setCancelable(false)
        this.pDialog = builder.create()
    }

}
