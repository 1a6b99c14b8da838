/*
 * Applies a (count, item) pair from a subscription to the adapter's rows and refreshes the rows it
 * changes.
 */
package com.torvivo.www.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe

class GoodsDetailCountUpdater(private val adapter: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>) :
    (Pair<Double, PersonItem?>) -> Unit {

    override fun invoke(sub: Pair<Double, PersonItem?>) {
        adapter.data.forEachIndexed { index, goods ->
            if (sub.first >= 0) {
                // The match uses ==, so every row equal to the item gets the new count.
                if (goods == sub.second) {
                    goods.count = getDoubleValue(sub.first).getOe()
                    adapter.notifyItemChanged(index)
                }
            } else {
                goods.count = 0.0
                adapter.notifyItemChanged(index)
            }
        }
    }
}
