/*
 * Runs the app's home screen: it restores a saved login at start, binds each tool tile to its
 * screen, and on every resume rebuilds the user header and ad visibility from shared-preference
 * keys. Login state lives in SPUtil keys such as islogin, isloginbythird, username and userbean.
 * The login flow writes them, and logout and exitLogin clear them, so onResume always shows
 * whatever those keys hold at that moment. Tiles that need hardware go through askPermission,
 * which shows an explanation before the system request and runs the launch lambda only when every
 * listed permission is granted. The weather tile first passes through toWeatherAct.
 */
package com.sr.cejuyiczclds.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast

import com.elmemex.weather.dialog.BackDialog
import com.elmemex.ad.manager.AdController
import com.elmemex.base.AgreementContentActivity
import com.elmemex.base.BaseConstant
import com.elmemex.base.ProtocolEnum
import com.elmemex.base.SendFeedbackActivity
import com.elmemex.base.WebViewActivity
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.baseclass.ForegroundObserver
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.LogUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.elmemex.main.HomeActivity_loan
import com.elmemex.weather.ui.activity.HomeActivity_w
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.PermissionFragment
import com.hjq.permissions.XXPermissions
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.bean.DataBean
import com.sr.cejuyiczclds.bean.UserBean
import com.sr.cejuyiczclds.dialog.DialogDeleteUser
import com.sr.cejuyiczclds.dialog.DialogExitLogin
import com.sr.cejuyiczclds.flashlight_controller.FlashLightManager
import com.sr.cejuyiczclds.utils.GetDataUtils
import com.sr.cejuyiczclds.utils.HttpUtils
import com.sr.cejuyiczclds.utils.LoginUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_home2_cjy.*

import java.util.TreeMap

class HomeActivity : BaseActivity() {

