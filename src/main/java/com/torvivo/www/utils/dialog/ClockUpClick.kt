/*
 * Handles taps on the clock-up dialog's item row. If the activity holds either item-change
 * permission, it opens an item picker for the logged-in user's code and hands the pick to
 * ClockUpItemPicked, which checks the price direction and then lets ClockUpDoIt write the new item
 * into info and the dialog. Without either permission only a toast is shown.
 */
package com.torvivo.www.utils.dialog

import android.content.Context
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.hasAuth
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerItemList

/**
 * info is the clock being edited, and applyInfo supplies the clock type used to price the picked
 * item; dialogClickUp passes the same object for both.
 */
internal class ClockUpClick(private val context: Context,
                            private val info: TechnicianClockInfo,
                            private val applyInfo: TechnicianClockInfo,
                            private val dialogCustom: DialogModel) : (View) -> Unit {

    override fun invoke(view: View) {
        (context as? BaseActivity)?.apply {
            // Either permission is enough to open the picker; the narrower high-to-low or
            // low-to-high check runs only after an item is picked. A context that is not a
            // BaseActivity makes the tap do nothing.
            if (hasAuth("APP_JSD_CZ_GDH") || hasAuth("APP_JSD_CZ_HXM")) {
                (context as BaseActivity).pickerItemList(isAll = false, techCode = getUser(context).code, block = ClockUpItemPicked(info, applyInfo, context, dialogCustom))
            } else showToast("暂无更换项目的权限")
        }
    }
}

/**
 * The waiting clock's dialog: its room, item (a tap changes it through ClockUpClick) and minutes.
 * The block gets 1 to start the clock, 30 to put it off 30 minutes or null to cancel, and the dialog.
 */
fun Context.dialogClickUp(info: TechnicianClockInfo, block: (Int?, DialogModel) -> Unit) =
    dialogCustom(R.layout.dialog_clock_up) {
        setText(R.id.dialog_clock_up_room, "房间：${info.roomCode.oe1}")
        setText(R.id.dialog_clock_up_item, info.itemName.oe1)
        setText(R.id.dialog_clock_up_during, String.format("%d分钟", info.duration))
        findDialogView<View>(R.id.dialog_clock_up_item).onClick(ClockUpClick(this@dialogClickUp, info, info, this))
        setClick(R.id.dialog_clock_up_start) { block(1, this) }
        setClick(R.id.dialog_clock_up_delay) { block(30, this) }
        setClick(R.id.dialog_clock_up_cancel) { block(null, this) }
    }
