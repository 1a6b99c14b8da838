/*
 * Fills one hand-card list row from a HandCardInfo: its code, sex icon, checked mark, a background
 * taken from the fragment's getBgHandCardStatus, and a room badge and open-status marker that
 * depend on handCardState. Icons and the code's text color switch to a dark variant only when
 * isDeepColorMode is 1 and the state is not 1.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

internal class PickerHandCodeItemBinder(private val holder: EasyHolder<HandCardInfo>, private val fragment: PickerHandCodeFragment) : (HandCardInfo) -> Unit {
    override fun invoke(item: HandCardInfo) {
        holder.setText(com.saas.qqinsoft.R.id.item_hand_code,item.code)
        holder.setImageResource(R.id.item_hand_sex,item.sexImg)
        holder.setVisible(R.id.item_hand_checked_img,item.checked)
        holder.setBackgroundResource(R.id.layout_hand_codes, item.handCardState.bgHandCardStatus)
        // Sex 0 and any unknown value fall back to the female icons. Sex 3 uses the child icon
        // normally but the dark male icon in the dark variant. For example, sex 3 with state 2 and
        // mode 1 gives icon_sex_male_2.
        holder.setImageResource(R.id.item_hand_sex, when(item.sex){
            0->{if (isDeepColorMode == 1 && item.handCardState != 1){R.mipmap.icon_sex_female_2
            } else R.mipmap.icon_sex_female}
            1->{if (isDeepColorMode == 1 && item.handCardState != 1){R.mipmap.icon_sex_male_2
            } else R.mipmap.icon_sex_male}
            3->{if (isDeepColorMode == 1 && item.handCardState != 1){R.mipmap.icon_sex_male_2 } else R.mipmap.icon_sex_child_1}
            else->{if (isDeepColorMode == 1 && item.handCardState != 1){R.mipmap.icon_sex_female_2 } else R.mipmap.icon_sex_female}
        })
        holder.setTextColorRes(com.saas.qqinsoft.R.id.item_hand_code,
            if (isDeepColorMode == 1 && item.handCardState != 1){R.color.white
            } else R.color.color_title)

        holder.setText(R.id.item_hand_room,item.roomCode)
        holder.setBackgroundResource(R.id.item_hand_room_img,handRoomImgRes)
        // The room badge needs both a state other than 1 and a non-empty roomCode.
        holder.setVisible(R.id.layout_item_room,item.handCardState != 1 && !item.roomCode.isNullOrEmpty())

        // State 2, or any value outside 1, 3, 4, 5 and 6, hides the open-status marker.
        holder.setVisible(R.id.item_hand_open_status,arrayListOf(1,3,4,5,6).contains(item.handCardState))
    }
}
