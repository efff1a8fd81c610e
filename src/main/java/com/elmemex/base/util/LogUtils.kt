package com.elmemex.base.util

import android.util.Log

object LogUtils {
    fun e(msg: String?) {
        e("LogUtils", msg)
    }

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
