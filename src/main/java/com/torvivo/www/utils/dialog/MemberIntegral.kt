/*
 * Shows the member points-deduction dialog. It derives how much money the member's points can
 * cover from the amount and points unit pair, clamps both the preset amount and typed amounts to
 * that ceiling, and keeps the points-used text in step with the amount. Confirm hides the keyboard
 * and passes the points used and the amount to block before dismissing, while cancel only hides
 * and dismisses. The rates are lambdas that are recomputed on each use.
 */
package com.torvivo.www.utils.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.addTextChangedListener
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.picker.dialogCustom

/**
 * 会员积分抵扣弹窗，确认抵扣后通过[block]回调。
 */

fun BaseActivity.dialogMemberIntegralDeduction(decAmount: Double?,
                                               integral: Int?,
                               amountUnit: Double?,
                               integralUnit: Double?,
                               block: (Double, Double) -> Unit) {
    dialogCustom(R.layout.picker_layout_member_integral_deduction) {
        dialog.apply {
            setCancelable(true)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(0))
                setLayout(this@dialogMemberIntegralDeduction.resources.displayMetrics.widthPixels - 40.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            // 当前填写的抵扣金额
            var sDecAmount: Double? = decAmount
            // 每积分可抵扣的金额
            val amountDecDate: () -> Double = { amountUnit.getOe() / integralUnit.getOe() }
            // 全部积分可抵扣的金额
            val totalDecAmount: () -> Double = { amountDecDate() * integral.getOe() }
            // 每单位金额需要的积分
            val integralDecRate: () -> Double = { integralUnit.getOe() / amountUnit.getOe() }
            val editDecAmount = findDialogView<AppCompatEditText>(R.id.edit_dec_amount)
            // 本次抵扣使用的积分
            val totalDecIntegral: () -> Double = { integralDecRate() * sDecAmount.getOe() }

            setText(com.saas.qqinsoft.R.id.text_integral, integral.getOe().toString())
            setText(R.id.text_can_deduction_amount, "可抵扣金额：" + getZeroPoint(totalDecAmount()))
            // The preset amount is clamped before it is shown, so a decAmount of 80 against a
            // ceiling of 50 displays 50.
            if (sDecAmount.getOe() > totalDecAmount()) sDecAmount = totalDecAmount()
            setText(R.id.edit_dec_amount, getZeroPoint(sDecAmount))
            // The initial points text is read back from the edit text just filled, so it matches
            // what the user sees.
            setText(R.id.text_use_integral, "本次使用积分：" + getZeroPoint(integralDecRate() * editDecAmount.text.toString().toDoubleOrNull().getOe()))

            setClick(R.id.btn_cancel) {
                (this@dialogMemberIntegralDeduction.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.hideSoftInputFromWindow(editDecAmount.windowToken, 0)
                this@dialogCustom.dialog.dismiss()
            }
            setClick(com.saas.qqinsoft.R.id.btn_ensure) {
                (this@dialogMemberIntegralDeduction.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.hideSoftInputFromWindow(editDecAmount.windowToken, 0)
                // Both values come from sDecAmount as last updated by the text listener; an amount
                // of 12.5 at 100 points per unit passes 1250.0 points.
                block(totalDecIntegral(), sDecAmount.getOe())
                this@dialogCustom.dialog.dismiss()
            }

            // 输入的金额不超过可抵扣金额，并同步更新使用的积分
            editDecAmount.addTextChangedListener(afterTextChanged = {
                var amount = it?.toString()?.toDoubleOrNull().getOe()
                val maxAmount = totalDecAmount()
                if (amount > maxAmount) {
                    // The setText call runs this listener again with the clamped text, and the
                    // selection is then moved to the end so typing continues after it.
                    amount = maxAmount
                    editDecAmount.setText(getZeroPoint(amount))
                    editDecAmount.setSelection(editDecAmount.text?.length ?: 0)
                }
                sDecAmount = amount
                this@dialogCustom.setText(R.id.text_use_integral, "本次使用积分：" + getZeroPoint(integralDecRate() * amount))
            })
        }
    }
}