    /**
     * Header display name; it starts empty and is recomputed on each onResume while logged in.
     */
    var userName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_home2_cjy
    }


    /**
     * When a login was saved, it is re-run through LoginUtils: the third-party path if
     * isloginbythird is set, the mobile path otherwise. Click handlers and ads are set up
     * afterwards in either case.
     */
    override fun initView() {
          // Dark status-bar icons, because getStatusBarColor makes the bar transparent over the
          // layout.
          mImmersionBar.statusBarDarkFont(true).init()
        if (SPUtil.getInstance().getBoolean("islogin")){
            if(SPUtil.getInstance().getBoolean("isloginbythird")){
                LoginUtils.otherLogin()
            }else{
                LoginUtils.loginByMobile()
            }
        }
        initClick()
        initAdView()
    }
    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    /**
     * Runs on every return to this screen, so changes made by login, logout or payment screens
     * appear here without a restart.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        if(!SPUtil.getInstance().getBoolean("islogin",false)){
            gone(tv_user_name, tv_me_tip)
            iv_user_avatar.setImageResource(R.mipmap.icon_user_avatar_1)
        }else{
            gone(tv_main_login)
            visible(tv_me_tip, tv_user_name)
            // Fallback order for a third-party login with no username: othername first, then a
            // label built from the id parsed out of userbean. For example, id 42 gives "用户42".
            // Every other logged-in case uses username as stored.
            if (SPUtil.getInstance().getString("username","")==""&&SPUtil.getInstance().getBoolean("isloginbythird",false)){
                userName =SPUtil.getInstance().getString("othername","")
                if (TextUtils.isEmpty(userName)){
                    userName =  "用户"+GsonUtils.parseObject(SPUtil.getInstance().getString("userbean"),UserBean::class.java).data.id
                }
            }else{
                userName=SPUtil.getInstance().getString("username","")
            }
            // Copies the stored user id into BaseConstant.userId on each resume while logged in.
            BaseConstant.userId = GsonUtils.parseObject(SPUtil.getInstance().getString("userbean"),UserBean::class.java).data.id

            tv_user_name.text=userName
            iv_user_avatar.setImageResource(R.mipmap.icon_user_avatar_2)
            // Non-VIP users get a prompt text, and tapping either header text opens PayActivity.
            if(!GetDataUtils.isVip()){
                tv_me_tip.text="开通VIP享受更多服务"
                tv_user_name.setOnClickListener {
                    startActivity(Intent(mContext,PayActivity::class.java))
                }
                tv_me_tip.setOnClickListener {
                    startActivity(Intent(mContext,PayActivity::class.java))
                }
            }else {
                // The expiry is trimmed to the part before the last space, so "<day> <time>" keeps
                // "<day>". With no space, lastIndexOf gives -1 and substring throws, and the catch
                // turns that into an empty expiry.
                val expiry = try {
                    val vipLevel = GetDataUtils.vipLevel()
                    val expireTime = GetDataUtils.vipExpireTime()
                        .substring(0, GetDataUtils.vipExpireTime().lastIndexOf(" "))
                    // Level 13 shows the fixed "永久" label instead of a date; any other level shows
                    // the trimmed expiry.
                    if (vipLevel == 13) {
                        "永久"
                    } else {
                        expireTime
                    }
                } catch (e: Exception) {
                    ""
                }
                tv_me_tip.text = "会员到期时间：$expiry"
            }
        }

        // Checked on each resume, so ad containers hide as soon as a VIP state is returned and
        // reappear when it is not.
        if (GetDataUtils.isVip()) {
            gone(bannerAd, frameAd)
        } else {
            visible(bannerAd, frameAd)
        }
    }

    /**
     * Binds every tile. Permission-gated tiles wrap their startActivity in askPermission, so the
     * screen opens only from its grant callback.
     */
    private fun initClick() {
        homeTitle.setOnClickListener {

        }
        mortgageCalculator.setOnClickListener {
            startActivity(Intent(this,HomeActivity_loan::class.java))
        }
        // Two gates in order: toWeatherAct first needs a location provider on (or the user's
        // "no"), then askPermission needs fine location before HomeActivity_w opens.
        weather.setOnClickListener {
            toWeatherAct {
                askPermission(
                    listOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    "天气预报功能需要获取位置信息，需要使用定位权限，是否允许应用申请该定位权限？"
                ) {
                    startActivity(Intent(this, HomeActivity_w::class.java))
                }
            }
        }
        setting.setOnClickListener {
            // The settings tile only opens the side drawer; the about, feedback, privacy and
            // account items bound below live there.
            drawer.openDrawer(Gravity.START)
        }
        ruler.setOnClickListener {
            startActivity(Intent(this,RulerActivity2::class.java))
        }
        compass.setOnClickListener {
            // Both fine and coarse location are requested, and request runs the lambda only when
            // all of them are granted.
            askPermission(
                listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                "指南针功能需要获取位置信息，需要使用定位权限，是否允许应用申请定位权限？"
            ) {
                startActivity(Intent(this, CompassActivity::class.java))
            }
        }
        decibelMeter.setOnClickListener {
            askPermission(
                listOf(Manifest.permission.RECORD_AUDIO),
                "分贝仪功能需要获取周围的声音，需要使用录音机权限，是否允许应用申请录音机权限？"
            ) {
                startActivity(Intent(this, SoundActivity::class.java))
            }
        }
        // Measuring is VIP-only: non-VIP users go straight to PayActivity, with no permission
        // request.
        measuring.setOnClickListener {
            if (GetDataUtils.isVip()) {
                askPermission(
                    listOf(Manifest.permission.CAMERA),
                    "测量距离功能需要打开摄像头查看周围环境，需要使用相机权限，是否允许应用申请相机权限？"
                ) {
                    startActivity(Intent(mContext, DistanceActivity::class.java))
                }
            } else {
                startActivity(Intent(mContext, PayActivity::class.java))
            }
        }
        protractor.setOnClickListener {
            askPermission(
                listOf(Manifest.permission.CAMERA),
                "量角器功能需要打开摄像头查看周围环境，需要使用相机权限，是否允许应用申请相机权限？"
            ) {
                startActivity(Intent(this, CycleRulerActivity::class.java))
            }
        }
        gradienter.setOnClickListener {
            startActivity(Intent(this,HorizontalActivity::class.java))
        }
        illustration.setOnClickListener {
            askPermission(
                listOf(Manifest.permission.CAMERA),
                "挂画校对功能需要打开摄像头查看周围环境，需要使用相机权限，是否允许应用申请相机权限？"
            ) {
                startActivity(Intent(this, HandleActivity::class.java))
            }
        }
        // The flashlight manager is initialised with this activity before its tile can toggle it;
        // onDestroy later calls killFlashLight.
        FlashLightManager.getInstance().init(this)
        flashlight.setOnClickListener {
            // Toggles by passing the inverse of the manager's current state.
            FlashLightManager.getInstance().startFlashLight(!FlashLightManager.getInstance().getFlashLightState())

        }

        mirror.setOnClickListener {
            askPermission(
                listOf(Manifest.permission.CAMERA),
                "高清镜子功能需要打开摄像头查看周围环境，需要使用相机权限，是否允许应用申请相机权限？"
            ) {
                startActivity(Intent(this, MirrorActivity::class.java))
            }
        }
        magnifier.setOnClickListener {
            askPermission(
                listOf(Manifest.permission.CAMERA),
                "放大镜功能需要打开摄像头查看周围环境，需要使用相机权限，是否允许应用申请相机权限？"
            ) {
                startActivity(Intent(this, MagnifierActivity::class.java))
            }
        }
        about.setOnClickListener {
            startActivity(Intent(this,AboutActivity::class.java))
        }
        feedback.setOnClickListener {
            startActivity(Intent(this, SendFeedbackActivity::class.java))
        }
        privacy.setOnClickListener {
            WebViewActivity.goToPrivacyPolicy(this)
        }
        sdk.setOnClickListener { WebViewActivity.gotoProtocolText(this, ProtocolEnum.sdk) }
        info.setOnClickListener { WebViewActivity.gotoProtocolText(this, ProtocolEnum.permissions) }
        // The agreement screen chooses its content from the agreement_flag extra; "fuwu" is the
        // value sent here.
        protocol.setOnClickListener {
            val intent=Intent(this,AgreementContentActivity::class.java)
            intent.putExtra("agreement_flag","fuwu")
            startActivity(intent)
        }
        // zhuxiao starts account removal through deleteUser, which needs a parsed user id and
        // server confirmation.
        zhuxiao.setOnClickListener {
            deleteUser()
        }
        tv_main_login.setOnClickListener { startActivity(Intent(mContext,LoginActivity::class.java)) }
        // The user row only offers sign-out when either login flag is set; logged-out users use
        // tv_main_login instead.
        rl_user.setOnClickListener {
            if(SPUtil.getInstance().getBoolean("islogin",false)||SPUtil.getInstance().getBoolean("isloginbythird",false)){
                exitLogin()
            }
        }
        online.setOnClickListener {
            try {
                val uri = Uri.parse("https://support.example/webim/im.html?configId=YOUR_CONFIG_ID")
                // startActivity throws ActivityNotFoundException when no activity resolves this
                // ACTION_VIEW intent, which sends control to the catch.
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }catch (e:Exception){
                // no app can handle the link, open it in the in-app web view
                startActivity(WebViewActivity.getIntent(this,"https://support.example/webim/im.html?configId=YOUR_CONFIG_ID"))
            }
        }
    }
    //注销
    private fun deleteUser() {
        // userId stays empty when userbean is missing or cannot be parsed, and that case is
        // treated as not logged in.
        var userId = ""
        try {
            // The ""+ prefix turns the id into a String whatever its declared type.
            userId  =""+ GsonUtils.parseObject(SPUtil.getInstance().getString("userbean"),UserBean::class.java).data.id
        }catch (e:Exception){

        }
        if (userId.isEmpty()){
            toast(this, "您还未登录。")
            return
        }
        val dialog= DialogDeleteUser()
        dialog.show(supportFragmentManager,"注销")
        dialog.setZhuXiaoListener(object : DialogDeleteUser.DialogDeleteUserListener {
            override fun yes() {
                // TreeMap keeps the request parameters in key order; here it holds only the id.
                var map = TreeMap<String, String>()
                map.put("id",userId)
                loadingDialog.setTitleText("注销中...")
                loadingDialog.show()
                // UI work inside these callbacks is posted with runOnUiThread before it touches
                // views or dialogs.
                HttpUtils.getData(map, "passport.unregister", object : HttpUtils.RequestCallback {
                    override fun onSuccess(response: String) {
                        LogUtils.e("注销------------->" + response)
                        try {
                            // Only a msg equal to "OK" logs out. Any other msg just closes the
                            // loader with no message, and a parse exception shows the failure
                            // toast.
                            if (GsonUtils.parseObject(response,DataBean::class.java).msg.equals("OK")){
                                runOnUiThread {
                                    logout()
                                }
                            }
                        }catch (e:Exception){
                            runOnUiThread {
                                toast(this@HomeActivity,"注销失败")
                            }
                        }
                        // Reached after both the OK path and the exception path, so the loader
                        // closes in either case.
                        runOnUiThread {
                            loadingDialog.dismiss()
                        }
                    }
                    override fun onFailure(msg: String?, e: Exception?) {
                        runOnUiThread {
                            loadingDialog.dismiss()
                            toast(this@HomeActivity,"注销失败")
                        }
                    }
                })
                // The confirm dialog closes at once while the request continues with the loader
                // showing.
                dialog.dismiss()
            }

            override fun no() {
                dialog.dismiss()
            }

        })
    }
    /**
     * Clears the same keys as exitLogin's confirm path and switches the header to its logged-out
     * look. Any later onResume then reads the cleared keys and stays logged out.
     */
    fun logout(){
        SPUtil.getInstance().putBoolean("islogin",false)
            .putBoolean("iscode",false)
            .putBoolean("isrememberpwd",false)
            .putBoolean("isrememberuser",false)
            .putBoolean("isloginbythird",false)
            .putBoolean("isvip",false)
            .putString("othername", "")
            .putString("openid", "")
            .putString("logintype", "")
            .putString("userbean","")
            .putString("username", "")
            .putString("userpwd","")

        gone(tv_user_name, tv_me_tip)
        visible(tv_main_login)
        iv_user_avatar.setImageResource(R.mipmap.icon_user_avatar_1)
       toast(this,"注销成功")
    }
    /**
     * Asks for confirmation before signing out. Only "yes" clears the stored login; "no" just
     * closes the dialog.
     */
    private fun exitLogin() {
        val dialog= DialogExitLogin()
        dialog.show(supportFragmentManager,"退出登录")
        dialog.setLoginListener(object : DialogExitLogin.DialogExitLoginListener {
            override fun yes() {
                // Blanking userbean is what makes deleteUser report "not logged in" afterwards,
                // since its parse then yields no id.
                SPUtil.getInstance().putBoolean("islogin",false)
                    .putBoolean("iscode",false)
                    .putBoolean("isrememberpwd",false)
                    .putBoolean("isrememberuser",false)
                    .putBoolean("isloginbythird",false)
                    .putBoolean("isvip",false)
                    .putString("othername", "")
                    .putString("openid", "")
                    .putString("logintype", "")
                    .putString("userbean","")
                    .putString("username", "")
                    .putString("userpwd","")

                dialog.dismiss()
                Toast.makeText(mContext,"退出成功",Toast.LENGTH_SHORT).show()
                gone(tv_user_name, tv_me_tip)
                visible(tv_main_login)
                iv_user_avatar.setImageResource(R.mipmap.icon_user_avatar_1)
            }

            override fun no() {
                dialog.dismiss()
            }

        })
    }


   /**
    * Sets ForegroundObserver.isShowAd to false before any request. The interceptor decides whether
    * an explanation dialog comes first, and method runs only when the final callback reports all
    * permissions granted.
    */
   fun askPermission(permission: List<String>, msg:String,method: () -> Unit) {
       ForegroundObserver.isShowAd=false
       XXPermissions.with(this)
           .permission(permission)
           .interceptor(object : IPermissionInterceptor { // 自定义权限拦截规则
               override fun launchPermissionRequest(activity: Activity,
                                                    allPermissions: MutableList<String>,
                                                    callback: OnPermissionCallback?) {
                   if (XXPermissions.isGranted(activity, allPermissions)) { // 这里可以判断，如果当前传入的权限组已经全部授予了，就不弹出弹窗申请该权限组
                       // When the permissions are already granted, PermissionFragment is launched
                       // directly with no dialog, and the request callback then runs method.
                       PermissionFragment.launch(activity, ArrayList<String>(allPermissions), this, callback)
                       return
                   } else {
                       // Otherwise msg is shown first. "允许" launches the system request through
                       // PermissionFragment, and "不允许" does nothing, so method is not called.
                       AlertDialog.Builder(this@HomeActivity)
                           .setTitle("提示")
                           .setMessage(msg)
                           .setPositiveButton("允许") { dialog, which ->
                               PermissionFragment.launch(activity, ArrayList<String>(allPermissions), this, callback)
                           }
                           .setNegativeButton("不允许") { dialog, which -> }
                           .show()
                   }
               }
           }).request { permissions, all -> if (all) method() }
    }

    /**
     * action is never run if the location service is not a LocationManager.
     */
    private fun toWeatherAct(action:()->Unit) {
        // getSystemService returns a nullable Any, so the is-check below covers both null and a
        // wrong type before the smart cast.
        val locationManager = getSystemService(Context.LOCATION_SERVICE)
        if (locationManager !is LocationManager) return
        // Either the GPS provider or the network provider being on counts as location enabled.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        ) {
            action()
        } else {
            // "yes" opens location settings with request code 101 and does not run action, so the
            // user must tap again. "no" runs action anyway, without location enabled.
            AlertDialog.Builder(this@HomeActivity)
                .setMessage(R.string.openLocation)
                .setPositiveButton(R.string.yes) { dialog, which ->
                    startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        101
                    )
                }
                .setNegativeButton(R.string.no) { dialog, which ->
                    action()
                }
                .show()
        }
    }

    /**
     * Releases the flashlight held by FlashLightManager when the home screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        FlashLightManager.getInstance().killFlashLight()
    }

    /**
     * Built on the first back press that needs it, then reused for later presses.
     */
    private val backDialog by lazy {
        return@lazy BackDialog(this)
    }

    override fun onBackPressed() {
        // For that one channel value, back closes the screen normally; every other channel shows
        // BackDialog instead.
        if (BaseConstant.channel == "_huawei") {
            super.onBackPressed()
        } else {
            backDialog.show()
        }
    }

    /**
     * Creates the ad for the "home_page" slot inside bannerAd and frameAd. onResume separately
     * hides or shows those same containers according to VIP state.
     */
    private fun initAdView(){
        AdController.Builder(this,"home_page")
            .setBannerContainer(bannerAd)
            .setContainer(frameAd)
            .create()
            .show()
    }

}
