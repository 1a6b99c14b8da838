/*
 * 账号安全: the password is changed with the old one (pwdReset); the stored login keeps the new one.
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
import com.torvivo.www.utils.onClick

class SecureActivity : BaseActionbarActivity(R.layout.activity_secure) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("账号安全")
        // Checks run in order: old password empty, new password empty, then a mismatch with the
        // repeat. The first failing check toasts and no request is sent. Input is not trimmed.
        findViewById<TextView>(R.id.secure_submit).onClick {
            val old = findViewById<EditText>(R.id.secure_old).text.toString()
            val pwd = findViewById<EditText>(R.id.secure_new).text.toString()
            val again = findViewById<EditText>(R.id.secure_again).text.toString()
            when {
                old.isEmpty() -> showToast("请输入原密码")
                pwd.isEmpty() -> showToast("请输入新密码")
                pwd != again -> showToast("两次输入的新密码不一致")
                else -> netClient.pwdReset(old, pwd).dialogProgress(me).sub {
                    // The stored login is changed only after the server accepts the new password.
                    if (isSuccess(me)) {
                        // save forgets the store switched to: it is kept
                        getOrg().let { org -> getUser(me).save(me, pwd); saveOrg(org) }
                        showToast("密码修改成功")
                        // Closes only on success; after a failure the fields keep their input for
                        // another try.
                        finish()
                    }
                }
            }
        }
    }
}
