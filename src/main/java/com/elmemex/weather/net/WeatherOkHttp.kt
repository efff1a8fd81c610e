package com.elmemex.weather.net

import com.elmemex.base.net.BaseOkhttp
import com.elmemex.weather.R
import com.elmemex.weather.utils.getString

/** The weather server's real-time, hourly (24 h) and daily answers for a place. */
object WeatherOkHttp {

    fun getRealTimeWeather(latitude: String, longitude: String, callback: BaseOkhttp.RequestCallback, lang: String) =
        get("realtime", latitude, longitude, callback, lang)

    fun getPredictionDailyWeather(latitude: String, longitude: String, callback: BaseOkhttp.RequestCallback, lang: String) =
        get("daily", latitude, longitude, callback, lang)

    fun getPredictionHourlyWeather(latitude: String, longitude: String, callback: BaseOkhttp.RequestCallback, lang: String) =
        get("hourly", latitude, longitude, callback, lang)

    private fun get(path: String, latitude: String, longitude: String, callback: BaseOkhttp.RequestCallback, lang: String) =
        BaseOkhttp.get("${R.string.weather_server_url.getString()}$path?lat=$latitude&lon=$longitude&lang=$lang", callback)
}
