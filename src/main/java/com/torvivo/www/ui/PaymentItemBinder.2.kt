/*
 * Binds a payment row in the edit-payment dialog, showing its amount and method name. The user can
 * pick a different method only when that method is editable.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRechargePaymentModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class PaymentItemBinder(
    private val activity: AnalyseRechargeDetailActivity,
    private val holder: EasyHolder<AnalyseRechargePaymentModel>
) : (AnalyseRechargePaymentModel) -> Unit {
    override fun invoke(item: AnalyseRechargePaymentModel) {
        // 不能编辑的支付类型
        val excludePaymentType = listOf(7, 6, 23, 24)
        // A row is editable only if the activity's payWayList holds an entry with the same name
        // whose type is not excluded. A null list yields false, which marks layout_pay_way
        // selected, hides the arrow and makes taps do nothing.
        val canEdit = activity.payWayList
            ?.filter { !excludePaymentType.contains(it.paymentType) } // 过滤掉不能编辑的支付类型
            ?.any { it.name.getOe() == item.name.getOe() } ?: false // 判断是否可以编辑的支付类型

        holder.setText(R.id.view_pay_amount, (item.amount ?: 0).toString())
        holder.setText(com.saas.qqinsoft.R.id.view_pay_way, item.name ?: "")
        holder.setSelected(com.saas.qqinsoft.R.id.layout_pay_way, !canEdit)
        holder.setGone(R.id.view_pay_way_arrow, !canEdit)
        holder.setClick(com.saas.qqinsoft.R.id.layout_pay_way) {
            // 仅可编辑的支付方式才能重新选择
            if (canEdit) {
                activity.pickerPayWay(excludePaymentType, PaymentTypeSelectedHandler(holder, activity))
            }
        }
    }
}
