package com.elmemex.base.util

object DateUtils {
    /** Milliseconds since the epoch. */
    fun getCurrentTimeStamp(): Long = System.currentTimeMillis()
}
