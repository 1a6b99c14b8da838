/*
 * The page's state lives in the checked flags of data_2's objects and in search, so a filter never
 * loses the choice. onCheck runs only after the flags are set and the rows are redrawn.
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
 * 选择手牌（单选）的一页：pickerHandCodeSingle 按性别分页，本页的手牌经 "key_obj" 传入。
 * 点击只选中这一张，并经 setOnCheck 告知宿主，宿主再让其他页取消选中。
 */
class PickerHandCodeSingleFragment : BaseFragment(R.layout.fragment_picker_hand_code) {

    val data_2: List<HandCardInfo>? by lazy { arguments?.getParcelableArrayList<HandCardInfo>("key_obj") }

    private var adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>? = null

    private var search: String? = null

    /**
     * Null until setOnCheck is called; until then a tap only marks the card.
     */
    private var onCheck: ((HandCardInfo) -> Unit)? = null

    fun setOnCheck(block: (HandCardInfo) -> Unit) {
        onCheck = block
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = adapterCreate<HandCardInfo>(R.layout.item_hand_card, layoutEmpty = R.layout.empty_data) {
            onHasItem(PickerHandCodeSingleItemBinder(this))
            onItemClick {
                val hand = item
                // Cards are compared by identity, so only one is marked even if another has equal
                // fields; cards hidden by the search are cleared too.
                data_2?.forEach { it.checked = it === hand }
                // Any row may change, so the whole list is redrawn.
                bindingAdapter?.notifyDataSetChanged()
                onCheck?.invoke(hand)
            }
        }.withRecyclerView(view.findViewById<RecyclerView>(R.id.picker_hand_code_rv).withGrid(4))
        load(search)
    }

    /**
     * 显示手牌号含 s 的手牌；checkAll 时本页全部取消选中（另一页选了手牌）。
     * 页面未建好时只记下搜索。
     */
    fun load(s: String? = search, checkAll: Boolean = false) {
        search = s
        // Clearing comes before filtering, so the list set next shows no card marked.
        if (checkAll) data_2?.forEach { it.checked = false }
        adapter?.setList(data_2?.filter { s.isNullOrEmpty() || it.code?.contains(s) == true })
    }
}
