/*
 * 新增预约 / 修改预约: the guest, the arrival time, the rooms and the technicians of a booking.
 * Started with "roomCode" (a new booking of that room), or with the booking group to edit: "id",
 * or "key_obj" (a ResAppointmentList1Model.RetData); an edit loads the group (appointmentDetail)
 * and saves with appointmentEdit, a new booking with appointmentAdd.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqAppointmentAddModel
import com.torvivo.www.net.model.ReqAppointmentEditModel
import com.torvivo.www.net.model.ResAppointmentList1Model
import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onClickSingle
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.picker.pickerRoom
import com.torvivo.www.utils.picker.pickerTech

class AppointmentAddActivity : BaseActionbarActivity(R.layout.activity_appointment_add) {
    /**
     * Room codes of the booking: seeded from "roomCode", replaced by a loaded edit, shown joined
     * by commas and sent as roomCodeList.
     */
    private val rooms = mutableListOf<String>()
    /**
     * Replaced whole on each tech pick; entries already present are kept as they are rather than
     * rebuilt.
     */
    private var techs = listOf<ResAppointmentListModel.PersonReg>()
    /**
     * Stays null until it is picked or loaded, and is sent as it stands.
     */
    private var arrivalTime: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "id" extra wins over "key_obj"; with neither, groupId is null and the screen makes a
        // new booking, which also decides the title, the detail load and the request type.
        val groupId = intent.getStringExtra("id")
            ?: intent.getParcelableExtra<ResAppointmentList1Model.RetData>("key_obj")?.groupId
        setTitleActivity(if (groupId == null) "新增预约" else "修改预约")
        intent.getStringExtra("roomCode")?.let { rooms += it }
        // Drawn at once so a seeded room shows before any pick.
        showRoomsAndTechs()

        findViewById<TextView>(R.id.appointment_add_time).onClick { view ->
            pickerDate(DateEntity.today(), DateEntity.yearOnFuture(1), DateEntity.today(), "到店时间") {
                arrivalTime = formatDate("yyyy-MM-dd HH:mm:ss", it)
                view.text = arrivalTime
            }
        }
        // A tap adds a free room, a long press clears them.
        findViewById<TextView>(R.id.appointment_add_room).apply {
            onClick {
                // The current rooms go to the picker as a copy, so the picker cannot change the
                // list itself; a room without a code adds nothing.
                pickerRoom(listOf(1), rooms.toList(), "选择房间") { room ->
                    room.roomCode?.let { rooms += it }
                    showRoomsAndTechs()
                }
            }
            setOnLongClickListener {
                rooms.clear()
                showRoomsAndTechs()
                // Returning true consumes the long press, so it does not also count as a tap.
                true
            }
        }
        findViewById<TextView>(R.id.appointment_add_tech).onClick {
            pickerTech(selected = techs.mapNotNull { it.personCode }) { list ->
                techs = list.map { t ->
                    techs.firstOrNull { it.personCode == t.code } ?: ResAppointmentListModel.PersonReg().apply {
                        // Only newly picked techs are built, with just a code and a name: keeping
                        // A and adding B keeps A's old entry and creates B.
                        personCode = t.code
                        personName = t.name
                    }
                }
                showRoomsAndTechs()
            }
        }
        if (groupId != null) netClient.appointmentDetail(groupId).dialogProgress(me).sub {
            retData?.let { d ->
                findViewById<EditText>(R.id.appointment_add_name).setText(d.customerName)
                findViewById<EditText>(R.id.appointment_add_phone).setText(d.phone)
                findViewById<EditText>(R.id.appointment_add_count).setText(d.personCount?.toString())
                findViewById<EditText>(R.id.appointment_add_remark).setText(d.remark)
                arrivalTime = d.arrivalTime
                findViewById<TextView>(R.id.appointment_add_time).text = arrivalTime
                // Cleared first, so the seeded room or earlier picks give way to the saved rooms.
                rooms.clear()
                rooms += d.roomCodeList.orEmpty()
                techs = d.personRegs.orEmpty()
                showRoomsAndTechs()
            }
        }

        findViewById<TextView>(R.id.appointment_add_submit).onClickSingle {
            // An edit also sends the group id; both kinds share the fields filled below, and the
            // type chosen here decides which request goes out.
            val req = if (groupId == null) ReqAppointmentAddModel(me) else ReqAppointmentEditModel(me).apply { this.groupId = groupId }
            req.customerName = findViewById<EditText>(R.id.appointment_add_name).text.toString().trim()
            req.phone = findViewById<EditText>(R.id.appointment_add_phone).text.toString().trim()
            // An empty or non-numeric count is sent as null.
            req.personCount = findViewById<EditText>(R.id.appointment_add_count).text.toString().toIntOrNull()
            req.remark = findViewById<EditText>(R.id.appointment_add_remark).text.toString().trim()
            req.arrivalTime = arrivalTime
            // A copy, so later room changes do not alter the request.
            req.roomCodeList = rooms.toList()
            req.personRegs = techs
            (if (req is ReqAppointmentEditModel) netClient.appointmentEdit(req) else netClient.appointmentAdd(req))
                .dialogProgress(me).sub {
                    // Only a success closes the screen with RESULT_OK; otherwise it stays open
                    // with the entries as typed.
                    if (isSuccess(me)) {
                        showToast("预约成功")
                        setResult(RESULT_OK)
                        finish()
                    }
                }
        }
    }

    private fun showRoomsAndTechs() {
        findViewById<TextView>(R.id.appointment_add_room).text = rooms.joinToString(",")
        // Each tech shows as its code followed by its name in parentheses, e.g. 012(name); a null
        // name goes to getOe without the parentheses.
        findViewById<TextView>(R.id.appointment_add_tech).text =
            techs.joinToString(",") { "${it.personCode.getOe()}${it.personName?.let { n -> "($n)" }.getOe()}" }
    }
}
