/*
 * Draws a horizontally scrolling hourly forecast chart: a temperature polyline with per-hour
 * labels, weather icons and sky text, an air-quality row, time labels and a wind row grouped into
 * segments. Every coordinate is a lazy value scaled by getFitSize and chained from
 * verticalLineStartY down to totalHeight, so the values resolve only after init has set the text
 * sizes. Data is appended through addHourlyData or addAllHourlyData, which invalidate. onMeasure
 * sizes the view for 24 columns whatever the data count, and onDraw resets its path and wind
 * state, then walks the hours once.
 */
package com.elmemex.weather.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.elmemex.base.util.DeviceUtils
import com.elmemex.weather.R
import com.elmemex.weather.bean.HourlyBean
import com.elmemex.weather.utils.codeToWeatherImageId

class HourPrediction @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    View(context, attributeSet) {

    /**
     * Insertion order is column order; duplicates are kept as extra columns.
     */
    private val hourlyPredictionData by lazy {
        ArrayList<HourlyBean>()
    }

    @ColorRes
    var textColor: Int = R.color.default_text_color
        set(value) {
            // The value is a color resource id, resolved here into a color for every paint, so
            // text, grid, curve and wind dots change together.
            field = value
            linePaint.color = ContextCompat.getColor(context, value)
            textPaint.color = ContextCompat.getColor(context, value)
            curvePaint.color = ContextCompat.getColor(context, value)
            smallTextPaint.color = ContextCompat.getColor(context, value)
            circularPaint.color = ContextCompat.getColor(context, value)
        }

    private val screenWidth by lazy {
        DeviceUtils.getScreenWidth(context)
    }

    private val linePaint: Paint by lazy {
        Paint()
    }
    private val textPaint: Paint by lazy {
        Paint()
    }
    private val curvePaint: Paint by lazy {
        Paint()
    }
    private val smallTextPaint: Paint by lazy {
        Paint()
    }
    private val circularPaint: Paint by lazy {
        Paint()
    }
    private val textBounds = Rect()
    /**
     * Measures "T" with the shared textBounds scratch rect; being lazy, it reads the size init
     * gave the paint, and onDraw overwriting textBounds later no longer matters.
     */
    private val smallTextHeight: Float by lazy {
        smallTextPaint.getTextBounds("T", 0, 1, textBounds)
        return@lazy textBounds.height().toFloat()
    }
    private val textHeight: Float by lazy {
        textPaint.getTextBounds("T", 0, 1, textBounds)
        return@lazy textBounds.height().toFloat()
    }

    private val curvePath: Path by lazy {
        Path()
    }

    private var avgTemperature = 0F
    /**
     * Adds chartTextHeight, which reads textHeight, so the whole chain of heights depends on the
     * text paint's size.
     */
    private val verticalLineHeight: Float by lazy {
        getFitSize(dp2px(107)) + chartTextHeight
    }
    private val verticalLineFirstX by lazy {
        getFitSize(dp2px(57))
    }
    private val verticalLineStartY: Float by lazy {
        getFitSize(dp2px(9))
    }
    private val verticalLineEndY: Float by lazy {
        verticalLineStartY + verticalLineHeight
    }
    private val horizontalLineStartX: Float by lazy {
        getFitSize(dp2px(44))
    }

    /**
     * Leaves a gap below the vertical gridlines equal to twice their top offset.
     */
    private val firstHorizontalLineY: Float by lazy {
        verticalLineHeight + verticalLineStartY * 2
    }

    private val speedLineStartY: Float by lazy {
        firstHorizontalLineY + getFitSize(dp2px(54))
    }

    private val speedTextDesY: Float by lazy {
        speedLineStartY + getFitSize(dp2px(6))
    }

    private val dateTimeY: Float by lazy {
        speedTextDesY + getFitSize(dp2px(9))
    }

