/*
 * Sells VIP memberships from a fixed list of four plans, with a choice of Alipay or WeChat Pay and
 * an agreement the user must accept. The buy button checks agreement, then login, then VIP status,
 * and only then lets buyVip set isPaying and hand the chosen plan to PayUtils. When the activity
 * resumes with isPaying set, it waits three seconds and repeats the stored login, third-party or
 * mobile, to refresh the saved user record. Timer and network callbacks report back only through
 * msg, which posts to a main-looper handler that dismisses the loading dialog and shows a toast.
 */
package com.sr.cejuyiczclds.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elmemex.base.WebViewActivity
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.LogUtils
import com.elmemex.base.util.PackageUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.ToastUtils
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.adapter.VipRecylerViewAdapter
import com.sr.cejuyiczclds.bean.DataBean
import com.sr.cejuyiczclds.bean.PayBean
import com.sr.cejuyiczclds.bean.UserBean
import com.sr.cejuyiczclds.utils.GetDataUtils
import com.sr.cejuyiczclds.utils.HttpUtils
import com.sr.cejuyiczclds.utils.PayUtils
import com.tencent.mm.opensdk.utils.Log

import java.util.Timer
import java.util.TimerTask

class PayActivity : BaseActivity() {
    //支付方式，支付宝0 微信1
    var payType = 0

    /**
     * Set by buyVip and cleared by onResume once the post-payment query is scheduled, so it is
     * what tells a resume apart from one that follows a payment attempt.
     */
    var isPaying = false

    /**
     * Shared with the adapter; buyVip takes the first entry whose select is true, so whatever
     * select state these objects hold decides what is bought.
     */
    var list: ArrayList<PayBean> = arrayListOf()

