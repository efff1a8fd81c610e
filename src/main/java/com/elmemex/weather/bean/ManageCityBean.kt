package com.elmemex.weather.bean

class ManageCityBean {
    var address: String? = null
    var city: String? = null
    var skycon: String? = null
    var temperature: Double? = null
}
