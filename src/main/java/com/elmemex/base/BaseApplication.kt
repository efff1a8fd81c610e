package com.elmemex.base

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.elmemex.base.util.PackageUtils

class BaseApplication : Application() {
    companion object {
        lateinit var application: Application
        lateinit var handler: Handler
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        handler = Handler(Looper.getMainLooper())
        BaseConstant.channel = PackageUtils.getAppMetaData(this, "CHANNEL") ?: ""
    }
}
