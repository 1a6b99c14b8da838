/*
 * Binds one picked card row in the open dialog: it shows the code, and the row's close button
 * removes that row from whatever BaseQuickAdapter the holder is bound to.
 */
package com.torvivo.www.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

class HandCodePickerItemBinder(private val holder: EasyHolder<HandCardInfo>) : (HandCardInfo) -> Unit {
    override fun invoke(it: HandCardInfo) {
        holder.setText(R.id.item_hand_code, it.code)
        holder.setClick(R.id.item_hand_close, handCodePickerCloseAction(holder))

    }
}

/** The close button takes the card off the picked list. */
@Suppress("UNCHECKED_CAST")
private fun handCodePickerCloseAction(holder: EasyHolder<HandCardInfo>): () -> Unit = {
    (holder.bindingAdapter as? BaseQuickAdapter<HandCardInfo, *>)?.removeAt(holder.bindingAdapterPosition)
}
