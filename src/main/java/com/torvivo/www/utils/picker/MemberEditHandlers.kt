/*
 * The parts of the member editor (pickerEditMemberInfo) and of the member password dialog
 * (dialogEditMemberPwd): field watchers, taps and the requests they send.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isPhoneNumber
import com.torvivo.www.utils.parseDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.internal.Ref

/** A watcher that runs the block with the text after each change. */
private class AfterChange(private val block: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * A null Editable becomes an empty string, so the block always receives a String. The other
     * two callbacks are required by TextWatcher and do nothing.
     */
    override fun afterTextChanged(s: Editable?) = block(s?.toString().orEmpty())
}

/**
 * The watcher ignores the text passed to the block and reads the field itself. It trims the text
 * and writes it into the member in place, so ensureClickHandler later sends what was typed. With a
 * null member nothing is stored.
 */
internal fun nameWatcher(edit: AppCompatEditText, member: MemberModel?): TextWatcher =
    AfterChange { member?.userName = edit.text?.toString()?.trim() }

/**
 * Works like nameWatcher. The trimmed phone stored here is the value isPhoneNumber checks on 确定.
 */
internal fun phoneWatcher(edit: AppCompatEditText, member: MemberModel?): TextWatcher =
    AfterChange { member?.userPhone = edit.text?.toString()?.trim() }

/** Shows the member's sex (1 男, else 女) on the two choices. */
internal fun sexUiRenderer(activity: BaseActivity, member: MemberModel?, viewMale: AppCompatTextView, viewFemale: AppCompatTextView): () -> Unit = {
    val male = member?.sex == 1
    listOf(viewMale to male, viewFemale to !male).forEach { (view, on) ->
        view.setTextColor(Color.parseColor(if (on) "#FFFFFF" else "#4A4A4A"))
        // Text and background are both set on every call, so calling the renderer again fully
        // redraws both choices. With a null member, or any sex other than 1, the female choice is
        // the one highlighted.
        view.setBackgroundColor(Color.parseColor(if (on) "#3D31DE" else "#F5F5F5"))
    }
}

/**
 * The sex changes first and updateState runs after it, so a redraw reads the new value. With a
 * null member nothing changes.
 */
internal fun maleClickHandler(member: MemberModel?, updateState: () -> Unit): (View) -> Unit = {
    member?.sex = 1
    updateState()
}

/**
 * 0 is stored here, but the renderer treats any value other than 1 as female.
 */
internal fun femaleClickHandler(member: MemberModel?, updateState: () -> Unit): (View) -> Unit = {
    member?.sex = 0
    updateState()
}

/** The birthday: a day from 1900 to today, the member's own shown first. */
internal fun birthdayClickHandler(member: MemberModel?, activity: BaseActivity, dialogModel: DialogModel): () -> Unit = {
    val default = if (member?.birthday.getOe().isNotEmpty()) DateEntity.target(parseDate("yyyy-MM-dd HH:mm:ss", member?.birthday))
    else DateEntity(1990, 1, 1)
    activity.pickerDate(DateEntity(1900, 1, 1), DateEntity.today(), default, "选择生日", BirthdayPicked(member, dialogModel))
}

/**
 * The switch writes isBindSMS straight into the member, and ensureClickHandler sends it as it
 * stands.
 */
internal fun emsSwitchListener(member: MemberModel?) = CompoundButton.OnCheckedChangeListener { _, checked ->
    member?.isBindSMS = checked
}

/**
 * The password dialog gets an empty block, so nothing here reacts when it finishes.
 */
internal fun passwordLayoutClickHandler(activity: BaseActivity, member: MemberModel?): () -> Unit = {
    activity.dialogEditMemberPwd(member) {}
}

/** 确定: name and phone checked, then updateMemberInfo; on success the member is handed on. */
internal fun ensureClickHandler(member: MemberModel?, activity: BaseActivity, block: (MemberModel) -> Unit, dialogModel: DialogModel): () -> Unit = {
    when {
        // A null member makes the tap do nothing. The checks run in order, so only the first
        // failing one shows a toast.
        member == null -> Unit
        member.userName.getOe().isEmpty() -> activity.showToast("请输入会员姓名")
        !member.userPhone.isPhoneNumber() -> activity.showToast("请输入正确的手机号")
        else -> with(activity) {
            // This sends the member's current fields, which the watchers, sex taps and switch have
            // already edited in place. The last argument is always null.
            netClient.updateMemberInfo(member.userId, member.userName, member.sex, member.userPhone, member.birthday, member.isBindSMS, null)
                .dialogProgress(activity).sub {
                    // On failure the editor stays open and the edits are kept. On success block
                    // gets the member before the editor closes.
                    if (isSuccess(activity)) {
                        showToast("修改成功")
                        block(member)
                        dialogModel.dismiss()
                    }
                }
        }
    }
}

