/*
 * Resolves an Int string resource id through the application's context.
 */
package com.elmemex.weather.utils

import com.elmemex.base.BaseApplication

fun Int.getString(): String = BaseApplication.application.getString(this)
