package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet

/** A CounterView of whole counts from 0 to its max; each change by a tap is handed on. */
class CounterView1 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CounterView(context, attrs) {

    private var max = Int.MAX_VALUE
    private var onCount: ((Int) -> Unit)? = null

    fun getCount(): Int = count.toInt()

    fun setCount(count: Int) = show(count.coerceIn(0, max))

    /** The count is brought down to the max when it is above it. */
    fun setMax(count: Int) {
        max = count
        show(minOf(getCount(), max))
    }

    fun setOnCount(block: (Int) -> Unit) {
        onCount = block
    }

    private fun show(value: Int) {
        init(value.toDouble()) {
            show(it.toInt())
            onCount?.invoke(it.toInt())
        }
        setCanAdd(value < max)
    }
}
