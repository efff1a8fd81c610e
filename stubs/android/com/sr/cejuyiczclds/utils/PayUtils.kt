package com.sr.cejuyiczclds.utils

import android.app.Activity
import android.widget.LinearLayout
import com.elmemex.base.util.toast
import com.sr.cejuyiczclds.bean.PayBean

/** Stand-in for the billing SDK (not on Maven Central): no payment is made, so nobody becomes VIP. */
object PayUtils {
    fun payByWXOrALI(activity: Activity, webLayout: LinearLayout?, payBean: PayBean, payType: String) {
        toast(activity, "暂不支持支付，${payBean.time}未开通")
    }
}
