package com.elmemex.base.util

import android.content.Context

// Extend.kt's Context.toast has the same JVM signatures, so these live in their own file.
fun toast(context: Context, msg: String) {
    context.toast(msg)
}

fun toast(context: Context, msgRes: Int) {
    context.toast(msgRes)
}
