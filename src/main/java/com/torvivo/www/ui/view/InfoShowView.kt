package com.torvivo.www.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.utils.dp

/** A value shown to the right of its label; "--" while there is none. */
open class InfoShowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    var value: String? = null
        set(value) {
            field = value
            text = value
        }

    init {
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
        minHeight = 40.dp
        setPadding(8.dp, 0, 8.dp, 0)
        setTextColor(Color.parseColor("#4A4A4A"))
        hint = "--"
    }
}
