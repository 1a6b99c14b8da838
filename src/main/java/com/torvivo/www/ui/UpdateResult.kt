/*
 * The answer of the update check (fetchUpdate): a newer version offers its download, else a toast.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResUpdateModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.jumpToWebView

fun BaseActivity.updateResultHandler(): ResUpdateModel.() -> Unit = {
    if (isSuccess(this@updateResultHandler)) {
        if (isUpToDate()) {
            showToast("当前已是最新版本")
        } else {
            // A forced update can't be put off.
            val force = retData?.enForce == true
            dialog(
                retData?.content,
                title = "发现新版本",
                ok = "下载",
                cancel = if (force) null else "取消",
                cancelable = !force,
            ) { retData?.downloadUrl?.let { jumpToWebView(it) } }
        }
    }
}
