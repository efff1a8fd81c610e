/*
 * Shows the saved cities with their cached current weather and lets the user open or remove one.
 * initView wires the action bar and the adapter to the shared list, and initData fills that list
 * from HomeActivity_w.citys. A row position is used directly as an index into
 * HomeActivity_w.citys, so both must keep the same order. Choosing or deleting a city is sent out
 * as an EventBus message.
 */
package com.elmemex.weather.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.elmemex.weather.R
import com.elmemex.weather.adapter.ManageCityAdapter
import com.elmemex.weather.base.adapter.BaseRecyclerAdapter
import com.elmemex.weather.bean.CityWeather
import com.elmemex.weather.bean.ManageCityBean
import com.elmemex.weather.utils.EventBusMsg
import com.elmemex.weather.utils.MsgType

import kotlinx.android.synthetic.main.activity_manage_city.*

import org.greenrobot.eventbus.EventBus

class ManageCityActivity: BaseActivity(), BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnLongItemClickListener {

    /**
     * Rows built in initData in the same order as HomeActivity_w.citys, which is what lets a
     * clicked position index that list.
     */
    private val list = ArrayList<ManageCityBean>()
    private var adapter: ManageCityAdapter? = null

    override fun getLayoutId() = R.layout.activity_manage_city

    override fun getStatusBarColor() = R.color.transparent

    override fun initView() {
        actionBar1.setTitle(getString(R.string.cityManager))
        actionBar1.setStartIconOnClickListener { finish() }.setImageResource(R.drawable.ic_back_24dp)
        // The add icon opens ChooseCityActivity and closes this screen rather than leaving it in
        // the back stack.
        actionBar1.setEndIconOnClickListener {
            startActivity(Intent(this, ChooseCityActivity::class.java))
            finish()
        }.setImageResource(R.drawable.ic_add_black_24dp)
        // The adapter is given this same list instance, so later removals show after a notify
        // call.
        adapter = ManageCityAdapter(this, list, R.layout.item_city)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        searchResultView.layoutManager = linearLayoutManager
        searchResultView.adapter = adapter
        adapter!!.setListent(this)
        adapter!!.setLongListener(this)
    }

    override fun initData() {
        super.initData()
        HomeActivity_w.citys.forEach {
            // Weather is cached as JSON keyed by city code; a null parse result leaves skycon and
            // temperature null for that row.
            val weatherString = SPUtil.getInstance().getString(it.cityCode)
            val weather = GsonUtils.parseObject(weatherString, CityWeather::class.java)
            val bean = ManageCityBean()
            bean.address = it.address
            bean.city = it.cityName
            bean.skycon = weather?.realTimeBean?.result?.skycon
            bean.temperature = weather?.realTimeBean?.result?.temperature
            list.add(bean)
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // Sends the row index, which equals the city's index in HomeActivity_w.citys, then closes
        // the screen.
        EventBus.getDefault().post(EventBusMsg().apply {
            type = MsgType.chooseCity
            data = position
        })
        finish()
    }

    override fun onLongItemClick(view: View?, position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.remove)
        builder.setMessage(R.string.inquiryRemove)
        builder.setPositiveButton(R.string.yes) { _, _ ->
            // the first city cannot be removed
            if (position == 0) {
                toast(this@ManageCityActivity, R.string.tipsNoRemove)
                return@setPositiveButton
            }
            // The city object is read from HomeActivity_w.citys before the row is removed; only
            // the local list is changed here.
            EventBus.getDefault().post(EventBusMsg().apply {
                type = MsgType.deleteCity
                data = HomeActivity_w.citys[position]
            })
            list.removeAt(position)
            adapter?.notifyDataSetChanged()
        }
        builder.setNegativeButton(R.string.no) { _, _ -> }
        builder.show()
    }
}
