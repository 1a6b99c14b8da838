/*
 * Shows the rooms that can be checked out, lets the user toggle them, and mirrors the choice in a
 * list of room-code labels and, in hand-plate mode, a list of hand card codes. The room list comes
 * from netClient once and is filtered to room states 2, 4, 6 and 8. Item clicks go through
 * roomItemClick into the shared flow onSelectedRoom. One subscriber to that flow keeps all three
 * adapters in step. The menu action and the add-hand-code button receive those same adapters, so
 * they act on the same selection.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActionbarRedActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.onContent
import com.torvivo.www.utils.onProgress
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class BillRoomChooseActivity : BaseActionbarRedActivity(R.layout.activity_bill_room_choose) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity(if (isHandPlate()) "选择结账手牌" else "选择结账房间")
        StatusBarUtil.shared().translucentStatusBar(this, true)
        //从当前房间列表选择房间
        val onSelectedRoom = MutableSharedFlow<RoomModel>(
            1,
            5,
            onBufferOverflow = BufferOverflow.SUSPEND
        )
        // The hand-code input row and its divider only show in hand-plate mode.
        findViewById<LinearLayout>(R.id.bill_hand_code_layout).visibility =
            if (isHandPlate()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bill_hand_code_divider).visibility =
            if (isHandPlate()) View.VISIBLE else View.GONE
        netClient.getOrgRoomList().onContent(findViewById(R.id.bill_room_rv))
            .onProgress(findViewById(R.id.bill_list_progress)).sub {
                // Only states 2, 4, 6 and 8 are kept. Null entries are dropped after the filter,
                // and a null response gives a null list.
                val data = retData?.filter {
                    it?.roomState in listOf(
                        2,
                        4,
                        6,
                        8
                    )
                }?.filterNotNull()
                val roomAdapter =
                    adapterCreate(R.layout.item_bill_room, data) {
                        onHasItem {
                            setText(
                                R.id.item_bill_room_no,
                                roomCode
                            )
                            setText(
                                R.id.item_bill_room_status,
                                roomStateName
                            )
                            setText(
                                R.id.item_bill_room_num,
                                "%d".format(bedCount)
                            )
                            setText(
                                R.id.item_bill_room_type,
                                roomTypeName
                            )
                            setVisible(
                                R.id.item_bill_linked,
                                isLink == true
                            )
                            setText(
                                R.id.item_bill_room_lian,
                                "¥%.2f".format(getDoubleValue(getStr(totalConsume)) ?: 0.0)
                            )
                            // The check icon follows the checked flag that the flow subscriber
                            // sets below.
                            setVisible(R.id.item_selected_img, checked)
                            setBackgroundResource(
                                R.id.item_bill_bg,
                                when (roomState) {
                                    2 -> R.drawable.a_resource_jiez_2
                                    3 -> R.drawable.a_resource_jiez_3
                                    4 -> R.drawable.a_resource_jiez_4
                                    5 -> R.drawable.a_resource_jiez_5
                                    6 -> R.drawable.a_resource_jiez_6
                                    7 -> R.drawable.a_resource_jiez_7
                                    8 -> R.drawable.a_resource_jiez_8
                                    else -> R.drawable.a_resource_jiez_1
                                }
                            )
                        }
                        // The click handler gets the flow, so a room toggle reaches the adapters
                        // only through the subscriber at the end of this callback.
                        onItemClick(roomItemClick(onSelectedRoom))
                    }
                val adapterRoomSelected = adapterCreate(
                    R.layout.item_label_close,
                    block = roomSelectedBinder(onSelectedRoom)
                ).apply {
                    withRecyclerView(findViewById<RecyclerView>(R.id.bill_room_code_rv))
                }
                val adapterHandCodeSelected = adapterCreate(
                    R.layout.item_label_close,
                    block = handCodeSelectedBinder(roomAdapter, onSelectedRoom)
                ).apply {
                    withRecyclerView(findViewById<RecyclerView>(R.id.bill_hand_code_rv))
                }
                // The menu label is "下单" when the intent extra "position" is 0. Otherwise it is
                // "结账", which includes a missing extra because that defaults to -1.
                onMenu(
                    if (intent.getIntExtra("position", -1) == 0) "下单" else "结账",
                    menuClickHandler(
                        this@BillRoomChooseActivity,
                        adapterHandCodeSelected,
                        adapterRoomSelected
                    )
                )
                onSelectedRoom.sub {
                    // The match is by roomCode, not by instance, so an emitted model that is a
                    // different object still updates the list row.
                    roomAdapter.data.firstOrNull { r ->
                        r.roomCode == this.roomCode
                    }?.let {
                        roomAdapter.data[roomAdapter.data.indexOf(it)].checked = checked
                        // The row is redrawn so the check icon reflects the new flag.
                        roomAdapter.notifyItemChanged(roomAdapter.data.indexOf(it))
                    }
                    if (checked) adapterRoomSelected.addData(this) else adapterRoomSelected.remove(
                        this
                    )
                    if (isHandPlate()) {
                        // In hand-plate mode, the room's non-null hand card codes are added on
                        // check and removed one by one on uncheck. A null code list adds nothing.
                        if (checked) adapterHandCodeSelected.addData(handCardCodeList?.filterNotNull()
                            ?: listOf()) else handCardCodeList?.filterNotNull()?.forEach {
                            adapterHandCodeSelected.remove(it)
                        }
                    }
                }
                findViewById<TextView>(R.id.bill_hand_code_add).onClick(
                    block = handCodeAddClickHandler(
                        this@BillRoomChooseActivity,
                        adapterHandCodeSelected,
                        roomAdapter,
                        adapterRoomSelected
                    )
                )
                // The room adapter is attached after the flow subscriber and click handlers are
                // set up.
                roomAdapter.withRecyclerView(findViewById(R.id.bill_room_rv))
            }

        // Bus event 1008 closes this screen through the normal back path.
        busListen<Any?>(1008) {
            onBackPressed()
        }
    }
}
