package com.sr.cejuyiczclds.activity

import android.content.Intent
import com.elmemex.base.AgreementActivity
import com.elmemex.base.BaseConstant
import com.elmemex.base.R
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.SPUtil

class SplashActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        val agree = SPUtil.getInstance().getBoolean(AgreementActivity.key)
        if (agree) {
            // Users who already agreed see the splash for 800 ms before HomeActivity.
            BaseConstant.mainHandler.postDelayed({
                startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                finish()
            }, 800L)
        } else {
            // Started without requesting a result, so the RESULT_OK set there never reaches this
            // activity, which finishes at once.
            startActivity(Intent(this@SplashActivity, AgreementActivity::class.java))
            finish()
        }

    }
}
