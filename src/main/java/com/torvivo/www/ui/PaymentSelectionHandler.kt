/*
 * Applies the payment type picked for one row. It updates the visible name and writes the choice's
 * name and id into activity.data.payments at the holder's layoutPosition, keeping the model in
 * step with the screen.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumePaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder

internal class PaymentSelectionHandler(
    private val holder: EasyHolder<AnalyseConsumePaymentModel>,
    private val activity: AnalyseConsumeDetailActivity,
) : (ResPaymentTypeListModel.RetData?) -> Unit {
    override fun invoke(sPayment: ResPaymentTypeListModel.RetData?) {
        holder.setText(R.id.view_pay_way, sPayment?.name ?: "")
        // A null choice clears both name and paymentId. The position is read when the callback
        // runs, not when the row was bound.
        activity.data?.payments?.get(holder.layoutPosition)?.name = sPayment?.name
        activity.data?.payments?.get(holder.layoutPosition)?.paymentId = sPayment?.id
    }
}