    /**
     * Counts resumes while isPaying is set; onResume resets it to 0 as soon as it reaches 1, so
     * the query runs once per payment.
     */
    var showDialog = 0

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            loadingDialog.dismiss()
            when (msg.what) {
                1 -> {

                }

                2 -> {
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show()
                }
                3 -> {
                    Toast.makeText(mContext, "请求失败，请检查网络", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    companion object {
        /**
         * Static handle to the running activity, set in initView and cleared in onDestroy before
         * super so it does not outlive the screen.
         */
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
    }

    override fun onDestroy() {
        context = null
        super.onDestroy()
    }

    override fun initView() {
        context = mContext
        initImmersionBar(R.color.touming)
        mImmersionBar.statusBarDarkFont(true).init()

        // Alipay is the default; the checkbox and the field are set together because buyVip reads
        // the checkbox, not payType.
        findViewById<CheckBox>(R.id.ck_ali_pay).isChecked = true
        payType = 0

        // The list must be filled before the adapter below is built on it.
        addDataForList()

        val recyclerManager = LinearLayoutManager(context)
        recyclerManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = recyclerManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = VipRecylerViewAdapter(list)

        //点击事件
        initListener()
        //设置协议
        val title = "《会员服务协议》"
        val spanTitle = SpannableString(title)//spanBuilder 第一句
        // The whole title is clickable and opens the agreement page in a WebView, passing this
        // package name and the app label in the query.
        spanTitle.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.goToH5(this@PayActivity, "http://test.example/privacy_policy/aaa_jianbao/$packageName/pay_protocol.html?appName=${packageManager.getApplicationLabel(applicationInfo)}&companyName=Example Studio&email=contact@mail.example")
            }
        }, 0, spanTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val builder = SpannableStringBuilder()
        builder.append("同意")
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF338BFF"))
        // start marks where the title begins, so only the title, not the prefix, turns blue; the
        // two-character prefix gives start 2.
        val start = builder.length
        builder.append(spanTitle)
        builder.setSpan(colorSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.agreementText).text = SpannedString(builder)
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        findViewById<TextView>(R.id.agreementText).movementMethod = LinkMovementMethod.getInstance()

    }

    private fun initListener() {
        //协议同意
        findViewById<LinearLayoutCompat>(R.id.payAgreement).setOnClickListener {
            // The selected state of this row is what the buy button reads as consent.
            if (it.isSelected) {
                it.isSelected = false
            } else {
                it.isSelected = true
            }
        }

        //购买
        findViewById<TextView>(R.id.tv_btn_buy).setOnClickListener {
            // Consent is only demanded while the agreement row is visible; a hidden row skips this
            // check.
            if (findViewById<LinearLayoutCompat>(R.id.payAgreement).visibility==View.VISIBLE&&!findViewById<LinearLayoutCompat>(R.id.payAgreement).isSelected){
                com.elmemex.base.util.toast(this@PayActivity, "请先同意《会员服务协议》")
                return@setOnClickListener
            }
            // Users not logged in go to LoginActivity instead of paying, and existing VIPs only
            // get a toast.
            if (SPUtil.getInstance().getBoolean("islogin", false)) {
                if (!GetDataUtils.isVip()) {
                    buyVip()
                } else {
                    ToastUtils.getInstance(mContext).showShortToast("您已是VIP")
                }
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

        // Each click sets payType and then forces both boxes into a radio-like state, so tapping
        // the box that is already checked cannot leave neither checked.
        findViewById<CheckBox>(R.id.ck_ali_pay).setOnClickListener {
            payType = 0
            toggleChecking()
        }
        findViewById<CheckBox>(R.id.ck_wechat_pay).setOnClickListener {
            payType = 1
            toggleChecking()
        }
        //返回键点击
        findViewById<ImageView>(R.id.iv_pay_back).setOnClickListener {
            finish()
        }
    }

    //支付方式点击事件
    private fun toggleChecking() {
        if (payType == 0) {
            findViewById<CheckBox>(R.id.ck_ali_pay).isChecked = true
            findViewById<CheckBox>(R.id.ck_wechat_pay).isChecked = false
        } else {
            findViewById<CheckBox>(R.id.ck_ali_pay).isChecked = false
            findViewById<CheckBox>(R.id.ck_wechat_pay).isChecked = true
        }
    }

    /**
     * 创建会员列表数据
     */
    private fun addDataForList() {
        // Clearing first keeps repeated calls from duplicating the plans.
        list.clear()
        list.add(
            PayBean(
                "VIP13",
                0,
                "永久卡",
                19.00,
                38.00,
                true,
                "${PackageUtils.getAppName(this)}永久VIP",
                "${PackageUtils.getAppName(this)}永久VIP"
            )
        )
        list.add(
            PayBean(
                "VIP1",
                30,
                "月卡",
                18.00,
                36.00,
                false,
                "${PackageUtils.getAppName(this)}一个月VIP",
                "${PackageUtils.getAppName(this)}一个月VIP"
            )
        )
        list.add(
            PayBean(
                "VIP3",
                90,
                "季卡",
                18.88,
                37.76,
                false,
                "${PackageUtils.getAppName(this)}三个月VIP",
                "${PackageUtils.getAppName(this)}三个月VIP"
            )
        )
        list.add(
            PayBean(
                "VIP12",
                365,
                "年卡",
                18.98,
                37.96,
                false,
                "${PackageUtils.getAppName(this)}一年VIP",
                "${PackageUtils.getAppName(this)}一年VIP"
            )
        )

    }

    /**
     * 购买会员
     */
    private fun buyVip() {
        isPaying = true
        Log.e("支付测试----->", "开始执行充值事件")
        // If no bean has select set, this default-constructed PayBean is what gets passed on.
        var selectedVip = PayBean()
        for (bean in list) {
            if (bean.select) {
                selectedVip = bean
                break
            }
        }
        // The code comes from the Alipay checkbox: checked gives ALI, anything else WX.
        val payType = if (findViewById<CheckBox>(R.id.ck_ali_pay).isChecked) {
            "ALI"
        } else {
            "WX"
        }
        loadingDialog.show()
        // After 15 seconds (1000 * 15 ms) a message is posted from the timer thread, and the
        // handler dismisses the loading dialog for any code.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                msg(4)
            }
        }, 1000 * 15)
        PayUtils.payByWXOrALI(this, findViewById<LinearLayout>(R.id.web), selectedVip, payType)
    }

