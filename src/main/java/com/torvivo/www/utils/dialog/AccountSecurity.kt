/*
 * The account security prompt (bus 1019 in both homes): the password should be changed, and
 * 去修改 opens SecureActivity.
 */
package com.torvivo.www.utils.dialog

import android.content.Context
import android.content.Intent
import com.torvivo.www.ui.SecureActivity

fun Context.dialogAccountSecurity() = dialog(
    "为了您的账号安全，请及时修改登录密码",
    title = "账号安全",
    ok = "去修改",
    cancel = "稍后",
) { startActivity(Intent(this, SecureActivity::class.java)) }
