/*
 * 更换手机号: the new number gets a code (getVerifyCode, then a 60 s countdown) and with it the
 * number is changed (phoneChange); the stored login keeps the new number.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.saveOrg
import com.torvivo.www.net.model.save
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.SmsCountdownUpdate
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.tickEvery
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

class PhoneChangeActivity : BaseActionbarActivity(R.layout.activity_phone_change) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("更换手机号")
        showPhone()
        findViewById<TextView>(R.id.phone_change_start).onClick { changePhone() }
    }

    /**
     * Reads the stored user on every call, so after a successful change it shows the new number.
     */
    private fun showPhone() {
        findViewById<TextView>(R.id.phone_change_current).text = "当前手机号：${getUser(this).phone.orEmpty()}"
    }

    private fun changePhone() = dialogCustom(R.layout.dialog_phone_change) {
        val phone = findDialogView<EditText>(R.id.phone_change_new)
        setClick(R.id.phone_change_cancel) { dismiss() }
        setClick(R.id.btn_sms_code) {
            val p = phone.text.toString().trim()
            // An empty number shows a toast and sends nothing; returning showToast's result ends
            // the click.
            if (p.isEmpty()) return@setClick showToast("请输入新手机号")
            netClient.getVerifyCode(p).dialogProgress(me).sub {
                if (isSuccess(me)) {
                    val update = SmsCountdownUpdate(this@dialogCustom)
                    // Takes 61 ticks one second apart and passes 60 minus the tick to the
                    // countdown, so ticks 0 to 60 would show 60 down to 0. The flow runs in the
                    // dialog's scope.
                    tickEvery(1000).take(61).onEach { update(60 - it.toInt()) }.launchIn(dialog.dialogScope)
                }
            }
        }
        setClick(R.id.phone_change_submit) {
            val p = phone.text.toString().trim()
            val code = findDialogView<EditText>(R.id.phone_change_code).text.toString().trim()
            // Both fields must be filled before phoneChange is called; it takes the code first and
            // the number second.
            if (p.isEmpty() || code.isEmpty()) return@setClick showToast("请输入新手机号和验证码")
            netClient.phoneChange(code, p).dialogProgress(me).sub {
                // On success the store is read before the user is saved with the new phone and the
                // same password, then written back. The dialog closes and the label is refreshed.
                if (isSuccess(me)) {
                    // save forgets the store switched to: it is kept
                    getOrg().let { org -> getUser(me).apply { this.phone = p }.let { it.save(me, it.password) }; saveOrg(org) }
                    showToast("手机号已更换")
                    dismiss()
                    showPhone()
                }
            }
        }
    }
}
