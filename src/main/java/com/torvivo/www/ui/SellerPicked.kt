/*
 * Shows the seller as name(code) in the dialog, so ("7", "A1", "X") shows as X(A1). It also stores
 * the whole triple in the shared seller holder.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.picker.DialogTitleModel
import kotlin.jvm.internal.Ref

internal class SellerPicked(
    private val dialogTitle: DialogTitleModel,
    private val seller: Ref.ObjectRef<Triple<String, String, String>?>
) : (Triple<String, String, String>) -> Unit {
    override fun invoke(p1: Triple<String, String, String>) {
        dialogTitle.setText(R.id.dialog_hand_seller, "%s(%s)".format(p1.third, p1.second))
        seller.element = p1
    }

}
