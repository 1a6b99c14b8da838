// A small stand-in for AndroidPicker's DatimeWheelLayout, used by PickerMonthCustom: six wheels
// (year, month, day, hour, minute, second) kept inside a range; a change made on a wheel is passed
// to the listener, values set in code are not.
package com.github.androidpicker.wheelpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.github.androidpicker.wheelpicker.entity.DatimeEntity
import com.github.androidpicker.wheelview.widget.WheelView
import java.util.Calendar

class DatimeWheelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val wheels = List(6) { WheelView(context) }
    private val values = DatimeEntity.dayOnFuture(0).fields()
    private val lows = IntArray(6)
    private var start = DatimeEntity().apply { date = DateEntity.yearOnFuture(-10) }.fields()
    private var end = DatimeEntity().apply { date = DateEntity.yearOnFuture(10) }.fields()
    private var listener: ((Int, Int, Int, Int, Int, Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        wheels.forEachIndexed { i, wheel ->
            addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, if (i == 0) 1.4f else 1f))
            wheel.onSelected = { position ->
                values[i] = lows[i] + position
                refill()
                listener?.invoke(values[0], values[1], values[2], values[3], values[4], values[5])
            }
        }
        refill()
    }

    fun setRange(startValue: DatimeEntity, endValue: DatimeEntity) {
        start = startValue.fields()
        end = endValue.fields()
        refill()
    }

    fun setDefaultValue(value: DatimeEntity) {
        value.fields().copyInto(values)
        refill()
    }

    fun setOnDatimeSelectedListener(listener: (year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) -> Unit) {
        this.listener = listener
    }

    /** Clamps each field to what the range allows given the fields before it, and refills the wheels. */
    private fun refill() {
        var atStart = true
        var atEnd = true
        for (i in 0 until 6) {
            val low = if (atStart) start[i] else if (i <= 2) 1 else 0
            val high = if (atEnd) end[i] else when (i) {
                1 -> 12
                2 -> Calendar.getInstance().run {
                    set(values[0], values[1] - 1, 1)
                    getActualMaximum(Calendar.DAY_OF_MONTH)
                }
                3 -> 23
                else -> 59
            }
            values[i] = values[i].coerceIn(low, high.coerceAtLeast(low))
            lows[i] = low
            wheels[i].setData((low..high).map { label(i, it) })
            wheels[i].setDefaultValue(label(i, values[i]))
            atStart = atStart && values[i] == start[i]
            atEnd = atEnd && values[i] == end[i]
        }
    }

    private fun label(field: Int, value: Int) = if (field == 0) "$value" else String.format("%02d", value)
}
