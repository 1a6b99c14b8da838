/*
 * Replaces the adapter's list with cards from data whose code contains the keyword, and a null
 * keyword keeps every card.
 */
package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter

import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

/** 搜索：筛选 code 包含关键字的卡片并替换 adapter 数据 */
internal class HandSearchFilter(
    private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>,
    private val data: List<HandCardInfo>,
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        // Filtering always starts from the full data, so an earlier keyword never narrows a later
        // search, and the adapter gets a new mutable list.
        adapter.setNewInstance(data.filter { it1 ->
            it?.let { it2 -> it1.code?.contains(it2).getOe() } ?: true
        }.toMutableList())
    }
}
