package com.torvivo.www.ui.view.marquee

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ViewFlipper

/** A marquee of rows that flips from one row to the next; its rows come from an XMarqueeViewAdapter. */
class XMarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {
    private var adapter: XMarqueeViewAdapter<*>? = null

    init {
        setFlipInterval(3000)
    }

    fun setAdapter(adapter: XMarqueeViewAdapter<*>) {
        this.adapter = adapter
        adapter.marqueeView = this
        refresh()
    }

    /** Rebuilds the rows from the adapter's data. */
    internal fun refresh() {
        removeAllViews()
        val adapter = adapter ?: return
        for (position in 0 until adapter.getItemCount()) {
            val view = adapter.onCreateView(this)
            adapter.onBindView(this, view, position)
            addView(view)
        }
    }
}

/** The rows of an XMarqueeView: one view per item, bound by position. */
abstract class XMarqueeViewAdapter<T>(private var data: List<T> = emptyList()) {
    internal var marqueeView: XMarqueeView? = null

    /** Replaces the rows with a copy of the list. */
    fun setData(list: List<T>) {
        data = list.toList()
        marqueeView?.refresh()
    }

    fun getData(position: Int): T? = data.getOrNull(position)

    fun getItemCount(): Int = data.size

    abstract fun onCreateView(parent: XMarqueeView): View

    abstract fun onBindView(parent: View, view: View, position: Int)
}
