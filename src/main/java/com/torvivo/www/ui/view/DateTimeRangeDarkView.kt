/*
 * The reports' range choice: the dark strip of ranges (今日, 昨日, 本周, 本月, 上月) of
 * DateTimeRangeDarkGridView, read as properties and told of a change through setOnDateTimeRange.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class DateTimeRangeDarkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val ranges = DateTimeRangeDarkGridView(context).also { addView(it) }

    /** The range's start, "yyyy-MM-dd HH:mm:ss". */
    val fromDateTime: String get() = ranges.getFromDateTime()

    val toDateTime: String get() = ranges.getToDateTime()

    fun setOnDateTimeRange(block: (String, String) -> Unit) {
        ranges.onDateTimeRange = block
    }
}
