/*
 * Gates app entry behind a consent checkbox. Tapping the open text while the checkbox image is
 * selected stores true under key and returns RESULT_OK to the caller; otherwise a toast asks for
 * consent. The checkbox can start preselected from start_page JSON in SPUtil, and two links open
 * AgreementContentActivity.
 */
package com.elmemex.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.elmemex.base.bean.ad.TypeBean
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.gyf.immersionbar.ImmersionBar

class AgreementActivity : AppCompatActivity() {
    companion object{
        /**
         * Preference key that SplashActivity reads to decide whether this screen is needed.
         */
        val key = "agreement"
    }
    /**
     * Set after the first accepted tap, so later taps before the activity closes only rewrite the
     * flag and don't call setResult or finish again.
     */
    private var accepted = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement_base)
        ImmersionBar.with(this)
                .statusBarColor("#00000000")
                .statusBarDarkFont(true)
                .init()

        val read = SPUtil.getInstance().getString("start_page")
        read?.let {
            val bean = GsonUtils.parseObject(it, TypeBean::class.java)
            // Only a bean whose spread_screen.status is true preselects the checkbox; a missing
            // string, a null bean or a null field leaves it unselected.
            if (bean?.spread_screen?.status == true) {
                findViewById<ImageView>(R.id.imageSelect).isSelected = true
            }
        }

        findViewById<ImageView>(R.id.imageSelect).setOnClickListener {
            it.isSelected = !it.isSelected
        }

        findViewById<TextView>(R.id.open).setOnClickListener {
            if (findViewById<ImageView>(R.id.imageSelect).isSelected) {
                SPUtil.getInstance().putBoolean(key,true)
                if (!accepted){
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                accepted = true
            } else {
                Toast.makeText(this, "请先勾选同意《隐私声明》和《服务协议》", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextView>(R.id.xieyi).setOnClickListener {
            startActivity(Intent(this, AgreementContentActivity::class.java))
        }
        // Opens the same screen as xieyi but sets agreement_flag to fuwu; xieyi sends no extra.
        findViewById<TextView>(R.id.fuwu).setOnClickListener {
            val intent =Intent(this, AgreementContentActivity::class.java)
            intent.putExtra("agreement_flag","fuwu")
            startActivity(intent)
        }
    }

}
