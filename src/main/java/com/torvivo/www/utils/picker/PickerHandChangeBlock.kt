/*
 * Drives a hand-change picker dialog filled from the socket. It listens for filtered socket
 * messages, then sends a type-9 request, and rebuilds the list when a full type-9 reply arrives.
 * The mutable list data is shared by the adapter, the search filter and the submit action. Only
 * cards whose handCardState is in wanted are kept, each with checked reset. Search text narrows
 * the shown rows to codes containing it.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** 换手 弹窗 */
fun pickerHandChangeBlock(
    activity: BaseActivity,
    self: String?,
    wanted: List<Int>,
    block: (HandCardInfo) -> Unit
): (PickerModel) -> Unit = {
    val data = mutableListOf<HandCardInfo>()
    val isDeepColorMode = activity.getAppShp().getInt("key_deep_mode", 0)
    val adapter = adapterCreate(
        R.layout.item_hand_card,
        emptyList(),
        block = handChangeAdapter(isDeepColorMode, self, it, data)
    )
    val withRecyclerView = adapter.withRecyclerView(
        it.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_grid_4_rv)
    )
    val loadData: (String?) -> Unit = { str ->
        withRecyclerView.setNewInstance(
            data.filter { i -> str == null || i.code?.contains(str).getOe() }.toMutableList()
        )
    }
    val viewSearch = it.findDialogView<EditText>(R.id.picker_hand_code_search)
    it.dialog.dialogScope.launch {
        // Search text reaches loadData through watchHandSearch; only a null string skips the
        // filter, so every string runs the contains check.
        watchHandSearch(viewSearch,loadData)
    }
    activity.socketClient.getFilterBase()
        .onEach { msg: MsgSocketReceiver?->
            if (msg?.requestType == 9) {
                // retData holds the JSON card list; a message without it is ignored.
                msg.retData?.let { it1->
                    val gson = GSON.fromJson<List<HandCardInfo>?>(
                        it1,
                        object : TypeToken<List<HandCardInfo>>() {}.type
                    )
                    gson?.let { handCards ->
                        if (msg.isAll == true) {
                            // Only replies with isAll true replace the list, first clearing it, so
                            // data reflects the last full reply.
                            data.clear()
                            //过滤状态
                            data.addAll(handCards.filter { i->
                                i.handCardState in wanted.toList()
                            }.toMutableList().onEach { i->
                                i.checked=false
                            })
                            // Re-applies the current search text so the refreshed list stays
                            // filtered as typed.
                            loadData(viewSearch.text.toString())
                        }
                    }
                }
            }
        }
        .launchIn(it.dialog.dialogScope)
    activity.socketClient.sendByType(9)

    it.onSubmitDismiss(CheckedHandAction(data, block))
}
