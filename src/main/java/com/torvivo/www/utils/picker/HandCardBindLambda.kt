/*
 * Binds one HandCardInfo into its row through the held EasyHolder: it fills the code, state text,
 * checked marker, sex icon and room code, then picks colours and the room icon by isDeepColorMode.
 * Only the value 1 selects the deep scheme (white text, white room icon, color_6FD0C1 background).
 * Every other value falls back to color_title text, the plain room icon and color_EAFFF8.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.context
import com.torvivo.www.utils.isEmpty

class HandCardBindLambda(
    private val holder: EasyHolder<HandCardInfo>, private val isDeepColorMode: Int
) : (HandCardInfo) -> Unit {
    override fun invoke(it: HandCardInfo) {
        holder.setText(com.saas.qqinsoft.R.id.item_hand_code, it.code)
        holder.setText(R.id.item_hand_state, it.handCardStateStr)
        holder.setVisible(R.id.item_hand_checked, it.checked)
        holder.setImageResource(R.id.item_hand_sex, it.sexImg)
        // The whole room layout is hidden rather than left blank when isEmpty reports the room
        // code empty, so the row takes no space for it.
        holder.setGone(R.id.layout_item_room, it.roomCode.isEmpty())
        // The ?: "" keeps a null roomCode from reaching setText.
        holder.setText(R.id.item_hand_room, it.roomCode ?: "")
        // The four colour and icon calls below repeat the same isDeepColorMode == 1 test, so a new
        // scheme value would need each branch changed.
        holder.setBackgroundColor(
            R.id.layout_hand_codes,
            if (isDeepColorMode == 1) holder.context.getColor(R.color.color_6FD0C1) else holder.context.getColor(
                R.color.color_EAFFF8
            )
        )
        holder.setTextColor(
            com.saas.qqinsoft.R.id.item_hand_code,
            if (isDeepColorMode == 1) holder.context.getColor(R.color.white) else holder.context.getColor(
                R.color.color_title
            )
        )
        holder.setImageResource(
            R.id.item_hand_room_img,
            if (isDeepColorMode == 1) R.mipmap.icon_hand_room_white else R.mipmap.icon_hand_room
        )
        holder.setTextColor(
            R.id.item_hand_room,
            if (isDeepColorMode == 1) holder.context.getColor(R.color.white) else holder.context.getColor(
                R.color.color_title
            )
        )
        holder.setTextColor(
            R.id.item_hand_state,
            if (isDeepColorMode == 1) holder.context.getColor(R.color.white) else holder.context.getColor(
                R.color.color_title
            )
        )
    }
}
