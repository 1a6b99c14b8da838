package com.torvivo.www.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.onClick

/** A count with − and + beside it, from 0 to its max; each change by a tap is handed on. */
class CounterView1 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var value = 0
    private var max = Int.MAX_VALUE
    private var onCount: ((Int) -> Unit)? = null

    private val textMinus = button("－")
    private val textCount = TextView(context).apply {
        gravity = Gravity.CENTER
        minWidth = 32.dp
        setTextColor(Color.parseColor("#4A4A4A"))
    }
    private val textPlus = button("＋")

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(textMinus)
        addView(textCount)
        addView(textPlus)
        textMinus.onClick { change(value - 1) }
        textPlus.onClick { change(value + 1) }
        show()
    }

    private fun button(label: String) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setPadding(8.dp, 4.dp, 8.dp, 4.dp)
        setTextColor(Color.parseColor("#3D31DE"))
    }

    private fun change(count: Int) {
        if (count < 0 || count > max) return
        value = count
        show()
        onCount?.invoke(value)
    }

    private fun show() {
        textCount.text = value.toString()
        textMinus.isEnabled = value > 0
        textPlus.isEnabled = value < max
    }

    fun getCount(): Int = value

    fun setCount(count: Int) {
        value = count.coerceIn(0, max)
        show()
    }

    /** The count is brought down to the max when it is above it. */
    fun setMax(count: Int) {
        max = count
        if (value > max) value = max
        show()
    }

    fun setOnCount(block: (Int) -> Unit) {
        onCount = block
    }
}
