/*
 * Binds one payment line inside a bill row: the payment name followed by its own amount,
 * with " / " after every line but the last.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.AnalyseConsumePaymentModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe

class PaymentItemTextCallback(private val model: AnalyseConsumeModel, private val holder: EasyHolder<AnalyseConsumePaymentModel>) : (AnalyseConsumePaymentModel) -> Unit {

    override fun invoke(it: AnalyseConsumePaymentModel) {
        // The line is last when there is one payment or when its position equals size−1; null
        // payments count as size 1. E.g. with 3 payments, positions 0 and 1 get " / ".
        holder.setText(R.id.item_pay,
            if (model.payments?.size == 1 || (model.payments?.size ?: 1) - 1 == holder.layoutPosition)
                it.name.getOe() + it.amount.getMoney()
            else
                it.name.getOe() + it.amount.getMoney() + " / "
        )
    }

}
