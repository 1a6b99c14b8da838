/*
 * Binds a hand-card label row, showing the item's code and letting its close icon remove that
 * item.
 */
package com.torvivo.www.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

object HandCardLabelHolder : (EasyHolder<HandCardInfo>) -> Unit {
    override fun invoke(p1: EasyHolder<HandCardInfo>) {
        p1.onHasItem {
            p1.setText(R.id.item_label_txt, code)
            p1.setClick(R.id.item_label_close) {
                // If bindingAdapter is not a BaseQuickAdapter, the cast gives null and the click
                // does nothing.
                @Suppress("UNCHECKED_CAST")
                (p1.bindingAdapter as? BaseQuickAdapter<HandCardInfo, *>)?.remove(p1.item)
            }
        }
    }
}
