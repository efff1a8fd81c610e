/*
 * Both logins send stored values as query parameters through HttpUtils.getData and share one
 * answer handler. Only an answer that parses with msg "OK" replaces "userbean". Any other answer,
 * an unreadable body or a network failure leaves the stored user as it was, and nothing is
 * reported.
 */
package com.sr.cejuyiczclds.utils

import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.sr.cejuyiczclds.bean.UserBean

/** Logs the stored account in again and stores the fresh "userbean". */
object LoginUtils {
    /**
     * A missing username or password is sent as an empty string; sortedMapOf puts the parameters
     * in key order.
     */
    fun loginByMobile() {
        login(
            "passport.loginMobile",
            sortedMapOf(
                "mobile" to SPUtil.getInstance().getString("username", ""),
                "password" to SPUtil.getInstance().getString("userpwd", "")
            )
        )
    }

    /** [onLoggedIn] runs once the server has accepted the login. */
    fun otherLogin(onLoggedIn: () -> Unit = {}) {
        login(
            "passport.loginThird",
            sortedMapOf(
                "openId" to SPUtil.getInstance().getString("openid", ""),
                "type" to SPUtil.getInstance().getString("logintype", "")
            ),
            onLoggedIn
        )
    }

    private fun login(method: String, map: Map<String, String>, onLoggedIn: () -> Unit = {}) {
        HttpUtils.getData(map, method, object : HttpUtils.RequestCallback {
            override fun onSuccess(response: String) {
                // An unreadable body is treated like a refused login.
                val user = try {
                    GsonUtils.parseObject(response, UserBean::class.java)
                } catch (e: Exception) {
                    null
                }
                if (user?.msg == "OK") {
                    // The raw answer is stored, and readers parse it as a UserBean again.
                    SPUtil.getInstance().putString("userbean", response)
                    // Runs on OkHttp's thread, after the new user is stored.
                    onLoggedIn()
                }
            }

            // Failures are dropped silently.
            override fun onFailure(msg: String, e: Exception) {}
        })
    }
}
