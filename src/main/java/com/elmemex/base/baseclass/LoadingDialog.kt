package com.elmemex.base.baseclass

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A spinner with a line of text, shown while a request runs. */
class LoadingDialog(context: Context) : Dialog(context) {
    private val titleText = TextView(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(context))
        titleText.text = "加载中..."
        layout.addView(titleText)
        setContentView(layout)
    }

    fun setTitleText(text: String) {
        titleText.text = text
    }
}
