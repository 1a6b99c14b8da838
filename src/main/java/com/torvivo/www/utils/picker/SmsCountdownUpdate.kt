/*
 * Countdown renderer for the send-code button: while s is above zero it shows the remaining
 * seconds and disables the button, and at zero it restores the default label.
 */
package com.torvivo.www.utils.picker

import androidx.appcompat.widget.AppCompatTextView
import com.saas.qqinsoft.R

/**
 * 更新“发送验证码”按钮文案及可用状态。
 */
internal class SmsCountdownUpdate(private val dialog: DialogModel) : (Int) -> Unit {
    override fun invoke(s: Int) {
        dialog.setText(R.id.btn_sms_code, if (s > 0) "${s} s后重新发送" else "发送验证码")
        dialog.findDialogView<AppCompatTextView>(R.id.btn_sms_code).isEnabled = s == 0
    }
}
