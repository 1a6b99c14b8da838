/*
 * The screen of what a room (RoomManagerDetailSettleActivity) or a hand card
 * (HandManagerDetailActivity) holds: its consumption lines, each with its menu of changes, and the
 * actions of its menu grid: order, back-fill, link, change room, batch transfer, hand cards in and
 * out of the room, settle. The room or card is the screen's "key_obj"; a change that went through
 * sends bus 1010, on which the screen reloads.
 */
package com.torvivo.www.ui

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.model.ReqHandCardLinkModel
import com.torvivo.www.net.model.ReqHandCardTransRoomModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.grey
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.PickerGroupByDialog
import com.torvivo.www.utils.picker.PickerModel
import com.torvivo.www.utils.picker.pickerAddWork
import com.torvivo.www.utils.picker.pickerClockType
import com.torvivo.www.utils.picker.pickerHand
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerPerson
import com.torvivo.www.utils.picker.pickerRoom
import com.torvivo.www.utils.picker.pickerSex
import com.torvivo.www.utils.picker.pickerTech
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.showToast
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.onCompletion

/** An entry of a screen's menu: its icon, its name and what a tap does. */
class MenuModel(val icon: Int, val name: String, val action: () -> Unit)

abstract class ManagerDetailBaseActivity : BaseActivity(R.layout.activity_manager_detail) {
    /** A room's screen, else a hand card's. */
    abstract val isRoom: Boolean

