/*
 * Fragment for picking a start and an end date-time with one shared wheel. The four TextViews hold
 * the chosen bounds and are its only state. Tapping the start or end row selects that row and
 * loads its stored value into the wheel. Wheel changes are then written back to the selected row
 * after being checked against the other bound. newRange is the only writer of the four fields and
 * keeps the wheel in step, and getCurrentRange reads them back; everything goes through
 * requireView, so calls only work while the view exists.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.github.androidpicker.wheelpicker.entity.DatimeEntity
import com.github.androidpicker.wheelpicker.entity.TimeEntity
import com.github.androidpicker.wheelpicker.widget.DatimeWheelLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.getTODAY_FIX
import com.torvivo.www.utils.getTOMORROW_FIX
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate

class PickerMonthCustom : BaseFragment(R.layout.picker_month_custom) {

    /**
     * Joins each bound's date text and time text with a single space, giving a start string and an
     * end string; requireView throws if this is called before the view is created or after it is
     * destroyed.
     */
    fun getCurrentRange(): Pair<String, String> {
        return Pair(
            requireView().findViewById<TextView>(R.id.month_start_date).text.toString() + " " + requireView().findViewById<TextView>(R.id.month_start_time).text,
            requireView().findViewById<TextView>(R.id.month_end_date).text.toString() + " " + requireView().findViewById<TextView>(R.id.month_end_time).text
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The reset button restores the default range of today to tomorrow, both at the user's
        // work start time, then reselects the start row so the wheel shows the new start.
        requireView().findViewById<ImageView>(R.id.month_picker_clean).onClick {
            requireContext().let {
                newRange(getTODAY_FIX(it), getUser().workTimeStart.getOe(), getTOMORROW_FIX(it), getUser().workTimeStart.getOe())
            }
            actionStart()
        }

        // Sets the initial default range, skipped when no context is attached. Neither row is
        // selected yet, so newRange only fills the text, and actionStart at the end of this method
        // loads the wheel.
        context?.run {
            newRange(getTODAY_FIX(this), this@PickerMonthCustom.getUser().workTimeStart.getOe(), getTOMORROW_FIX(this), this@PickerMonthCustom.getUser().workTimeStart.getOe())
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).onClick {
            actionStart()
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).onClick {
            actionEnd()
        }

        // The wheel allows values from 90 days before today up to one day ahead.
        requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout).setRange(DatimeEntity.dayOnFuture(-90), DatimeEntity.dayOnFuture(+1))
        // Each wheel change goes to whichever row is selected; with neither selected the change is
        // dropped.
        requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout).setOnDatimeSelectedListener { year, month, day, hour, minute, second ->
            if (requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).isSelected) {
                // Zero-padded to match the yyyy-MM-dd field text, so month 3 and day 7 become "03"
                // and "07".
                val sDateString = String.format("%d-%02d-%02d", year, month, day)
                val sDate = parseDate("yyyy-MM-dd", sDateString)
                val sTimeString = String.format("%02d:%02d:%02d", hour, minute, second)

                val eDateString = requireView().findViewById<TextView>(R.id.month_end_date).text.toString()
                val eDate = parseDate("yyyy-MM-dd", eDateString)
                val eTimeString = requireView().findViewById<TextView>(R.id.month_end_time).text.toString()

                // Only the dates are compared, not the times, so a start on the same day as the
                // end or later is rejected with a toast. The wheel then snaps back to the stored
                // start.
                if (sDate >= eDate) {
                    showToast("开始时间必须小于结束时间")
                    requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout).setDefaultValue(getDatime(getStr(String.format("%s %s", requireView().findViewById<TextView>(R.id.month_start_date).text, requireView().findViewById<TextView>(R.id.month_start_time).text))))
                    return@setOnDatimeSelectedListener
                }
                newRange(sDateString, sTimeString, eDateString, eTimeString)
            } else if (requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).isSelected) {
                val sDateString = requireView().findViewById<TextView>(R.id.month_start_date).text.toString()
                val sTimeString = requireView().findViewById<TextView>(R.id.month_start_time).text.toString()

                val eDateString = String.format("%d-%02d-%02d", year, month, day)
                val eTimeString = String.format("%02d:%02d:%02d", hour, minute, second)

                // Unlike the start check, a same-day end is accepted when its time is not before the
                // start time; an end before the start is rejected, and the wheel snaps back to the stored end.
                if (parseDate("yyyy-MM-dd HH:mm:ss", getStr(String.format("%s %s", sDateString, sTimeString))) > parseDate("yyyy-MM-dd HH:mm:ss", String.format("%s %s", eDateString, eTimeString))) {
                    showToast("结束时间必须大于开始时间")
                    requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout).setDefaultValue(getDatime(getStr(String.format("%s %s", requireView().findViewById<TextView>(R.id.month_end_date).text, requireView().findViewById<TextView>(R.id.month_end_time).text))))
                    return@setOnDatimeSelectedListener
                }

                newRange(sDateString, sTimeString, eDateString, eTimeString)
            }
        }

        // The start row is selected by default, which also loads the initial start value into the
        // wheel.
        actionStart()
    }

    /**
     * Marks the start row and its direct children selected and clears the end row, then loads the
     * stored start into the wheel. The wheel listener and newRange read these isSelected flags to
     * decide which bound is being edited.
     */
    private fun actionStart() {
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).isSelected = true
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).children.forEach { it.setSelected(true) }

        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).isSelected = false
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).children.forEach { it.setSelected(false) }
        requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout).setDefaultValue(getDatime(getStr(String.format("%s %s", requireView().findViewById<TextView>(R.id.month_start_date).text, requireView().findViewById<TextView>(R.id.month_start_time).text))))
    }

    /**
     * Mirror of actionStart for the end bound.
     */
    private fun actionEnd() {
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).isSelected = true
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).children.forEach { it.setSelected(true) }

        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).isSelected = false
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).children.forEach { it.setSelected(false) }
        requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout).setDefaultValue(getDatime(getStr(String.format("%s %s", requireView().findViewById<TextView>(R.id.month_end_date).text, requireView().findViewById<TextView>(R.id.month_end_time).text))))
    }

    /**
     * Parses the text with the pattern yyyy-MM-dd HH:mm:ss and copies the result into both the
     * date part and the time part of a new wheel value, so the input is expected to include
     * seconds.
     */
    private fun getDatime(datime: String): DatimeEntity {
        val entity = DatimeEntity()
        val dateTime = parseDate("yyyy-MM-dd HH:mm:ss", datime)
        entity.date = DateEntity.target(dateTime)
        entity.time = TimeEntity.target(dateTime)
        return entity
    }

    /**
     * After writing the four fields, points the wheel at the selected bound so the wheel and the
     * highlighted row agree; with neither row selected, only the text changes.
     */
    private fun newRange(sDate: String, sTime: String, eDate: String, eTime: String) {
        requireView().findViewById<TextView>(R.id.month_start_date).text = sDate
        requireView().findViewById<TextView>(R.id.month_start_time).text = sTime
        requireView().findViewById<TextView>(R.id.month_end_date).text = eDate
        requireView().findViewById<TextView>(R.id.month_end_time).text = eTime

        if (requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).isSelected) {
            requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout).setDefaultValue(getDatime(String.format("%s %s", sDate, sTime)))
        } else if (requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).isSelected) {
            requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout).setDefaultValue(getDatime(String.format("%s %s", eDate, eTime)))
        }
    }
}
