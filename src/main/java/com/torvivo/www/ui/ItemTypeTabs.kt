/*
 * Links the column of item types to the pager of pages. A tap on a type row sets the ViewPager2 to
 * that row's position. PageChangeListener then marks only the matching row as checked, redraws the
 * rows and scrolls them into view.
 */
package com.torvivo.www.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.grey

/** A row of the item types beside the pages: a tap shows that type's page. */
internal class LoadItemClickListener(private val fragment: Fragment) : (EasyHolder<NamedCheckable>) -> Unit {
    override fun invoke(holder: EasyHolder<NamedCheckable>) {
        holder.setText(R.id.simple_item_tv, holder.item.name)
        holder.setTextColor(R.id.simple_item_tv, grey(holder.item.checked))
        holder.itemView.isSelected = holder.item.checked
        holder.onItemClick {
            // The row's position is used as the page index, so the rows and the pages must be in
            // the same order.
            fragment.requireView().findViewById<ViewPager2>(R.id.fragment_consume_add_vp).currentItem = layoutPosition
        }
    }
}

/** The page shown marks its type row. */
internal class PageChangeListener(
    private val adapter: BaseQuickAdapter<NamedCheckable, EasyHolder<NamedCheckable>>
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Exactly one row ends up checked, or none if the position is beyond the rows.
        adapter.data.forEachIndexed { index, type -> type.checked = index == position }
        // The whole list is redrawn, since both the old checked row and the new one change.
        adapter.notifyDataSetChanged()
        adapter.recyclerViewOrNull?.scrollToPosition(position)
    }
}
