/*
 * Fills one deduction record row of the list: settlement number, member, card, principal, bonus,
 * points, opening store, operator and time go into text views. It then attaches a nested list of
 * that record's payment methods. An instance is made for one holder and called with the model to
 * bind.
 */
package com.torvivo.www.ui

import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumePaymentModel
import com.torvivo.www.net.model.AnalyseDeductionModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.withRecyclerView

/**
 * Works as the binding function for one row holder; each call overwrites every text view of that
 * holder with values from the model it gets.
 */
internal class AnalyseDeductionItemBinder(val holder: EasyHolder<AnalyseDeductionModel>) :
    (AnalyseDeductionModel) -> Unit {
    override fun invoke(model: AnalyseDeductionModel) {
        holder.setText(com.saas.qqinsoft.R.id.item_settle_no, model.snNo.getOe())

        holder.setText(R.id.item_member_info, "${model.memberName.getOe()}：${model.memberPhone.getOe()}")

        holder.setText(com.saas.qqinsoft.R.id.item_card_type, "卡号：${model.cardNo.getOe()}")

        holder.setText(com.saas.qqinsoft.R.id.item_capital, "本金：${model.reality.getMoney()}")

        holder.setText(com.saas.qqinsoft.R.id.item_donate, "赠金：${model.donate.getMoney()}")
        holder.setText(com.saas.qqinsoft.R.id.item_integral, "积分：${model.integral.getOe()}")

        holder.setText(R.id.item_org, "开卡门店：${model.corsOrgName.getOe()}")

        // The operator name is formatted with getOe1 and the operator code with getOe, so the two
        // parts may show different fallbacks.
        holder.setText(com.saas.qqinsoft.R.id.item_cashier, "操作人：${model.optName.oe1}(${model.optCode.getOe()})")

        holder.setText(com.saas.qqinsoft.R.id.item_time, "操作时间：${model.optTime.getOe()}")

        // A new nested adapter for this record's payments is made on every bind, so a reused row
        // never keeps the payment list of the record it showed before.
        adapterCreate(
            R.layout.item_layout_pay_method, model.payments,
            block = AnalyseDeductionItemPaymentBinder(model)
        ).withRecyclerView(holder.getView<RecyclerView>(com.saas.qqinsoft.R.id.item_list_payment))
    }
}

/** One payment line of a record: its name and own amount, " / " after all but the last. */
internal class AnalyseDeductionItemPaymentBinder(private val model: AnalyseDeductionModel) :
    (EasyHolder<AnalyseConsumePaymentModel>) -> Unit {
    override fun invoke(holder: EasyHolder<AnalyseConsumePaymentModel>) = holder.onHasItem {
        val last = (model.payments?.size ?: 1) - 1 == holder.layoutPosition
        holder.setText(R.id.item_pay, name.getOe() + amount.getMoney() + if (last) "" else " / ")
    }
}
