/*
 * Opens the invite picker. The chosen entry's id, code and name, each passed through getOe, form a
 * Triple handed to a new SellerPicked.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.DialogTitleModel
import com.torvivo.www.utils.picker.pickerInvite
import kotlin.jvm.internal.Ref

internal class SellerPickClick(
    private val activity: ConsumeAddActivity,
    private val dialogTitle: DialogTitleModel,
    private val seller: Ref.ObjectRef<Triple<String, String, String>?>
) : (View) -> Unit {
    override fun invoke(p1: View) {
        activity.pickerInvite { SellerPicked(dialogTitle, seller)(Triple(it.id.getOe(), it.code.getOe(), it.name.getOe())) }
    }

}
