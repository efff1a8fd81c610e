package com.elmemex.weather.bean

class WeatherRealTimeBean {
    var result: Result? = null

    class Result {
        var temperature: Double? = null
        var skycon: String? = null
        /** A fraction: 0.63 is 63%. */
        var humidity: Double? = null
        /** Pa */
        var pressure: Double? = null
        var wind: Wind? = null
        var aqi: Int? = null
    }

    /** direction in degrees, speed in km/h */
    class Wind {
        var direction: Double? = null
        var speed: Double? = null
    }
}
