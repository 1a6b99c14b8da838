/*
 * Opens a room in one of two ways. Without hand plates, it calls roomOpen directly behind a
 * progress dialog and hands the result to OpenRoomResult. With hand plates, it shows an open-room
 * picker whose hand cards go into one adapter shared by the pick click, the submit click and the
 * recycler view.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerCustom
import com.torvivo.www.utils.withRecyclerView

//用户点击开房
class OpenRoomAction(private val activity: RoomManagerDetailActivity,
                     private val roomCode: String
):()->Unit{
    override fun invoke() {
        if (!activity.isHandPlate()){
            with(activity) { netClient.roomOpen(roomCode).dialogProgress(me).sub(
                OpenRoomResult(activity)
            ) }
            // This return keeps the picker path from also running after a direct open.
            return
        }
        activity.pickerCustom(R.layout.picker_open_room){
            setText(R.id.picker_open_room_title,"开房")
            findDialogView<InfoShowView>(R.id.picker_open_room_code).value = roomCode
            // On this path isHandPlate has already returned true, so these code layouts are
            // normally shown.
            setVisible(R.id.picker_open_room_codes_layout,activity.isHandPlate())
            setVisible(R.id.picker_open_room_codes_layout_1,activity.isHandPlate())
            val adapter=adapterCreate<HandCardInfo>(R.layout.item_label_close, block = HandCardLabelHolder)
            findDialogView<View>(R.id.picker_open_room_codes_layout).onClick(HandCodePickClick(activity,adapter))
            findDialogView<View>(R.id.picker_open_room_submit).onClick(OpenRoomClick(activity, adapter ,roomCode,this))
            adapter.withRecyclerView(findDialogView(R.id.picker_open_room_codes_rv))
        }
    }
}
