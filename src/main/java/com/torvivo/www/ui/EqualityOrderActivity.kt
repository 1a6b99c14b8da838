/*
 * Shows the queue of orders waiting for a technician and lets staff reorder it.
 * getEqualityOrderList fills a list, and the adapter is built over that same mutable list. A tap
 * opens the priority picker, and the picked order is moved within the list. Every row is then
 * renumbered, the whole list is sent through setTechPriority, and load runs again on success so
 * the rows show the backend's order.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.pickerPriority
import com.torvivo.www.utils.withRecyclerView

/** 等位: the orders waiting for a technician; a row is moved to the priority picked. */
class EqualityOrderActivity : BaseActionbarActivity(R.layout.simple_rv_vertical) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("等位顺序")
        load()
    }

    private fun load() {
        netClient.getEqualityOrderList().sub {
            val list = retData?.waitTechList.orEmpty().toMutableList()
            adapterCreate(R.layout.item_manager_row, list) {
                onHasItem {
                    setText(R.id.item_row_title, "房间【${roomCode.getOe()}】")
                    setText(R.id.item_row_sub, itemName)
                    // A null priority falls back to the row's 1-based position, so the third row
                    // shows 第3位.
                    setText(R.id.item_row_right, "第${priority ?: (layoutPosition + 1)}位")
                }
                onItemClick {
                    val picked = item
                    // The choices are "1" to "n" for n rows.
                    pickerPriority(picked.priority, (1..list.size).map { "$it" }) { priority ->
                        // The order takes the place picked and the others close up behind it.
                        list.remove(picked)
                        // remove shrinks the list first, so coerceIn keeps the index within
                        // 0..size, which add accepts. With three rows, moving the first to 3 gives
                        // index 2 on a list of two, so it is appended.
                        list.add((priority - 1).coerceIn(0, list.size), picked)
                        // Priorities become 1..n in list order, whatever values the backend sent.
                        list.forEachIndexed { i, it -> it.priority = i + 1 }
                        netClient.setTechPriority(list).dialogProgress(me).sub { if (isSuccess(me)) load() }
                    }
                }
            }.withRecyclerView(findViewById(R.id.simple_rv_vertical))
        }
    }
}
