/*
 * The room board's popup: a tapped room's code, state and figures at the bottom of the screen, with
 * 详情 opening the room's screen (RoomManagerDetailActivity for the rooms without guests, states
 * 1/3/5/7; RoomManagerDetailSettleActivity for the rooms in use, 2/4/6/8).
 */
package com.torvivo.www.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.torvivo.www.R
import com.torvivo.www.ui.RoomManagerDetailActivity
import com.torvivo.www.ui.RoomManagerDetailSettleActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.ROOM_STATUS
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.putExtras
import com.torvivo.www.utils.withRecyclerView

/** What the popup shows of a room: its name, its state, the lines under them, and the room. */
class RoomDO(val room: RoomModel, val name: String, val state: String, val lines: List<String>)

fun RoomModel.toDO(): RoomDO = RoomDO(
    this,
    roomNumName ?: roomCode.getOe(),
    roomStateName ?: ROOM_STATUS.firstOrNull { it.first == roomState }?.second.getOe(),
    listOfNotNull(
        "楼层：${floorName.getOe()}    类型：${roomTypeName.getOe()}",
        bedCount?.let { "${it}人间" },
        openTime?.let { "开房：$it" },
        roomTechList?.mapNotNull { it.techCode }?.takeIf { it.isNotEmpty() }?.let { "技师：${it.joinToString(",")}" },
        handCardCodeList?.takeIf { it.isNotEmpty() }?.let { "手牌：${it.joinToString(",")}" },
        totalConsume?.let { String.format("消费：¥%.2f", it) },
        leaveMessage?.takeIf { it.isNotEmpty() && it != "null" }?.let { "留言：$it" },
    )
)

/** Maps each element, leaving out those that give null or fail. */
fun <T, R> List<T>.mapWithoutNullElementSafe(transform: (T) -> R?): List<R> =
    mapNotNull { runCatching { transform(it) }.getOrNull() }

/** Popups keep to the middle of the screen when it lies on its side. */
fun Fragment.dialogOrient(builder: XPopup.Builder): XPopup.Builder =
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) builder.isCenterHorizontal(true) else builder

class RoomBottomPopupView(context: Context, private val list: List<RoomDO>) : BottomPopupView(context) {
    /** Runs when the popup closes. */
    var popupDismiss: (() -> Unit)? = null

    /** True once a room's screen was opened from the popup. */
    var resultOk = false

    fun onWxDo(block: (RoomBottomPopupView) -> Unit): RoomBottomPopupView = apply { block(this) }

    override fun getImplLayoutId(): Int = R.layout.popup_room_bottom

    override fun onCreate() {
        adapterCreate(R.layout.item_popup_room, list) {
            onHasItem {
                setText(R.id.item_popup_room_name, name)
                setText(R.id.item_popup_room_state, state)
                setText(R.id.item_popup_room_info, lines.joinToString("\n"))
            }
            setClick(R.id.item_popup_room_detail) {
                val room = item.room
                val cls = if (room.roomState in listOf(2, 4, 6, 8)) RoomManagerDetailSettleActivity::class.java
                else RoomManagerDetailActivity::class.java
                context.startActivity(Intent(context, cls).putExtras(arrayOf("key_obj", room, "leaveMessage", room.leaveMessage)))
                resultOk = true
                dismiss()
            }
        }.withRecyclerView(popupImplView!!.findViewById<RecyclerView>(R.id.popup_room_rv))
    }

    override fun onDismiss() {
        popupDismiss?.invoke()
    }
}
