package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet

/** A value picked by tapping it: "请选择 ›" while there is none. */
class InfoInputShowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : InfoShowView(context, attrs) {
    init {
        hint = "请选择 ›"
        isClickable = true
    }
}
