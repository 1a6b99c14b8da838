// A small stand-in for AndroidPicker's DatimeEntity, used by PickerMonthCustom: a date and a time
// (a missing date counts as today, a missing time as 00:00:00).
package com.github.androidpicker.wheelpicker.entity

import java.util.Calendar

class DatimeEntity {
    var date: DateEntity? = null
    var time: TimeEntity? = null

    internal fun fields(): IntArray {
        val d = date ?: DateEntity.today()
        val t = time ?: TimeEntity(0, 0, 0)
        return intArrayOf(d.year, d.month, d.day, t.hour, t.minute, t.second)
    }

    companion object {
        @JvmStatic
        fun dayOnFuture(days: Int): DatimeEntity {
            val now = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.time
            return DatimeEntity().apply {
                date = DateEntity.target(now)
                time = TimeEntity.target(now)
            }
        }
    }
}
