/*
 * The camera may open before or after the surface exists. open starts the preview only when
 * surfaceReady is true, and surfaceCreated starts it only when a camera is open. The owning screen
 * must add this view as a lifecycle observer, and set facing and onOpened before the camera opens.
 * camera is null while paused or when no camera faces the wanted way.
 */
package com.sr.cejuyiczclds.widget

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A camera's preview. Observing a screen's lifecycle, it opens the camera facing [facing] when the
 * screen resumes and releases it when the screen pauses.
 */
@Suppress("DEPRECATION")
class CameraPreview(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs),
    SurfaceHolder.Callback, LifecycleEventObserver {

    /**
     * Read at each open, so a change takes effect on the next resume.
     */
    var facing = Camera.CameraInfo.CAMERA_FACING_BACK
    var camera: Camera? = null
        private set
    /** Called each time the camera has been opened. */
    var onOpened: ((Camera) -> Unit)? = null
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private var surfaceReady = false

    init {
        holder.addCallback(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> open()
            Lifecycle.Event.ON_PAUSE -> release()
            else -> {}
        }
    }

    private fun open() {
        val info = Camera.CameraInfo()
        // Takes the first camera whose facing matches. getCameraInfo fills info, so afterwards
        // info describes the chosen camera. With no match nothing opens and camera stays null.
        val id = (0 until Camera.getNumberOfCameras())
            .firstOrNull { Camera.getCameraInfo(it, info); info.facing == facing } ?: return
        val opened = Camera.open(id)
        opened.setDisplayOrientation(displayOrientation(info))
        camera = opened
        if (surfaceReady) startPreview()
        onOpened?.invoke(opened)
    }

    /** The turn that shows the sensor's picture upright on the display as it is rotated now. */
    private fun displayOrientation(info: Camera.CameraInfo): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The rotation constants 0 to 3 become 0, 90, 180 or 270 degrees.
        val displayDegrees = windowManager.defaultDisplay.rotation * 90
        // The front preview is mirrored, so its turn is reversed. For example, a front sensor at
        // 270 with the display at 0 gives (270 + 0) % 360 = 270, then 360 - 270 = 90. A back
        // sensor at 90 with the display at 90 gives 0.
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + displayDegrees) % 360) % 360
        } else {
            (info.orientation - displayDegrees + 360) % 360
        }
    }

    private fun startPreview() {
        camera?.run {
            // The surface is bound again each time, because the camera may be new since the last
            // preview.
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    private fun release() {
        camera?.release()
        // Cleared so that startPreview and the slider in the screens above skip a released camera.
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        // The camera is kept until pause; a new surface restarts the preview through
        // surfaceCreated.
        camera?.stopPreview()
    }
}
