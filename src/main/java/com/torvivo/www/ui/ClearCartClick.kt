/*
 * Opens a confirm dialog on a TextView click; confirming runs ClearCartConfirm.
 */
package com.torvivo.www.ui

import android.widget.TextView
import com.torvivo.www.utils.dialog.dialog

internal class ClearCartClick(private val activity: ConsumeAddActivity) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        activity.dialog(
            "是否清空购物车",
            button1 = ClearCartConfirm(activity)
        )
    }

}
