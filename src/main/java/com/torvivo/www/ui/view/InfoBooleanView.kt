package com.torvivo.www.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.onClick

/** A yes/no row: its label (android:text) and 是 or 否, flipped by a tap while enabled. */
class InfoBooleanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val textLabel = TextView(context).apply { setTextColor(Color.parseColor("#666666")) }
    private val textValue = TextView(context).apply {
        gravity = Gravity.END
        setTextColor(Color.parseColor("#3D31DE"))
    }

    var value: String? = "否"
        set(value) {
            field = value
            textValue.text = value
        }

    val valueBoolean: Boolean get() = value == "是"

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = 44.dp
        setPadding(12.dp, 0, 12.dp, 0)
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            textLabel.text = getText(0)
            recycle()
        }
        addView(textLabel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(textValue)
        value = "否"
        onClick { if (isEnabled) value = if (valueBoolean) "否" else "是" }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textValue.isEnabled = enabled
    }
}
