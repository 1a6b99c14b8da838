/*
 * Replaces an adapter's whole data set with each new hand-card list it receives.
 */
package com.torvivo.www.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

class HandCardListUpdate(private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>) :
    (List<HandCardInfo>) -> Unit {
    override fun invoke(p1: List<HandCardInfo>) {
        // toMutableList gives the adapter its own list to edit, apart from the caller's.
        adapter.setNewInstance(p1.toMutableList())
    }
}
