package com.elmemex.weather.ui.activity

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.weather.R
import com.elmemex.weather.bean.CityBean
import com.elmemex.weather.bean.CityDataBean
import com.elmemex.weather.ui.fragment.WeatherFragmentNew
import com.elmemex.weather.utils.EventBusMsg
import com.elmemex.weather.utils.MsgType
import com.elmemex.weather.utils.readCsv
import kotlinx.android.synthetic.main.activity_home_w.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/** The weather of one of the user's cities at a time; city 0 is where the device is. */
class HomeActivity_w : BaseActivity() {

    companion object {
        val language: Language
            get() = if (Locale.getDefault().language == "zh") Language.zh_CN else Language.en_US

        /** The user's cities in ManageCityActivity's row order. */
        val citys = ArrayList<CityBean>()

        private const val CITYS_KEY = "citys"

        // An asset is no file, so the stream overload (platform charset, UTF-8 on Android); it keeps the header row, dropped here.
        fun bundledCitys(context: Context) =
            readCsv(context.assets.open("citys.csv")).drop(1).map { it as CityDataBean }

        fun saveCitys() {
            SPUtil.getInstance().putString(CITYS_KEY, GsonUtils.parseToJsonString(citys))
        }
    }

    private var current = 0

    override fun getLayoutId() = R.layout.activity_home_w

    override fun initView() {
        manageCity.setOnClickListener { startActivity(Intent(this, ManageCityActivity::class.java)) }
        val saved = GsonUtils.parseObject(SPUtil.getInstance().getString(CITYS_KEY), Array<CityBean>::class.java)
        citys.clear()
        citys.add(locatedCity())
        saved?.drop(1)?.let { citys.addAll(it) }
        EventBus.getDefault().register(this)
        show(0)
    }

    /** The last known location, named after the nearest bundled city; else the first bundled city. */
    private fun locatedCity(): CityBean {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        val bundled = bundledCitys(this)
        location ?: return bundled[0].toCityBean()
        val distance = FloatArray(1)
        val nearest = bundled.minBy {
            Location.distanceBetween(location.latitude, location.longitude, it.latitude.toDouble(), it.longitude.toDouble(), distance)
            distance[0]
        }
        return nearest.toCityBean().apply {
            latitude = location.latitude.toString()
            longitude = location.longitude.toString()
        }
    }

    private fun show(index: Int) {
        current = index
        cityTitle.text = citys[index].cityName
        supportFragmentManager.beginTransaction()
            .replace(R.id.weatherContainer, WeatherFragmentNew().apply { arguments = Bundle().apply { putInt("index", index) } })
            .commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusMsg(msg: EventBusMsg) {
        when (msg.type) {
            MsgType.chooseCity -> show(msg.data as Int)
            MsgType.deleteCity -> {
                val shown = citys[current]
                citys.remove(msg.data)
                saveCitys()
                show(maxOf(citys.indexOf(shown), 0)) // a new fragment: its "index" is the city's new place
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
