package com.elmemex.base.util

import android.content.Context
import android.util.TypedValue

object DeviceUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun dp2px(context: Context, dp: Int): Float = dp * context.resources.displayMetrics.density

    fun getSp(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
}
