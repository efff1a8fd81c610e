/*
 * Fills the about screen with the about text, the app's label and its installed version name,
 * closes the screen from the back icon, and opens a fixed web page when the filing text is tapped.
 */
package com.sr.cejuyiczclds.activity

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.sr.cejuyiczclds.R

class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        findViewById<TextView>(R.id.contentText1).setText(R.string.aboutUs)
        findViewById<TextView>(R.id.appName).text =
            packageManager.getApplicationLabel(applicationInfo)
        // The query uses the app's own package name, so the installed package is found; a null
        // versionName leaves the field empty.
        findViewById<TextView>(R.id.version).text =
            packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.appBeiAn).text = "粤ICP备19125317号-6A"
        // A tap sends an ACTION_VIEW intent for the page to whichever app handles it.
        findViewById<TextView>(R.id.appBeiAn).setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://beian.miit.gov.cn/#/Integrated/recordQuery")
                )
            )
        }
    }
}
