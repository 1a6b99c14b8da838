/*
 * The payment-type pickers: pickerPayment chooses a type of an area for a report filter (with an
 * "all" row), pickerPayWay chooses the new type of a payment line, the excluded types listed last
 * and greyed out. Both load getPaymentTypeList and fill through PaymentSubPicker.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.ResPaymentTypeListModel.RetData
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.dp

fun BaseActivity.pickerPayment(area: Int, selected: RetData?, block: (RetData) -> Unit) =
    pickerTitle(R.layout.simple_rv_vertical, "支付方式", 267.dp) {
        netClient.getPaymentTypeList(area).sub(PaymentSubPicker(true, this, emptyList(), selected, block))
    }

fun BaseActivity.pickerPayWay(exclude: List<Int>, block: (RetData) -> Unit) =
    pickerTitle(R.layout.simple_rv_vertical, "支付方式", 267.dp) {
        netClient.getPaymentTypeList().sub(PaymentSubPicker(false, this, exclude, null, block))
    }

/** Types that may be picked first, the excluded ones after them. */
internal class PaymentExcludeComparator(private val exclude: List<Int>) : Comparator<RetData> {
    override fun compare(a: RetData, b: RetData): Int =
        (a.paymentType in exclude).compareTo(b.paymentType in exclude)
}

/** Binds a row; a tap on a type that is not excluded picks it and closes the picker. */
internal class PaymentAdapterCreator(
    private val picker: PickerModel,
    private val exclude: List<Int>,
    private val block: (RetData) -> Unit
) : (EasyHolder<RetData>) -> Unit {
    override fun invoke(holder: EasyHolder<RetData>) {
        holder.onHasItem(PaymentItemBinder(exclude, holder))
        holder.onItemClick {
            if (item.paymentType !in exclude) {
                block(item)
                picker.dismiss()
            }
        }
    }
}
