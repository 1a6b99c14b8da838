/*
 * Binds one row of a payment-method list: for item type 0 it picks an icon by keyword in the
 * method name, shows the name and restores the stored input amount. It then attaches a fresh
 * BalanceOffsetAmountWatcher, handing it the shared dataList, both amount suppliers and the
 * total-capital text view. The watcher is kept as a tag on the field so that a recycled holder can
 * detach it on its next bind. Every row, of any type, then gets a BalanceOffsetItemClickListener
 * over dataList and paymentList.
 */
package com.torvivo.www.utils.picker

import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class BalanceOffsetItemBinder(
    private val holder: EasyHolder<ResPaymentTypeListModel.RetData>,
    private val remainAmount: () -> Double,
    private val dataList: MutableList<ResPaymentTypeListModel.RetData>,
    private val textTotalInputCapital: AppCompatTextView,
    private val totalInputAmount: () -> Double,
    private val paymentList: MutableList<ResPaymentTypeListModel.RetData>
) : (ResPaymentTypeListModel.RetData) -> Unit {
    override fun invoke(card: ResPaymentTypeListModel.RetData) {
        // Item type 0 is a payment-method row with an amount input
        if (holder.item?.itemType == 0) {
            holder.setImageResource(
                R.id.image_icon,
                when {
                    // Keywords are tested top to bottom and the first match wins, so a name
                    // containing both the first and second keyword gets ic_pay_cash; a name
                    // matching none falls back to ic_pay_other.
                    card.name.getOe().contains("现金") -> R.mipmap.ic_pay_cash
                    card.name.getOe().contains("微信") -> R.mipmap.ic_pay_wx
                    card.name.getOe().contains("支付宝") -> R.mipmap.ic_pay_ali
                    card.name.getOe().contains("银联") -> R.mipmap.ic_pay_unio
                    else -> R.mipmap.ic_pay_other
                }
            )
            holder.setText(com.saas.qqinsoft.R.id.text_name, "${card.name.getOe()}")
            val editText = holder.getView<AppCompatEditText>(com.saas.qqinsoft.R.id.edit_amount)
            (editText.getTag(com.saas.qqinsoft.R.id.edit_amount) as? TextWatcher)?.let {
                editText.removeTextChangedListener(it)
            }
            // A null inputAmount shows an empty field rather than a zero.
            editText.setText("${if (card.inputAmount != null) card.inputAmount.getOe() else ""}")
            val amountWatcher =
                BalanceOffsetAmountWatcher(
                    edittext = editText,
                    remainAmount = remainAmount,
                    dataList = dataList,
                    holder = holder,
                    textTotalInputCapital = textTotalInputCapital,
                    totalInputAmount = totalInputAmount
                )
            // Added only after setText, so restoring the value does not reach the new watcher.
            editText.addTextChangedListener(amountWatcher)
            // Stored under the field's own id, which is the key the removal above looks up on the
            // next bind.
            editText.setTag(com.saas.qqinsoft.R.id.edit_amount, amountWatcher)
        }
        holder.onItemClick(
            BalanceOffsetItemClickListener(dataList = dataList, paymentList = paymentList)
        )
    }
}
