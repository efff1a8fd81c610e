/*
 * Draws a weather scene as a full-size background drawable chosen by the sky string, with up to
 * five copies of one cloud bitmap drifting back and forth over it. Setting sky runs generate.
 * generate builds the five holders once the view has a nonzero size, then calls
 * setBackgroundAndBitmap to pick the background and how many holders are visible. Holder positions
 * are reset to a fixed layout only when that visible count differs from the previous one, so
 * repeating a sky with the same count keeps the clouds where they are. onDraw paints the
 * background and the first count holders, then moves every holder one pixel, bouncing it between
 * the view's edges.
 */
package com.elmemex.weather.wight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.elmemex.weather.R

class BitmapTypeImpl(context: Context?, dynamicWeatherView: DynamicWeatherView) : BaseType(context, dynamicWeatherView) {

    /**
     * count is how many holders onDraw paints, set per sky; preCount keeps the count from the
     * previous layout so a new layout runs only on a change.
     */
    private var count = 0
    private var preCount = 0

    private val holders: ArrayList<BitmapHolder> by lazy { ArrayList<BitmapHolder>() }

    private val paint: Paint by lazy { Paint() }

    /**
     * Setting this rebuilds the scene through generate; a value not named in
     * setBackgroundAndBitmap leaves background and count as they were.
     */
    var sky: String? = null
        set(value) {
            field = value
            generate()
        }

    /**
     * Bounds use the current width and height, so a drawable assigned before layout is sized again
     * by generate.
     */
    var mBackground: Drawable? = null
        set(value) {
            field = value
            mBackground?.setBounds(0, 0, width, height)
        }


    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return
        clearCanvas(canvas)
        mBackground?.draw(canvas)

