package com.elmemex.base.baseclass

object ForegroundObserver {
    /** Whether an ad may show when the app comes back to the foreground; cleared before a permission prompt. */
    var isShowAd = true
}
