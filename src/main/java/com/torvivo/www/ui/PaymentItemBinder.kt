/*
 * Binds one row of the edit-payment list. The amount shows 0 when null, and the name shows empty
 * when null. A row is editable only if its name matches, through getOe, a pay way in
 * activity.payWayList whose paymentType is outside the excluded list. Tapping an editable row
 * opens the payment picker.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumePaymentModel
import com.torvivo.www.net.model.AnalyseRechargePaymentModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.pickerPayWay

internal class PaymentItemBinder(
    private val activity:AnalyseConsumeDetailActivity,
    private val holder: EasyHolder<AnalyseConsumePaymentModel>
): (AnalyseConsumePaymentModel) -> Unit{
    override fun invoke(item: AnalyseConsumePaymentModel) {
        // payment types that cannot be chosen when editing a payment
        val id = listOf(3, 7, 12, 13, 14, 15, 16, 18, 19, 21, 26, 24, 27, 30)
        // If payWayList is null, editable is false, so every row is locked.
        val editable = activity.payWayList?.filter {
            id.contains(it.paymentType).not()
        }?.any {
            it.name.getOe() == item.name.getOe()
        } ?: false

        holder.setText(R.id.view_pay_amount, (item.amount ?: 0).toString())
        holder.setText(R.id.view_pay_way, item.name ?: "")
        // A locked row is marked selected and its arrow is hidden; taps on it do nothing.
        holder.setSelected(R.id.layout_pay_way, editable.not())
        holder.setGone(R.id.view_pay_way_arrow, editable.not())

        holder.setClick(R.id.layout_pay_way) {
            if (editable) {
                // The same excluded-type list goes to the picker, and the handler writes the
                // choice back into this row.
                activity.pickerPayWay(id, PaymentSelectionHandler(holder, activity))
            }
        }
    }
}

/*
 * Binds a payment row in the edit-payment dialog of a recharge bill, showing its amount and method
 * name. The user can pick a different method only when that method is editable.
 */
internal class RechargePaymentItemBinder(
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
