/*
 * Applies a payment-type choice to one row by showing its name and copying its name and id into
 * the payment at the row's layoutPosition in activity.data. A null choice blanks the text and sets
 * both fields to null.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.AnalyseRechargePaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder

internal class PaymentTypeSelectedHandler(  // 支付选择时的处理
    private val holder: EasyHolder<AnalyseRechargePaymentModel>,
    private val activity: AnalyseRechargeDetailActivity
) : (ResPaymentTypeListModel.RetData?) -> Unit {
    override fun invoke(sPayment: ResPaymentTypeListModel.RetData?) {
        holder.setText(com.saas.qqinsoft.R.id.view_pay_way, sPayment?.name ?: "")
        activity.data?.payments?.get(holder.layoutPosition)?.name = sPayment?.name
        activity.data?.payments?.get(holder.layoutPosition)?.id = sPayment?.id
    }
}
