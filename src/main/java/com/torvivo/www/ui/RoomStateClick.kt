/*
 * Handles a click on the room-state button by branching on the room's numeric state. State 1 opens
 * the room after a permission check. States 2 and 7 act only after a confirm dialog. State 3 looks
 * up the room's appointment. State 5 either picks a cleaner or confirms through a dialog,
 * depending on the org setting. Each action gets the activity and room code so it can use the
 * activity's network client.
 */
package com.torvivo.www.ui

import android.widget.Button

import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerPerson

import kotlinx.coroutines.flow.filterNotNull

class RoomStateClick(val roomState: Int?,
                     private val activity: RoomManagerDetailActivity,
                     private val roomCode: String
) : (Button) -> Unit {
    override fun invoke(view: Button) {
        // Any other state, including null, matches no branch, so the click does nothing.
        when (roomState) {
            1 -> {
                activity.apply {
                    // OpenRoomAction runs only through authCheck with this permission code, never
                    // directly.
                    authCheck("APP_LP_FJ_KF", OpenRoomAction(activity, roomCode))
                }
            }
            2 -> {
                activity.apply {
                    dialog("是否休息完成") { RestRoomAction(activity, roomCode).invoke() }
                }
            }
            3 -> {
                activity.apply {
                    // Null list results are dropped here, so PreOrderJumpAction always
                    // receives a non-null list.
                    AppointmentFlow(
                            netClient.appointmentListPage().dialogProgress(me)
                    ).filterNotNull().sub(PreOrderJumpAction(activity, roomCode))
                }
            }
            5 -> {
//                待清扫
                val callback = CleanRoomWithCodeAction(activity, roomCode)
                // sysOrgSet is read with safe calls, so a null setting yields null, which is not
                // 2, and falls through to the dialog; only cleanType 2 asks for a cleaner first.
                if (sysOrgSet?.cleanType == 2) {
                    activity.pickerPerson("清房人", PersonPickedAction(callback))
                } else {
                    activity.dialog("是否清房") { CleanNullAction(callback).invoke() }
                }

            }
            7 -> {
//                待维修
                activity.apply {
                    dialog("是否完成维修") { RepairRoomAction(activity, roomCode).invoke() }
                }
            }
        }
    }
}