    /**
     * 支付返回后重新登录以刷新会员状态
     */
    override fun onResume() {
        super.onResume()
        Log.e("ispaying", "" + isPaying)
        // A resume with isPaying set means the user came back from the payment flow.
        if (isPaying) {

            showDialog++
            LogUtils.e("showDialog-------->$showDialog")
            // Because the counter is reset right after, this branch fires on the first resume
            // after each payment.
            if (showDialog == 1) {
                startQueryVip()
                isPaying = false
                showDialog = 0
            }
        }
    }

    private fun startQueryVip() {
        // Waits 3000 ms on a Timer thread before logging in again; the stored isloginbythird flag
        // picks the third-party or mobile login.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                if (SPUtil.getInstance().getBoolean("isloginbythird")) {
                    otherLogin()
                } else {
                    login()
                }
            }
        }, 1000 * 3)
    }

    private fun otherLogin() {
        // The openid and login type saved at the earlier login are sent back to the server.
        val map = sortedMapOf<String, String>()
        map["openId"] =
            SPUtil.getInstance().getString("openid", "")
        map["type"] = SPUtil.getInstance().getString("logintype", "")
        HttpUtils.getData(map, "passport.loginThird", object : HttpUtils.RequestCallback {
            override fun onSuccess(response: String) {
                LogUtils.e("支付后--------->$response")
                var code: String?
                try {
                    // The response is parsed as UserBean and, if that throws, as DataBean, only to
                    // read msg; if both throw, the handler shows the network error and nothing is
                    // stored.
                    code = GsonUtils.parseObject(response, UserBean::class.java).msg
                } catch (e: Exception) {
                    try {
                        code = GsonUtils.parseObject(response, DataBean::class.java).msg
                    }catch (e:Exception){
                        msg(3)
                        return
                    }
                }
                try {
                    // Only msg equal to OK stores the response as the new userbean; any other
                    // value posts no message.
                    if (code == "OK") {
                        SPUtil.getInstance().putString("userbean", response)
                        SPUtil.getInstance()
                            .putBoolean("isloginbythird", true)
                        // isVip is checked only after the new record is saved; a VIP result toasts
                        // success and closes the activity, otherwise code 1 just dismisses the
                        // dialog.
                        if (GetDataUtils.isVip()) {//充值成功逻辑
                            msg(2)
                            finish()
                        } else {

                            msg(1)
                        }
                    }
                }catch (e:Exception){
                    msg(3)
                }

            }

            override fun onFailure(errorMsg: String, e: Exception) {
                msg(3)
            }

        })
    }


    /**
     * Same flow as otherLogin, but it sends the stored mobile and password and does not rewrite
     * isloginbythird.
     */
    private fun login() {
        val map = sortedMapOf<String, String>()
        map["mobile"] =
            SPUtil.getInstance().getString("username", "")
        map["password"] =
            SPUtil.getInstance().getString("userpwd", "")
        HttpUtils.getData(map, "passport.loginMobile", object : HttpUtils.RequestCallback {
            override fun onSuccess(response: String) {
                LogUtils.e("支付后--------->$response")
                var code: String?
                try {
                    code = GsonUtils.parseObject(response, UserBean::class.java).msg
                } catch (e: Exception) {
                    try {
                        code = GsonUtils.parseObject(response, DataBean::class.java).msg
                    }catch (e:Exception){
                        msg(3)
                        return
                    }
                }
                try {
                    if (code == "OK") {
                        //登陆成功后将登读进来的数据存储
                        SPUtil.getInstance().putString("userbean", response)

                        if (GetDataUtils.isVip()) {//充值成功逻辑
                            msg(2)
                            finish()
                        } else {
                            msg(1)
                        }
                    }

                }catch (e:Exception){
                    msg(3)
                }
            }

            override fun onFailure(errorMsg: String, e: Exception) {
                msg(3)
            }

        })
    }
/**
 * Wraps a code in a pooled Message and posts it to the main-looper handler, so the Timer threads
 * can call it.
 */
private fun msg(what: Int){
    val msg=Message.obtain().also {
        it.what=what
    }
    handler.sendMessage(msg)
}
}
