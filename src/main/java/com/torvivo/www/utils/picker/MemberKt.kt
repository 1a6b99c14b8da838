/*
 * Builds the member dialogs: a member picker, an edit-info sheet and a change-password dialog.
 * Each binds views and passes shared state into separate handler objects. The info sheet writes
 * edits straight into the given MemberModel and hands it to block on confirm. The password dialog
 * keeps its verify mode, code-sent flag and countdown in Ref cells, so the tab, send-code and
 * ensure handlers all see the same values.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import kotlin.jvm.internal.Ref
import com.saas.qqinsoft.R as SaasR

/**
 * Returns the dialog as a DialogLifeCycle, and block later receives that same lifecycle with the
 * chosen operation, member and cached card data.
 */
fun BaseActivity.pickerMember(dataList: List<MemberModel>, groupBlock: List<List<MemberCardModel>>, from: MemberCardFrom, block: (lifeCycle: DialogLifeCycle, opt: MemberOptType, member: MemberModel, cacheData: List<MemberCardModel>) -> Unit): DialogLifeCycle {
    return MemberPickerDialog(this, dataList, groupBlock, from, block)
}

fun BaseActivity.pickerEditMemberInfo(member: MemberModel?, block: (member: MemberModel) -> Unit) {
    pickerCustom(R.layout.picker_layout_edit_member_info) {
        // The name is filled before its watcher is attached, so the initial text does not go
        // through nameWatcher; the phone, by contrast, is filled after its watcher is attached.
        setText(SaasR.id.view_name, member?.userName.getOe())
        val editName = findDialogView<AppCompatEditText>(SaasR.id.view_name)
        editName.addTextChangedListener(nameWatcher(editName, member))
        val viewMale = findDialogView<AppCompatTextView>(SaasR.id.view_male)
        val viewFemale = findDialogView<AppCompatTextView>(SaasR.id.view_female)
        val emsSwitch = findDialogView<SwitchButton>(R.id.view_switch_ems)
        // updateState is a redraw function: it is called once for the initial sex display, then
        // given to both click handlers so they can redraw after changing the member.
        val updateState = sexUiRenderer(this@pickerEditMemberInfo, member, viewMale, viewFemale)
        updateState()
        // The handler is rebuilt inside the click lambda on every tap and then invoked with the
        // clicked view.
        viewMale.onClick { maleClickHandler(member, updateState)(it) }
        viewFemale.onClick { femaleClickHandler(member, updateState)(it) }
        val editPhone = findDialogView<AppCompatEditText>(SaasR.id.view_phone)
        editPhone.addTextChangedListener(phoneWatcher(editPhone, member))
        setText(SaasR.id.view_phone, member?.userPhone.getOe())
        // Stored birthdays use date-time form and are shown as date only, e.g. "1990-05-01
        // 00:00:00" becomes "1990-05-01"; a blank value skips parsing and shows an empty string.
        val birthday = if (member?.birthday.getOe().isNotEmpty()) {
            formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", member?.birthday))
        } else ""
        setText(SaasR.id.view_birthday, birthday)
        // The dialog scope is passed along so the picked date can be written back into the
        // dialog's birthday view.
        setClick(SaasR.id.view_birthday, birthdayClickHandler(member, this@pickerEditMemberInfo, this))
        emsSwitch.setChecked(member?.isBindSMS.getOe())
        emsSwitch.setOnCheckedChangeListener(emsSwitchListener(member))
        setClick(R.id.layout_password, passwordLayoutClickHandler(this@pickerEditMemberInfo, member))
        // member may be null here, while block takes a non-null MemberModel.
        setClick(SaasR.id.btn_ensure, ensureClickHandler(member, this@pickerEditMemberInfo, block, this))
    }
}

fun BaseActivity.dialogEditMemberPwd(member: MemberModel?, block: () -> Unit) {
    dialogCustom(R.layout.dialog_layout_edit_member_pwd) {
        // With this setting, back press and outside touches no longer dismiss the dialog.
        dialog.setCancelable(false)
        // The width is the full screen width less 40dp.
        dialog.window?.let {
            //去除dialog默认背景
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //适配屏幕宽度并带上部分间距
            it.setLayout(resources.displayMetrics.widthPixels - 40.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // A Ref cell is used so the tab handlers and the switchState lambda share one mutable
        // value; each tab handler gets both the cell and switchState.
        val verifyMethod = Ref.IntRef()
        verifyMethod.element = 1//验证方式-> 1：密码; 2：短信验证码

        //切换验证方式ui及数据逻辑
        val switchState = {
            setVisible(SaasR.id.layout_pwd, verifyMethod.element == 1)
            setTextColor(SaasR.id.tab_password, if (verifyMethod.element == 1) Color.parseColor("#4A4A4A") else Color.parseColor("#9B9B9B"))
            setVisible(SaasR.id.layout_sms_code, verifyMethod.element == 2)
            setTextColor(SaasR.id.tab_sms_code, if (verifyMethod.element == 2) Color.parseColor("#4A4A4A") else Color.parseColor("#9B9B9B"))
        }

        //点击切换到密码验证
        setClick(SaasR.id.tab_password, passwordTabClickHandler(verifyMethod, switchState))

        //点击切换到短信验证码验证
        setClick(SaasR.id.tab_sms_code, smsTabClickHandler(verifyMethod, switchState))

        //点击获取短信验证码
        val hasSendCode = Ref.BooleanRef()//是否已获取过验证码
        val down = Ref.ObjectRef<Any?>()//验证码倒计时
        // hasSendCode and down are shared cells, and the ensure handler receives the same
        // hasSendCode flag.
        setClick(SaasR.id.btn_sms_code, smsCodeClickHandler(this@dialogEditMemberPwd, member, hasSendCode, down, this))

        //关闭
        setClick(R.id.btn_cancel, cancelClickHandler(this))

        //dialog相关edit view
        val oldPwd = findDialogView<AppCompatEditText>(R.id.edit_old_pwd)
        // All six inputs are given to the ensure handler with verifyMethod, so both the password
        // fields and the SMS fields are available whichever tab is active.
        val newPwd = findDialogView<AppCompatEditText>(R.id.edit_new_pwd)
        val confirmPwd = findDialogView<AppCompatEditText>(R.id.edit_ensure_pwd)
        val sms = findDialogView<AppCompatEditText>(SaasR.id.edit_sms_code)
        val emsNewPwd = findDialogView<AppCompatEditText>(R.id.edit_ems_new_pwd)
        val emsEnsurePwd = findDialogView<AppCompatEditText>(R.id.edit_ems_ensure_pwd)

        //确定修改密码
        setClick(SaasR.id.btn_ensure, pwdEnsureClickHandler(verifyMethod, oldPwd, this@dialogEditMemberPwd, newPwd, confirmPwd, member, hasSendCode, sms, emsNewPwd, emsEnsurePwd, this))

        //重置密码
        setClick(R.id.btn_reset, resetPasswordClickHandler(this@dialogEditMemberPwd, member))
    }
}
