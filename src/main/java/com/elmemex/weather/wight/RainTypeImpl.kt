/*
 * Animates rain as 60 white streaks of random position, length, speed and opacity over an optional
 * background drawable. The drops are created on the first onDraw that finds the list empty. Each
 * frame draws every streak, then moves it down and to the left, wrapping it back in at the top or
 * at the opposite side once it leaves the view.
 */
package com.elmemex.weather.wight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable

class RainTypeImpl(context: Context?, dynamicWeatherView: DynamicWeatherView) : BaseType(context, dynamicWeatherView) {

    /**
     * One paint is shared by all drops, so its alpha is reassigned per drop before each line is
     * drawn.
     */
    private val mPaint: Paint by lazy { Paint() }

    private val mRains = ArrayList<RainHolder>()

    var mBackground: Drawable? = null
        set(value) {
            field = value
            mBackground?.setBounds(0, 0, width, height)
        }

    init {
        mPaint.isAntiAlias = true
        mPaint.color = Color.WHITE
        mPaint.strokeWidth = 5f
    }

    /**
     * Appends 60 drops without clearing the list, which is why onDraw calls it only while the list
     * is empty; alpha between 20 and 100 on the 0 to 255 scale keeps streaks faint.
     */
    override fun generate() {
        mBackground?.setBounds(0, 0, width, height)
        for (i in 0..59) {
            val rain = RainHolder(
                getRandom(1, width),
                getRandom(1, height),
                getRandom(dp2px(12f), dp2px(25f)),
                getRandom(dp2px(5f), dp2px(9f)),
                getRandom(20, 100)
            )
            mRains.add(rain)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (mRains.isEmpty()) {
            generate()
        }
        clearCanvas(canvas)
        mBackground?.draw(canvas)

        // Draw Rain
        for (rain in mRains) {
            mPaint.alpha = rain.alpha
            // Streaks slant left by a tenth of their length. A length of 40 ends 4 px left and 40 px
            // down.
            canvas.drawLine(
                rain.x.toFloat(),
                rain.y.toFloat(),
                rain.x - rain.length * 0.1f,
                (rain.y + rain.length).toFloat(),
                mPaint
            )
        }
        for (rain in mRains) {
            rain.y += rain.speed
            // The horizontal step matches the slant of the drawn line; a length of 25 gives 2.5,
            // truncated to a 2 px move left.
            rain.x -= (rain.length * 0.1f).toInt()
            if (rain.y > height) {
                // Restarting at -length keeps the streak hidden until it slides in from the top.
                rain.y = -rain.length
            }
            // A drop leaving the left side re-enters past the right edge by its own length.
            if (rain.x < 0) {
                rain.x = width + rain.length
            } else if (rain.x > width + rain.length) {
                rain.x = -rain.length
            }
        }
    }

    private inner class RainHolder(
        internal var x: Int,
        internal var y: Int,
        internal var length: Int,
        internal var speed: Int,
        internal var alpha: Int
    )
}
