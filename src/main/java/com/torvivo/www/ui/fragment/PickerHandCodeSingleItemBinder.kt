/*
 * Binds a HandCardInfo to a simpler row that shows only its code, sex image and checked mark, with
 * no state-based colors or room details.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

internal class PickerHandCodeSingleItemBinder(private val holder: EasyHolder<HandCardInfo>) : (HandCardInfo) -> Unit {
    override fun invoke(item: HandCardInfo) {
        holder.setText(com.saas.qqinsoft.R.id.item_hand_code,item.code)
        holder.setImageResource(R.id.item_hand_sex,item.sexImg)
        holder.setVisible(R.id.item_hand_checked_img,item.checked)
    }
}
