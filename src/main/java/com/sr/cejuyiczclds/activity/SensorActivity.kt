/*
 * Subclasses pass the sensor types they need to the constructor and receive readings in
 * onSensorChanged. One listener is registered per type, and all are dropped together.
 */
package com.sr.cejuyiczclds.activity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.elmemex.base.baseclass.BaseActivity

/** A tool screen fed by sensors of [sensorTypes]: listening from resume to pause. */
abstract class SensorActivity(private vararg val sensorTypes: Int) : BaseActivity(), SensorEventListener {

    /**
     * Looked up on the first resume.
     */
    private val sensorManager by lazy { getSystemService(Context.SENSOR_SERVICE) as SensorManager }

    override fun onResume() {
        super.onResume()
        for (type in sensorTypes) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(type), SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onPause() {
        // One call removes this listener from every sensor registered in onResume.
        sensorManager.unregisterListener(this)
        super.onPause()
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
