/*
 * The selection flow of BillRoomChooseActivity. A tap on a room, or the close mark of its chip,
 * flips the room's checked flag and emits it on the shared flow, which the activity applies to the
 * list and the chips. Hand codes (hand-plate stores) come with their rooms or are added through
 * the hand-code dialog. The menu settles the chosen rooms or hand cards in PayActivity, or, opened
 * as 新增消费 (position 0), orders for the first of them in ConsumeAddActivity.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.dialogHandCode
import kotlinx.coroutines.flow.MutableSharedFlow

/** A tap on a room of the list selects it, or drops it when selected. */
fun roomItemClick(onSelectedRoom: MutableSharedFlow<RoomModel>): EasyHolder<RoomModel>.() -> Unit = {
    item.checked = !item.checked
    onSelectedRoom.tryEmit(item)
}

/** A chosen room's chip; its close mark drops the room. */
fun roomSelectedBinder(onSelectedRoom: MutableSharedFlow<RoomModel>): EasyHolder<RoomModel>.() -> Unit = {
    onHasItem { setText(R.id.item_label_txt, roomCode) }
    setClick(R.id.item_label_close) {
        item.checked = false
        onSelectedRoom.tryEmit(item)
    }
}

/** A chosen hand code's chip; closing the last chosen code of a room drops the room too. */
fun handCodeSelectedBinder(
    roomAdapter: BaseQuickAdapter<RoomModel, EasyHolder<RoomModel>>,
    onSelectedRoom: MutableSharedFlow<RoomModel>
): EasyHolder<String>.() -> Unit = {
    onHasItem { setText(R.id.item_label_txt, this) }
    setClick(R.id.item_label_close) {
        val code = item
        @Suppress("UNCHECKED_CAST")
        val chips = bindingAdapter as BaseQuickAdapter<String, *>
        chips.remove(code)
        roomAdapter.data.firstOrNull { it.checked && it.handCardCodeList?.contains(code) == true }
            ?.takeIf { room -> room.handCardCodeList.orEmpty().none { it in chips.data } }
            ?.let {
                it.checked = false
                onSelectedRoom.tryEmit(it)
            }
    }
}

/** 添加手牌: the hand codes picked in the dialog join the chosen ones. */
fun handCodeAddClickHandler(
    activity: BillRoomChooseActivity,
    adapterHandCodeSelected: BaseQuickAdapter<String, EasyHolder<String>>,
    roomAdapter: BaseQuickAdapter<RoomModel, EasyHolder<RoomModel>>,
    adapterRoomSelected: BaseQuickAdapter<RoomModel, EasyHolder<RoomModel>>
): (View) -> Unit = {
    activity.dialogHandCode(null) { picked ->
        adapterHandCodeSelected.addData(picked.mapNotNull { it.code }.distinct().filter { it !in adapterHandCodeSelected.data })
    }
}

/** 结账 (or 下单 at position 0) for the chosen hand codes, in hand-plate stores, else the chosen rooms. */
fun menuClickHandler(
    activity: BillRoomChooseActivity,
    adapterHandCodeSelected: BaseQuickAdapter<String, EasyHolder<String>>,
    adapterRoomSelected: BaseQuickAdapter<RoomModel, EasyHolder<RoomModel>>
): () -> Unit = {
    val hand = activity.isHandPlate()
    val codes = if (hand) adapterHandCodeSelected.data.toList() else adapterRoomSelected.data.mapNotNull { it.roomCode }
    when {
        codes.isEmpty() -> activity.showToast(if (hand) "请选择手牌" else "请选择房间")
        activity.intent.getIntExtra("position", -1) == 0 -> activity.jump(
            ConsumeAddActivity::class.java,
            "roomCode", if (hand) adapterRoomSelected.data.firstOrNull { it.handCardCodeList?.contains(codes[0]) == true }?.roomCode else codes[0],
            "handCode", if (hand) codes[0] else null
        )
        else -> activity.jump(PayActivity::class.java, Bundle().apply { putStringArrayList("codes", ArrayList(codes)) })
    }
}
