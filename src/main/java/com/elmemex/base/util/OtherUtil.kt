package com.elmemex.base.util

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Returns silently if the file is missing. authorityName must match a declared FileProvider
 * authority.
 */
fun toAppOpenApkFile(file: File, context: Context, authorityName: String) {
    if (file.exists().not()) return
    val i = Intent(Intent.ACTION_VIEW)
    val data = FileProvider.getUriForFile(context, authorityName, file)
    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    i.setDataAndType(data, "application/vnd.android.package-archive")
    context.startActivity(i)
}
