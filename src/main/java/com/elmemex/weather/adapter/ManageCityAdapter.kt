package com.elmemex.weather.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.elmemex.weather.R
import com.elmemex.weather.base.adapter.BaseRecyclerAdapter
import com.elmemex.weather.bean.ManageCityBean
import com.elmemex.weather.utils.codeToWeatherString
import com.elmemex.weather.utils.wenDuToCelsius

class ManageCityAdapter(context: Context, list: List<ManageCityBean>, layoutId: Int) :
    BaseRecyclerAdapter<ManageCityBean>(context, list, layoutId) {

    override fun convert(itemView: View, item: ManageCityBean) {
        itemView.findViewById<TextView>(R.id.cityName).text = item.city
        itemView.findViewById<TextView>(R.id.address).text = item.address
        itemView.findViewById<TextView>(R.id.sky).setText(codeToWeatherString(item.skycon))
        itemView.findViewById<TextView>(R.id.temperature).text = wenDuToCelsius(item.temperature ?: 0.0)
    }
}
