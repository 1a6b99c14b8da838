/*
 * Builds the row binder for a checkable code list: it shows each code's text and shows the checked
 * marker only when checked.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.ui.model.CheckStr
import com.torvivo.www.utils.EasyHolder

fun EasyHolder<CheckStr>.exitRoomHolderBinder(): (CheckStr) -> Unit = {
    setText(com.saas.qqinsoft.R.id.item_hand_code, it.str)
    setVisible(R.id.item_hand_checked, it.checked)
}
