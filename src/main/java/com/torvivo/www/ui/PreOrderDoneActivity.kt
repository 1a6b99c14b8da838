/*
 * Finishes a booked appointment by checking its guests into a room. The booking comes in the
 * intent extra "key_obj". The screen shows the booking's room, and the user can pick a room only
 * when the booking has none. Each technician row has a "taken" toggle and a call yes/no choice,
 * and these write straight into the booking's PersonReg objects. Submitting needs a room and a
 * confirmation. It then sends that same list to appointmentDone and, on success, closes the screen
 * with RESULT_OK.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ReqAppointmentDoneModel
import com.torvivo.www.net.model.ResAppointmentList1Model
import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onClickSingle
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerRoom
import kotlinx.android.synthetic.main.activity_pre_order_done.*

class PreOrderDoneActivity : BaseActionbarActivity(R.layout.activity_pre_order_done) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val obj = intent.getParcelableExtra<ResAppointmentList1Model.RetData>("key_obj")
        // Without the booking nothing can be bound, so the screen closes, and the return stops the
        // rest of setup.
        if (obj == null) {
            finish()
            return
        }
        setTitleActivity("预约入客")


        pre_order_done_room.value = obj.roomCode


        // The picker is attached only when the booking came without a room; a booked room stays
        // fixed.
        if (TextUtils.isEmpty(obj.roomCode)) {
            pre_order_done_room.onClick {
                pickerRoom { (_, name) ->
                    pre_order_done_room.value = name
                }
            }
        }
        // Null lists and null entries are dropped. This one list is both the adapter data and the
        // request payload, so changes made in the rows are what gets submitted.
        val techList = (obj.personRegs ?: listOf()).filterNotNull()
        // The summary joins item names with "、"; a null name adds an empty piece.
        pre_order_done_tech.value = techList.joinToString(separator = "、") { it.itemName ?: "" }

        adapterCreate(
            R.layout.item_pre_order_item_choose,
            techList
        ) {
            onHasItem {
                val item = this
                setText(
                    R.id.item_pre_order_item_choose_index,
                    "技师派工(${position})"
                )
                (getView(R.id.item_pre_order_item_choose_tech) as InfoShowView).value =
                    "(${item.personCode.oe1})${item.personName.oe1}"
                // Defaults, set once: the technician is taken (force) and called (isCall 0); a
                // rebind keeps what the user chose since.
                if (item.force == null) item.force = true
                // With isCall 0 the yes view is selected, and with 1 the no view is selected.
                if (item.isCall == null) item.isCall = 0
                val yes = getView(R.id.item_pre_order_done_call_yes) as TextView
                yes.isSelected = (item.isCall ?: 0) == 0
                val no = getView(R.id.item_pre_order_done_call_no) as TextView
                no.isSelected = item.isCall == 1

                val mask = getView<View>(R.id.item_pre_order_done_mask)
                // The mask covers a row whose technician is not taken.
                mask.visibility = if (item.force == true) View.GONE else View.VISIBLE
                getView<View>(R.id.item_pre_order_item_choose_check).isSelected = item.force == true
                // Each tap flips the check and keeps the mask and item.force in step with it.
                getView<View>(R.id.item_pre_order_item_choose_check).setOnClickListener {
                    it.isSelected = !it.isSelected
                    mask.visibility = if (it.isSelected) View.GONE else View.VISIBLE
                    item.force = it.isSelected
                }

                // The index written to isCall follows the array order, yes then no, which matches
                // the values read above.
                arrayOf<View>(yes, no).viewSelectSingle { index -> item.isCall = index }

                (getView(R.id.item_pre_order_item_choose_item) as InfoInputShowView).let { view ->
                    techList.getOrNull(position)?.let { data ->
                        view.value = data.itemName
                        PersonItem(data.itemId, null, null, data.personCode)
                    }
                }
            }
        }.withRecyclerView(pre_order_done_tech_rv)

        pre_order_done_submit.onClickSingle {
            val room = pre_order_done_room.value
            // An empty room stops the submit with a prompt and no request.
            if (TextUtils.isEmpty(room)) {
                dialog("请选择房间")
                return@onClickSingle
            }
            // The request goes out only after the user confirms.
            dialog("是否确认预约入客") {
                confirmAppointment(room, obj, techList)
            }
        }
    }

    /** 预约入客: the guests of the booking take the room; the technicians go with their call choice. */
    private fun confirmAppointment(room: String?, obj: ResAppointmentList1Model.RetData, techList: List<ResAppointmentListModel.PersonReg>) {
        // The group comes from the booking and the room from the field; the technician list
        // carries each row's force and isCall.
        netClient.appointmentDone(ReqAppointmentDoneModel(me).apply {
            groupId = obj.groupId
            roomCode = room
            personRegs = techList
        }).dialogProgress(me).sub {
            // Only on success does the caller get RESULT_OK and the screen close; otherwise it
            // stays open.
            if (isSuccess(me)) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
