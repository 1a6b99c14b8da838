/*
 * The state menu of a technician on the board (TechManagerFragment): on duty, circled, off duty
 * (updatePersonState), leave over a period (personHolidays, TechManagerOptMenuBinder's dialog) and
 * its cancel (cancelPersonHolidays). Each done change asks the socket for the technicians again.
 */
package com.torvivo.www.ui.fragment

import com.github.androidpicker.wheelpicker.entity.DateEntity
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.PickerModel
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerTitle
import java.util.Date
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/** The menu's state changes, by the PERSON_STATUS each one leads to. */
private val STATE_OPTS = listOf("上班" to 1, "圈牌" to 3, "下班" to 5)

fun TechManagerFragment.optMenuClick(item: TechnicianInfo) {
    pickerList("(${item.code.getOe()})${item.name}", STATE_OPTS.map { it.first } + listOf("请假", "取消请假"), null) { opt ->
        val refresh = {
            showToast("操作成功")
            socketClient.sendByType(2)
        }
        when (opt) {
            "请假" -> pickerTitle(R.layout.dialog_tech_leave, "请假", block = TechManagerOptMenuBinder(item, this, requireContext().dialogProgress()))
            "取消请假" -> netClient.cancelPersonHolidays(item.id.getOe(), item.code.getOe(), false).dialogProgress(requireContext())
                .sub { if (isSuccess(requireContext())) refresh() }
            else -> item.updateState(STATE_OPTS.first { it.first == opt }.second) { refresh() }
        }
    }
}

/** Picks the leave's start; the time goes to the view and to timeRef. */
internal class TechManagerStartTimeClick(
    private val fragment: TechManagerFragment,
    private val view: InfoInputShowView,
    private val timeRef: (String) -> Unit
) : () -> Unit {
    override fun invoke() = pickLeaveTime(fragment, "开始时间", view, timeRef)
}

/** Picks the leave's end; the time goes to the view and to timeRef. */
internal class TechManagerEndTimeClick(
    private val fragment: TechManagerFragment,
    private val view: InfoInputShowView,
    private val timeRef: (String) -> Unit
) : () -> Unit {
    override fun invoke() = pickLeaveTime(fragment, "结束时间", view, timeRef)
}

private fun pickLeaveTime(fragment: TechManagerFragment, title: String, view: InfoInputShowView, timeRef: (String) -> Unit) {
    fragment.requireContext().pickerDate(DateEntity.today(), DateEntity.yearOnFuture(1), DateEntity.today(), title) {
        val time = formatDate("yyyy-MM-dd HH:mm:ss", Date(it))
        view.value = time
        timeRef(time)
    }
}

/** 提交: the leave of the period picked, with the remark; the dialog closes once it is done. */
internal class TechManagerSubmitClick(
    private val sTime: () -> String?,
    private val fragment: TechManagerFragment,
    private val eTime: () -> String?,
    private val data: TechnicianInfo,
    private val startTime: InfoInputShowView,
    private val endTime: InfoInputShowView,
    private val remark: EditText,
    private val picker: PickerModel,
    private val cycle: DialogLifeCycle
) : () -> Unit {
    override fun invoke() {
        val start = sTime()
        val end = eTime()
        when {
            start == null -> fragment.showToast("请选择开始时间")
            end == null -> fragment.showToast("请选择结束时间")
            end < start -> fragment.showToast("结束时间不能早于开始时间")
            else -> with(fragment) {
                netClient.personHolidays(data.id.getOe(), data.code.getOe(), start, end, remark.text.toString())
                    .onStart { cycle.show() }.onCompletion { cycle.dismiss() }.sub {
                    if (isSuccess(requireContext())) {
                        picker.dismiss()
                        showToast("操作成功")
                        socketClient.sendByType(2)
                    }
                }
            }
        }
    }
}
