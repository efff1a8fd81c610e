package com.sr.cejuyiczclds.utils

import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.sr.cejuyiczclds.bean.UserBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** VIP state of the stored "userbean"; a missing or unreadable one is no VIP. */
object GetDataUtils {
    private const val PERMANENT_LEVEL = 13

    private fun user(): UserBean.Data? = try {
        GsonUtils.parseObject(SPUtil.getInstance().getString("userbean"), UserBean::class.java)?.data
    } catch (e: Exception) {
        null
    }

    /** A level above 0 that has not expired; the permanent card never expires. */
    fun isVip(): Boolean {
        val level = vipLevel()
        if (level <= 0) return false
        if (level == PERMANENT_LEVEL) return true
        return try {
            val expire = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(vipExpireTime())
            expire != null && expire.after(Date())
        } catch (e: Exception) {
            false
        }
    }

    fun vipLevel(): Int = user()?.vipLevel ?: 0

    /** "yyyy-MM-dd HH:mm:ss", or "" when there is none. */
    fun vipExpireTime(): String = user()?.vipExpireTime ?: ""
}
