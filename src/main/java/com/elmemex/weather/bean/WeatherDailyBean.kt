package com.elmemex.weather.bean

class WeatherDailyBean {
    var daily: List<Day>? = null

    /** date "yyyy-MM-dd" */
    class Day {
        var date = ""
        var skycon: String? = null
        var max: Double? = null
        var min: Double? = null
    }
}
