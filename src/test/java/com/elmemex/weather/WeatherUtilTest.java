/*
 * Pins down the weather text helpers with boundary values: AQI bands, wind direction and level,
 * day names, and temperature, humidity and pressure texts. Most tests run with Chinese resources;
 * the English AQI test shows the output follows the locale.
 */
package com.elmemex.weather;

import static com.elmemex.weather.utils.WeatherUtilKt.*;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherUtilTest {

    @Test
    public void aqiBandsHaveExclusiveUpperBounds() {
        // Pairs on each side of a band edge: 49 is still 优 and 50 already 良, so each upper bound
        // belongs to the next band; 300 is 严重污染.
        int[] aqis = {0, 49, 50, 99, 100, 149, 150, 199, 200, 299, 300};
        String[] degrees = {"优", "优", "良", "良", "轻度污染", "轻度污染", "中度污染", "中度污染", "重度污染", "重度污染", "严重污染"};
        for (int i = 0; i < aqis.length; i++) assertEquals(degrees[i], aqiToDegree(aqis[i]));
        assertEquals("--", aqiToDegree(null));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void aqiIsTheNumberOutsideChinese() {
        // Outside Chinese the number itself is returned, and null becomes the text null.
        assertEquals("57", aqiToDegree(57));
        assertEquals("null", aqiToDegree(null));
    }

    @Test
    public void windDirectionGoesToTheNearest45DegreeStep() {
        // Speed 0 gives level 0, and each result ends with a space.
        assertEquals("0级北风 ", windToString(0.0, 0.0));
        // Halfway values go to the next step: 22.5 is 东北 and 337.5 北, while 337 is still 西北; 360
        // wraps to 北.
        assertEquals("0级东北风 ", windToString(22.5, 0.0));
        assertEquals("0级东风 ", windToString(100.0, 0.0));
        assertEquals("0级西北风 ", windToString(315.0, 0.0));
        assertEquals("0级西北风 ", windToString(337.0, 0.0));
        assertEquals("0级北风 ", windToString(337.5, 0.0));
        assertEquals("0级北风 ", windToString(360.0, 0.0));
        // No direction gives an empty string whatever the speed.
        assertEquals("", windToString(null, 3.0));
    }

    @Test
    public void windLevelFromKmPerHourRoundedToOneDecimal() {
        // Speed is divided by 3.6, rounded to one decimal, then banded; 1.5 m/s is still 1级 and
        // 1.6 is 2级.
        assertEquals("0级", fengDegree(0.72));   // 0.2 m/s
        assertEquals("1级", fengDegree(5.4));    // 1.5 m/s
        assertEquals("2级", fengDegree(5.58));   // 1.55 rounds to 1.6
        assertEquals("4级", fengDegree(20.0));   // 5.56 rounds to 5.6
        assertEquals("17级", fengDegree(220.0)); // 61.1
        assertEquals("17级以上", fengDegree(221.0));
    }

    @Test
    public void dayNamesFollowWholeHoursFromNow() {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        long now = System.currentTimeMillis();
        long hour = 3_600_000L;
        // Names follow the distance from now rather than the calendar date: half an hour ahead is
        // 今天, an hour and a half ahead 明天, thirty hours back 昨天.
        assertEquals("今天", dateToWeek(pattern, format.format(new Date(now + hour / 2))));
        assertEquals("明天", dateToWeek(pattern, format.format(new Date(now + hour * 3 / 2))));
        assertEquals("昨天", dateToWeek(pattern, format.format(new Date(now - hour * 30))));
        Calendar later = Calendar.getInstance();
        later.setTimeInMillis(now + hour * 30);
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // Thirty hours ahead gets the weekday name; DAY_OF_WEEK runs from 1 for Sunday.
        assertEquals(names[later.get(Calendar.DAY_OF_WEEK) - 1],
                dateToWeek(pattern, format.format(later.getTime())));
    }

    @Test
    public void temperatureRoundsHalfUpAndTruncatesTowardZero() {
        // 21.5 rounds up to 22, false drops the ℃ sign, −3.7 truncates to −3, and exactly 0 gives
        // an empty string.
        assertEquals("22℃", wenDuToCelsius(21.5, true));
        assertEquals("21", wenDuToCelsius(21.4, false));
        assertEquals("-3℃", wenDuToCelsius(-3.7, true));
        assertEquals("", wenDuToCelsius(0.0, true));
        // Humidity is a fraction truncated to whole percent, 63 not 64; pressure is pascals shown
        // as kPa with one decimal.
        assertEquals("湿度 63%", humidityText(0.637));
        assertEquals("气压 101.3kPa", pressureText(101325.0));
    }
}