    private val totalHeight: Float by lazy {
        dateTimeY + getFitSize(dp2px(11)) + textHeight + smallTextHeight
    }
    /**
     * The icon takes 40% of one hour column.
     */
    private val iconSize: Float by lazy {
        hourlyWidthAvg * 0.4F
    }
    /**
     * Simplifies to verticalLineEndY - iconSize - chartTextHeight, so the icon and the sky text
     * below it end at the bottom of the gridlines.
     */
    private val iconY by lazy {
        firstHorizontalLineY - iconSize - (firstHorizontalLineY - verticalLineEndY) - chartTextHeight
    }

    private val skyPaddingTop by lazy {
        getFitSize(dp2px(10))
    }
    /**
     * Baseline of the sky text, one padding and one text height under the icon.
     */
    private val skyY: Float by lazy {
        iconY + skyPaddingTop + iconSize + textHeight
    }

    private val chartTextHeight: Float by lazy {
        textHeight + skyPaddingTop
    }

    private val hourlyWidthAvg: Float by lazy {
        getFitSize(dp2px(60))
    }
    private val curveMarginTop by lazy {
        getFitSize(dp2px(18))
    }
    private val curveMarginBottom by lazy {
        // Reserves room for the icon and sky text, so the lowest curve point stays above them.
        getFitSize(dp2px(13)) + iconSize + chartTextHeight
    }

    /**
     * Lazy like the values it reads, so none of them is fixed before init sets the text sizes.
     */
    private val curveHeight by lazy {
        verticalLineHeight - curveMarginTop - curveMarginBottom
    }
    /**
     * The y where the minimum temperature lands; the maximum lands curveHeight higher, at
     * verticalLineStartY + curveMarginTop.
     */
    private val curveEndY by lazy {
        verticalLineStartY + verticalLineHeight - curveMarginBottom
    }

    /**
     * Also lazy, 23 fitted dp below the first horizontal line.
     */
    private val aqiTextTopMargin by lazy {
        firstHorizontalLineY + getFitSize(dp2px(23))
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The extra 20 px matches the width - 20F right end of the horizontal lines in onDraw.
        setMeasuredDimension(verticalLineFirstX.toInt() + 20 + hourlyWidthAvg.toInt() * 24, totalHeight.toInt())

        // Hours without a temperature are left out of both sum and count: 20, 22 and null give 42
        // / 2 = 21.
        avgTemperature =
            (hourlyPredictionData.map { it.temperature }.filterNotNull().sum() / hourlyPredictionData
                .map { it.temperature }.filterNotNull().size).toFloat()
    }

    private var previousWindSpeed: Double? = null
    private var previousWindSpeedDes: String? = null
    private var previousWindSpeedSpace = 0
    /**
     * In raw pixels, unlike the fitted sizes above.
     */
    private val circularRadius = 8F

