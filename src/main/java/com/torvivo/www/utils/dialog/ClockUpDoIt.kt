/*
 * Applies a picked item to the waiting clock by copying its code and name into info and refreshing
 * the dialog's item and minutes texts, so the caller's info object reflects the new item; a null
 * item clears both fields.
 */
package com.torvivo.www.utils.dialog

import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.getDuring

internal class ClockUpDoIt(private val info: TechnicianClockInfo, private val item: PersonItem?, private val dialogCustom: DialogModel) : () -> Unit {
    override fun invoke() {
        info.itemCode = item?.code
        info.itemName = item?.name
        dialogCustom.setText(R.id.dialog_clock_up_item, item?.name?.let { it.oe1 })
        dialogCustom.setText(R.id.dialog_clock_up_during, String.format("%d分钟", item?.getDuring()))
    }
}
