/*
 * Shows a reverse-checkout dialog in which the user picks a replacement room and, when
 * isHandPlate() is true, a hand code as well. Each picker callback stores its choice in a local
 * variable that the click closures capture, and confirming passes both values to block. A value
 * the user never picked stays null.
 */
package com.torvivo.www.utils.dialog

import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.dialogHandCode
import com.torvivo.www.utils.picker.dialogRoomCode

fun BaseActivity.dialogConsumeAnti(
    roomCode: String? = null, handCode: String? = null,
    block: (String?, String?) -> Unit
) {
    dialogCustom(R.layout.dialog_layout_consume_anti) {
        setText(
            R.id.item_title, if (isHandPlate()) "请选择反结账房间/手牌"
            else "请选择反结账房间"
        )
        setText(
            R.id.item_message, if (isHandPlate()) "账单原房间/手牌已占用，请选择其他未占用的房间/手牌"
            else "账单原房间已占用，请选择其他未占用的房间"
        )
        // The hand-code hint and row appear only in hand-plate mode, so otherwise selHandCode
        // stays null.
        setVisible(R.id.item_hand_code_hint, isHandPlate())
        setVisible(com.saas.qqinsoft.R.id.layout_hand_code, isHandPlate())
        //房间
        var selRoomCode: String? = null
        setClick(R.id.layout_room_code) {
            this@dialogConsumeAnti.dialogRoomCode(roomCode) {
                selRoomCode = it.roomCode
                setText(com.saas.qqinsoft.R.id.item_room_code, selRoomCode ?: "请选择房间号")
            }
        }
        //手牌
        var selHandCode: String? = null
        setClick(com.saas.qqinsoft.R.id.layout_hand_code) {
            this@dialogConsumeAnti.dialogHandCode(handCode) {
                // The picker returns a list and only its first item is used; an empty list clears
                // the choice and restores the placeholder text.
                val item = it.firstOrNull()
                selHandCode = item?.code
                setText(com.saas.qqinsoft.R.id.item_hand_code, selHandCode ?: "请选择手牌号")
            }
        }
        setClick(R.id.item_cancel) { dismiss() }
        dismissBy(R.id.item_ensure) {
            block(selRoomCode, selHandCode)
        }
    }
}