        // Only the first count holders are painted: with count 4 the fifth holder keeps moving but
        // is never shown, and with count 0 only the background appears.
        for (i in 0 until count) {
            if (holders.size > i) {
                val holder = holders[i]
                holder.bitmap?.let { canvas.drawBitmap(it, holder.x, holder.y, paint) }
            }
        }
        // Every holder, painted or not, moves one pixel per frame and turns at the edges. With
        // width 1000 and a 200 px bitmap, x 801 gives a right edge of 1001, so isAdd becomes false
        // and x drops to 800; an x below 0 sends it right again.
        for (holder in holders) {
            if ((holder.x + (holder.bitmap?.width ?: 0)) > width) {
                holder.isAdd = false
            } else if (holder.x < 0) {
                holder.isAdd = true
            }
            if (holder.isAdd) {
                holder.x++
            } else {
                holder.x--
            }
        }
    }

    override fun generate() {
        // Holders are built once, and only after the view has a size, since their x is drawn
        // between 0 and width; later calls skip this and only refresh background and layout.
        if (holders.isEmpty() && width != 0 && height != 0) {
            holders.add(BitmapHolder().apply {
                x = getRandom(0, width).toFloat()
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.yun1)
            })
            holders.add(BitmapHolder().apply {
                x = getRandom(0, width).toFloat()
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.yun1)
            })
            holders.add(BitmapHolder().apply {
                x = getRandom(0, width).toFloat()
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.yun1)
            })
            holders.add(BitmapHolder().apply {
                x = getRandom(0, width).toFloat()
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.yun1)
            })
            holders.add(BitmapHolder().apply {
                x = getRandom(0, width).toFloat()
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.yun1)
            })
            // Holders 0, 2 and 4 start moving right and 1 and 3 left, until a layout in
            // setBackgroundAndBitmap overwrites the direction.
            holders.forEachIndexed { i, holder ->
                holder.isAdd = (i and 1) == 0
            }
        }
        setBackgroundAndBitmap()
        // Resizes a background that was assigned while width or height was still zero.
        mBackground?.setBounds(0, 0, width, height)
    }

    private fun setBackgroundAndBitmap() {
        // Without a size there is nothing to lay out, so count and preCount stay unchanged.
        if (width == 0 || height == 0) return
        when (sky) {
            "CLEAR_DAY" -> {
                mBackground = ContextCompat.getDrawable(context, R.drawable.sun_day_background)
                if (width != 0 || height != 0) count = 4
            }
            "CLEAR_NIGHT" -> {
                mBackground = ContextCompat.getDrawable(context, R.drawable.sun_night_background)
                if (width != 0 || height != 0) count = 0
            }
            "PARTLY_CLOUDY_DAY" -> {
                mBackground = ContextCompat.getDrawable(context, R.drawable.cloudy_day_background)
                if (width != 0 || height != 0) count = 5
            }
            "PARTLY_CLOUDY_NIGHT" -> {
                mBackground = ContextCompat.getDrawable(context, R.drawable.cloudy_night_background)
                if (width != 0 || height != 0) count = 5
            }
            "CLOUDY" -> {
                mBackground = ContextCompat.getDrawable(context, R.drawable.overcast_background)
                if (width != 0 || height != 0) count = 5
            }
            "WIND" -> {
                mBackground = ContextCompat.getDrawable(context, R.drawable.win_background)
                // For wind, haze and snow, if clouds are already hidden this returns before the
                // layout check and before preCount is updated.
                if (count == 0) return
                if (width != 0 || height != 0) count = 0
            }
            "HAZE" -> {
                mBackground = ContextCompat.getDrawable(context, R.drawable.haze_background)
                if (count == 0) return
                if (width != 0 || height != 0) count = 0
            }
            "SNOW" -> {
                mBackground = ContextCompat.getDrawable(context, R.drawable.snow_background)
                if (count == 0) return
                if (width != 0 || height != 0) count = 0
            }
            else -> {}
        }
        // Layout runs only when count changes, e.g. CLEAR_DAY (4) to CLOUDY (5), but not CLOUDY to
        // PARTLY_CLOUDY_DAY (both 5), so drifting clouds are not snapped back.
        if (count != preCount) {
            // Two clouds start near the right edge at 20% of the height moving left, and two start
            // partly off the left edge at 30% moving right. With width 1080 and a 300 px bitmap,
            // holder 0 sits at x 760, holder 1 at 800 with its right edge 20 px past the view,
            // holder 2 at -60 and holder 3 at -240.
            if (count == 4) {
                for (i in 0 until holders.size) {
                    when (i) {
                        0 -> {
                            holders[i].isAdd = false
                            holders[i].y = height * 0.2f
                            holders[i].x = width - (holders[i].bitmap?.width
                                ?: 0) - 20f
                        }
                        1 -> {
                            holders[i].isAdd = false
                            holders[i].y = height * 0.2f
                            holders[i].x = width - (holders[i].bitmap?.width ?: 0) + 20f
                        }
                        2 -> {
                            holders[i].isAdd = true
                            holders[i].y = height * 0.3f
                            holders[i].x = -(holders[i].bitmap?.width ?: 0) * 0.2f
                        }
                        3 -> {
                            holders[i].isAdd = true
                            holders[i].y = height * 0.3f
                            holders[i].x = -(holders[i].bitmap?.width ?: 0) * 0.8f
                        }
                    }
                }
            } else if (count == 5) {
                for (i in 0 until holders.size) {
                    when (i) {
                        0 -> {
                            holders[i].isAdd = false
                            holders[i].y = height * 0.2f
                            holders[i].x =
                                width - (holders[i].bitmap?.width ?: 0) - 50f
                        }
                        1 -> {
                            holders[i].isAdd = false
                            holders[i].y = height * 0.2f
                            holders[i].x = width - (holders[i].bitmap?.width ?: 0) + 20f
                        }
                        2 -> {
                            holders[i].isAdd = true
                            holders[i].y = height * 0.3f
                            holders[i].x = -(holders[i].bitmap?.width ?: 0) * 0.2f
                        }
                        3 -> {
                            holders[i].isAdd = true
                            holders[i].y = height * 0.3f
                            holders[i].x = -(holders[i].bitmap?.width ?: 0) * 0.8f
                        }
                        4 -> {
                            holders[i].isAdd = true
                            holders[i].y = height * 0.4f
                            holders[i].x = width / 2f + 30
                        }
                    }
                }
            }
        }
        // Recorded so the next call can tell whether the visible count changed.
        preCount = count
    }

    /**
     * Position, direction and image of one cloud; isAdd true means x grows each frame.
     */
    inner class BitmapHolder {
        var x = 0f
        var y = 0f
        var isAdd = false
        var bitmap: Bitmap? = null
    }
}
