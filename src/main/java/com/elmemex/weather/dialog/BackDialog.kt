/*
 * A full-width dialog anchored to the bottom of the screen with two buttons: "no" only closes it,
 * while "yes" also finishes the Activity behind the dialog's context. onCreate sets the layout and
 * resolves that Activity before initView wires up the buttons.
 */
package com.elmemex.weather.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import com.elmemex.weather.R

class BackDialog(
    context: Context,
    themeResId: Int = R.style.MyDialog
) : Dialog(context, themeResId) {

    private var act: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_back)
        // Dialog's context is the theme wrapper, so its base context is unwrapped here; if the
        // context is not a ContextThemeWrapper or its base is not an Activity, the yes button only
        // dismisses.
        act = (context as? ContextThemeWrapper)?.baseContext
        val lp = this.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        initView()
    }

    private fun initView() {
        findViewById<Button>(R.id.no).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.yes).setOnClickListener {
            (act as? Activity)?.finish()
            dismiss()
        }
    }

}
