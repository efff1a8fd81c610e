package com.elmemex.weather.bean

/** One row of assets/citys.csv. */
class CityDataBean(
    val cityCode: String,
    val country: String,
    val province: String,
    val city: String,
    val pinyin: String,
    val latitude: String,
    val longitude: String
) {
    fun toCityBean() = CityBean(latitude, longitude, cityCode, province, city)
}
