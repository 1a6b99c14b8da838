package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.filterOne
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

/**
 * 选择 手牌
 */
fun BaseActivity.pickerHand(
    title: String?,
    wanted: List<Int>,
    inRoom: Boolean? = null,
    isSingleSelect: Boolean = false,
    has: List<String>,
    block: (List<HandCardInfo>) -> Unit
) {
    pickerTitle(R.layout.simple_rv_grid_4, title ?: "选择手牌", 400.dp, {
        val data = arrayListOf<HandCardInfo>()
        val isDeepColorMode = getAppShp().getInt("key_deep_mode", 0)

        val adapter = adapterCreate<HandCardInfo>(R.layout.item_hand_card, emptyList()) {
            onItemClick { position: Int, hand: HandCardInfo ->
                //点击
                if (isDeepColorMode == 2) {
                    // Mode 2 is checked first, so it overrides isSingleSelect and every click
                    // toggles just the tapped card.
                    data[position].also {
                        data[position] = it.copy(checked = !hand.checked)
                    }
                } else if (isSingleSelect) {
                    //单选模式
                    for (index in data.indices) {
                        // Single-select checks every entry whose code equals the tapped one and
                        // unchecks the rest, so cards sharing a code are checked together.
                        data[index] = data[index].copy(checked = data[index].code == hand.code)
                    }
                } else {
                    data[position].also {
                        data[position] = it.copy(checked = !hand.checked)
                    }
                }
                //通知更新Size
                withPicker {
                    notifyDataSet()
                }
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_grid_4_rv))
        val loadData: (String) -> Unit = { search ->
            adapter.setList(data.filter { it.code.contains(search) })
        }
        val et = findDialogView<EditText>(R.id.picker_hand_code_search)

        dialog.dialogScope.launch {
            // Waits 300 ms after the last edit; collectLatest drops a filter pass still running
            // when newer text arrives.
            et.changeFlow.debounce(300).collectLatest {
                loadData.invoke(it)
            }
        }
        // Each type 9 message clears and rebuilds data, so checked state is re-derived from has
        // and clicks made before a refresh are lost.
        socketClient.getFilterBase()
            .filterOne(9) { hands: List<HandCardInfo> ->
                data.clear()
                hands.filter { hand ->
                    wanted.contains(hand.status) && (inRoom == null || hand.inRoom == inRoom)
                }.mapTo(data) { it.copy(checked = has.contains(it.code)) }
                // Re-applies the current search text so a refresh keeps the visible filter; an
                // empty text shows every card.
                loadData(et.text.toString())
            }
            .launchIn(dialog.dialogScope)
        //请求一次
        socketClient.sendByType(9)
        onSubmitDismiss {
            // Reads the full data list, so checked cards hidden by the search are still returned.
            block(data.filter { it.checked })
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
        // A single empty entry in linked means no links yet, so the selection starts with only
        // self.
        val linkedData = arrayListOf<String>().also {
            if (linked.size == 1 && linked[0].isEmpty()) {
                it.add(self)
            } else {
                it.addAll(linked)
            }
        }

        val data = arrayListOf<HandCardInfo>()
        val isDeepColorMode = getAppShp().getInt("key_deep_mode", 0)

        val adapter = adapterCreate<HandCardInfo>(R.layout.item_hand_card, emptyList()) {
            onItemClick { position: Int, hand: HandCardInfo ->
                //自己不可移除
                if (hand.code == self) return@onItemClick
                //点击
                data[position] = data[position].copy(checked = !hand.checked).also {
                    //联除
                    if (isDeepColorMode != 2) {
                        // linkedData is what survives a refresh; in mode 2 it is not updated, so
                        // the next type 9 message restores the old checks.
                        if (it.checked) {
                            // The contains check keeps linkedData free of duplicate codes.
                            if (!linkedData.contains(it.code)) {
                                linkedData.add(it.code)
                            }
                        } else {
                            linkedData.remove(it.code)
                        }
                    }
                }

                //通知更新Size
                withPicker {
                    notifyDataSet()
                }
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_grid_4_rv))
        val loadData: (String) -> Unit = { search ->
            adapter.setList(data.filter { it.code.contains(search) })
        }

        val et = findDialogView<EditText>(R.id.picker_hand_code_search)
        dialog.dialogScope.launch {
            et.changeFlow.debounce(300).collectLatest {
                loadData.invoke(it)
            }
        }
        socketClient.getFilterBase()
            .filterOne(9) { hands: List<HandCardInfo> ->
                data.clear()
                hands.filter { wanted.contains(it.status) }
                    .mapTo(data) { it.copy(checked = linkedData.contains(it.code)) }
                loadData(et.text.toString())
            }
            .launchIn(dialog.dialogScope)

        //请求一次
        socketClient.sendByType(9)

        onSubmitDismiss {
            block(data.filter { it.checked })
        }
    })
}

/**
 * 换牌
 */
fun BaseActivity.pickerHandChange(wanted: List<Int>, self: String, block: (HandCardInfo) -> Unit) {
    authCheck("APP_LP_SP_HP") {
        pickerTitle(
            R.layout.simple_rv_grid_4,
            "换牌",
            400.dp,
            {
                val data = arrayListOf<HandCardInfo>()
                val adapter = adapterCreate<HandCardInfo>(R.layout.item_hand_card, emptyList()) {
                    onItemClick { _: Int, hand: HandCardInfo ->
                        //单选
                        for (index in data.indices) {
                            data[index] = data[index].copy(checked = data[index].code == hand.code)
                        }
                        withPicker {
                            notifyDataSet()
                        }
                    }
                }.withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_grid_4_rv))
                socketClient.getFilterBase()
                    .filterOne(9) { hands: List<HandCardInfo> ->
                        data.clear()
                        // Self is never offered as a swap target.
                        data.addAll(hands.filter { it.code != self && wanted.contains(it.status) })
                        adapter.setList(data)
                    }
                    .launchIn(dialog.dialogScope)
                //请求一次
                socketClient.sendByType(9)
                onSubmitDismiss {
                    // Only the first checked card is passed on; with none checked, block is not
                    // called.
                    data.firstOrNull { it.checked }?.let(block)
                }
            }
        )
    }
}

