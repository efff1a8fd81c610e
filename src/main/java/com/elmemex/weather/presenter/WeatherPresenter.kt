/*
 * Fetches real-time, daily and hourly weather for one city as three independent requests. Each
 * result is parsed, handed to the view on the main thread through the application handler, and
 * stored in the shared cityWeather. Whichever part arrives last sees the other two present, so it
 * signals onComplete and caches the combined object as JSON under the city's code. request records
 * the current cityBean, and every callback drops its result if a later request has replaced it.
 * request and the success callbacks lock the presenter, so the reset, the staleness check and the
 * completion check do not interleave.
 */
package com.elmemex.weather.presenter

import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BasePresenter
import com.elmemex.base.net.BaseOkhttp
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.weather.bean.CityBean
import com.elmemex.weather.bean.CityWeather
import com.elmemex.weather.bean.WeatherDailyBean
import com.elmemex.weather.bean.WeatherHourlyBean
import com.elmemex.weather.bean.WeatherRealTimeBean
import com.elmemex.weather.net.WeatherOkHttp
import com.elmemex.weather.ui.activity.HomeActivity_w
import com.elmemex.weather.ui.fragment.WeatherFragmentNew

class WeatherPresenter : BasePresenter<WeatherFragmentNew>() {

    /**
     * The city of the latest request; callbacks compare against it by identity to tell whether
     * their answer is stale.
     */
    private var cityBean: CityBean? = null

    /**
     * One accumulator is reused for every request, so the completion checks depend on request
     * nulling its three fields first.
     */
    private val cityWeather by lazy {
        CityWeather()
    }

    /**
     *  请求天气信息
     */
    @Synchronized
    fun request(cityBean: CityBean) {
        // Clearing the previous results keeps the completion check from mixing an earlier city's
        // data with this one's; answers still on the way for an earlier request are dropped.
        this.cityBean = cityBean
        cityWeather.hourly = null
        cityWeather.daily = null
        cityWeather.realTimeBean = null
        val latitude = cityBean.latitude
        val longitude = cityBean.longitude
        // If a coordinate or the city code is missing, nothing is sent, and the view gets neither
        // data nor a failure.
        if (latitude != null && longitude != null && cityBean.cityCode != null) {
            // The three replies can arrive in any order, which is why each success callback checks
            // for the other two parts.
            getRealTimeBean(latitude, longitude)
            getPredictionDailyBean(latitude, longitude)
            getPredictionHourlyBean(latitude, longitude)
        }
    }

    private fun getRealTimeBean(latitude: String, longitude: String) {
        // Captured at send time and compared with !==, so even a repeat request for an equal
        // CityBean makes this reply stale.
        val requested = cityBean
        WeatherOkHttp.getRealTimeWeather(latitude, longitude, object : BaseOkhttp.RequestCallback {
            override fun onSuccess(response: String): Unit = synchronized(this@WeatherPresenter) {
                if (requested !== cityBean) return@synchronized
                val fromJson = GsonUtils.parseObject(response, WeatherRealTimeBean::class.java)
                // The partial result reaches the view at once, whether or not the other parts have
                // arrived; the ?. chain skips the call when no view is available.
                BaseApplication.handler.post {
                    mMvpView?.get()?.onRealTimeWeather(fromJson)
                }
                cityWeather.realTimeBean = fromJson
                // For example, if daily and hourly are already set, this reply is the third, so it
                // posts onComplete and writes the cache; earlier arrivals skip this block.
                if (cityWeather.daily != null && cityWeather.hourly != null) {
                    BaseApplication.handler.post {
                        mMvpView?.get()?.onComplete()
                    }
                    // cityBean is still the captured request here, whose cityCode request checked
                    // for null, so the key is that city's code.
                    SPUtil.getInstance().putString(
                        cityBean!!.cityCode,
                        GsonUtils.parseToJsonString(cityWeather)
                    )
                }
            }

            override fun onFailure(msg: String?, e: Exception?) {
                // Any one failed part is reported, but the other parts may still arrive and be
                // shown; onComplete never fires for this request, because this part stays null.
                if (requested !== cityBean) return
                BaseApplication.handler.post {
                    mMvpView?.get()?.onFailure(msg, e)
                }
            }
        }, HomeActivity_w.language.name)
    }

    /**
     * Same flow as the real-time request, filling the daily part.
     */
    private fun getPredictionDailyBean(latitude: String, longitude: String) {
        val requested = cityBean
        WeatherOkHttp.getPredictionDailyWeather(
            latitude,
            longitude,
            object : BaseOkhttp.RequestCallback {
                override fun onSuccess(response: String): Unit = synchronized(this@WeatherPresenter) {
                    if (requested !== cityBean) return@synchronized
                    val fromJson =
                        GsonUtils.parseObject(response, WeatherDailyBean::class.java)
                    BaseApplication.handler.post {
                        mMvpView?.get()?.onPredictionDailyWeather(fromJson)
                    }
                    cityWeather.daily = fromJson
                    // Completes only if the real-time and hourly parts are already present.
                    if (cityWeather.realTimeBean != null && cityWeather.hourly != null) {
                        BaseApplication.handler.post {
                            mMvpView?.get()?.onComplete()
                        }
                        SPUtil.getInstance().putString(
                            cityBean!!.cityCode,
                            GsonUtils.parseToJsonString(cityWeather)
                        )
                    }
                }

                override fun onFailure(msg: String?, e: Exception?) {
                    if (requested !== cityBean) return
                    BaseApplication.handler.post {
                        mMvpView?.get()?.onFailure(msg, e)
                    }
                }
            },
            HomeActivity_w.language.name
        )
    }

    /**
     * Same flow again, for the hourly part.
     */
    private fun getPredictionHourlyBean(latitude: String, longitude: String) {
        val requested = cityBean
        WeatherOkHttp.getPredictionHourlyWeather(
            latitude,
            longitude,
            object : BaseOkhttp.RequestCallback {
                override fun onSuccess(response: String): Unit = synchronized(this@WeatherPresenter) {
                    if (requested !== cityBean) return@synchronized
                    val fromJson =
                        GsonUtils.parseObject(response, WeatherHourlyBean::class.java)
                    BaseApplication.handler.post {
                        mMvpView?.get()?.onPredictionHourlyWeather(fromJson)
                    }
                    cityWeather.hourly = fromJson
                    // Completes only if the daily and real-time parts are already present.
                    if (cityWeather.daily != null && cityWeather.realTimeBean != null) {
                        BaseApplication.handler.post {
                            mMvpView?.get()?.onComplete()
                        }
                        SPUtil.getInstance().putString(
                            cityBean!!.cityCode,
                            GsonUtils.parseToJsonString(cityWeather)
                        )
                    }
                }

                override fun onFailure(msg: String?, e: Exception?) {
                    // A failure in a stale request is ignored, so the view never sees errors from
                    // a city it has moved away from.
                    if (requested !== cityBean) return
                    BaseApplication.handler.post {
                        mMvpView?.get()?.onFailure(msg, e)
                    }
                }
            },
            HomeActivity_w.language.name
        )
    }
}
