/*
 * Lists the authorization requests from authList and lets the user act on each one. A pending
 * request (state 0) can be approved or refused, and an approved one (state 1) can be revoked. A
 * tap on a row loads authDetail and shows its first entry in a dialog. After each action that
 * succeeds, load runs again and rebuilds the adapter from a new list, so the rows show the
 * server's state and are not patched locally.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

/** 授权管理: requests waiting for the user's grant, and the grants given, which can be taken back. */
class AuthManagerActivity : BaseActionbarActivity(R.layout.simple_rv_vertical) {

    /**
     * These are the labels for auditState 0, 1 and 2; any other state has no label.
     */
    private val states = mapOf(0 to "待审核", 1 to "已同意", 2 to "已拒绝")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("授权管理")
        load()
    }

    private fun load() {
        netClient.authList(0, 1).sub {
            adapterCreate(R.layout.item_manager_row, retData.orEmpty(), R.layout.empty_data) {
                onHasItem {
                    setText(R.id.item_row_title, "${optName.getOe()} 申请 ${authName.getOe()}")
                    setText(R.id.item_row_sub, "${cTime.getOe()} ${content.getOe()}")
                    setText(R.id.item_row_right, states[auditState])
                    setText(R.id.item_row_action1, "同意")
                    // The approve button shows only for pending requests.
                    setGone(R.id.item_row_action1, auditState != 0)
                    // The second button refuses a pending request and revokes a granted one. It is
                    // hidden for refused requests and for any state other than 0 or 1.
                    setText(R.id.item_row_action2, if (auditState == 0) "拒绝" else "收回")
                    setGone(R.id.item_row_action2, auditState != 0 && auditState != 1)
                }
                onItemClick {
                    netClient.authDetail(item.logOptId.getOe()).sub {
                        retData?.firstOrNull()?.run {
                            dialog(message = "申请人：${optName.getOe()}\n权限：${authName.getOe()}\n内容：${content.getOe()}\n时间：${cTime.getOe()}\n备注：${remark.getOe()}", title = "授权详情")
                        }
                    }
                }
                setClick(R.id.item_row_action1) {
                    netClient.authGrant(item.logOptId, true).dialogProgress(me).sub { if (isSuccess(me)) load() }
                }
                // This is the same button as above: it sends authGrant with false for a pending
                // request and grantCancelAuth otherwise.
                setClick(R.id.item_row_action2) {
                    (if (item.auditState == 0) netClient.authGrant(item.logOptId, false) else netClient.grantCancelAuth(item.logOptId))
                        .dialogProgress(me).sub { if (isSuccess(me)) load() }
                }
            }.withRecyclerView(findViewById(R.id.simple_rv_vertical))
        }
    }
}
