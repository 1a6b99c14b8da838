/*
 * Filters the full card list by a search key on the card code and gives the adapter the matches as
 * a new mutable list; a null key keeps every card.
 */
package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

class HandCardSearchLambda(
    private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>,
    private val data: List<HandCardInfo>
) : (String?) -> Unit {
    override fun invoke(key: String?) {
        adapter.setNewInstance(data.filter { key?.let { k -> (it.code?.contains(k)).getOe() } ?: true }.toMutableList())
    }
}
