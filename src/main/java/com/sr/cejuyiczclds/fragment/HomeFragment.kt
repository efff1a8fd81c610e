/*
 * Builds the home screen, which wires each tool tile to its activity. Tiles that need the camera,
 * location or microphone go through askPermission, which runs the launch lambda only when every
 * listed permission is granted. The flashlight tile toggles a shared FlashLightManager instance
 * instead of opening a screen. The weather tile first checks location providers in toWeatherAct,
 * then asks for permission. onDestroy turns the flashlight off.
 */
package com.sr.cejuyiczclds.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.baseclass.ForegroundObserver
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.PermissionFragment
import com.hjq.permissions.XXPermissions
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.activity.CompassActivity
import com.sr.cejuyiczclds.activity.DistanceActivity
import com.sr.cejuyiczclds.activity.HorizontalActivity
import com.sr.cejuyiczclds.activity.HandleActivity
import com.sr.cejuyiczclds.activity.MagnifierActivity
import com.sr.cejuyiczclds.activity.MirrorActivity
import com.sr.cejuyiczclds.activity.CycleRulerActivity
import com.sr.cejuyiczclds.activity.RulerActivity2
import com.sr.cejuyiczclds.activity.SettingActivity
import com.sr.cejuyiczclds.activity.SoundActivity
import com.sr.cejuyiczclds.flashlight_controller.FlashLightManager
import com.elmemex.weather.ui.activity.HomeActivity_w

class HomeFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_cjy
    }

    override fun initView() {
        initClick()
    }

    private fun initClick(){
        // view!! relies on initView running after the fragment view exists; a null view here
        // throws.
        view!!.findViewById<ImageView>(R.id.setting).setOnClickListener {
            startActivity(Intent(context,SettingActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.ruler).setOnClickListener {
            startActivity(Intent(context,RulerActivity2::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.compass).setOnClickListener {
            askPermission(
                listOf(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION),
                "使用该功能需要授予应用定位权限，是否允许应用申请该权限？"){
                startActivity(Intent(context,CompassActivity::class.java))
            }
        }
        view!!.findViewById<LinearLayout>(R.id.decibelMeter).setOnClickListener {
            askPermission(
                listOf(Manifest.permission.RECORD_AUDIO),
                "使用该功能需要授予应用录音机权限，是否允许应用申请该权限？"){
                startActivity(Intent(context,SoundActivity::class.java))
            }
        }
        view!!.findViewById<RelativeLayout>(R.id.measuring).setOnClickListener {
                askPermission(listOf(Manifest.permission.CAMERA),"使用该功能需要授予应用相机权限，是否允许应用申请该权限？"){
                    startActivity(Intent(context,DistanceActivity::class.java))
                }
        }
        view!!.findViewById<RelativeLayout>(R.id.protractor).setOnClickListener {
            askPermission(listOf(Manifest.permission.CAMERA),"使用该功能需要授予应用相机权限，是否允许应用申请该权限？"){
                startActivity(Intent(context,CycleRulerActivity::class.java))
            }
        }
        view!!.findViewById<RelativeLayout>(R.id.gradienter).setOnClickListener {
            startActivity(Intent(context,HorizontalActivity::class.java))
        }
        view!!.findViewById<RelativeLayout>(R.id.illustration).setOnClickListener {
            askPermission(listOf(Manifest.permission.CAMERA),"使用该功能需要授予应用相机权限，是否允许应用申请该权限？"){
                startActivity(Intent(context,HandleActivity::class.java))
            }
        }
        // The manager is initialised with the context before its click listener can call
        // startFlashLight.
        FlashLightManager.getInstance().init(context)
        view!!.findViewById<RelativeLayout>(R.id.flashlight).setOnClickListener {
            // Passes the negation of the current state, so each tap flips the light: off becomes
            // on, on becomes off.
            FlashLightManager.getInstance().startFlashLight(!FlashLightManager.getInstance().flashLightState)
        }
        view!!.findViewById<RelativeLayout>(R.id.mirror).setOnClickListener {
            askPermission(listOf(Manifest.permission.CAMERA),"使用该功能需要授予应用相机权限，是否允许应用申请该权限？"){
                startActivity(Intent(context,MirrorActivity::class.java))
            }
        }
        view!!.findViewById<RelativeLayout>(R.id.magnifier).setOnClickListener {
            askPermission(listOf(Manifest.permission.CAMERA),"使用该功能需要授予应用相机权限，是否允许应用申请该权限？"){
                startActivity(Intent(context,MagnifierActivity::class.java))
            }
        }
        view!!.findViewById<RelativeLayout>(R.id.weather).setOnClickListener {
            toWeatherAct{
                askPermission(
                    listOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    "使用该功能需要授予应用相机权限，是否允许应用申请该权限？"){
                    startActivity(Intent(context, HomeActivity_w::class.java))
                }
            }
        }
    }
    /**
     * Requests the given permissions through XXPermissions and calls method only if all of them
     * end up granted. msg is the text shown in the explanation dialog before the system prompt.
     */
    fun askPermission(permission:List<String>,msg:String,method:()->Unit){
        // Sets the shared isShowAd flag to false on every request; nothing in this class sets it
        // back.
        ForegroundObserver.isShowAd = false
        XXPermissions.with(this)
            .permission(permission)
            .interceptor(object : IPermissionInterceptor {
                // Explains the request in a dialog before asking for permissions not yet granted
                override fun launchPermissionRequest(activity: Activity, allPermissions: MutableList<String>, callback: OnPermissionCallback) {
                    // When the permissions are already granted, the dialog is skipped and the
                    // request goes straight to PermissionFragment.
                    if (XXPermissions.isGranted(activity, allPermissions)) {
                        PermissionFragment.launch(activity, ArrayList(allPermissions), this, callback)
                    } else {
                        // Tapping the positive button launches the request; the negative button
                        // launches nothing, so method is not reached on that path.
                        AlertDialog.Builder(requireContext())
                            .setTitle("提示")
                            .setMessage(msg)
                            .setPositiveButton("允许") { _, _ ->
                                PermissionFragment.launch(activity, ArrayList(allPermissions), this, callback)
                            }
                            .setNegativeButton("不允许") { _, _ ->

                            }
                            .show()
                    }
                }
            })
            .request { _, all ->
                if (all)
                    // A partial grant, with all false, does nothing.
                    method()
            }
    }
    /**
     * Runs action once location is usable, or when the user chooses to continue without turning it
     * on.
     */
    private fun toWeatherAct(action:()->Unit){
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // With no location service available, action is skipped silently.
        if (locationManager == null)
            return
        // Only when both the GPS and the network providers are off is the user offered the
        // location settings screen, opened with request code 101; that choice does not run action
        // here.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER)){
            AlertDialog.Builder(context)
                .setMessage(R.string.openLocation)
                .setPositiveButton(R.string.yes
                ) { _, _ ->
                    startActivityForResult(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        101
                    )
                }
                .setNegativeButton(R.string.no) { _, _ ->
                    action.invoke()
                }
                .show()
        }else
            action.invoke()
    }

    /**
     * Releases the flashlight when the fragment is destroyed, so the light does not stay on after
     * the home screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        FlashLightManager.getInstance().killFlashLight()
    }
}