/**
 * verifyMethod is shared with pwdEnsureClickHandler, where 1 selects the old-password fields.
 */
internal fun passwordTabClickHandler(verifyMethod: Ref.IntRef, switchState: () -> Unit): () -> Unit = {
    verifyMethod.element = 1
    switchState()
}

/**
 * 2 selects the SMS fields. pwdEnsureClickHandler takes the SMS fields for any value other than 1.
 */
internal fun smsTabClickHandler(verifyMethod: Ref.IntRef, switchState: () -> Unit): () -> Unit = {
    verifyMethod.element = 2
    switchState()
}

/** Sends the code to the member's phone, then counts 59 s down on the button. */
internal fun smsCodeClickHandler(
    activity: BaseActivity,
    member: MemberModel?,
    hasSendCode: Ref.BooleanRef,
    down: Ref.ObjectRef<Any?>,
    dialogModel: DialogModel
): () -> Unit = {
    with(activity) {
        // The code goes to the member's stored phone, or null when there is no member.
        netClient.getVerifyCode(member?.userPhone).dialogProgress(activity).sub {
            // hasSendCode holds the outcome of the last send. A failed resend sets it back to
            // false, so 确定 then asks for a code first.
            hasSendCode.element = isSuccess(activity)
            if (!hasSendCode.element) return@sub
            (down.element as? Job)?.cancel()
            // Any earlier countdown is cancelled first, so only one countdown drives the button.
            // The flow emits 60 values, 59 down to 0.
            down.element = (59 downTo 0).asFlow().onEach {
                // The first value shows at once. Each later value waits one second, so "1 s后重新发送"
                // appears after 58 s and "发送验证码" after 59 s.
                if (it != 59) delay(1000)
                dialogModel.setText(R.id.btn_sms_code, if (it > 0) "$it s后重新发送" else "发送验证码")
                // The button stays disabled from 59 to 1 and is enabled again only at 0.
                dialogModel.findDialogView<View>(R.id.btn_sms_code).isEnabled = it == 0
            }.launchIn(dialogModel.dialog.dialogScope)
        }
    }
}

internal fun cancelClickHandler(dialogModel: DialogModel): () -> Unit = { dialogModel.dismiss() }

/** 确定: by the old password (1) or by an SMS code (2), the new password twice → updateMemberPwd. */
internal fun pwdEnsureClickHandler(
    verifyMethod: Ref.IntRef,
    oldPwd: AppCompatEditText,
    activity: BaseActivity,
    newPwd: AppCompatEditText,
    confirmPwd: AppCompatEditText,
    member: MemberModel?,
    hasSendCode: Ref.BooleanRef,
    sms: AppCompatEditText,
    emsNewPwd: AppCompatEditText,
    emsEnsurePwd: AppCompatEditText,
    dialogModel: DialogModel
): () -> Unit = {
    val byPwd = verifyMethod.element == 1
    val code = (if (byPwd) oldPwd else sms).text?.toString()?.trim().orEmpty()
    val pwd = (if (byPwd) newPwd else emsNewPwd).text?.toString()?.trim().orEmpty()
    val ensure = (if (byPwd) confirmPwd else emsEnsurePwd).text?.toString()?.trim().orEmpty()
    when {
        // The checks run in this order. With the SMS method, "请先获取短信验证码" wins over an empty code.
        !byPwd && !hasSendCode.element -> activity.showToast("请先获取短信验证码")
        code.isEmpty() -> activity.showToast(if (byPwd) "请输入原密码" else "请输入短信验证码")
        pwd.isEmpty() -> activity.showToast("请输入新密码")
        pwd != ensure -> activity.showToast("两次输入的密码不一致")
        else -> with(activity) {
            // Both pwd and ensure are sent, and they are equal by this point. code is the old
            // password when verifyMethod is 1, otherwise the SMS code.
            netClient.updateMemberPwd(member?.userId, verifyMethod.element, pwd, ensure, code).dialogProgress(activity).sub {
                // On failure the dialog stays open with its fields filled.
                if (isSuccess(activity)) {
                    showToast("密码已修改")
                    dialogModel.dismiss()
                }
            }
        }
    }
}

/**
 * The reset request is sent only after the confirm dialog is accepted. The member object is not
 * changed.
 */
internal fun resetPasswordClickHandler(activity: BaseActivity, member: MemberModel?): () -> Unit = {
    activity.dialogConfirm("重置密码", "确定重置该会员的密码？") {
        with(activity) {
            netClient.resetMemberPwd(member?.userId).dialogProgress(activity).sub {
                if (isSuccess(activity)) showToast("密码已重置")
            }
        }
    }
}
