/*
 * Turns raw weather data into display text and Android resource ids. CSV rows become CityDataBean
 * lists, and sky codes map to string, color and image resources. Numeric readings (AQI,
 * temperature, humidity, pressure, wind and dates) become text through getString() on string
 * resource ids. Wind text comes from a bearing snapped to the nearest 45° sector and passed to
 * fengXiang_, with fengDegree adding the speed grade. aqiToDegree reads HomeActivity_w.language
 * and dateToWeek reads the current clock, so their output depends on app state and time;
 * pressureText shares one DecimalFormat.
 */
package com.elmemex.weather.utils

import com.elmemex.base.util.DateUtils
import com.elmemex.weather.R
import com.elmemex.weather.bean.CityDataBean
import com.elmemex.weather.ui.activity.HomeActivity_w
import com.elmemex.weather.ui.activity.Language
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Scanner
import kotlin.math.abs

/**
 * Any exception is caught and the rows parsed so far are returned. A missing file or an empty file
 * (the header read throws) gives an empty list, and a row with fewer than seven fields ends
 * reading at that row.
 */
fun readCsv(path: String): ArrayList<CityDataBean> {
    val list = ArrayList<CityDataBean>()
    var sc: Scanner? = null
    try {
        val file = File(path)
        val inputStream = FileInputStream(file)
        sc = Scanner(inputStream, "UTF-8")
        //不读取首行
        sc.nextLine()
        while (sc.hasNextLine()) {
            val line: String = sc.nextLine()
            //逗号分割
            val arr = line.split(",")
            list.add(CityDataBean(arr[0], arr[1], arr[2], arr[3], arr[4], arr[5], arr[6]))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        sc?.close()
    }

    return list
}

/**
 * Unlike the path overload, it keeps the first line, uses the Scanner's default charset and never
 * closes the Scanner or stream, so the caller owns the input.
 */
fun readCsv(input: InputStream): ArrayList<Any> {
    val list = ArrayList<Any>()
    try {
        val sc = Scanner(input)
        while (sc.hasNextLine()) {
            val line: String = sc.nextLine()
            //逗号分割
            val arr = line.split(",")
            list.add(CityDataBean(arr[0], arr[1], arr[2], arr[3], arr[4], arr[5], arr[6]))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return list
}

/**
 * 空气质量评价
 */
fun aqiToDegree(kongQiAqi: Int?): String {
    // Outside zh_CN the raw number is returned as text, and a null value becomes the text "null".
    if (HomeActivity_w.language != Language.zh_CN)
        return "$kongQiAqi"
    // Upper bounds are exclusive: 100 gives mildPollution, not good.
    return when {
        kongQiAqi == null -> R.string.NULL
        kongQiAqi < 50 -> R.string.excellent
        kongQiAqi < 100 -> R.string.good
        kongQiAqi < 150 -> R.string.mildPollution
        kongQiAqi < 200 -> R.string.moderatePollution
        kongQiAqi < 300 -> R.string.heavyPollution
        else -> R.string.seriousPollution
    }.getString()
}

//天气现象——>天气String
fun codeToWeatherString(str: String?): Int {
    return when (str) {
        "CLEAR_DAY" -> R.string.CLEAR_DAY  /*晴天*/
        "CLEAR_NIGHT" -> R.string.CLEAR_NIGHT  /*晴夜*/
        "PARTLY_CLOUDY_DAY" -> R.string.PARTLY_CLOUDY_DAY  /*多云*/
        "PARTLY_CLOUDY_NIGHT" -> R.string.PARTLY_CLOUDY_NIGHT
        "CLOUDY" -> R.string.CLOUDY   /*阴*/
        "HAZE" -> R.string.HAZE   /*雾霾*/
        "RAIN" -> R.string.RAIN   /*雨*/
        "SNOW" -> R.string.SNOW   /*雪*/
        "WIND" -> R.string.WIND /*风*/
        else -> R.string.NULL
    }
}

//天气现象——>字色
fun skyToTextColor(str: String?): Int? {
    // Unknown codes give null rather than a fallback color, so callers must handle the missing
    // case.
    return when (str) {
        "CLEAR_DAY" -> R.color.sun_day_text  /*晴天*/
        "CLEAR_NIGHT" -> R.color.sun_night_text  /*晴夜*/
        "PARTLY_CLOUDY_DAY" -> R.color.cloudy_day_text  /*多云*/
        "PARTLY_CLOUDY_NIGHT" -> R.color.cloudy_night_text
        "CLOUDY" -> R.color.overcast_day_text   /*阴*/
        "HAZE" -> R.color.smog_night_text   /*雾霾*/
        "RAIN" -> R.color.rain_day_text   /*雨*/
        "SNOW" -> R.color.snow_day_text   /*雪*/
        "WIND" -> R.color.gale_day_text /*风*/
        else -> {
            null
        }
    }
}

//天气现象——>背景Id
fun codeToWeatherImageId(str: String?): Int {
    return when (str) {
        "CLEAR_DAY" -> R.mipmap.clear_day  /*晴天*/
        "CLEAR_NIGHT" -> R.mipmap.clear_night  /*晴夜*/
        "PARTLY_CLOUDY_DAY" -> R.mipmap.pratly_cloudy  /*多云*/
        "PARTLY_CLOUDY_NIGHT" -> R.mipmap.pratly_cloudy
        "CLOUDY" -> R.mipmap.cloudy   /*阴*/
        "HAZE" -> R.mipmap.haze   /*雾霾*/
        "RAIN" -> R.mipmap.rain   /*雨*/
        "SNOW" -> R.mipmap.snow   /*雪*/
        "WIND" -> R.mipmap.wind /*风*/
        else -> R.mipmap.ic_launcher
    }
}

/**
 * Compares the parsed date with now in whole hours. Integer division truncates toward zero, and
 * the first matching branch wins. If now is 10:00, today's midnight gives -10 (today), tomorrow's
 * midnight +14 (tomorrow), and yesterday's -34 (yesterday). Exactly -24 falls in the yesterday
 * branch first.
 */
fun dateToWeek(format: String, dateS: String): String {
    val nowDate = DateUtils.getCurrentTimeStamp()
    val parse = SimpleDateFormat(format)
    val date = parse.parse(dateS)
    val second = (date.time - nowDate) / 1000
    val minute = second / 60
    val hour = minute / 60
    val resId: Int = when {
        -48 <= hour && hour < -23 -> R.string.yesterday  //昨天
        -24 <= hour && hour < 1 -> R.string.today  //今天
        0 <= hour && hour < 25 -> R.string.tomorrow  //明天
        else -> {
            val ca = Calendar.getInstance()
            ca.time = date
            when (ca[Calendar.DAY_OF_WEEK]) {
                Calendar.MONDAY -> R.string.monday
                Calendar.TUESDAY -> R.string.tuesday
                Calendar.WEDNESDAY -> R.string.wednesday
                Calendar.THURSDAY -> R.string.thursday
                Calendar.FRIDAY -> R.string.friday
                Calendar.SATURDAY -> R.string.saturday
                Calendar.SUNDAY -> R.string.sunday
                else -> R.string.NULL
            }
        }
    }
    return resId.getString()
}

//温度转换
fun wenDuToCelsius(wenDu: Double, isUnit: Boolean = true): String {
    // Exactly 0.0 is treated as no data and gives an empty string.
    if (wenDu == 0.0)
        return ""
    // Adding 0.5 then truncating rounds half up for positives (21.5 → 22). Negatives truncate
    // toward zero (-2.7 → -2.2 → -2).
    val wenDuInt = (wenDu + 0.5).toInt()
    return if (isUnit) "$wenDuInt℃" else "$wenDuInt"
}

//湿度
fun humidityText(hum: Double?): String {
    if (hum == null)
        return ""
    // Expects a fraction: 0.63 becomes 63, with any remainder truncated.
    val value = (hum * 100).toInt()
    val string = R.string.humidity.getString()
    return String.format(string, "$value")
}

//气压
private val df = DecimalFormat("0.0")
fun pressureText(pressure: Double?): String {
    if (pressure == null)
        return ""
    // The input is divided by 1000 and formatted to one decimal: 101325 → "101.3".
    val kiloPascal = pressure / 1000
    val string = R.string.pressure.getString()
    return String.format(string, df.format(kiloPascal))
}

/**
 * @param direction 风向
 * @param speed     风速
 * @return 风向+级别
 */
fun windToString(direction: Double?, speed: Double?): String {
    val wind = StringBuilder()
    if (direction == null || speed == null)
        return ""
    // The speed grade comes first, then the direction label, then one trailing space.
    wind.append(fengDegree(speed))
    var last = 360.0
    // Walks i = 0, 45 … 315 with last = direction minus the previous i. It stops at the first i
    // that is farther away than the previous sector and labels that previous one. For direction
    // 100, the distances go 100, 55, 10, then 35 at i = 135, so 90 is chosen. Bearings past 315
    // never break and are settled at i = 315.
    for (i in 0 until 360 step 45) {
        if (i > 0 && abs(last) < abs(direction - i)) {
            wind.append(fengXiang_(i - 45.0))
            break
        } else if (i == 315) {
            // 针对因为取 0 与 360 而产生的数据补充
            wind.append(if (abs(360 - direction) > abs(315 - direction)) fengXiang_(315.0) else fengXiang_(0.0))
        }
        last = direction - i
    }
    if (wind.isNotEmpty())
        wind.append(" ")
    return wind.toString()
}

//风向
fun fengXiang(direction: Double?): String {

    if (direction == null) return ""

    val wind = StringBuilder()
    var last = 360.0
    // Same nearest-45° search as windToString, without the speed grade.
    for (i in 0 until 360 step 45) {
        if (i > 0 && abs(last) < abs(direction - i)) {
            wind.append(fengXiang_(i - 45.0))
            break
        } else if (i == 315) {
            // 针对因为取 0 与 360 而产生的数据补充
            wind.append(if (abs(360 - direction) > abs(315 - direction)) fengXiang_(315.0) else fengXiang_(0.0))
        }
        last = direction - i
    }
    return wind.toString()
}

/**
 * Matches exact double values only. Any other value returns the NULL string, and null returns a
 * fixed literal.
 */
private fun fengXiang_(direction: Double?): String {
    if (direction == null)
        return "未知"
    val resId: Int = when (direction) {
        0.0 -> R.string._360_0  /*  无风向  0.0、360.0 */
        360.0 -> R.string._360_0
        22.5 -> R.string._22_5   /* 北附东         22.5  */
        45.0 -> R.string._45_0   /* 东北          45.0  */
        67.5 -> R.string._67_5   /* 东附北         67.5  */
        90.0 -> R.string._90_0   /* 正东          90.0  */
        112.5 -> R.string._112_5 /* 东附南            112.5 */
        135.0 -> R.string._135_0 /* 东南             135.0 */
        157.5 -> R.string._157_5 /* 南附东            157.5 */
        180.0 -> R.string._180_0 /* 正南             180.0 */
        202.5 -> R.string._202_5 /* 南附西            202.5 */
        225.0 -> R.string._225_0 /* 西南             225.0 */
        247.5 -> R.string._247_5 /* 西附南            247.5 */
        270.0 -> R.string._270_0 /* 正西             270.0 */
        292.5 -> R.string._292_5 /* 西附北            292.5 */
        315.0 -> R.string._315_0 /* 西北             315.0 */
        337.5 -> R.string._337_5 /* 北附西             337.5 */
        else -> {
            return R.string.NULL.getString()
        }
    }
    return resId.getString()
}

fun fengDegree(speed: Double): String {
    // Dividing by 3.6 converts km/h to m/s. The +0.5 truncation rounds to one decimal so values
    // land on the tenths that the range gaps assume: 20 km/h → 5.555 → 5.6.
    var value = speed / 3.6
    //小数格式化
    value = (value * 10 + 0.5).toInt() / 10.0
    // Ranges are inclusive, so 5.6 gives grade 4. Above 61.2 the grade is 18, which shows maxGrade
    // instead of a number.
    return when (value) {
        // 级
        in 0.0..0.2 -> 0
        in 0.3..1.5 -> 1
        in 1.6..3.3 -> 2
        in 3.4..5.4 -> 3
        in 5.5..7.9 -> 4
        in 8.0..10.7 -> 5
        in 10.8..13.8 -> 6
        in 13.9..17.1 -> 7
        in 17.2..20.7 -> 8
        in 20.8..24.4 -> 9
        in 24.5..28.4 -> 10
        in 28.5..32.6 -> 11
        in 32.7..36.9 -> 12
        in 37.0..41.4 -> 13
        in 41.5..46.1 -> 14
        in 46.2..50.9 -> 15
        in 51.0..56.0 -> 16
        in 56.1..61.2 -> 17
        else -> 18
    }.let { if (it > 17) R.string.maxGrade.getString() else String.format(R.string.grade.getString(), "$it") }
}
