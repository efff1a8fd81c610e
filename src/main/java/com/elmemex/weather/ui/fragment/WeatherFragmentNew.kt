/*
 * Shows one city's weather: initView finds the city in HomeActivity_w.citys by the "index"
 * argument and draws whatever is stored under its city code. It then attaches the presenter and
 * requests that city. The presenter's answers come back through onRealTimeWeather,
 * onPredictionHourlyWeather and onPredictionDailyWeather, and onFailure turns a failure into a
 * toast. Each of these redraws only its own part and leaves the screen as it was when its answer
 * is null. The presenter is attached in initView and detached in onDestroyView.
 */
package com.elmemex.weather.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.elmemex.weather.R
import com.elmemex.weather.bean.CityWeather
import com.elmemex.weather.bean.HourlyBean
import com.elmemex.weather.bean.WeatherDailyBean
import com.elmemex.weather.bean.WeatherHourlyBean
import com.elmemex.weather.bean.WeatherRealTimeBean
import com.elmemex.weather.presenter.WeatherPresenter
import com.elmemex.weather.ui.activity.HomeActivity_w
import com.elmemex.weather.utils.*
import com.elmemex.weather.wight.BitmapTypeImpl
import com.elmemex.weather.wight.RainTypeImpl
import kotlinx.android.synthetic.main.fragment_weather_new.*

/** The weather of HomeActivity_w.citys[arguments "index"]: the cached answer first, then the fresh one. */
class WeatherFragmentNew : BaseFragment() {

    private val presenter = WeatherPresenter()

    override fun getLayoutId() = R.layout.fragment_weather_new

    override fun initView() {
        val cityBean = HomeActivity_w.citys[requireArguments().getInt("index")]
        // When parseObject gives null, nothing is drawn here and the screen waits for the
        // request's answer.
        GsonUtils.parseObject(SPUtil.getInstance().getString(cityBean.cityCode), CityWeather::class.java)?.let {
            onRealTimeWeather(it.realTimeBean)
            onPredictionHourlyWeather(it.hourly)
            onPredictionDailyWeather(it.daily)
        }
        // attachView comes before request so the presenter already holds this fragment when an
        // answer arrives.
        presenter.attachView(this)
        presenter.request(cityBean)
    }

    fun onRealTimeWeather(bean: WeatherRealTimeBean?) {
        val result = bean?.result ?: return
        // A sky code with no colour of its own falls back to default_text_color.
        val colorRes = skyToTextColor(result.skycon) ?: R.color.default_text_color
        val color = ContextCompat.getColor(requireContext(), colorRes)
        // A missing temperature is shown as 0.0.
        temperature.text = wenDuToCelsius(result.temperature ?: 0.0)
        skyText.setText(codeToWeatherString(result.skycon))
        humidity.text = humidityText(result.humidity)
        pressure.text = pressureText(result.pressure)
        wind.text = windToString(result.wind?.direction, result.wind?.speed)
        aqi.text = aqiToDegree(result.aqi)
        listOf(temperature, skyText, humidity, pressure, wind, aqi).forEach { it.setTextColor(color) }
        // This is given the colour resource id, not the resolved colour used by the text views
        // above.
        hourPrediction.textColor = colorRes
        // Only the exact code "RAIN" gets the rain animation over the overcast background. Any
        // other code, null included, gets a bitmap sky set to that code. Each answer builds a new
        // type that replaces the previous one.
        dynamicWeatherView.setType(
            if (result.skycon == "RAIN") RainTypeImpl(context, dynamicWeatherView).apply {
                mBackground = ContextCompat.getDrawable(requireContext(), R.drawable.overcast_background)
            } else BitmapTypeImpl(context, dynamicWeatherView).apply { sky = result.skycon }
        )
    }

    fun onPredictionHourlyWeather(bean: WeatherHourlyBean?) {
        val hours = bean?.hourly ?: return
        // Cleared first so that the fresh answer replaces the stored one's hours instead of adding
        // to them.
        hourPrediction.cleanHourlyData()
        hourPrediction.addAllHourlyData(hours.map {
            // The time label is the text after the first space of datetime; without a space the
            // whole string is kept.
            HourlyBean(
                it.temperature, "${wenDuToCelsius(it.temperature ?: 0.0, false)}°",
                it.skycon, codeToWeatherString(it.skycon).getString(), aqiToDegree(it.aqi),
                it.datetime.substringAfter(' '), it.speed
            )
        })
        hourPrediction.visibility = View.VISIBLE // gone until there are hours: the chart can't be drawn without them
    }

    fun onPredictionDailyWeather(bean: WeatherDailyBean?) {
        val days = bean?.daily ?: return
        // Removed first for the same reason as the hourly chart: a second answer must not append a
        // second list.
        dailyList.removeAllViews()
        days.forEach {
            // The row is inflated against dailyList for its layout params but attached only by
            // addView below.
            val row = LayoutInflater.from(context).inflate(R.layout.item_daily, dailyList, false)
            row.findViewById<TextView>(R.id.day).text = dateToWeek("yyyy-MM-dd", it.date)
            row.findViewById<ImageView>(R.id.dayIcon).setImageResource(codeToWeatherImageId(it.skycon))
            // Shown as max then min; a missing bound is shown as 0.
            row.findViewById<TextView>(R.id.dayRange).text =
                "${wenDuToCelsius(it.max ?: 0.0)} / ${wenDuToCelsius(it.min ?: 0.0)}"
            dailyList.addView(row)
        }
    }

    /** Each answer is shown as it comes; nothing waits for all three. */
    fun onComplete() {}

    fun onFailure(msg: String?, e: Exception?) {
        // msg may be null and is formatted into the string as it is.
        toast(getString(R.string.weatherFailed, msg))
    }

    override fun onDestroyView() {
        // Detached before the view is torn down.
        presenter.detachView()
        super.onDestroyView()
    }
}
