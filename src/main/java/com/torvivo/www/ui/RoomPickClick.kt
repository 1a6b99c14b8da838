/*
 * Opens the room picker with the wanted codes 1, 2, 4, 6 and 8. It passes a RoomPicked that writes
 * the chosen room into the shared roomID holder and the dialog.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.utils.picker.DialogTitleModel
import com.torvivo.www.utils.picker.pickerRoomModel
import kotlin.jvm.internal.Ref

internal class RoomPickClick(
    private val activity: ConsumeAddActivity,
    private val roomID: Ref.ObjectRef<String?>,
    private val dialogTitle: DialogTitleModel
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.pickerRoomModel(
            wanted = intArrayOf(1, 2, 4, 6, 8),
            block = RoomPicked(
                roomID = roomID,
                dialogTitle = dialogTitle
            )
        )
    }

}
