package com.elmemex.base

import android.content.Context
import android.content.Intent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.PackageUtils

/** The protocol pages gotoProtocolText opens. */
enum class ProtocolEnum(val page: String) {
    sdk("sdk_list"),
    permissions("permissions")
}

/** Shows a web page under the base bar, titled by the page. */
open class WebViewActivity : BaseActivity() {
    companion object {
        private const val URL = "url"

        /** The contact address that PayActivity's pay-agreement link names. */
        const val CONTACT_MAIL = "contact@mail.example"

        fun getIntent(context: Context, url: String): Intent =
            Intent(context, WebViewActivity::class.java).putExtra(URL, url)

        fun goToH5(context: Context, url: String) {
            context.startActivity(getIntent(context, url))
        }

        fun goToPrivacyPolicy(context: Context) {
            goToH5(context, pageUrl(context, "privacy_policy"))
        }

        fun gotoProtocolText(context: Context, protocol: ProtocolEnum) {
            goToH5(context, pageUrl(context, protocol.page))
        }

        /** The app's pages sit beside PayActivity's pay agreement: same host, path and query. */
        fun pageUrl(context: Context, page: String) =
            "http://test.example/privacy_policy/aaa_jianbao/${context.packageName}/$page.html" +
                "?appName=${PackageUtils.getAppName(context)}&companyName=Example Studio&email=$CONTACT_MAIL"
    }

    override fun getLayoutId() = R.layout.activity_web_view

    override fun isActionBar() = true

    override fun initView() {
        val webView = findViewById<WebView>(R.id.webView)
        // Links open in this view, not in a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                setTitleText(title)
            }
        }
        webView.loadUrl(pageUrl())
    }

    protected open fun pageUrl(): String = intent.getStringExtra(URL) ?: ""
}
