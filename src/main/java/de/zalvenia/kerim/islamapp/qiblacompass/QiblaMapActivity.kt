/*
 * Shows a map with a red geodesic line from the device position, or from a tapped point, to the
 * fixed kaabe coordinate, plus the distance between them in whole kilometres. onCreate restores
 * the switch state, asks for the map asynchronously, builds the location request and callback, and
 * reads the cached fix. The cached fix, the callback, the my-location button and map taps all
 * redraw the same way: clear the map, add the line and a marker, then call distance, which stores
 * km and shows it through setKm. The fields lat, lon, karepos and km are shared by these paths,
 * and googleMap stays null until onMapReady.
 */
package de.zalvenia.kerim.islamapp.qiblacompass

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class QiblaMapActivity : BaseActivity(), OnMapReadyCallback {
    private val ctx: Context = this
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    /**
     * Fixed end of every drawn line and the reference point that distance measures from.
     */
    private val kaabe = LatLng(21.422496, 39.826175)
    private var googleMap: GoogleMap? = null
    /**
     * Until a fix arrives, onCreate seeds lat and lon with the kaabe coordinates, so the
     * my-location button then draws a zero-length line.
     */
    private var lat = 0.0
    private var lon = 0.0
    /**
     * Last computed distance, truncated to whole kilometres; onResume shows it again.
     */
    private var km = 0
    private var mesafe: TextView? = null
    /**
     * Camera target: it starts at kaabe and is replaced by each tapped point, and location fixes
     * and the button aim the camera here rather than at the device.
     */
    private var karepos = kaabe
    private var sw: SwitchCompat? = null

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.qiblamap)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.qiblaMap)
        sw = this.findViewById(R.id.switch1)
        // When nothing is stored, the switch starts checked, which gives the satellite (hybrid)
        // view.
        val persistedMapState = getSharedPreferences("ANDROID_ISLAMAPP_SWITCH_MAPSTATE", MODE_PRIVATE)
        sw!!.setChecked(persistedMapState.getBoolean("s_state", true))
        lat = kaabe.latitude
        lon = kaabe.longitude
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mesafe = findViewById(R.id.mesafe)
        // The cast throws if R.id.map is not a SupportMapFragment; onMapReady runs later, once the
        // map exists.
        val mapFragment =
            (this.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
        mapFragment.getMapAsync(this)

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Asks for high accuracy about every 10 s, and never more often than every 5 s.
        locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 10000 // 10 saniyede bir
            fastestInterval = 5000 // 5 saniyede bir
        }
        // Each non-null fix updates lat and lon, but drawing happens only after onMapReady; fixes
        // that come earlier are kept for later redraws. After a fix is drawn, updates are
        // requested again and then removed for this same callback, so live tracking ends there.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                if (locationResult == null) {
                    return
                }
                for (location in locationResult.locations) {
                    if (location != null) {
                        lat = location.latitude
                        lon = location.longitude
                        if(googleMap!=null){
                            val pozisyon = LatLng(lat, lon)
                            // Zoom 20 centred on karepos, not on the new position.
                            googleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(karepos, 20F))
                            // Clearing first removes the previous line and markers, so only the
                            // newest pair stays.
                            googleMap!!.clear()
                            googleMap!!.addPolyline(PolylineOptions().add(kaabe).add(pozisyon).width(10f)
                                .color(Color.RED).geodesic(true))
                            // Hue 60 gives a yellow marker.
                            googleMap!!.addMarker(MarkerOptions().position(pozisyon).icon(BitmapDescriptorFactory.defaultMarker(60F)))
                            distance(lat, lon)
                            getLocation()
                            // Güncellemeyi istemiyorsak
                            mFusedLocationClient.removeLocationUpdates(locationCallback)
                        }
                    }
                }
            }
        }
        // This seeds lat and lon from the cached fix and measures it. When there is none, it
        // starts live updates instead.
        getLastLocation()
        // Checked means satellite (hybrid), unchecked means normal; mode needs the map set by
        // onMapReady.
        sw!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mode(1)
            } else {
                mode(0)
            }
        }
    }

    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        // setMyLocationEnabled throws SecurityException without a granted location permission, so
        // each call is guarded by a check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            map.setMyLocationEnabled(true)
        }
        // Hybrid is only a starting value; mode below replaces it to match the switch.
        this.googleMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            this.googleMap!!.setMyLocationEnabled(true)
        } else if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            this.googleMap!!.setMyLocationEnabled(true)
        }
        this.googleMap!!.uiSettings.isZoomControlsEnabled = false
        this.googleMap!!.uiSettings.isMyLocationButtonEnabled = true
        this.googleMap!!.uiSettings.isCompassEnabled = true
        this.googleMap!!.uiSettings.isRotateGesturesEnabled = true
        this.googleMap!!.uiSettings.isZoomGesturesEnabled = true

        // Any exception from mode or from the listener setup is printed, and the map then stays
        // without these listeners.
        try {
            if (sw!!.isChecked()) {
                mode(1)
            } else {
                mode(0)
            }
            // Redraws from the stored lat and lon. Returning false lets the map run its default
            // move to the device location after the moveCamera to karepos.
            this.googleMap!!.setOnMyLocationButtonClickListener {
                val pozisyon = LatLng(lat, lon)
                this@QiblaMapActivity.googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(karepos, 20F))
                this@QiblaMapActivity.googleMap!!.clear()
                this@QiblaMapActivity.googleMap!!.addPolyline(
                    PolylineOptions().add(kaabe).add(pozisyon).width(10f).color(
                        Color.RED).geodesic(true))
                this@QiblaMapActivity.googleMap!!.addMarker(MarkerOptions().position(pozisyon).icon(BitmapDescriptorFactory.defaultMarker(60F)))
                distance(lat, lon)
                false
            }
            // A tap makes the tapped point the new line start and camera target and shows its
            // distance to kaabe; both a default and a yellow marker end up on that point.
            this.googleMap!!.setOnMapClickListener {
                val o = MarkerOptions()
                o.position(it)
                googleMap!!.clear()
                this@QiblaMapActivity.googleMap!!.animateCamera(CameraUpdateFactory.newLatLng(it))
                this@QiblaMapActivity.googleMap!!.addMarker(o)
                karepos = LatLng(it.latitude, it.longitude)
                val latspot = karepos.latitude
                val lonspot = karepos.longitude
                distance(latspot, lonspot)
                googleMap!!.addPolyline(
                    PolylineOptions().add(kaabe).add(karepos).width(10f).color(
                        Color.RED).geodesic(true))
                this@QiblaMapActivity.googleMap!!.addMarker(MarkerOptions().position(karepos).icon(BitmapDescriptorFactory.defaultMarker(60F)))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // A cached fix that came before the map is read again and drawn now.
        getLastLocation()
    }

    /**
     * Shows the stored distance again, and closes the screen when neither location permission is
     * granted.
     */
    override fun onResume() {
        super.onResume()
        setKm()
        if (ContextCompat.checkSelfPermission(
                this.applicationContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            finish()
        }
    }

    /**
     * Removing the callback keeps location updates from reaching an activity that is being
     * destroyed.
     */
    override fun onDestroy() {
        mFusedLocationClient.removeLocationUpdates(locationCallback)
        super.onDestroy()
    }

    /**
     * Uses the spherical law of cosines: the central angle between kaabe and the given point,
     * times 6378 km. For example, (0, 39.826175) shares kaabe's longitude, so the angle is
     * 21.422496° = 0.373893 rad, and 0.373893 × 6378 ≈ 2384.69, stored as 2384. The local lat
     * shadows the field and holds that angle in radians.
     */
    private fun distance(_latbegin: Double, _lonbegin: Double) {
        val radlatbegin = Math.toRadians(kaabe.latitude)
        val radlonbegin = Math.toRadians(kaabe.longitude)
        val radlatend = Math.toRadians(_latbegin)
        val radlonend = Math.toRadians(_lonbegin)
        var long = radlonbegin - radlonend
        var lat = Math.acos(
            Math.sin(radlatbegin) * Math.sin(radlatend) +
                    Math.cos(radlatbegin) * Math.cos(radlatend) *
                    Math.cos(long)
        )
        var kilometre = lat * 6378
        // toInt truncates toward zero and does not round.
        km = kilometre.toInt()
        setKm()
    }

    /**
     * The qiblaDistance resource must take one integer placeholder for km.
     */
    private fun setKm(){
        mesafe!!.text = String.format(
            resources.getString(R.string.qiblaDistance),
            km
        )
    }

    /**
     * 0 selects the normal map and label, 1 the hybrid map and satellite label, and any other
     * value changes nothing.
     */
    private fun mode(n: Int) {
        when (n) {
            0 -> sw!!.setText(resources.getString(R.string.qiblaMap))
            1 -> sw!!.setText(resources.getString(R.string.qiblaSatelite))
        }
        when (n) {
            0 -> googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
            1 -> googleMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        }
    }

    /**
     * Callbacks arrive on the main looper, so the callback can touch the map and views directly.
     */
    @SuppressLint("MissingPermission")
    private fun getLocation() {
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        mFusedLocationClient.lastLocation
            .addOnSuccessListener(this) { location: Location? ->
                if (location != null) {
                    lat = location.latitude
                    lon = location.longitude
                    // The cached fix is measured at once, and drawn once the map is ready. Clearing
                    // first keeps one line when both calls find the map.
                    distance(lat, lon)
                    googleMap?.clear()
                    googleMap?.addPolyline(PolylineOptions().add(kaabe).add(LatLng(lat, lon)).width(10f)
                        .color(Color.RED).geodesic(true))
                    googleMap?.addMarker(MarkerOptions().position(LatLng(lat, lon)).icon(BitmapDescriptorFactory.defaultMarker(60F)))
                } else {
                    getLocation()
                }
            }
    }

    /**
     * Adds the shared main menu, with its settings and exit items, to the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Settings opens PrefsActivity, exit shows the Shutdown alert, and the toolbar up arrow closes
     * this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.action_settings -> {
                startActivity(Intent(ctx, PrefsActivity::class.java))
                return true
            }
            R.id.action_exit -> {
                Shutdown.showAlert(this)
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }
        // Other items go to the default handling.
        return super.onOptionsItemSelected(item)
    }
}
