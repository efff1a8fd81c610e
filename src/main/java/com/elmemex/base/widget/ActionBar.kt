/*
 * A custom title bar that inflates its layout into itself and reads ActionBar attributes for the
 * title, the title color, the start and end icons and the status-bar font darkness. When it is
 * hosted directly by an Activity, it also styles the status bar through ImmersionBar and makes the
 * start icon finish that activity. Its public methods change the title or replace the icon click
 * handlers later.
 */
package com.elmemex.base.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.R
import com.gyf.immersionbar.ImmersionBar

class ActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_action_bar, this, true)
        // This makes the view take padding for system window insets such as the status bar.
        fitsSystemWindows = true
        val array = context.obtainStyledAttributes(attrs, R.styleable.ActionBar)
        // Only a plain Activity context gets the status bar styling and the finish action, so a
        // wrapped context skips both.
        if (context is Activity) {
            ImmersionBar.with(context)
                .statusBarDarkFont(array.getBoolean(R.styleable.ActionBar_isDarkFont, true))
                .init()
            findViewById<ImageView>(R.id.goBack).setOnClickListener { context.finish() }
        }
        findViewById<TextView>(R.id.titleText).text = array.getString(R.styleable.ActionBar_title)
        // The title color falls back to black when the attribute is absent.
        findViewById<TextView>(R.id.titleText).setTextColor(
            array.getColor(
                R.styleable.ActionBar_titleTextColor,
                Color.parseColor("#000000")
            )
        )
        array.getDrawable(R.styleable.ActionBar_endIcon)?.let {
            findViewById<ImageView>(R.id.actionMenu).setImageDrawable(it)
        }
        array.getDrawable(R.styleable.ActionBar_startIcon)?.let {
            findViewById<ImageView>(R.id.goBack).setImageDrawable(it)
        }
        // The typed array must be recycled after its last read.
        array.recycle()
    }

    fun setTitle(text: CharSequence) {
        findViewById<TextView>(R.id.titleText).text = text
    }

    /**
     * This replaces any listener set in init, including the finish action, and returns the icon
     * for further setup.
     */
    fun setStartIconOnClickListener(action: () -> Unit): ImageView = findViewById<ImageView>(R.id.goBack)
        .also { it.setOnClickListener { action() } }

    fun setEndIconOnClickListener(action: () -> Unit): ImageView = findViewById<ImageView>(R.id.actionMenu)
        .also { it.setOnClickListener { action() } }
}
