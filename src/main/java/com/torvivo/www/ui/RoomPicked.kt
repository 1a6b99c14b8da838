/*
 * Stores the picked room's code in the shared roomID holder, so other holders of the ref see it,
 * and shows it in the dialog's room field.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.picker.DialogTitleModel
import kotlin.jvm.internal.Ref

internal class RoomPicked(
    private val roomID: Ref.ObjectRef<String?>,
    private val dialogTitle: DialogTitleModel
) : (RoomModel) -> Unit {
    override fun invoke(it: RoomModel) {
        roomID.element = it.roomCode
        dialogTitle.setText(R.id.dialog_hand_room_code, it.roomCode)

    }

}
