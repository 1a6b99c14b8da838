/*
 * Opens dialog pickers over hand cards: choosing cards, splitting linked cards, swapping a card,
 * removing cards from the room, and typing codes by hand. In pickerHand and pickerHandLinked, one
 * `data` list is shared by the row click handler, the socket handler for message type 9 and the
 * submit callback. Because of that, whatever the clicks checked is what the caller receives. The
 * order is fixed: the adapter, search watcher and socket collector are set up before
 * `sendByType(9)` asks for the first list. The swap and room-removal pickers open only after an
 * `authCheck` on a permission key.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.CheckStr
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.checkMultiple
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 选择 手牌
 * @param hands 可选的手牌状态
 * @param needResult 是否在房：true 只列在房的、false 只列不在房的（状态1不论在房），null 不论
 * @param useCodes 已用的手牌，不列出
 */
fun BaseActivity.pickerHand(
    title: String?,
    hands: List<Int>,
    needResult: Boolean? = null,
    isSingleSelect: Boolean = false,
    useCodes: List<String?>,
    back: (List<HandCardInfo>) -> Unit
) {
    // The title falls back to "选择手牌" when null, and the dialog uses a four-column grid layout.
    pickerTitle(R.layout.simple_rv_grid_4, title ?: "选择手牌", 400.dp, {
        val data = arrayListOf<HandCardInfo>()
        // The mode is read once, when the dialog opens. In mode 2 a tap only flips the card, so
        // `isSingleSelect` has no effect and several cards can end up checked.
        val isDeepColorMode = getAppShp().getInt("key_deep_mode", 0)

        val adapter = adapterCreate<HandCardInfo>(R.layout.item_hand_card, emptyList()) {
            onHasItem(HandItemBinder(this, isDeepColorMode))
            onItemClick {
                // The card the row shows, which with search text entered is not data[position].
                val hand = item
                //点击
                if (isDeepColorMode == 2) {
                    hand.checked = !hand.checked
                } else if (isSingleSelect) {
                    //单选模式
                    for (index in data.indices) {
                        // This walks all of `data`, not just the rows the search shows, so a
                        // hidden card is unchecked too. For example, with A checked, tapping B
                        // leaves A false and B true.
                        data[index].checked = data[index].code == hand.code
                    }
                } else {
                    hand.checked = !hand.checked
                }
                //通知更新Size
                bindingAdapter?.notifyDataSetChanged()
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_grid_4_rv))
        // The same filter goes to both the search watcher and the socket handler, so new data is
        // shown through the current search text.
        val loadData = HandSearchFilter(adapter, data)
        val et = findDialogView<EditText>(R.id.picker_hand_code_search)

        // Search watching runs in the dialog's scope, so it stops with the dialog.
        dialog.dialogScope.launch {
            watchHandSearch(et, loadData)
        }
        // Each type 9 message clears and rebuilds data unchecked, so clicks made before a refresh
        // are lost; filterHandCards re-applies the current search text.
        socketClient.getFilterBase()
            .onEach { it.filterHandCards(9, data, loadData, et, needResult, hands, useCodes) }
            .launchIn(dialog.dialogScope)
        //请求一次
        socketClient.sendByType(9)
        onSubmitDismiss {
            // Only checked cards are passed back, in `data` order. If none are checked, the list
            // is empty.
            back(data.filter { it.checked })
        }
    })
}

/**
 * 选择 联牌 as 手牌
 */
fun BaseActivity.pickerHandLinked(
    wanted: List<Int>,
    self: String,
    linked: List<String>,
    block: (List<HandCardInfo>) -> Unit
) {
    pickerTitle(R.layout.simple_rv_grid_4, "联牌拆牌", 400.dp, {
        // When `linked` holds a single empty string, the card has no linked group, so the group
        // starts as `self` alone. For example, `[""]` with self "12" gives `["12"]`, while
        // `["12","15"]` is copied as is.
        val linkedData = arrayListOf<String?>().also {
            if (linked.size == 1 && linked[0].isEmpty()) {
                it.add(self)
            } else {
                it.addAll(linked)
            }
        }

        val data = arrayListOf<HandCardInfo>()
        val isDeepColorMode = getAppShp().getInt("key_deep_mode", 0)

        val adapter = adapterCreate<HandCardInfo>(R.layout.item_hand_card, emptyList()) {
            onHasItem(HandCardBindLambda(this, isDeepColorMode))
            onItemClick {
                val hand = item
                //自己不可移除
                if (hand.code == self) return@onItemClick
                //点击：所点的这张（搜索时不是 data[position]）
                hand.checked = !hand.checked
                hand.also {
                    //联除
                    if (isDeepColorMode != 2) {
                        // Outside mode 2, `linkedData` follows the check state. Checking adds the
                        // code once and unchecking removes it. In mode 2, `linkedData` stays as it
                        // was.
                        if (it.checked) {
                            if (!linkedData.contains(it.code)) {
                                linkedData.add(it.code)
                            }
                        } else {
                            linkedData.remove(it.code)
                        }
                    }
                }

                //通知更新Size
                bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_grid_4_rv))
        val loadData = HandCardSearchLambda(adapter, data)

        val et = findDialogView<EditText>(R.id.picker_hand_code_search)
        dialog.dialogScope.launch {
            pickerHandLinkedSearch(et, loadData)
        }
        // The socket handler receives `wanted` and `linkedData`, so the check marks it builds
        // depend on the group as edited by clicks.
        socketClient.getFilterBase()
            .onEach { handleHandReceiver(it, 9, data, loadData, et, wanted, linkedData) }
            .launchIn(dialog.dialogScope)

        //请求一次
        socketClient.sendByType(9)

        // Only `block` and `data` reach the submit handler.
        onSubmitDismiss(pickerHandLinkedDismiss(block, data))
    })
}

