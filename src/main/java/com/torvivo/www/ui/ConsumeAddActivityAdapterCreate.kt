/*
 * Adapter setup callback that gives each cart row holder an on-item hook, which redraws the row
 * through ConsumeAddActivityOnHasItem.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder

/** 购物车条目：有数据时刷新显示。 */
internal class ConsumeAddActivityAdapterCreate(
    private val activity: ConsumeAddActivity,
) : Function1<EasyHolder<PersonItem>, Unit> {

    override fun invoke(holder: EasyHolder<PersonItem>) {
        holder.onHasItem(
            ConsumeAddActivityOnHasItem(holder, activity),
        )
    }
}
