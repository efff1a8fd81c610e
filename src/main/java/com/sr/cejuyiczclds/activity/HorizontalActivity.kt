package com.sr.cejuyiczclds.activity

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.view.View
import android.widget.TextView
import com.sr.cejuyiczclds.R
import kotlin.math.asin
import kotlin.math.sqrt

/**
 * A bubble level for the phone lying on a surface: the tilt of its x and y axes from the horizontal,
 * and a bubble that moves to the higher side in proportion to the tilt (90° reaches the ring).
 */
class HorizontalActivity : SensorActivity(Sensor.TYPE_ACCELEROMETER) {

    override fun getLayoutId() = R.layout.activity_horizontal

    override fun isActionBar() = true

    override fun initView() {
        setTitleText(R.string.level_title)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val tiltX = tiltDegrees(event.values[0], event.values)
        val tiltY = tiltDegrees(event.values[1], event.values)
        findViewById<TextView>(R.id.levelTilt).text = getString(R.string.level_tilt, tiltX, tiltY)
        val bubble = findViewById<View>(R.id.levelBubble)
        val travel = (findViewById<View>(R.id.levelRing).width - bubble.width) / 2f
        // the screen's y grows downwards, the device's y upwards
        bubble.translationX = (tiltX / 90 * travel).toFloat()
        bubble.translationY = (-tiltY / 90 * travel).toFloat()
    }

    /** The angle between one device axis and the horizontal, from that axis' share of gravity. */
    private fun tiltDegrees(axis: Float, values: FloatArray): Double {
        val (x, y, z) = values
        return Math.toDegrees(asin((axis / sqrt(x * x + y * y + z * z)).toDouble()))
    }
}
