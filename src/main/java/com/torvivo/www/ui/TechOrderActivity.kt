/*
 * Shows technicians grouped into sections by postName, each section holding its own list that can
 * be reordered by dragging. Socket messages with requestType 2 carry a JSON list of
 * TechnicianInfo. A message with isAll true rebuilds the whole adapter, and any other message
 * patches items in the groups already shown. A drag asks for confirmation: confirming sends the
 * new rank to the server, and cancelling moves the item back.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.model.withItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogConfirm
import kotlinx.coroutines.flow.onEach
import java.util.Collections

class TechOrderActivity : BaseActionbarActivity(R.layout.activity_tech_order) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("钟房管理")
        // Declared outside the flow so later partial messages can patch the list built by a full
        // one; while it is null, partial messages change nothing.
        var adapter: BaseQuickAdapter<Pair<String?, List<TechnicianInfo>>, EasyHolder<Pair<String?, List<TechnicianInfo>>>>? = null
        socketClient.getFilterBase().onEach { msg ->
            if (msg.requestType == 2) {
                msg.retData?.let {
                    GSON.fromJson<List<TechnicianInfo>>(it, object : TypeToken<List<TechnicianInfo>>() {}.type)
                }?.let { newData ->
                    if (msg.isAll == true) {
                        // groupBy keeps groups in the order their postName first appears, so [A,
                        // B, A] gives sections A then B.
                        adapter = adapterCreate(R.layout.item_room_section, newData.groupBy { it.postName }.toList(), R.layout.empty_data_img) {
                            onHasItem {
                                setText(R.id.item_room_section_title, first?.let(::getStr))
                                adapterCreate(R.layout.item_tech_manager_item, second) {
                                    onHasItem { withItem(this, 1) }
                                }.withRecyclerView(getView<RecyclerView>(R.id.item_room_section_rv)) { orgPos, fromPos, toPos ->
                                    // moves the dragged item back to its original position
                                    val doRestore = {
                                        if (orgPos < toPos) {
                                            // Undoes the drag one step at a time: with orgPos 1
                                            // and toPos 3, it swaps (3,2) then (2,1), so the item
                                            // returns to index 1.
                                            for (i in toPos downTo orgPos + 1) {
                                                Collections.swap(data, i, i - 1)
                                            }
                                        } else {
                                            for (i in toPos until orgPos) {
                                                Collections.swap(data, i, i + 1)
                                            }
                                        }
                                        notifyItemMoved(toPos, orgPos)
                                    }
                                    dialogConfirm("系统提示", "确定更换排序？", onCancel = { doRestore() }) {
                                        // to is the dragged item at its new slot and toNext is the
                                        // item now after it, which is null when the item was
                                        // dropped last.
                                        val to = data.getOrNull(toPos)
                                        val toNext = data.getOrNull(toPos + 1)
                                        netClient.setTechRank(to?.id, toNext?.id, to?.postType).sub { if (isSuccess(me)) showToast("交换成功") }
                                    }
                                }
                            }
                        }.withRecyclerView(findViewById<RecyclerView>(R.id.tech_order_rv))
                    } else {
                        // Only items already shown are updated; new ids are ignored and the group
                        // order stays the same.
                        adapter
                            ?.data
                            ?.map { (tag, oData) ->
                                val news = newData.filter { it.postName == tag }
                                // Matches by id within the same postName, so an item whose
                                // postName changed keeps its old data.
                                Pair(tag, oData.map { ot -> news.firstOrNull { it.id == ot.id } ?: ot })
                            }?.toMutableList().let {
                                adapter?.setNewInstance(it)
                            }
                    }
                }
            }
        }.sub()
        // Sent after the collector is attached, to request the type 2 data this screen handles.
        socketClient.sendByType(2)
    }
}
