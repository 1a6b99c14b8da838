package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.pickerItemConsume

/**
 * A row of an item page: shown as a line outside the cart; its add button puts one of the item in
 * the cart (-2.0; the page's count goes back to 0), a main or add-on item first through the clock
 * type, technician and head-count picker.
 */
internal class GoodsDetailItemBinder(
    private val fragment: GoodsDetailList,
    private val holder: EasyHolder<PersonItem>
) : (PersonItem) -> Unit {
    override fun invoke(item: PersonItem) {
        val activity = fragment.requireActivity() as? ConsumeAddActivity ?: return
        holder.showOnUI(activity, false, activity.bu)
        holder.setClick(R.id.item_goods_add) {
            item.count = 1.0
            if (item.category in listOf(1, 2)) {
                activity.pickerItemConsume(item, activity.bu) { list ->
                    list.forEach { activity.carAdd.tryEmit(-2.0 to it) }
                }
            } else {
                activity.carAdd.tryEmit(-2.0 to item)
            }
        }
    }
}
