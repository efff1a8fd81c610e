/*
 * Extension helpers that post toasts to the main thread from any caller, route fragment toasts
 * through the fragment's context, turn strings into MD5 hex digests and log with the activity's
 * class name.
 */
package com.elmemex.base.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.widget.Toast
import androidx.fragment.app.Fragment
import java.security.MessageDigest

fun Context.toast(msg: String) {
    // Posting to the main looper means this can be called from a background thread, and the toast
    // shows once the main thread runs the message.
    Handler(mainLooper).post {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}

fun Context.toast(msgRes: Int) {
    Handler(mainLooper).post {
        Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show()
    }
}

fun Application.toast(msg: String) {
    Handler(mainLooper).post {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}

fun Fragment.toast(msg: String) {
    // requireContext throws if the fragment is not attached, so call this only while it is
    // attached.
    requireContext().toast(msg)
}

fun Fragment.toast(msgRes: Int) {
    requireContext().toast(msgRes)
}

fun Any.iLog(text: String?, tag: String = this.javaClass.simpleName) {
}

fun String.toMd5(): String {
    // An empty string is returned unchanged instead of being hashed.
    if (length == 0) return this
    val md = MessageDigest.getInstance("MD5")
    return md.digest(this.toByteArray()).let {
        try {
            val builder = StringBuilder()
            for (i in it.indices) {
                // Masking with 0xff turns signed bytes into 0..255, so byte -1 becomes "ff", and
                // byte 10 gives "a", which is padded to "0a", so the digest is always 32 hex
                // chars.
                var hex = Integer.toHexString(0xff and it[i].toInt())
                if (hex.length == 1) {
                    hex = "0$hex"
                }
                builder.append(hex)
            }
            builder.toString()
        } catch (e: Exception) {
            ""
        }
    }
}

fun Activity.lg(msg: String) {
    LogUtils.e(localClassName + "-->" + msg)
}