/**
 * 出局
 */
fun BaseActivity.pickerHandExitRoom(codes: List<String>, block: (List<String>) -> Unit) {
    authCheck("APP_LP_FJ_CF") {
        pickerTitle(
            R.layout.simple_rv_grid_4,
            "选择手牌",
            400.dp,
            {
                val selected = arrayListOf<String>()
                adapterCreate<String>(R.layout.item_hand_card, codes) {
                    onItemClick { _: Int, code: String ->
                        if (!selected.remove(code)) {
                            selected.add(code)
                        }
                    }
                }.withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_grid_4_rv))
                onSubmitDismiss {
                    block(selected)
                }
            }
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

        val adapter = adapterCreate<String>(R.layout.item_label_close) {
            onItemClick { position: Int, _: String ->
                removeAt(position)
            }
        }
        //添加
        findDialogView<View>(R.id.dialog_hand_code_add).onClick {
            val code = et.text.toString().trim()
            // Rejects blank input, codes already in has and codes already listed; has being null
            // skips that check.
            if (code.isEmpty() || has?.contains(code) == true || adapter.data.contains(code)) {
                return@onClick
            }
            adapter.addData(code)
            // The field is cleared only after a code is accepted, so rejected input stays for
            // editing.
            et.setText("")
        }
        //选择
        findDialogView<View>(R.id.dialog_hand_code_submit).onClick {
            // toList hands block a copy taken at submit time.
            block(adapter.data.toList())
            dismiss()
        }
        adapter.withRecyclerView(
            findDialogView<RecyclerView>(R.id.dialog_hand_code_rv)
        )
    }
}
