/*
 * Shows the camera preview, whose camera follows this screen's lifecycle, under a draggable
 * protractor. Its angle is written to protractorAngle.
 */
package com.sr.cejuyiczclds.activity

import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.widget.CameraPreview
import com.sr.cejuyiczclds.widget.ProtractorView

/** A protractor over the camera's preview: dragging its arm shows the angle. */
class CycleRulerActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_cycle_ruler

    override fun isActionBar() = true

    override fun initView() {
        setTitleText(R.string.protractor_title)
        // As an observer, the preview opens its camera on resume and releases it on pause.
        lifecycle.addObserver(findViewById<CameraPreview>(R.id.cameraPreview))
        val reading = findViewById<TextView>(R.id.protractorAngle)
        // Shown as 0 before the first drag.
        reading.text = getString(R.string.angle_degrees, 0.0)
        findViewById<ProtractorView>(R.id.protractorView).onAngleChanged = {
            reading.text = getString(R.string.angle_degrees, it)
        }
    }
}
