package com.torvivo.www.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

/** The status bar: drawn over by the screen (translucent) or above it. */
class StatusBarUtil private constructor() {
    fun translucentStatusBar(activity: Activity, translucent: Boolean) {
        activity.window.apply {
            if (translucent) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                statusBarColor = Color.TRANSPARENT
            } else {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                statusBarColor = Color.WHITE
            }
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    companion object {
        private val instance = StatusBarUtil()
        fun shared() = instance
    }
}
