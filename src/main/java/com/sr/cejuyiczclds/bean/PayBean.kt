package com.sr.cejuyiczclds.bean

/** A VIP plan: day 0 is the permanent card. */
class PayBean(
    var vipType: String = "",
    var day: Int = 0,
    var time: String = "",
    var money: Double = 0.0,
    var oldMoney: Double = 0.0,
    var select: Boolean = false,
    var subject: String = "",
    var body: String = ""
)
