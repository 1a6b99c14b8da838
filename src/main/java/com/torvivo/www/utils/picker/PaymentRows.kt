/*
 * The payment rows of the balance-offset and repayment dialogs: the amount typed in a row, and a
 * tap on a row that is not a payment (itemType other than 0), which adds a payment type to the rows.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.add
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe

/**
 * Keeps the typed amount on the row, at most what is left to pay plus the row's own amount; a
 * larger amount is cut back in the field.
 */
private fun amountTyped(edittext: AppCompatEditText, remainAmount: () -> Double, holder: EasyHolder<ResPaymentTypeListModel.RetData>, s: Editable?) {
    val row = holder.item ?: return
    var amount = s?.toString()?.toDoubleOrNull()
    val max = remainAmount().add(row.inputAmount.getOe())
    if (amount != null && amount > max) {
        amount = max
        edittext.setText(max.getMoney())
        edittext.setSelection(edittext.text?.length ?: 0)
    }
    row.inputAmount = amount
}

internal class PendRepaymentAmountWatcher(
    private val edittext: AppCompatEditText,
    private val remainAmount: () -> Double,
    private val dataList: MutableList<ResPaymentTypeListModel.RetData>,
    private val holder: EasyHolder<ResPaymentTypeListModel.RetData>,
    private val renderPayUi: () -> Unit
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (holder.item !in dataList) return
        amountTyped(edittext, remainAmount, holder, s)
        renderPayUi()
    }
}

/** As PendRepaymentAmountWatcher, and the total typed is shown in textTotalInputCapital. */
internal class BalanceOffsetAmountWatcher(
    private val edittext: AppCompatEditText,
    private val remainAmount: () -> Double,
    private val dataList: MutableList<ResPaymentTypeListModel.RetData>,
    private val holder: EasyHolder<ResPaymentTypeListModel.RetData>,
    private val textTotalInputCapital: AppCompatTextView,
    private val totalInputAmount: () -> Double
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (holder.item !in dataList) return
        amountTyped(edittext, remainAmount, holder, s)
        textTotalInputCapital.text = "合计：¥${totalInputAmount().getMoney()}"
    }
}

/** A tap on a row that is not a payment picks one of the payment types not yet in the rows. */
internal class BalanceOffsetItemClickListener(
    private val dataList: MutableList<ResPaymentTypeListModel.RetData>,
    private val paymentList: MutableList<ResPaymentTypeListModel.RetData>
) : (EasyHolder<ResPaymentTypeListModel.RetData>) -> Unit {
    override fun invoke(holder: EasyHolder<ResPaymentTypeListModel.RetData>) {
        if (holder.item?.itemType == 0) return
        val rest = paymentList.filter { p -> dataList.none { it.itemType == 0 && it.id == p.id } }
        holder.itemView.context.pickerList("支付方式", rest.map { it.name.getOe() }, null) { name ->
            val payment = rest.firstOrNull { it.name == name } ?: return@pickerList
            payment.itemType = 0
            dataList.add(dataList.indexOf(holder.item).coerceAtLeast(0), payment)
            @Suppress("UNCHECKED_CAST")
            (holder.bindingAdapter as? BaseQuickAdapter<ResPaymentTypeListModel.RetData, *>)?.setList(dataList)
        }
    }
}
