package com.sr.cejuyiczclds.activity

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.view.View
import android.widget.TextView
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.widget.CameraPreview
import kotlin.math.atan2

/**
 * Picture hanging: over the camera's preview, a line kept level while the upright phone is rolled,
 * and the roll angle, so that a frame can be lined up with the line.
 */
class HandleActivity : SensorActivity(Sensor.TYPE_ACCELEROMETER) {

    override fun getLayoutId() = R.layout.activity_handle

    override fun isActionBar() = true

    override fun initView() {
        setTitleText(R.string.handle_title)
        lifecycle.addObserver(findViewById<CameraPreview>(R.id.cameraPreview))
    }

    override fun onSensorChanged(event: SensorEvent) {
        val roll = rollDegrees(event.values[0], event.values[1])
        findViewById<View>(R.id.horizonLine).rotation = -roll
        findViewById<TextView>(R.id.handleRoll).text = getString(R.string.angle_degrees, roll.toDouble())
    }

    /** The clockwise turn of the upright phone about its screen's normal, from gravity's x and y. */
    private fun rollDegrees(x: Float, y: Float) = Math.toDegrees(atan2(-x, y).toDouble()).toFloat()
}
