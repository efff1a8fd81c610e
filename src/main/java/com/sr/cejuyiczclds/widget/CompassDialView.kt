/*
 * Draws a fixed compass face sized to the smaller of the view's width and height: a grey ring, 24
 * ticks turned around the centre from the top, and labels at the four quarter turns, the top one
 * in red. One Paint serves every ring, tick and label, so each step that changes its colour or
 * style sets it back before the next one draws.
 */
package com.sr.cejuyiczclds.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.elmemex.base.util.DeviceUtils
import com.sr.cejuyiczclds.R

/** The compass dial: a tick every 15°, the four cardinal names, north in red at the top. */
class CompassDialView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Read only as directions[degrees / 45] at the quarter turns, so entries 0, 2, 4 and 6 are
     * used and the array must hold at least seven.
     */
    private val directions = resources.getStringArray(R.array.compass_directions)
    private val tickLength = DeviceUtils.dp2px(context, 10)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DeviceUtils.dp2px(context, 2)
        textSize = DeviceUtils.getSp(context, 22f)
        textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        val centreX = width / 2f
        val centreY = height / 2f
        // Inset by the stroke width so the ring and the tick ends stay inside the view.
        val radius = minOf(centreX, centreY) - paint.strokeWidth
        paint.color = Color.DKGRAY
        canvas.drawCircle(centreX, centreY, radius, paint)
        for (degrees in 0 until 360 step 15) {
            // Each tick is drawn straight up from the centre on a turned canvas; restore undoes
            // the turn, otherwise the rotations would add up from tick to tick.
            canvas.save()
            canvas.rotate(degrees.toFloat(), centreX, centreY)
            // True at 0, 90, 180 and 270, which get a double-length tick and a label.
            val cardinal = degrees % 90 == 0
            canvas.drawLine(centreX, centreY - radius, centreX, centreY - radius + tickLength * (if (cardinal) 2 else 1), paint)
            if (cardinal) {
                // After the label the paint goes back to grey stroke, so the following ticks are
                // neither red nor filled.
                paint.color = if (degrees == 0) Color.RED else Color.DKGRAY
                paint.style = Paint.Style.FILL
                // Baseline one text size below the end of the long tick, so the label sits inside
                // the ring under its tick and turns with the canvas.
                canvas.drawText(directions[degrees / 45], centreX, centreY - radius + tickLength * 2 + paint.textSize, paint)
                paint.style = Paint.Style.STROKE
                paint.color = Color.DKGRAY
            }
            canvas.restore()
        }
    }
}
