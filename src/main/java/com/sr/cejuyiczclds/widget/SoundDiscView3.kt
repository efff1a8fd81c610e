/*
 * Draws a decibel gauge: a 240° arc open at the bottom, ticks every 10 dB, labels every 20 dB and
 * a red needle. setDegree clamps and stores the value, updates the accessibility description and
 * asks for a redraw. onDraw maps every dB value to a canvas angle through needleAngle, so ticks,
 * labels and needle share one scale. Canvas angles run clockwise from three o'clock, which is why
 * label positions add the sine to y.
 */
package com.sr.cejuyiczclds.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.elmemex.base.util.DeviceUtils
import com.sr.cejuyiczclds.R

/** The decibel meter's gauge: a 240° dial from 0 to 120 dB whose needle shows the degree set. */
class SoundDiscView3(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val tickLength = DeviceUtils.dp2px(context, 10)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        strokeWidth = DeviceUtils.dp2px(context, 2)
        textSize = DeviceUtils.getSp(context, 14f)
        textAlign = Paint.Align.CENTER
    }
    private val needlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        strokeWidth = DeviceUtils.dp2px(context, 3)
    }
    /**
     * Kept within 0..MAX_DB by setDegree.
     */
    private var needleDegree = 0

    fun setDegree(degree: Int) {
        // Out-of-range input is clamped: 150 shows as 120, −5 as 0.
        needleDegree = degree.coerceIn(0, MAX_DB)
        // The spoken text follows the clamped value, not the raw input.
        contentDescription = context.getString(R.string.decibel, needleDegree.toString())
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val centreX = width / 2f
        val centreY = height / 2f
        val radius = minOf(centreX, centreY) - paint.strokeWidth
        paint.style = Paint.Style.STROKE
        // Starting at 150° and sweeping 240° ends at 390°, that is 30°, leaving the 120° gap
        // centred at the bottom.
        canvas.drawArc(RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius), START_ANGLE, SWEEP, false, paint)
        paint.style = Paint.Style.FILL
        // 13 ticks from 0 to 120; only multiples of 20 get a label, seven in all.
        for (db in 0..MAX_DB step 10) {
            canvas.save()
            canvas.rotate(needleAngle(db), centreX, centreY)
            // Drawn along the turned x axis, from one tick length inside the rim out to the rim.
            canvas.drawLine(centreX + radius - tickLength, centreY, centreX + radius, centreY, paint)
            canvas.restore()
            if (db % 20 == 0) {
                // Labels are placed by trigonometry outside any rotation, so the text stays
                // upright.
                val radians = Math.toRadians(needleAngle(db).toDouble())
                val textRadius = radius - tickLength - paint.textSize
                // Example: 60 dB gives 150 + 240 × 60 / 120 = 270°, where cos is 0 and sin −1, so
                // the label sits straight above the centre.
                canvas.drawText(db.toString(), centreX + textRadius * Math.cos(radians).toFloat(),
                    centreY + textRadius * Math.sin(radians).toFloat() + paint.textSize / 3, paint)
            }
        }
        canvas.save()
        canvas.rotate(needleAngle(needleDegree), centreX, centreY)
        // Ends two text sizes inside the labels' radius, so the needle stops short of them.
        canvas.drawLine(centreX, centreY, centreX + radius - tickLength - paint.textSize * 2, centreY, needlePaint)
        canvas.restore()
    }

    /** Clockwise from the right, as Canvas turns. */
    private fun needleAngle(db: Int) = START_ANGLE + SWEEP * db / MAX_DB

    /**
     * MAX_DB and SWEEP fix the scale at 2° per dB.
     */
    private companion object {
        const val MAX_DB = 120
        const val START_ANGLE = 150f
        const val SWEEP = 240f
    }
}
