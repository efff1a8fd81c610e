package com.sr.cejuyiczclds.bean

/** The account server's answer to a login, stored as "userbean". */
class UserBean(var msg: String? = null, var data: Data = Data()) {
    /** vipExpireTime is "yyyy-MM-dd HH:mm:ss"; vipLevel 0 is no VIP, 13 the permanent card. */
    class Data(var id: String = "", var vipLevel: Int = 0, var vipExpireTime: String = "")
}
