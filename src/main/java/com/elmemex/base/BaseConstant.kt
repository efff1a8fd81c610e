package com.elmemex.base

import android.os.Handler
import android.os.Looper

object BaseConstant {
    val mainHandler = Handler(Looper.getMainLooper())

    /** The signed-in user's id, from the stored user bean. */
    var userId: String? = null

    /** The manifest's CHANNEL meta-data, read by BaseApplication. */
    var channel = ""
}
