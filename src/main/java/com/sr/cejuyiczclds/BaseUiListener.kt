package com.sr.cejuyiczclds

import android.content.Context
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.sr.cejuyiczclds.bean.UserBean
import com.sr.cejuyiczclds.utils.HttpUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject
import java.util.TreeMap

/** QQ sign-in's answer: a signed-in openid logs in on the account server as a third-party user. */
class BaseUiListener(private val context: Context) : IUiListener {
    override fun onComplete(response: Any?) {
        val openId = (response as? JSONObject)?.optString("openid").orEmpty()
        val map = TreeMap<String, String>()
        map["openId"] = openId
        map["type"] = "QQ"
        HttpUtils.getData(map, "passport.loginThird", object : HttpUtils.RequestCallback {
            override fun onSuccess(response: String) {
                val user = try {
                    GsonUtils.parseObject(response, UserBean::class.java)
                } catch (e: Exception) {
                    null
                }
                if (user?.msg == "OK") {
                    SPUtil.getInstance().putString("userbean", response)
                        .putString("openid", openId)
                        .putString("logintype", "QQ")
                        .putBoolean("isloginbythird", true)
                } else {
                    toast(context, user?.msg ?: "QQ登录失败")
                }
            }

            override fun onFailure(msg: String, e: Exception) {
                toast(context, "QQ登录失败")
            }
        })
    }

    override fun onError(error: UiError) {
        toast(context, "QQ登录失败：" + error.errorMessage)
    }

    override fun onCancel() {
        toast(context, "QQ登录已取消")
    }
}
