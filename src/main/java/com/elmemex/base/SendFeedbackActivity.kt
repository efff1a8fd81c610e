package com.elmemex.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.PackageUtils
import com.elmemex.base.util.toast

/** Hands the user's message to the mail app, addressed to the contact address of the app's pages. */
class SendFeedbackActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_send_feedback

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("意见反馈")
        findViewById<View>(R.id.feedbackSend).setOnClickListener { send() }
    }

    private fun send() {
        val message = findViewById<EditText>(R.id.feedbackContent).text.toString().trim()
        if (message.isEmpty()) {
            toast(this, "请输入反馈内容")
            return
        }
        val contact = findViewById<EditText>(R.id.feedbackContact).text.toString().trim()
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + WebViewActivity.CONTACT_MAIL))
            .putExtra(Intent.EXTRA_SUBJECT, PackageUtils.getAppName(this) + "意见反馈")
            .putExtra(Intent.EXTRA_TEXT, "$message\n\n联系方式：$contact")
        try {
            startActivity(intent)
            finish()
        } catch (e: ActivityNotFoundException) {
            toast(this, "未找到邮件应用")
        }
    }
}
