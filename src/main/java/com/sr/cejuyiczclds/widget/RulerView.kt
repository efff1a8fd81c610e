/*
 * Draws a millimetre scale in physical size from the view's left edge, with a red mark where the
 * user touches. Tick spacing and the reported reading both come from the display's horizontal dots
 * per inch, so the drawn scale and the centimetre value agree. A touch stores the clamped x,
 * reports it through the callback and redraws; onDraw then paints the mark across the full height.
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

/**
 * A ruler in real size along the view's top edge, from its left edge: a tick every millimetre,
 * a number every centimetre. A touch sets a mark and reports its reading in centimetres.
 */
class RulerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Horizontal density only, so the scale is true along x; its accuracy rests on the value the
     * display reports.
     */
    private val xdpi = resources.displayMetrics.xdpi
    private val tickLength = DeviceUtils.dp2px(context, 12)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DeviceUtils.dp2px(context, 1)
        textSize = DeviceUtils.getSp(context, 14f)
        textAlign = Paint.Align.CENTER
    }
    private val markPaint = Paint().apply {
        color = Color.RED
        strokeWidth = DeviceUtils.dp2px(context, 2)
    }
    /**
     * Negative means no touch yet, and onDraw skips the mark.
     */
    private var markX = -1f
    var onMarkChanged: ((centimetres: Float) -> Unit)? = null

    override fun onDraw(canvas: Canvas) {
        // Pixels per millimetre, with 25.4 mm to the inch; xdpi 254 gives 10 px.
        val millimetre = xdpi / 25.4f
        var mm = 0
        // Includes a tick exactly on the right edge and stops at the first one past it.
        while (mm * millimetre <= width) {
            val x = mm * millimetre
            // Whole centimetres get double length, half centimetres one and a half, other
            // millimetres single.
            val length = when {
                mm % 10 == 0 -> tickLength * 2
                mm % 5 == 0 -> tickLength * 1.5f
                else -> tickLength
            }
            canvas.drawLine(x, 0f, x, length, paint)
            // The label is the centimetre count, drawn below its long tick.
            if (mm % 10 == 0) canvas.drawText((mm / 10).toString(), x, length + paint.textSize, paint)
            mm++
        }
        if (markX >= 0) canvas.drawLine(markX, 0f, markX, height.toFloat(), markPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Clamped so a drag past either edge still reports a reading on the scale.
        markX = event.x.coerceIn(0f, width.toFloat())
        onMarkChanged?.invoke(pixelsToCentimetres(markX, xdpi))
        invalidate()
        return true
    }

    /**
     * Pixels over dpi give inches, times 2.54 gives centimetres; with xdpi 254, 508 px is 2 in, or
     * 5.08 cm.
     */
    private fun pixelsToCentimetres(pixels: Float, dotsPerInch: Float) = pixels / dotsPerInch * 2.54f
}
