package com.sr.cejuyiczclds.utils

import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.MD5Utlis
import com.elmemex.base.util.SPUtil
import com.sr.cejuyiczclds.bean.UserBean

/** Logs the stored account in again and stores the fresh "userbean". */
object LoginUtils {
    fun loginByMobile() {
        login(
            "passport.loginMobile",
            sortedMapOf(
                "mobile" to SPUtil.getInstance().getString("username", ""),
                "password" to MD5Utlis.md5(SPUtil.getInstance().getString("userpwd", ""))
            )
        )
    }

    fun otherLogin() {
        login(
            "passport.loginThird",
            sortedMapOf(
                "openId" to SPUtil.getInstance().getString("openid", ""),
                "type" to SPUtil.getInstance().getString("logintype", "")
            )
        )
    }

    private fun login(method: String, map: Map<String, String>) {
        HttpUtils.getData(map, method, object : HttpUtils.RequestCallback {
            override fun onSuccess(response: String) {
                val user = try {
                    GsonUtils.parseObject(response, UserBean::class.java)
                } catch (e: Exception) {
                    null
                }
                if (user?.msg == "OK") SPUtil.getInstance().putString("userbean", response)
            }

            override fun onFailure(msg: String, e: Exception) {}
        })
    }
}
