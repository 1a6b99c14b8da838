/*
 * Renders one hand card into a list row through its EasyHolder, copying code, state text, checked
 * mark, sex icon and room code from the item. When isDeepColorMode is 1 the row uses the deep
 * palette: color_6FD0C1 background, white texts and the white room icon. Any other value, such as
 * 0 or 2, selects color_EAFFF8 with color_title texts. The binder keeps no state beyond the holder
 * and mode, so it can be invoked again whenever the holder shows another item.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.context
import com.torvivo.www.utils.isEmpty

/** 换绑卡片选卡 item 渲染 */
internal class ChangeHandItemBinder(
    private val holder: EasyHolder<HandCardInfo>,
    private val isDeepColorMode: Int,
) : (HandCardInfo) -> Unit {
    override fun invoke(item: HandCardInfo) {
        // The code view id comes from com.saas.qqinsoft.R, not the app's R, and the text color
        // step further down uses that same id.
        holder.setText(com.saas.qqinsoft.R.id.item_hand_code, item.code)
        holder.setText(R.id.item_hand_state, item.handCardStateStr)
        holder.setVisible(R.id.item_hand_checked, item.checked)
        holder.setImageResource(R.id.item_hand_sex, item.sexImg)
        // The room text is still written after this, with "" for a null code, so the view never
        // keeps an earlier item's room code when the block becomes visible again.
        holder.setGone(R.id.layout_item_room, item.roomCode.isEmpty())
        holder.setText(R.id.item_hand_room, item.roomCode ?: "")
        // Each mode check below sets both branches explicitly, so switching modes on a reused row
        // leaves no stale color or icon.
        holder.setBackgroundColor(
            R.id.layout_hand_codes,
            if (isDeepColorMode == 1) holder.context.getColor(R.color.color_6FD0C1)
            else holder.context.getColor(R.color.color_EAFFF8)
        )
        holder.setTextColor(
            com.saas.qqinsoft.R.id.item_hand_code,
            if (isDeepColorMode == 1) holder.context.getColor(R.color.white)
            else holder.context.getColor(R.color.color_title)
        )

        holder.setImageResource(
            R.id.item_hand_room_img,
            if (isDeepColorMode == 1) R.mipmap.icon_hand_room_white
            else R.mipmap.icon_hand_room
        )
        holder.setTextColor(
            R.id.item_hand_room,
            if (isDeepColorMode == 1) holder.context.getColor(R.color.white)
            else holder.context.getColor(R.color.color_title)
        )

        holder.setTextColor(
            R.id.item_hand_state,
            if (isDeepColorMode == 1) holder.context.getColor(R.color.white)
            else holder.context.getColor(R.color.color_title)
        )
    }
}
