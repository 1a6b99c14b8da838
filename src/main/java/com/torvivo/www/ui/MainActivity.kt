/*
 * The launcher: a saved login goes straight to the role's home, else the login form (password or
 * SMS code), the store and role choice when the account has several, and the forgotten password.
 */
package com.torvivo.www.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.github.androidpicker.wheelview.widget.WheelView
import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.net.model.removeUser
import com.torvivo.www.net.model.save
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.dialogCustom
import kotlinx.coroutines.flow.Flow

class MainActivity : BaseActivity(R.layout.activity_main) {

    /** The SMS code was asked for: logging in takes the code instead of the password. */
    private var bySms = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isLogin()) return goHome(getUser(this))

        val phone = findViewById<EditText>(R.id.login_phone)
        val password = findViewById<EditText>(R.id.login_password)
        val code = findViewById<EditText>(R.id.login_code)
        findViewById<TextView>(R.id.login_mode).onClick {
            bySms = !bySms
            it.text = if (bySms) "密码登录" else "验证码登录"
            password.visibility = if (bySms) View.GONE else View.VISIBLE
            findViewById<View>(R.id.login_code_layout).visibility = if (bySms) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.login_code_send).onClick {
            val p = phone.text.toString().trim()
            if (p.isEmpty()) return@onClick showToast("请输入手机号")
            netClient.loginSmsSend(p).dialogProgress(me).sub { if (isSuccess(me)) showToast("验证码已发送") }
        }
        findViewById<View>(R.id.login_submit).onClick {
            val p = phone.text.toString().trim()
            if (p.isEmpty()) return@onClick showToast("请输入手机号")
            if (bySms) {
                val c = code.text.toString().trim()
                if (c.isEmpty()) return@onClick showToast("请输入验证码")
                netClient.loginSmsVerify(p, c).dialogProgress(me).sub {
                    if (isSuccess(me)) login(p, null, netClient.login(p, code = c))
                }
            } else {
                val pwd = password.text.toString()
                if (pwd.isEmpty()) return@onClick showToast("请输入密码")
                login(p, pwd, netClient.login(p, pwd))
            }
        }
        findViewById<View>(R.id.login_forgot).onClick { forgotPassword(phone.text.toString().trim()) }
    }

    private fun login(phone: String, password: String?, request: Flow<ResModel<ResUserBeanModel>>) {
        request.dialogProgress(me).sub {
            val bean = retData
            if (!isSuccess(me) || bean == null) return@sub
            bean.save(me, password)
            val orgs = bean.allowOrgList.orEmpty()
            if (orgs.size > 1) chooseRole(phone, bean) else goHome(bean)
        }
    }

    /** Several stores or roles: the user picks one, and the login switches to it. */
    private fun chooseRole(phone: String, bean: ResUserBeanModel) {
        val orgs = bean.allowOrgList.orEmpty()
        dialogCustom(R.layout.dialog_role_choose) {
            val wheel = findDialogView<WheelView>(R.id.login_role_choose)
            wheel.setData(orgs.map { "${it.orgName}:${it.roleName}" })
            findDialogView<View>(R.id.dialog_role_close).onClick {
                removeUser()
                dismiss()
            }
            findDialogView<View>(R.id.login_role_submit).onClick {
                val org = orgs[wheel.currentPosition]
                if (org.isAllow != true) return@onClick showToast("暂不支持该角色登录，请联系管理员开启")
                if (org.pwdValid == false) return@onClick showToast("您选择的门店的账号密码与当前密码不符")
                netClient.loginSwitch(phone, org.orgId, org.personId, org.roleId, bean.password).dialogProgress(me).sub {
                    val switched = retData
                    if (isSuccess(me) && switched != null) {
                        dismiss()
                        goHome(switched)
                    }
                }
            }
        }
    }

    private fun goHome(bean: ResUserBeanModel) {
        jumpFinish(if (bean.isTech == true) HomeActivity::class.java else HomeManagerActivity::class.java)
    }

    /** The code goes to the phone; with it and a new password the password is reset. */
    private fun forgotPassword(phone: String) {
        if (phone.isEmpty()) return showToast("请输入手机号")
        dialogCustom(R.layout.dialog_forgot_password) {
            setClick(R.id.forgot_code_send) {
                netClient.forgotSmsSend(phone).dialogProgress(me).sub { if (isSuccess(me)) showToast("验证码已发送") }
            }
            setClick(R.id.forgot_submit) {
                val code = findDialogView<EditText>(R.id.forgot_code).text.toString().trim()
                val pwd = findDialogView<EditText>(R.id.forgot_password).text.toString()
                if (code.isEmpty() || pwd.isEmpty()) return@setClick showToast("请输入验证码和新密码")
                netClient.updatePasswordAllAfterForget(ReqForgotBean(phone, code, pwd)).dialogProgress(me).sub {
                    if (isSuccess(me)) {
                        showToast("密码已修改，请重新登录")
                        dismiss()
                    }
                }
            }
        }
    }

    /** The room board's pull asks the rooms again. */
    fun updateRoomStatus() = RoomRepository.shared().loadData()
}

/** The account's login is forgotten (the app is being closed for a lost session). */
fun cleanLogin(ctx: Context) = ctx.removeUser()

/** The reply to the forgotten-password code: the stores the phone belongs to. */
class ForgotPwdModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<String>? = null
}

/** A new password for every store of the phone, proved by the SMS code. */
class ReqForgotBean(
    @SerializedName("Phone") var phone: String?,
    @SerializedName("VerifCode") var code: String?,
    @SerializedName("Password") var password: String?,
)
