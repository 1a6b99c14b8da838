/*
 * Wires a technician operation dialog. It shows the technician as "(code)name", hooks the start
 * and end time fields to picker clicks, and hooks submit to a handler. The picked times live in
 * local variables captured by lambdas: the time-click callbacks write them, and submit reads
 * whatever values they hold when it is clicked.
 */
package com.torvivo.www.ui.fragment

import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.PickerModel

internal class TechManagerOptMenuBinder(private val data: TechnicianInfo,
private val fragment: TechManagerFragment,
private val cycle : DialogLifeCycle) : (PickerModel) -> Unit {
    override fun invoke(picker: PickerModel) {
        val infoShowView = picker.findDialogView<InfoShowView>(R.id.item_change_tech_name)
        infoShowView.value = "(${data.code})${data.name}"
        // Times picked in the start/end dialogs, shared with the submit handler
        var sTime: String? = null
        var eTime: String? = null
        val startTime = picker.findDialogView<InfoInputShowView>(R.id.tv_start_time)
        val endTime = picker.findDialogView<InfoInputShowView>(R.id.tv_end_time)
        val remark = picker.findDialogView<EditText>(R.id.et_input)
        picker.setClick(R.id.tv_start_time, TechManagerStartTimeClick(fragment, startTime, timeRef = { sTime = it }))
        picker.setClick(R.id.tv_end_time, TechManagerEndTimeClick(fragment, endTime, timeRef = { eTime = it }))
        // Getters are passed instead of values, so submit sees times picked after this binding
        // runs. Either time is still null if it was never picked.
        picker.setClick(com.saas.qqinsoft.R.id.btn_submit,TechManagerSubmitClick(
            {sTime},
            fragment,
            {eTime},
            data,
            startTime,
            endTime,
            remark,
            picker,
            cycle
        ))
    }
}
