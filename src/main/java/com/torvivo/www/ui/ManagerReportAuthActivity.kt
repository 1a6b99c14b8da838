/*
 * 报表权限 of the system manager: the store's members with report rights
 * (getReportAuthPersonList); a member's rights (getPersonReportAuthList) are picked from the store's
 * report rights (getReportAuthList) and set (setReportAuthPerson), or all taken away
 * (deleteReportAuthPerson).
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResReportAuthPersonModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.checkMultiple
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.grey
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withRecyclerView

/**
 * Nothing is cached: the member list is fetched on open and again after each delete.
 */
class ManagerReportAuthActivity : BaseActionbarActivity(R.layout.simple_rv_vertical) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("报表权限")
        loadData()
    }

    /**
     * Rebuilds the adapter from scratch on every call; a failed response leaves the current list
     * as it was.
     */
    private fun loadData() {
        netClient.getReportAuthPersonList().sub {
            if (!isSuccess(me)) return@sub
            adapterCreate<ResReportAuthPersonModel.RetData>(R.layout.item_report_auth_person, retData, R.layout.empty_data_img2) {
                onHasItem {
                    setText(R.id.item_name, "${personName.getOe()} ${personCode.getOe()}")
                }
                setClick(R.id.item_delete) {
                    dialogConfirm("提示", "确认取消${item.personName.getOe()}的报表权限？") {
                        // The delete request takes a list, and here it holds just this member's
                        // id.
                        netClient.deleteReportAuthPerson(listOf(item.personId.getOe())).dialogProgress(me).sub {
                            // Only a successful delete reloads the list, so the member's row
                            // disappears.
                            if (isSuccess(me)) loadData()
                        }
                    }
                }
                onItemClick { pickAuth(item) }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.simple_rv_vertical))
        }
    }

    /** The member's rights checked among the store's; 确定 sets those checked. */
    private fun pickAuth(person: ResReportAuthPersonModel.RetData) {
        // The store's rights are fetched first, then the member's codes, so both are at hand
        // before the picker opens; a failure in either opens no picker.
        netClient.getReportAuthList().dialogProgress(me).sub {
            if (!isSuccess(me)) return@sub
            val auths = retData.orEmpty()
            netClient.getPersonReportAuthList(personId = person.personId.getOe()).sub {
                if (!isSuccess(me)) return@sub
                // One row per store right, checked when the member's codes contain that right's
                // code; store rights A, B, C with member codes [B] give unchecked, checked,
                // unchecked.
                val rows = auths.map { a -> NamedCheckable(a.authName).apply { checked = retData.orEmpty().contains(a.authCode) } }
                pickerTitle(R.layout.simple_rv_vertical, person.personName, 300.dp) {
                    adapterCreate(R.layout.picker_item_layout_org, rows) {
                        onHasItem {
                            setText(R.id.item_name, name)
                            setTextColor(R.id.item_name, grey(checked))
                        }
                        onItemClick { checkMultiple() }
                    }.withRecyclerView(findDialogView(R.id.simple_rv_vertical))
                    onSubmitDismiss {
                        // rows was built from auths in the same order, so rows[i] maps back to
                        // auths[i]; rights without a code are dropped, and checking none sends an
                        // empty list.
                        val codes = auths.filterIndexed { i, _ -> rows[i].checked }.mapNotNull { it.authCode }
                        netClient.setReportAuthPerson(listOf(person.personId.getOe()), codes).dialogProgress(me).sub {
                            // The member list is not reloaded after setting rights.
                            if (isSuccess(me)) showToast("设置成功")
                        }
                    }
                }
            }
        }
    }
}