    /** The code of the screen's room or hand card. */
    private val objCode: String?
        get() = if (isRoom) intent.getParcelableExtra<RoomModel>("key_obj")?.roomCode
        else intent.getParcelableExtra<HandCardInfo>("key_obj")?.code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.room_detail_manager_back).onClick { finish() }
    }

    /** The lines, a package's lines under it; a tap on a line still open offers its changes. */
    fun showConsume(list: List<ResConsumeListModel.RetData.Consume>) {
        adapterCreate(R.layout.item_manager_consume, list) {
            onHasItem {
                val inPackage = itemCategory != 4 && !mealGroupId.isNullOrEmpty()
                setText(R.id.item_consume_name, (if (inPackage) "  └ " else "") + itemName.getOe())
                setText(R.id.item_consume_price, "¥${realAmount().getMoney()}")
                setText(
                    R.id.item_consume_info,
                    if (itemCategory == 3 || itemCategory == 4) "" else "技师：${techCode.getOe()} ${
                        when (techSex) {
                            1 -> "男"
                            0 -> "女"
                            else -> "不限"
                        }
                    }  钟型：${clockName.getOe()}"
                )
                setText(R.id.item_consume_state, if (isCancel) "已撤销" else if (isSettle) "已结账" else "")
                setText(R.id.item_consume_time, formatDate("MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", cTime)))
            }
            onItemClick { if (!item.isCancel && !item.isSettle) consumeMenu(item) }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.room_detail_manager_consume_rv))
    }

    private fun consumeMenu(c: ResConsumeListModel.RetData.Consume) {
        val id = c.consumeId
        val menu = linkedMapOf<String, () -> Unit>(
            "改数量" to { input("数量", "", true) { v -> v.toDoubleOrNull()?.let { done(netClient.consumeCountChange(id, it)) } } },
            "改价格" to { input("价格", c.price?.getMoney().getOe(), true) { v -> v.toDoubleOrNull()?.let { done(netClient.consumePriceChange(id, it)) } } },
            "改钟型" to { pickerClockType(false, c.clockType) { done(netClient.consumeClockTypeChange(id, it, c.itemId)) } },
            "改加班" to { pickerAddWork { done(netClient.consumeAddWorkChange(id, it == 1)) } },
            "改上钟时间" to { input("上钟时间", c.cTime.getOe(), false) { done(netClient.consumeClockTimeChange(id, it)) } },
            "改销售" to { pickerPerson("选择销售") { p -> done(netClient.consumeInviteChange(id, p.id, p.code, p.name)) } },
            "改性别" to { pickerSex(c.techSex) { done(netClient.consumeChangeSex(id, it)) } },
            "改技师" to { pickerTech(single = true) { techs -> techs.firstOrNull()?.let { changeTech(c, it.code, false) } } },
            "赠送" to { input("赠送原因", "", false) { done(netClient.consumeDonate(id, true, it)) } },
            "撤销" to { input("撤销原因", "", false) { done(netClient.consumeCancel(id, null, it)) } },
            "拆分" to { done(netClient.splitConsumeItem(id)) },
        )
        if (c.couponGroupId.isNullOrEmpty()) menu["团购券"] = { PickerGroupByDialog(this, c) { busSend(1010) }.show() }
        else menu["撤销团购"] = { done(netClient.groupByCancel(c.itemId, id, c.couponGroupId)) }
        pickerList(c.itemName.getOe(), menu.keys.toList(), null) { menu[it]?.invoke() }
    }

    /** A technician change the backend questions is sent again, forced, once the user agrees. */
    private fun changeTech(c: ResConsumeListModel.RetData.Consume, techCode: String?, force: Boolean) {
        netClient.consumeChangeTech(c.consumeId, c.techSex, c.techCode, techCode, c.roomCode, c.itemId, isForce = force)
            .dialogProgress(me).sub {
                if (isSuccess()) {
                    showToast("修改成功")
                    busSend(1010)
                } else if (!force) dialogConfirm("提示", msg) { changeTech(c, techCode, true) }
                else showToast(msg)
            }
    }

    /** A text to enter; the block gets it. */
    private fun input(title: String, text: String, number: Boolean, block: (String) -> Unit) {
        val edit = EditText(this).apply {
            setText(text)
            if (number) inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        AlertDialog.Builder(this).setTitle(title).setView(edit)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> block(edit.text.toString().trim()) }
            .show()
    }

    /** Sends the change; once it went through the screen reloads. */
    private fun done(flow: Flow<ResBaseModel>, msg: String = "操作成功") = flow.dialogProgress(me).sub {
        if (isSuccess(me)) {
            showToast(msg)
            busSend(1010)
        }
    }

    /** 结账: the codes (the room, or its hand cards in hand-plate stores) go to settlement. */
    fun toSettle(codes: List<String?>?, room: RoomModel? = null, handCard: HandCardInfo? = null) {
        jump(PayActivity::class.java, Bundle().apply {
            putStringArrayList("codes", ArrayList(codes.orEmpty().filterNotNull()))
            putParcelable("room", room)
            putParcelable("handCard", handCard)
        })
    }

    private fun consumeAdd(roomCode: String?, handCode: String?, bu: Boolean) =
        jump(ConsumeAddActivity::class.java, "roomCode", roomCode, "handCode", handCode, "channel", 1, "bu", bu)

    fun newConsumeAction(roomCode: String): () -> Unit = { consumeAdd(roomCode, null, false) }

    fun supplementConsumeAction(roomCode: String): () -> Unit = { consumeAdd(roomCode, null, true) }

    /** 新增消费 (bu false) or 消费补单 (true) on the hand card. */
    fun foodOrder(bu: Boolean) = consumeAdd(null, objCode, bu)

    fun supplementConsume() = foodOrder(true)

    fun linkRoomAction(): () -> Unit = { jump(LinkedActivity::class.java, "roomCode", objCode) }

    /** 换房: the guests move to a free room. */
    fun changeRoomAction(roomCode: String): () -> Unit = {
        pickerRoom(listOf(1), listOf(roomCode), "换房") { done(netClient.changeRoom(it.roomCode, roomCode), "换房成功") }
    }

    /** 批量转单: the lines checked move to the room (or, on a hand card's screen, the hand card) picked. */
    fun showTrans() {
        netClient.getConsumeListPC(com.torvivo.www.net.model.ReqConsumeListModel(me).also {
            if (isRoom) it.roomCode = objCode else it.handCardCode = objCode
            if (isRoom) it.singleRoom = true else it.singleHandCard = true
            it.includeCancelConsume = false
        }).dialogProgress(me).sub {
            val lines = retData?.consumeList?.filterNotNull()?.filter { !it.isCancel && !it.isSettle }.orEmpty()
            val checked = mutableSetOf<String>()
            var target: String? = null
            pickerTitle(R.layout.picker_trans, "批量转单") {
                setText(R.id.picker_trans_target, if (isRoom) "选择转入房间" else "选择转入手牌")
                adapterCreate(R.layout.picker_item_layout_org, lines) {
                    setText(R.id.item_name, "${item.itemName.getOe()}  ¥${item.realAmount().getMoney()}")
                    setTextColor(R.id.item_name, grey(checked.contains(item.consumeId)))
                    onItemClick {
                        item.consumeId?.let { if (!checked.remove(it)) checked.add(it) }
                        bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
                    }
                }.withRecyclerView(findDialogView(R.id.picker_trans_rv))
                setClick(R.id.picker_trans_target) {
                    val picked: (String?) -> Unit = {
                        target = it
                        setText(R.id.picker_trans_target, "转入：${it.getOe()}")
                        onSubmitDismiss {
                            val ids = checked.toTypedArray()
                            done(if (isRoom) netClient.consumeSplit(target, *ids) else netClient.consumeSplitHand(null, target, *ids), "转单成功")
                        }
                    }
                    if (isRoom) pickerRoom(listOf(2, 4, 6, 8), listOfNotNull(objCode), "选择房间") { picked(it.roomCode) }
                    else pickerHand("选择手牌", listOf(2, 6, 7, 8), null, true, listOfNotNull(objCode)) { picked(it.firstOrNull()?.code) }
                }
            }
        }
    }

    /** 手牌进房: the cards picked go into the room. */
    fun handPickedAction(roomCode: String): (List<HandCardInfo>) -> Unit = { cards ->
        eachCode(cards.mapNotNull { it.code }, "进房成功") { netClient.handCardInOutRoom(roomCode, it, isIn = true) }
    }

    /** 手牌出房: the codes picked leave the room. */
    fun handExitAction(roomCode: String): (List<String>) -> Unit = { codes ->
        eachCode(codes, "出房成功") { netClient.handCardInOutRoom(roomCode, it, isIn = false) }
    }

    /** 手牌转入: the cards picked, in other rooms, move into this room. */
    fun handTransferAction(): (List<HandCardInfo>) -> Unit = { cards ->
        done(netClient.handCardTransRoom(cards.map { ReqHandCardTransRoomModel.HandCardModel(it.code) }, objCode), "转入成功")
    }

    /** 手牌出房 of the screen's hand card. */
    fun handRoomOut(roomCode: String) = done(netClient.handCardInOutRoom(roomCode, objCode, isIn = false), "出房成功")

    /** 手牌转房: the picker shows the card's room; a room picked and 确定 move the card there. */
    fun PickerModel.transferRoom(roomCode: String) {
        setText(R.id.picker_transfer_room_old, roomCode)
        setClick(R.id.picker_transfer_room_new) {
            pickerRoom(listOf(1, 2, 4, 6, 8), listOf(roomCode), "选择房间") { room ->
                setText(R.id.picker_transfer_room_new, room.roomCode)
                onSubmitDismiss { done(netClient.handCardChangeRoom(objCode, roomCode, room.roomCode), "转房成功") }
            }
        }
    }

    /** 换牌: the card's consumption goes to the new card, and this screen closes. */
    fun toChangeHand(newCard: HandCardInfo) =
        netClient.changeHandCard(objCode.getOe(), newCard.code.getOe()).dialogProgress(me).sub { if (isSuccess(me)) finish() }

    /** 退牌: the opened card goes back, and this screen closes. */
    fun refundHand() = netClient.refundHandCard(objCode).dialogProgress(me).sub { if (isSuccess(me)) finish() }

    /** 退房: the backend offers no call for it (no check-out endpoint is known), so this only tells so. */
    fun refundAction(roomCode: String): (Context) -> Unit = { it.showToast("${roomCode}暂不支持退房") }

    /** 联牌: the cards picked become one link group (handCardLink; type is the caller's socket type, unused). */
    fun addFilter(type: Int, value: List<HandCardInfo>, block: () -> Unit) =
        netClient.handCardLink(ReqHandCardLinkModel(me).apply { handCardCodeList = value.mapNotNull { it.code } })
            .dialogProgress(me).sub {
                if (isSuccess(me)) {
                    showToast("联牌成功")
                    block()
                    busSend(1010)
                }
            }

    /** One request a code, in turn; then the screen reloads. */
    private fun eachCode(codes: List<String>, msg: String, request: (String) -> Flow<ResBaseModel>) {
        var ok = true
        codes.asFlow().flatMapConcat { request(it) }.dialogProgress(me)
            .onCompletion { if (ok && codes.isNotEmpty()) showToast(msg); busSend(1010) }
            .sub { if (!isSuccess(me)) ok = false }
    }
}
