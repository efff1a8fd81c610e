/*
 * Settings screen that shows the action bar titled with the settings string and hides any loading
 * indicator when it stops.
 */
package com.sr.cejuyiczclds.activity

import com.elmemex.base.baseclass.BaseActivity
import com.sr.cejuyiczclds.R

class SettingActivity :BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        setTitleText(R.string.setting)
    }

    override fun isActionBar(): Boolean {
        return true
    }
    override fun onStop() {
        super.onStop()
        dismissLoading()
    }
}
