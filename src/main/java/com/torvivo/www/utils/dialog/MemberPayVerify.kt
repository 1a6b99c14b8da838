/*
 * Shows a dialog that cannot be cancelled, in which a member confirms a payment with either a
 * password (verifyMethod 1) or an SMS code (verifyMethod 2). The settleSms setting chooses the
 * first tab. The tab clicks update verifyMethod and re-run onTabChanged. The send button requests
 * a code and starts a countdown. Confirming calls block with exactly one non-empty argument, code
 * for SMS or password otherwise, and then dismisses the dialog.
 */
package com.torvivo.www.utils.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.dialogCustom
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach

fun BaseActivity.dialogMemberPayVerify(
    userId: String?, phone: String?,
    block: (code: String, password: String) -> Unit
) {
    dialogCustom(R.layout.dialog_layout_member_pay_verify) {
        dialog.setCancelable(false)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The window is as wide as the screen minus a 40.dp margin, and its height fits the
            // content.
            setLayout(resources.displayMetrics.widthPixels - 40.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val settleSms = sysOrgSet?.settleSms.getOe()
        var verifyMethod = if (settleSms) 2 else 1
        setText(com.saas.qqinsoft.R.id.text_phone, phone.getOe())
        //切换tab
        val onTabChanged = {
            setVisible(R.id.layout_password, verifyMethod == 1)
            setTextColor(
                com.saas.qqinsoft.R.id.tab_password, if (verifyMethod == 1) Color.parseColor("#4A4A4A")
                else Color.parseColor("#9B9B9B")
            )
            setVisible(com.saas.qqinsoft.R.id.layout_sms_code, verifyMethod == 2)
            setTextColor(
                com.saas.qqinsoft.R.id.tab_sms_code, if (verifyMethod == 2) Color.parseColor("#4A4A4A")
                else Color.parseColor("#9B9B9B")
            )
        }; onTabChanged()
        setClick(com.saas.qqinsoft.R.id.tab_password) { verifyMethod = 1; onTabChanged() }
        setClick(com.saas.qqinsoft.R.id.tab_sms_code) { verifyMethod = 2; onTabChanged() }
        //发送验证码
        var hasSendCode = false; var down: Job? = null
        setClick(com.saas.qqinsoft.R.id.btn_sms_code) {
            netClient.getVerifyCode(phone).dialogProgress(me).sub {
                // This reflects only the most recent request, so a failed resend after an earlier
                // success blocks the SMS path again.
                hasSendCode = isSuccess(this@dialogMemberPayVerify)
                // Cancelling the previous countdown keeps two flows from writing to the same
                // button.
                down?.cancel()
                // countdown from 59 to 0, one step per second
                down = (59 downTo 0).asFlow().onEach {
                    // The value 59 is emitted with no delay, so the button disables at once. Each
                    // later value waits one second, so 0 arrives about 59 seconds later and
                    // restores the label and enabled state.
                    if (it == 59) return@onEach
                    delay(1000)
                }.sub {
                    setText(com.saas.qqinsoft.R.id.btn_sms_code, if (this > 0) "$this s后重新发送" else "发送验证码")
                    findDialogView<AppCompatTextView>(com.saas.qqinsoft.R.id.btn_sms_code).isEnabled = this == 0
                }
            }
        }
        //取消
        setClick(R.id.btn_cancel) { dismiss() }
        //确定
        val editPassword = findDialogView<AppCompatEditText>(com.saas.qqinsoft.R.id.edit_password)
        val editSmsCode = findDialogView<AppCompatEditText>(com.saas.qqinsoft.R.id.edit_sms_code)
        setClick(com.saas.qqinsoft.R.id.btn_ensure) {
            // The password path does no check of its own, so an empty field is passed as "".
            if (verifyMethod == 1) {//密码验证
                val password = editPassword.text?.trim()?.toString() ?: ""
                block("", password)
            } else {//短信验证码验证
                if (!hasSendCode) {
                    Toast.makeText(this@dialogMemberPayVerify, "请先获取短信验证码", Toast.LENGTH_SHORT).show()
                    // Returning early here skips dismiss(), so the dialog stays open for the user
                    // to request a code.
                    return@setClick
                }
                val smsCode = editSmsCode.text?.trim()?.toString() ?: ""
                block(smsCode, "")
            }
            dismiss()
        }
    }
}
