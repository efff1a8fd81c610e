package com.elmemex.weather.bean

class CityBean(
    var latitude: String? = null,
    var longitude: String? = null,
    var cityCode: String? = null,
    var address: String? = null,
    var cityName: String? = null
)
