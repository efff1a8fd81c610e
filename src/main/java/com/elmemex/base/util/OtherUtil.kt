/*
 * Opens an existing APK with an ACTION_VIEW install intent, exposing it through a FileProvider
 * content URI.
 */
package com.elmemex.base.util

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

fun toAppOpenApkFile(file: File, context: Context, authorityName: String) {
    if (file.exists().not()) return
    val intent = Intent(Intent.ACTION_VIEW)
    val uri = FileProvider.getUriForFile(context, authorityName, file)
    // This grant lets the receiving app read the content URI.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.setDataAndType(uri, "application/vnd.android.package-archive")
    context.startActivity(intent)
}
