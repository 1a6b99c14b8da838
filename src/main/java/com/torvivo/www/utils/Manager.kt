/*
 * Helpers of the manager's tools (area 8) that the base kit lacks.
 */
package com.torvivo.www.utils

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Collections

/**
 * As withRecyclerView, and a long press drags a row to another place. When a drag that moved the
 * row ends, the block gets the row's first position, the position it last left and the one it
 * was dropped on; the adapter's data is already in the new order.
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.withRecyclerView(
    recyclerView: RecyclerView,
    block: BaseQuickAdapter<T, VH>.(orgPos: Int, fromPos: Int, toPos: Int) -> Unit
): BaseQuickAdapter<T, VH> {
    var orgPos = -1
    var fromPos = -1
    var toPos = -1
    // A row bound again gets a new helper: the one before lets the list go.
    (recyclerView.tag as? ItemTouchHelper)?.attachToRecyclerView(null)
    recyclerView.tag = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            fromPos = viewHolder.bindingAdapterPosition
            toPos = target.bindingAdapterPosition
            if (orgPos < 0) orgPos = fromPos
            Collections.swap(data, fromPos, toPos)
            notifyItemMoved(fromPos, toPos)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (orgPos >= 0 && orgPos != toPos) block(orgPos, fromPos, toPos)
            orgPos = -1
        }
    }).also { it.attachToRecyclerView(recyclerView) }
    return withRecyclerView(recyclerView)
}
