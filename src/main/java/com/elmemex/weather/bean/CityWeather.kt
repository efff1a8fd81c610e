package com.elmemex.weather.bean

/** The three answers for one city, cached as JSON under its city code. */
class CityWeather {
    var realTimeBean: WeatherRealTimeBean? = null
    var daily: WeatherDailyBean? = null
    var hourly: WeatherHourlyBean? = null
}
