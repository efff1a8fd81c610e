package com.elmemex.weather.utils

/** chooseCity carries an index into HomeActivity_w.citys, deleteCity the CityBean to remove. */
class EventBusMsg {
    var type: MsgType? = null
    var data: Any? = null
}

enum class MsgType { chooseCity, deleteCity }
