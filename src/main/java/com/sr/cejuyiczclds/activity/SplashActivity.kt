package com.sr.cejuyiczclds.activity

import android.app.Activity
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
            // AgreementActivity answers RESULT_OK once accepted; see onActivityResult.
            startActivityForResult(Intent(this@SplashActivity, AgreementActivity::class.java), 1)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) initView() else finish()
    }
}
