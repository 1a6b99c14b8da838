// A small stand-in for AndroidPicker's TimeEntity, used by PickerMonthCustom: a time of day.
package com.github.androidpicker.wheelpicker.entity

import java.util.Calendar
import java.util.Date

class TimeEntity(val hour: Int, val minute: Int, val second: Int) {
    companion object {
        @JvmStatic
        fun target(date: Date): TimeEntity =
            Calendar.getInstance().run {
                time = date
                TimeEntity(get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE), get(Calendar.SECOND))
            }
    }
}
