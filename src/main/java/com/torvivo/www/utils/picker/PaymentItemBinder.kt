/*
 * Binds a payment-type row and colors it by checked state. It also passes setText an extra flag
 * based on whether the row's paymentType appears in exclude.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color

import com.torvivo.www.R
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class PaymentItemBinder(
    private val exclude: List<Int>,
    private val holder: EasyHolder<ResPaymentTypeListModel.RetData>
) : (ResPaymentTypeListModel.RetData) -> Unit {
    override fun invoke(onHasItem: ResPaymentTypeListModel.RetData) {
        // A paymentType listed in exclude gives canEdit false, so setText receives true; an
        // unlisted type gives false.
        val canEdit = !exclude.contains(onHasItem.paymentType)
        holder.setText(R.id.item_name, onHasItem.name.getOe(), canEdit.not())
        holder.setTextColor(
            R.id.item_name,
            Color.parseColor(if (onHasItem.checked) "#3D31DE" else "#9B9B9B")
        )
        holder.setBackgroundColor(
            com.saas.qqinsoft.R.id.layout_content,
            Color.parseColor(if (onHasItem.checked) "#F0EFFF" else "#FFFFFF")
        )
    }
}
