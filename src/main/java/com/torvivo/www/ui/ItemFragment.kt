package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.picker.HandleDataFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A tab of the order screen: the items of one category, one page per item type. The search box
 * narrows them to the names or letters holding its text.
 */
open class ItemFragment : BaseFragment(R.layout.fragment_consume_add) {
    private var data: List<PersonItem> = emptyList()
    private var key: String? = null

    fun setData(list: List<PersonItem>) {
        data = list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filter(key)
    }

    fun filter(key: String?) {
        this.key = key
        if (view == null) return
        show(flow { HandleDataFilter(data, key).handleData(this) })
    }

    protected open fun show(items: Flow<List<PersonItem>>) {
        SortedPersonFlow(items).sub(ItemFragmentSortedMapHandler(this))
    }
}

/** The goods tab: as ItemFragment, its types in descending order. */
class GoodsFragment : ItemFragment() {
    override fun show(items: Flow<List<PersonItem>>) {
        GroupByTypeFlow(items).sub(GoodsSortedMapHandler(this))
    }
}

/** The search box's text goes to every tab. */
internal class ConsumeAddChangeListener(private vararg val pages: ItemFragment) : (String) -> Unit {
    override fun invoke(key: String) {
        pages.forEach { it.filter(key) }
    }
}
