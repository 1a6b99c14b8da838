/*
 * 预约管理: the store's bookings (appointmentList), searched by the text typed; each can be opened
 * in AppointmentAddActivity or cancelled (appointmentCancel of its group). 我的预约 of a
 * technician is this screen with "tc", the technician's code: only the bookings of that technician.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onSearch
import com.torvivo.www.utils.withRecyclerView

/**
 * With no tc extra, the screen lists all bookings and offers 新增. With tc, it lists only that
 * technician's bookings and offers no add menu.
 */
class ReservationSearchActivity : BaseActionbarActivity(R.layout.activity_reservation_search) {
    private val tc by lazy { intent.getStringExtra("tc") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity(if (tc == null) "预约管理" else "我的预约")
        if (tc == null) onMenu("新增") { jump(AppointmentAddActivity::class.java) }
        // A search reloads the list with the trimmed text in the field at that moment.
        findViewById<EditText>(R.id.reservation_search_et).onSearch { load() }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, which covers the first load after onCreate and refreshes the
        // list after returning from AppointmentAddActivity.
        load()
    }

    private fun load() {
        val query = findViewById<EditText>(R.id.reservation_search_et).text.toString().trim()
        // Blank or whitespace-only text becomes null, so the request carries no search value.
        netClient.appointmentList(tc = tc, qtc = query.ifEmpty { null }).dialogProgress(me).sub {
            // The adapter is rebuilt on every load. A null or empty retData shows empty_data_img2.
            adapterCreate(R.layout.item_reservation, retData.orEmpty(), R.layout.empty_data_img2) {
                setText(R.id.item_reservation_name, "${item.customerName.getOe()}  ${item.phone.getOe()}")
                setText(R.id.item_reservation_time, "到店：${item.arrivalTime.getOe()}")
                setText(R.id.item_reservation_room, "房间：${item.roomCode.getOe()}")
                setText(
                    R.id.item_reservation_tech,
                    "技师：" + item.personRegs.orEmpty().filterNotNull().joinToString(",") { it.personCode.getOe() }
                )
                // A tap opens the booking's group for editing, passing groupId as the id extra.
                onItemClick { jump(AppointmentAddActivity::class.java, "id", item.groupId) }
                setClick(R.id.item_reservation_cancel) {
                    // The group id is captured before the dialog opens, so the confirm callback
                    // cancels this row's group.
                    val gid = item.groupId
                    dialogConfirm("取消预约", "是否取消预约") {
                        netClient.appointmentCancel(gid = gid).dialogProgress(me).sub {
                            if (isSuccess(me)) {
                                showToast("取消成功")
                                // A reload follows a successful cancel so the list reflects it.
                                load()
                            }
                        }
                    }
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.reservation_search_rv))
        }
    }
}
