package de.zalvenia.kerim.islamapp.qiblacompass

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Reads the accelerometer and the magnetometer and reports the device's azimuth, in degrees
 * 0..360 clockwise from magnetic north, to its listener on each sensor change once both
 * vectors are known.
 */
class Compass(context: Context) : SensorEventListener {

    interface CompassListener {
        fun onNewAzimuth(azimuth: Float)
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    // Either sensor is null when the device has none.
    val GSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    val MSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

    private var listener: CompassListener? = null
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    private var hasGravity = false
    private var hasGeomagnetic = false
    private val rotation = FloatArray(9)
    private val orientation = FloatArray(3)

    fun setListener(listener: CompassListener) {
        this.listener = listener
    }

    fun start() {
        GSensor?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
        MSensor?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
    }

    fun stop() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> hasGravity = lowPass(event.values, gravity, hasGravity)
            Sensor.TYPE_MAGNETIC_FIELD -> hasGeomagnetic = lowPass(event.values, geomagnetic, hasGeomagnetic)
            else -> return
        }
        if (!hasGravity || !hasGeomagnetic) {
            return
        }
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotation, orientation)
            val azimuth = (Math.toDegrees(orientation[0].toDouble()).toFloat() + 360f) % 360f
            listener?.onNewAzimuth(azimuth)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    /** Smooths [values] into [filtered]; the first reading is taken as it is. */
    private fun lowPass(values: FloatArray, filtered: FloatArray, known: Boolean): Boolean {
        for (i in 0..2) {
            filtered[i] = if (known) filtered[i] + ALPHA * (values[i] - filtered[i]) else values[i]
        }
        return true
    }

    companion object {
        private const val ALPHA = 0.03f
    }
}
