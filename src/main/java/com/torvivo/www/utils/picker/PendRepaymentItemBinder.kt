/*
 * Binds a payment-method row for pending repayment in the same order as the balance-offset binder:
 * icon by name keyword, then name, restored amount, and a fresh amount watcher stored as a tag on
 * the field. Here the watcher is a PendRepaymentAmountWatcher, given the shared dataList, the
 * remainAmount supplier and the renderPayUi callback in place of a total text view. Rows of any
 * type reuse BalanceOffsetItemClickListener over dataList and paymentList.
 */
package com.torvivo.www.utils.picker

import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class PendRepaymentItemBinder(
    private val holder: EasyHolder<ResPaymentTypeListModel.RetData>,
    private val remainAmount: () -> Double,
    private val dataList: MutableList<ResPaymentTypeListModel.RetData>,
    private val renderPayUi: () -> Unit,
    private val paymentList: MutableList<ResPaymentTypeListModel.RetData>
) : (ResPaymentTypeListModel.RetData) -> Unit {
    override fun invoke(card: ResPaymentTypeListModel.RetData) {
        // Item type 0 is a payment-method row with an amount input
        if (holder.item?.itemType == 0) {
            holder.setImageResource(
                R.id.image_icon,
                when {
                    // The first matching keyword wins, tested top to bottom; names matching none
                    // get ic_pay_other.
                    card.name.getOe().contains("现金") -> R.mipmap.ic_pay_cash
                    card.name.getOe().contains("微信") -> R.mipmap.ic_pay_wx
                    card.name.getOe().contains("支付宝") -> R.mipmap.ic_pay_ali
                    card.name.getOe().contains("银联") -> R.mipmap.ic_pay_unio
                    else -> R.mipmap.ic_pay_other
                }
            )
            holder.setText(com.saas.qqinsoft.R.id.text_name, "${card.name.getOe()}")
            val edittext = holder.getView<AppCompatEditText>(com.saas.qqinsoft.R.id.edit_amount)
            (edittext.getTag(com.saas.qqinsoft.R.id.edit_amount) as? TextWatcher)?.let {
                edittext.removeTextChangedListener(it)
            }
            // A null inputAmount gives an empty field.
            edittext.setText("${if (card.inputAmount != null) card.inputAmount.getOe() else ""}")
            val watcher =
                PendRepaymentAmountWatcher(
                    edittext = edittext,
                    remainAmount = remainAmount,
                    dataList = dataList,
                    holder = holder,
                    renderPayUi = renderPayUi
                )
            // Added after setText so that restoring the value does not reach the new watcher.
            edittext.addTextChangedListener(watcher)
            // This tag is what the removal above finds when the holder is rebound.
            edittext.setTag(com.saas.qqinsoft.R.id.edit_amount, watcher)
        }
        holder.onItemClick(
            BalanceOffsetItemClickListener(
                dataList = dataList,
                paymentList = paymentList
            )
        )
    }
}