    /**
     * Runs after the property initializers above, so textColor already holds its default; it must
     * set text sizes before any lazy measurement is first read.
     */
    init {
        linePaint.apply {
            color = ContextCompat.getColor(context, textColor)
            textSize = getFitSize(dp2px(1))
            isAntiAlias = true
        }
        textPaint.apply {
            color = ContextCompat.getColor(context, textColor)
            textSize = getFitSize(toSp(12F))
            isAntiAlias = true
        }
        curvePaint.apply {
            color = ContextCompat.getColor(context, textColor)
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        smallTextPaint.apply {
            color = ContextCompat.getColor(context, textColor)
            textSize = getFitSize(toSp(8F))
            isAntiAlias = true
        }
        circularPaint.apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, textColor)
            isAntiAlias = true
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        // Per-draw state is reset so a redraw neither appends to the previous path nor carries
        // wind grouping over.
        curvePath.reset()
        previousWindSpeedSpace = 0
        previousWindSpeed = null
        previousWindSpeedDes = null

        super.onDraw(canvas)
        // -1000 / 1000 stand for a missing temperature, or for no hours at all
        val minTemperature =
            hourlyPredictionData.minByOrNull { it.temperature ?: -1000.0 }?.temperature ?: -1000.0

        val maxTemperature =
            hourlyPredictionData.maxByOrNull { it.temperature ?: 1000.0 }?.temperature ?: 1000.0
        val temperatureRange = maxTemperature - minTemperature
        // A missing temperature takes the sentinel as its min key, so that hour wins minByOrNull
        // and this returns. The chart is drawn only when there are hours and each has a temperature.
        if (minTemperature == -1000.0 || maxTemperature == 1000.0) {
            return
        }
        val textStartX = dp2px(14)
        // Rounds by adding 0.5 and truncating, so 21.6 shows as 22; these labels use unfitted dp
        // positions.
        canvas?.drawText("${(maxTemperature + 0.5).toInt()}°", textStartX, dp2px(29), textPaint)
        canvas?.drawText("${(minTemperature + 0.5).toInt()}°", textStartX, dp2px(73), textPaint)
        canvas?.drawLine(horizontalLineStartX, firstHorizontalLineY, width - 20F, firstHorizontalLineY, linePaint)
        canvas?.drawLine(horizontalLineStartX, speedLineStartY, width - 20F, speedLineStartY, linePaint)
        canvas?.drawText(context.resources.getString(R.string.atmosphere), textStartX, aqiTextTopMargin, textPaint)
        val windPower = context.resources.getString(R.string.windPower)
        textPaint.getTextBounds(windPower, 0, windPower.length, textBounds)
        // Places the baseline half a text height below the wind line, so the label sits roughly
        // centered on it.
        canvas?.drawText(windPower, textStartX, speedLineStartY + textBounds.height() / 2F, textPaint)

        for (i in hourlyPredictionData.indices) {
            canvas?.drawLine(
                verticalLineFirstX + hourlyWidthAvg * i,
                verticalLineStartY,
                verticalLineFirstX + hourlyWidthAvg * i,
                verticalLineEndY,
                linePaint
            )

            val hourlyBean = hourlyPredictionData[i]
            // Past the sentinel check every hour has a temperature, so this block runs for each
            // column.
            hourlyBean.temperature?.let { temperature ->
                val x = verticalLineFirstX + hourlyWidthAvg * i
                // Maps linearly into the curve band: with min 10, max 20 and curveHeight 100, a
                // temperature of 15 lands 50 px above curveEndY.
                val y = curveEndY - (curveHeight / temperatureRange * (temperature - minTemperature)).toFloat()
                val temperatureDes = hourlyBean.temperatureDes
                smallTextPaint.getTextBounds(temperatureDes, 0, temperatureDes.length, textBounds)
                canvas?.drawText(
                    temperatureDes, x - textBounds.width() / 2, y - textBounds.height() - getFitSize(dp2px(1)),
                    smallTextPaint
                )
                // Column 0 starts the polyline; each later hour extends it.
                if (i == 0) {
                    curvePath.moveTo(x, y)
                } else {
                    curvePath.lineTo(x, y)
                }

                // Icon and sky text fill the span between this gridline and the next, so the last
                // hour has none.
                if (i < hourlyPredictionData.size - 1) {
                    // Decoded and scaled anew for each hour on every draw.
                    val icon = BitmapFactory.decodeResource(
                        context.resources,
                        codeToWeatherImageId(hourlyBean.sky)
                    )
                    val weatherIcon = zoomImg(icon, iconSize.toInt(), iconSize.toInt())
                    canvas?.drawBitmap(weatherIcon, x + (hourlyWidthAvg - iconSize) / 2, iconY, curvePaint)

                    val skyDes = hourlyBean.skyDes
                    textPaint.getTextBounds(skyDes, 0, skyDes.length, textBounds)
                    canvas?.drawText(
                        skyDes,
                        (hourlyWidthAvg - textBounds.width()) / 2 + x,
                        skyY,
                        textPaint
                    )
                }


                // Air-quality and time labels are centered on the gridline itself, not on the
                // column span.
                textPaint.getTextBounds(hourlyBean.aqiDes, 0, hourlyBean.aqiDes.length, textBounds)
                canvas?.drawText(hourlyBean.aqiDes, x - textBounds.width() / 2F, aqiTextTopMargin, textPaint)

                val date = hourlyBean.dateTimeDes
                textPaint.getTextBounds(date, 0, date.length, textBounds)
                canvas?.drawText(
                    date,
                    x - textBounds.width() / 2F,
                    dateTimeY + textBounds.height() + smallTextHeight,
                    textPaint
                )


                // Needs two consecutive speeds, so it is null for the first hour or when either
                // speed is missing.
                val speedDes = if (previousWindSpeed != null && hourlyBean.speed != null) {
                    HourlyBean.getSpeedDes(previousWindSpeed!!, hourlyBean.speed!!)
                } else {
                    null
                }
                // A new wind segment starts: mark it and center its label over the previous segment
                if (previousWindSpeedDes != speedDes || i + 1 == hourlyPredictionData.size || i == 0) {
                    // Every segment boundary, the first hour and the last hour get a dot on the
                    // wind line.
                    canvas?.drawCircle(x, speedLineStartY, circularRadius, circularPaint)
                    if (speedDes != null) {
                        smallTextPaint.getTextBounds(speedDes, 0, speedDes.length, textBounds)
                        // previousWindSpeedSpace counts columns since the last dot; with dots at
                        // hours 2 and 5 it is 3, so the label sits 1.5 columns left of x, midway
                        // between the dots.
                        canvas?.drawText(
                            speedDes,
                            x - previousWindSpeedSpace * hourlyWidthAvg / 2F - textBounds.width() / 2F,
                            speedTextDesY + textBounds.height(),
                            smallTextPaint
                        )
                    }
                    previousWindSpeedDes = speedDes
                    previousWindSpeedSpace = 0
                }
                previousWindSpeed = hourlyBean.speed
                // Counted after any reset, so the hour that places a dot already counts as one
                // column of the next segment.
                previousWindSpeedSpace++
            }
        }

        // The path is stroked once, after all hours are added.
        canvas?.drawPath(curvePath, curvePaint)
    }

