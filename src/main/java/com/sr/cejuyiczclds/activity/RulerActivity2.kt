package com.sr.cejuyiczclds.activity

import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.widget.RulerView

/** A ruler to real size; a touch marks a length and shows it in centimetres. */
class RulerActivity2 : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_ruler

    override fun isActionBar() = true

    override fun initView() {
        setTitleText(R.string.ruler_title)
        val reading = findViewById<TextView>(R.id.rulerReading)
        findViewById<RulerView>(R.id.rulerView).onMarkChanged = {
            reading.text = getString(R.string.ruler_reading, it)
        }
    }
}
