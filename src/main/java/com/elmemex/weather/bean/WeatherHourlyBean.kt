package com.elmemex.weather.bean

class WeatherHourlyBean {
    var hourly: List<Hour>? = null

    /** datetime "yyyy-MM-dd HH:mm", speed in km/h */
    class Hour {
        var datetime = ""
        var temperature: Double? = null
        var skycon: String? = null
        var aqi: Int? = null
        var speed: Double? = null
    }
}
