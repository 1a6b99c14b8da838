/*
 * One page of the group-buy voucher picker: the vouchers of one group (or of all). A tap selects a
 * voucher, or drops it when it is the selected one, through the picker's shared subject, and the
 * picker hands the selection back to every page with update.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.GroupByModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class GroupByFragment(
    private val items: List<GroupByModel>,
    private var selected: GroupByModel?,
    private val isDiff: Boolean,
    private val subject: MutableSharedFlow<Pair<Boolean, GroupByModel>>
) : BaseFragment(R.layout.simple_rv_vertical) {

    private var adapter: BaseQuickAdapter<GroupByModel, EasyHolder<GroupByModel>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = adapterCreate(R.layout.item_layout_group_by, items) {
            onHasItem {
                val checked = selected?.id == id
                setText(R.id.text_name, platformName.getOe())
                setText(R.id.text_item_name, itemName.getOe())
                setText(R.id.text_price, if (isDiff) "团购价¥${price.getMoney()}【补差¥${diffPrice.getMoney()}】" else "团购价¥${price.getMoney()}")
                setBackgroundColor(R.id.layout_content, Color.parseColor(if (checked) "#FFFCF7" else "#F6F6F6"))
                setTextColor(R.id.text_item_name, Color.parseColor(if (checked) "#D0021B" else "#4A4A4A"))
            }
            onItemClick {
                val pick = item
                viewLifecycleOwner.lifecycleScope.launch { subject.emit(Pair(selected?.id != pick.id, pick)) }
            }
        }.withRecyclerView(view.findViewById<RecyclerView>(R.id.simple_rv_vertical))
    }

    /** Shows the picker's current selection. */
    fun update(sel: GroupByModel?) {
        selected = sel
        adapter?.notifyDataSetChanged()
    }
}
