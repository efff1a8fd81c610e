package com.sr.cejuyiczclds.custom

/** The sound level the decibel meter measured last, in dB. */
object Decibel {
    @Volatile
    var dbCount = 0f
}