    private fun dp2px(dp: Int): Float {
        return DeviceUtils.dp2px(context, dp)
    }

    private fun toSp(sp: Float): Float {
        return DeviceUtils.getSp(context, sp)
    }

    /**
     * Only invalidates: the measured size is fixed at 24 columns, so no new layout is requested.
     */
    fun addHourlyData(hourly: HourlyBean) {
        hourlyPredictionData.add(hourly)
        invalidate()
    }

    fun addAllHourlyData(hourlys: Collection<HourlyBean>) {
        hourlyPredictionData.addAll(hourlys)
        invalidate()
    }

    /**
     * Does not invalidate, so the previous chart stays on screen until something else triggers a
     * redraw.
     */
    fun cleanHourlyData() {
        hourlyPredictionData.clear()
    }

    /**
     * Scales a size relative to a 1080-px-wide screen: on a 720-px screen, 90 becomes 720 / 1080 ×
     * 90 = 60.
     */
    private fun getFitSize(orgSize: Float): Float {
        return screenWidth.toFloat() / 1080f * orgSize
    }

    /**
     * Builds a filtered copy through a scale matrix: a 120×120 source scaled to 48×48 uses a
     * factor of 0.4 on each axis.
     */
    fun zoomImg(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        val matrix = Matrix()
        val scaleX = newWidth.toFloat() / width
        val scaleY = newHeight.toFloat() / height
        matrix.postScale(scaleX, scaleY)
        return Bitmap.createBitmap(
            bm,
            0,
            0,
            width,
            height,
            matrix,
            true
        )
    }
}
