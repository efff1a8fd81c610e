package com.elmemex.weather.ui.activity

/** The weather server's answer languages; name is sent as is. */
enum class Language { zh_CN, en_US }
