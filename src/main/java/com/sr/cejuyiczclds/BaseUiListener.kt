package com.sr.cejuyiczclds

import android.content.Context
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.sr.cejuyiczclds.utils.LoginUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

/** QQ sign-in's answer: a signed-in openid logs in on the account server as a third-party user. */
class BaseUiListener(private val context: Context) : IUiListener {
    override fun onComplete(response: Any?) {
        SPUtil.getInstance().putString("openid", (response as? JSONObject)?.optString("openid").orEmpty())
            .putString("logintype", "QQ")
        LoginUtils.otherLogin { SPUtil.getInstance().putBoolean("isloginbythird", true) }
    }

    override fun onError(error: UiError) {
        toast(context, "QQ登录失败：" + error.errorMessage)
    }
}
