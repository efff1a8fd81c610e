/*
 * A full-screen front-camera preview. facing is set before the preview starts observing the
 * lifecycle, so its first open already looks for the front camera.
 */
package com.sr.cejuyiczclds.activity

import android.hardware.Camera
import com.elmemex.base.baseclass.BaseActivity
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.widget.CameraPreview

/** A mirror: the front camera's preview over the whole screen. */
class MirrorActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_mirror

    @Suppress("DEPRECATION")
    override fun initView() {
        val preview = findViewById<CameraPreview>(R.id.cameraPreview)
        preview.facing = Camera.CameraInfo.CAMERA_FACING_FRONT
        lifecycle.addObserver(preview)
    }
}
