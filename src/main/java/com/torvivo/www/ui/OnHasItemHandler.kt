/*
 * Binds one payment-method row of the payment screen and limits what can be typed into its amount
 * field. When invoked with a row's data, it picks an icon from the method name, shows the name and
 * any saved amount, and sets a focus listener on the amount field. On focus it stores the balance
 * this row may take, refreshes the paid total and pay-button label on the activity, and attaches a
 * text watcher. The watcher rejects keystrokes that break the amount rules and writes the field's
 * value back into the activity's data list. Losing focus detaches that watcher.
 */
package com.torvivo.www.ui

import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.torvivo.www.R
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.add
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty

/**
 * Implements a function type, so an instance can be passed wherever a callback taking one row's
 * data is expected.
 */
internal class OnHasItemHandler(
    private val holder: EasyHolder<ResPaymentTypeListModel.RetData>,
    private val activity: PaymentDetailActivity
) : (ResPaymentTypeListModel.RetData) -> Unit {
    override fun invoke(data: ResPaymentTypeListModel.RetData) {
        // Only rows whose item type is 0 are bound. A null item also returns here, because null is
        // not equal to 0.
        if (holder.item?.itemType != 0) return
        var watcher: TextWatcher? = null
        holder?.setImageResource(
            R.id.image_icon,
            when {
                // The name is checked against these substrings in this order, and the first match
                // wins. A name matching none gets the generic icon.
                data.name.getOe().contains("现金") -> R.mipmap.ic_pay_cash
                data.name.getOe().contains("微信") -> R.mipmap.ic_pay_wx
                data.name.getOe().contains("支付宝") -> R.mipmap.ic_pay_ali
                data.name.getOe().contains("银联") -> R.mipmap.ic_pay_unio
                else -> R.mipmap.ic_pay_other
            }
        )
        holder.setText(com.saas.qqinsoft.R.id.text_name, data.name.getOe())

        val editAmount = holder.getView<AppCompatEditText>(com.saas.qqinsoft.R.id.edit_amount)
        // A null saved amount shows an empty field rather than a number.
        editAmount?.setText(if (data.inputAmount != null) {
            data.inputAmount.getOe().toString()
        }else{
            ""
        })

        editAmount.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // For consumeMember or consumeFIT, a cash row may also take the remaining cash
                // amount when payable cash is above zero. For example, unlimited 50 plus cash 20
                // gives 70. Other rows get the unlimited amount alone, and other sources use the
                // remaining amount.
                holder.item?.inputAmount =
                    if ((activity.from == PaymentFrom.consumeMember
                                || activity.from == PaymentFrom.consumeFIT))
                        if (data.isCash.getOe() && activity.payableCashPaymentAmount > 0)
                            activity.remainingUnlimitedAmount.add(activity.remainingCashAmount)
                        else activity.remainingUnlimitedAmount
                    else activity.remainingAmount
                var editOrgText: String
                // A zero amount shows an empty field, so typing does not start after a 0. The
                // cursor is then placed at the end.
                editOrgText = if (data.inputAmount.getOe() != 0.0) {
                    data.inputAmount.getMoney()
                } else {
                    ""
                }
                editAmount.setText(editOrgText)
                editAmount.setSelection(editOrgText.length)

                activity.findViewById<AppCompatTextView>(R.id.text_pos_amount_paid).setText("实付：${activity.actualAmount.getMoney()}")
                val type = AggPaymentType.fromInt(sysOrgSet?.payType)
                val payName = type.payTypeName().getOe()
                // The stored pay name is used only when it is non-empty and something remains;
                // otherwise the default label is shown. A nonzero remainder is appended, e.g.
                // remaining 12.5 gives "name(12.5)".
                activity.findViewById<AppCompatButton>(R.id.btn_pay).setText(
                    "${if (!payName.isEmpty() && activity.remainingAmount != 0.0) payName else "确认支付"}${if (activity.remainingAmount != 0.0) "(" + activity.remainingAmount + ")" else ""}"
                )
                //添加监听事件
                watcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Only single-character changes are checked, and the last character is
                        // treated as the one typed. Other edits skip the checks but are still
                        // written back below.
                        if (count == 1) {
                            val newTxt = s.toString().getOe()
                            val oldTxt = newTxt.substring(0, newTxt.length - 1)
                            val added = newTxt.substring(oldTxt.length, newTxt.length)
                            val old = oldTxt.toDoubleOrNull().getOe()
                            val new = newTxt.getOe().toDoubleOrNull().getOe()
                            // This is the same cap as the one chosen on focus. It is recomputed
                            // because the activity's balances change as other rows are filled.
                            val amount =
                                if ((activity.from == PaymentFrom.consumeMember
                                            || activity.from == PaymentFrom.consumeFIT))
                                    if (data.isCash.getOe() && activity.payableCashPaymentAmount > 0)
                                        activity.remainingUnlimitedAmount.add(
                                            activity.remainingCashAmount
                                        )
                                    else activity.remainingUnlimitedAmount
                                else
                                    activity.remainingAmount
                            // After a lone "0", only "." may follow, so typing "5" reverts the
                            // field to "0".
                            if ("0" == oldTxt && added != ".") {
                                // Calling setText here runs this watcher again with the whole text
                                // as the change. The cursor is then moved to the end.
                                editAmount.setText(oldTxt)
                                editAmount?.text?.length?.let { editAmount.setSelection(it) }
                            } else {
                                // More than two decimals reverts, so "1.234" goes back to "1.23".
                                // Otherwise the new value may not exceed the cap plus the previous
                                // value. For example, with cap 10 and old "2", typing "5" gives 25
                                // > 12, so it reverts.
                                if (newTxt.contains(".")) {
                                    val txt = newTxt.indexOf(".")
                                    val text = newTxt.substring(txt + 1, newTxt.length)
                                    if (text.length > 2) {
                                        editAmount.setText(oldTxt)
                                        editAmount?.text?.length?.let { editAmount.setSelection(it) }
                                    } else if (amount < 0 || new > amount + old) {
                                        editAmount.setText(oldTxt)
                                        editAmount?.text?.length?.let { editAmount.setSelection(it) }
                                    }
                                } else if (amount <= 0 || new > amount + old) {
                                    editAmount.setText(oldTxt)
                                    editAmount?.text?.length?.let { editAmount.setSelection(it) }
                                }
                            }
                        }
                        // The field's text is parsed and stored at this row's layout position;
                        // non-numeric text stores null. The totals are then redrawn from the
                        // updated list.
                        activity.dataList[holder.layoutPosition].inputAmount = editAmount.text.toString().toDoubleOrNull()
                        activity.findViewById<AppCompatTextView>(R.id.text_pos_amount_paid)
                            .setText("实付：${activity.actualAmount.getMoney()}")
                        activity.findViewById<AppCompatButton>(R.id.btn_pay).setText(
                            "${if (!payName.isEmpty() && activity.remainingAmount != 0.0) payName else "确认支付"}${if (activity.remainingAmount == 0.0) "" else "(" + activity.remainingAmount + ")"}"
                        )
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                }
                // A new watcher is created on each focus gain. The unfocus branch removes the one
                // held in this invoke's local variable.
                editAmount.addTextChangedListener(watcher)
            } else {
                watcher?.let { editAmount.removeTextChangedListener(it) }
            }
        }
    }
}
