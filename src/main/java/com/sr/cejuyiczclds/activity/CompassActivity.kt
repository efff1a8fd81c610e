package com.sr.cejuyiczclds.activity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.location.LocationManager
import android.widget.TextView
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.widget.CompassDialView
import kotlin.math.roundToInt

/**
 * The heading from the accelerometer and the magnetic field, with the dial turned so that its north
 * points north, and the last known location.
 */
class CompassActivity : SensorActivity(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD) {

    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)

    override fun getLayoutId() = R.layout.activity_compass

    override fun isActionBar() = true

    override fun initView() {
        setTitleText(R.string.compass_title)
        showLastLocation()
    }

    private fun showLastLocation() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time } ?: return
        findViewById<TextView>(R.id.compassLocation).text =
            getString(R.string.compass_location, location.latitude, location.longitude)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> event.values.copyInto(gravity)
            Sensor.TYPE_MAGNETIC_FIELD -> event.values.copyInto(geomagnetic)
        }
        val azimuth = azimuthDegrees() ?: return
        findViewById<CompassDialView>(R.id.compassDial).rotation = -azimuth
        findViewById<TextView>(R.id.compassHeading).text =
            getString(R.string.compass_heading, azimuth.roundToInt() % 360, directionName(azimuth))
    }

    /** Clockwise from north, 0 to 360; null until both sensors have given a usable reading. */
    private fun azimuthDegrees(): Float? {
        val rotation = FloatArray(9)
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) return null
        val orientation = SensorManager.getOrientation(rotation, FloatArray(3))
        return (Math.toDegrees(orientation[0].toDouble()).toFloat() + 360) % 360
    }

    /** The name of the nearest of the eight directions, 45° apart from north. */
    private fun directionName(azimuth: Float): String {
        val directions = resources.getStringArray(R.array.compass_directions)
        return directions[((azimuth + 22.5f) / 45).toInt() % directions.size]
    }
}
