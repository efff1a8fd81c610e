package com.sr.cejuyiczclds.activity

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.widget.EditText
import android.widget.TextView
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.widget.CameraPreview
import kotlin.math.acos
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Distance along the ground to the point the back camera is aimed at: the phone's height above the
 * ground times the tangent of the camera's angle from the vertical.
 */
class DistanceActivity : SensorActivity(Sensor.TYPE_ACCELEROMETER) {

    override fun getLayoutId() = R.layout.activity_distance

    override fun isActionBar() = true

    override fun initView() {
        setTitleText(R.string.distance_title)
        lifecycle.addObserver(findViewById<CameraPreview>(R.id.cameraPreview))
    }

    override fun onSensorChanged(event: SensorEvent) {
        val angle = angleFromVertical(event.values)
        findViewById<TextView>(R.id.distanceTilt).text = getString(R.string.distance_tilt, angle)
        val height = findViewById<EditText>(R.id.distanceHeight).text.toString().toDoubleOrNull()
        findViewById<TextView>(R.id.distanceResult).text =
            if (height == null || angle >= 90) getString(R.string.distance_aim)
            else getString(R.string.distance_result, height * tan(Math.toRadians(angle)))
    }

    /**
     * The back camera looks along the device's -z axis and the accelerometer reads "up", so the
     * camera's angle from straight down has the cosine z / |g|.
     */
    private fun angleFromVertical(values: FloatArray): Double {
        val (x, y, z) = values
        return Math.toDegrees(acos(z / sqrt(x * x + y * y + z * z).toDouble()))
    }
}
