// A small stand-in for AndroidPicker's DateEntity, used by the date pickers and PickerMonthCustom:
// a calendar date (month 1-12).
package com.github.androidpicker.wheelpicker.entity

import java.util.Calendar
import java.util.Date

class DateEntity(val year: Int, val month: Int, val day: Int) {
    companion object {
        @JvmStatic
        fun today() = target(Date())

        @JvmStatic
        fun yearOnFuture(years: Int): DateEntity =
            Calendar.getInstance().run {
                add(Calendar.YEAR, years)
                target(time)
            }

        @JvmStatic
        fun target(date: Date): DateEntity =
            Calendar.getInstance().run {
                time = date
                DateEntity(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH))
            }
    }
}
