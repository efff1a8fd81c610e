/*
 * Routes app launch. Once the agreement flag is stored, it opens HomeActivity after 800 ms;
 * otherwise it shows AgreementActivity and waits for its result before routing again.
 */
package com.sr.cejuyiczclds.activity

import android.app.Activity
import android.content.Intent
import androidx.core.os.HandlerCompat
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
            // The runnable is posted with this activity as its token, so onDestroy can cancel it.
            HandlerCompat.postDelayed(BaseConstant.mainHandler, {
                startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                finish()
            }, this, 800L)
        } else {
            // AgreementActivity answers RESULT_OK once accepted; see onActivityResult.
            startActivityForResult(Intent(this@SplashActivity, AgreementActivity::class.java), 1)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is handled. RESULT_OK reruns initView, which now finds the stored flag
        // and schedules HomeActivity. Leaving the agreement screen with back gives
        // RESULT_CANCELED, which closes the splash too.
        if (resultCode == Activity.RESULT_OK) initView() else finish()
    }

    override fun onDestroy() {
        // leaving within the 800 ms (back) drops the pending start of HomeActivity
        BaseConstant.mainHandler.removeCallbacksAndMessages(this)
        super.onDestroy()
    }
}