/**
 * 换牌
 */
fun BaseActivity.pickerHandChange(wanted: List<Int>, self: String, block: (HandCardInfo) -> Unit) {
    // The picker opens only inside `authCheck` with this key. Its content is built from `self` and
    // `wanted`.
    authCheck("APP_LP_SP_HP") {
        pickerTitle(
            R.layout.simple_rv_grid_4,
            "换牌",
            400.dp,
            pickerHandChangeBlock(this, self, wanted, block)
        )
    }
}

/**
 * 出局
 */
fun pickerHandExitRoom(activity: BaseActivity, codes: List<String>, block: (List<String>) -> Unit) {
    // This picker is not an extension, so the activity is passed in explicitly. It is guarded by
    // its own permission key.
    activity.authCheck("APP_LP_FJ_CF") {
        activity.pickerTitle(
            R.layout.simple_rv_grid_4,
            "选择手牌",
            400.dp,
            exitRoomPickerBlock(codes, block)
        )
    }
}

/**
 * 录入手牌
 */
fun BaseActivity.pickerHandCardCode(has: List<String>? = null, block: (List<String>) -> Unit) {
    dialogCustom(R.layout.dialog_hand_code_input) {
        //输入框输入内容
        val et = findDialogView<EditText>(R.id.dialog_hand_code_et)

        findDialogView<View>(R.id.dialog_hand_code_close).onClick { dismiss() }

        findDialogView<View>(R.id.dialog_hand_code_cancel).onClick { dismiss() }

        // The entered codes live only in this adapter's list. A tap on a row removes that code.
        val adapter = adapterCreate<String>(R.layout.item_label_close) {
            onItemClick {
                @Suppress("UNCHECKED_CAST")
                (bindingAdapter as? BaseQuickAdapter<String, *>)?.removeAt(bindingAdapterPosition)
            }
        }
        //添加
        findDialogView<View>(R.id.dialog_hand_code_add).onClick {
            val code = et.text.toString().trim()
            // Input is trimmed and then rejected if it is blank, already in `has`, or already
            // added. For example, with has=["A1"], typing " A1 " becomes "A1" and is ignored. The
            // text field keeps its text when rejected.
            if (code.isEmpty() || has?.contains(code) == true || adapter.data.contains(code)) {
                return@onClick
            }
            adapter.addData(code)
            // The field is cleared only after a code was added.
            et.setText("")
        }
        //选择
        findDialogView<View>(R.id.dialog_hand_code_submit).onClick {
            // `block` gets the codes in the order they were added, then the dialog closes. With
            // nothing entered, it gets an empty list.
            block(adapter.data.toList())
            dismiss()
        }
        adapter.withRecyclerView(
            findDialogView<RecyclerView>(R.id.dialog_hand_code_rv)
        )
    }
}

/**
 * 选择手牌（反结账）：单选一张空闲的手牌，原手牌不列出
 */
fun BaseActivity.dialogHandCode(handCode: String? = null, block: (List<HandCardInfo>) -> Unit) =
    pickerHand("请选择手牌", listOf(1), isSingleSelect = true, useCodes = listOf(handCode), back = block)

/** 换牌 rows: a tap checks that card alone; this screen's own card is never a target. */
internal fun handChangeAdapter(
    isDeepColorMode: Int,
    self: String?,
    model: PickerModel,
    data: List<HandCardInfo>
): EasyHolder<HandCardInfo>.() -> Unit = {
    onHasItem(ChangeHandItemBinder(this, isDeepColorMode))
    onItemClick {
        val hand = item
        // Tapping this screen's own card does nothing. Any other tap checks that code across all
        // of `data` and unchecks the rest, hidden rows included.
        if (hand.code != self) {
            //单选
            data.forEach { it.checked = it.code == hand.code }
            // The full refresh redraws both the newly checked row and the one that lost its check.
            bindingAdapter?.notifyDataSetChanged()
        }
    }
}

/** 出局 rows: a tap flips the code's check. */
internal fun exitRoomAdapter(model: PickerModel): EasyHolder<CheckStr>.() -> Unit = {
    onHasItem(exitRoomHolderBinder())
    onItemClick { checkMultiple() }
}

/** Shows the codes that contain the search text, all of them for none. */
internal fun exitRoomLoadData(
    adapter: BaseQuickAdapter<CheckStr, EasyHolder<CheckStr>>,
    datas: List<CheckStr>
): (String?) -> Unit = { s ->
    adapter.setNewInstance(datas.filter { s.isNullOrEmpty() || it.str.contains(s) }.toMutableList())
}
