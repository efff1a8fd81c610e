package com.elmemex.weather.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.weather.R
import com.elmemex.weather.bean.CityDataBean
import com.elmemex.weather.utils.EventBusMsg
import com.elmemex.weather.utils.MsgType
import kotlinx.android.synthetic.main.activity_choose_city.*
import org.greenrobot.eventbus.EventBus

/** The bundled cities whose name holds the typed text; a tap adds one to the user's cities and shows it. */
class ChooseCityActivity : BaseActivity() {

    private val bundled by lazy { HomeActivity_w.bundledCitys(this) }
    private var shown = listOf<CityDataBean>()

    override fun getLayoutId() = R.layout.activity_choose_city

    override fun initView() {
        filter("")
        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = filter(s.toString().trim())
        })
        cityList.setOnItemClickListener { _, _, position, _ -> add(shown[position]) }
    }

    private fun filter(text: String) {
        shown = bundled.filter { it.city.contains(text) || it.pinyin.contains(text, true) }
        cityList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, shown.map { "${it.city}  ${it.province}" })
    }

    private fun add(city: CityDataBean) {
        val citys = HomeActivity_w.citys
        var index = citys.indexOfFirst { it.cityCode == city.cityCode }
        if (index < 0) {
            citys.add(city.toCityBean())
            HomeActivity_w.saveCitys()
            index = citys.size - 1
        }
        EventBus.getDefault().post(EventBusMsg().apply {
            type = MsgType.chooseCity
            data = index
        })
        finish()
    }
}
