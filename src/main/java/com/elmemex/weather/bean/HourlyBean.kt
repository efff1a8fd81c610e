package com.elmemex.weather.bean

import com.elmemex.weather.utils.fengDegree

/** One column of HourPrediction. */
class HourlyBean(
    var temperature: Double?,
    var temperatureDes: String,
    var sky: String?,
    var skyDes: String,
    var aqiDes: String,
    var dateTimeDes: String,
    var speed: Double?
) {
    companion object {
        /** The wind level of the stretch between two hours: that of their mean speed. */
        fun getSpeedDes(previous: Double, current: Double) = fengDegree((previous + current) / 2)
    }
}
