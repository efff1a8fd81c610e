/*
 * Ties a zoom slider to the preview's camera. The slider's share of its range is scaled to the
 * camera's maxZoom. It is applied each time the camera opens and on every slider change while a
 * camera is open.
 */
package com.sr.cejuyiczclds.activity

import android.hardware.Camera
import android.widget.SeekBar
import com.elmemex.base.baseclass.BaseActivity
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.widget.CameraPreview

/** A magnifier: the back camera's preview, zoomed by a slider from none to the camera's most. */
@Suppress("DEPRECATION")
class MagnifierActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_magnifier

    override fun isActionBar() = true

    override fun initView() {
        setTitleText(R.string.magnifier_title)
        val preview = findViewById<CameraPreview>(R.id.cameraPreview)
        val zoomBar = findViewById<SeekBar>(R.id.magnifierZoom)
        // a camera opened again starts unzoomed
        preview.onOpened = { setZoom(it, zoomBar.progress, zoomBar.max) }
        // onOpened is set before the observer is added, since adding it can replay lifecycle
        // events and open the camera at once.
        lifecycle.addObserver(preview)
        zoomBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // While paused the camera is null and the change is skipped; the next open applies
                // the slider's value through onOpened.
                preview.camera?.let { setZoom(it, progress, seekBar.max) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun setZoom(camera: Camera, progress: Int, max: Int) {
        val parameters = camera.parameters
        // On a camera without zoom the slider does nothing.
        if (!parameters.isZoomSupported) return
        // Multiplying first keeps integer precision. For example, maxZoom 30 with progress 50 of
        // 100 gives 1500 / 100 = 15.
        parameters.zoom = parameters.maxZoom * progress / max
        // getParameters hands back a separate object, so the change takes effect only when it is
        // set back.
        camera.parameters = parameters
    }
}
