package com.torvivo.www.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.onClick

/** A count with − and + beside it, a step of 1; each tap hands the new count on. */
open class CounterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var count = 0.0
        private set
    private var canAdd = true
    private var onChange: (Double) -> Unit = {}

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
        textMinus.onClick { if (count > 0) change(count - 1) }
        textPlus.onClick { if (canAdd) change(count + 1) }
        show()
    }

    private fun button(label: String) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setPadding(8.dp, 4.dp, 8.dp, 4.dp)
        setTextColor(Color.parseColor("#3D31DE"))
    }

    /** Shows the count; the block gets each count tapped to. */
    fun init(count: Double, block: (Double) -> Unit) {
        this.count = count
        onChange = block
        show()
    }

    fun setCanAdd(canAdd: Boolean) {
        this.canAdd = canAdd
        show()
    }

    private fun change(value: Double) {
        count = value
        show()
        onChange(value)
    }

    private fun show() {
        textCount.text = count.getShow()
        textMinus.isEnabled = count > 0
        textPlus.isEnabled = canAdd
    }
}
