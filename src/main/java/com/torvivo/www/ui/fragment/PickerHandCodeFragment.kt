/*
 * The host may call load before the view exists; the search is kept and applied once onViewCreated
 * builds the adapter. Taps flip checked on the same HandCardInfo objects held in data_2, so the
 * choices stay with the cards whatever the filter shows.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView

/**
 * 选择手牌（多选）的一页：pickerHandCode 按性别分页，本页的手牌经 "key_obj" 传入。
 * 点击切换选中，选中记在手牌上，搜索只改变显示。
 */
class PickerHandCodeFragment : BaseFragment(R.layout.fragment_picker_hand_code) {

    /** 本页全部手牌 */
    val data_2: List<HandCardInfo>? by lazy { arguments?.getParcelableArrayList<HandCardInfo>("key_obj") }

    /**
     * Null until onViewCreated, which is what the ?. in load relies on.
     */
    private var adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>? = null

    private var search: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = adapterCreate<HandCardInfo>(R.layout.item_hand_card, layoutEmpty = R.layout.empty_data) {
            onHasItem(PickerHandCodeItemBinder(this, this@PickerHandCodeFragment))
            onItemClick {
                // Only the tapped row is redrawn, since no other card's flag changes.
                item.checked = !item.checked
                bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
            }
        }.withRecyclerView(view.findViewById<RecyclerView>(R.id.picker_hand_code_rv).withGrid(4))
        load(search)
    }

    /** 显示手牌号含 s 的手牌；页面未建好时只记下搜索 */
    fun load(s: String? = search) {
        search = s
        // With s "12", codes "112" and "120" stay and a card with a null code drops out; a null or
        // empty s keeps all. The filter makes a new list, so data_2 stays whole.
        adapter?.setList(data_2?.filter { s.isNullOrEmpty() || it.code?.contains(s) == true })
    }
}
