package com.elmemex.base

import android.content.Context
import android.content.Intent

/** The privacy statement, or the service agreement when agreement_flag is "fuwu". */
class AgreementContentActivity : WebViewActivity() {
    companion object {
        fun getIntent(context: Context) = Intent(context, AgreementContentActivity::class.java)
    }

    private val isService get() = intent.getStringExtra("agreement_flag") == "fuwu"

    override fun initView() {
        super.initView()
        setTitleText(if (isService) "服务协议" else "隐私声明")
    }

    override fun pageUrl() = pageUrl(this, if (isService) "service_agreement" else "privacy_policy")
}
