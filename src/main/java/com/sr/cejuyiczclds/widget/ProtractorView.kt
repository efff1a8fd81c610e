/*
 * Draws a protractor face around the view centre and an arm that follows touches. onDraw places 72
 * ticks with cosine and sine, subtracting the sine from y because screen y grows downward, so
 * angles run counter-clockwise. onTouchEvent turns the touch point into an angle the same way,
 * stores it, reports it through the callback and redraws. The stored angle is the only state the
 * two share.
 */
package com.sr.cejuyiczclds.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.elmemex.base.util.DeviceUtils
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * A protractor around the view's centre: a fixed arm at 0° to the right and an arm dragged to the
 * angle measured, counter-clockwise from 0° to 360°.
 */
class ProtractorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val tickLength = DeviceUtils.dp2px(context, 8)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = DeviceUtils.dp2px(context, 2)
        textSize = DeviceUtils.getSp(context, 12f)
        textAlign = Paint.Align.CENTER
    }
    private val armPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.YELLOW
        strokeWidth = DeviceUtils.dp2px(context, 3)
    }
    /**
     * Degrees in [0, 360), counter-clockwise from the fixed arm; 0 at start, so both arms overlap
     * until the first touch.
     */
    private var angle = 0.0
    /**
     * Called on every touch event, including moves and the final up, with the new angle.
     */
    var onAngleChanged: ((degrees: Double) -> Unit)? = null

    override fun onDraw(canvas: Canvas) {
        val centreX = width / 2f
        val centreY = height / 2f
        // Leaves two text sizes between the tick ring and the view edge for the labels drawn
        // outside it.
        val radius = minOf(centreX, centreY) - paint.textSize * 2
        for (degrees in 0 until 360 step 5) {
            // Every 30° gets a double-length tick and a label, 12 in all.
            val long = degrees % 30 == 0
            val inner = radius - tickLength * (if (long) 2 else 1)
            val cos = cos(Math.toRadians(degrees.toDouble())).toFloat()
            val sin = sin(Math.toRadians(degrees.toDouble())).toFloat()
            // Example: at 90° cos is 0 and sin is 1, so the tick lands straight above the centre,
            // at centreY − radius.
            canvas.drawLine(centreX + inner * cos, centreY - inner * sin, centreX + radius * cos, centreY - radius * sin, paint)
            if (long) {
                val textRadius = radius + paint.textSize
                // Labels sit one text size beyond the ring; adding a third of the text size lowers
                // the baseline so the text sits roughly centred on its angle.
                canvas.drawText(degrees.toString(), centreX + textRadius * cos, centreY - textRadius * sin + paint.textSize / 3, paint)
            }
        }
        canvas.drawLine(centreX, centreY, centreX + radius, centreY, armPaint)
        val radians = Math.toRadians(angle)
        // Same sign convention as the ticks, so the arm points at the label for its angle.
        canvas.drawLine(centreX, centreY, centreX + radius * cos(radians).toFloat(), centreY - radius * sin(radians).toFloat(), armPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // y is flipped to point up, as in onDraw. Example: a touch straight below the centre gives
        // dx 0 and dy negative, atan2 gives −90°, and (−90 + 360) % 360 = 270.
        angle = angleDegrees(event.x - width / 2f, height / 2f - event.y)
        onAngleChanged?.invoke(angle)
        invalidate()
        // Returning true keeps the rest of the gesture coming to this view, so dragging moves the
        // arm.
        return true
    }

    /** The angle of the point (dx, dy) from the centre, y up, counter-clockwise from 0 to 360. */
    private fun angleDegrees(dx: Float, dy: Float) = (Math.toDegrees(atan2(dy, dx).toDouble()) + 360) % 360
}
