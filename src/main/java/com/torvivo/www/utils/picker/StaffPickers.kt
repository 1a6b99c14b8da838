/*
 * Pickers of the store's people: staff (by department and data type), any person, and the
 * inviter or seller of a sale. Each lists the people the backend gives and hands on the one picked.
 */
package com.torvivo.www.utils.picker

import android.content.Context
import android.view.View
import com.torvivo.www.App
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.grey
import com.torvivo.www.utils.showToast
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Staff of the store (getPersonListWith deptId, dataType); the one with selected's code is checked.
 * single: a tap picks at once; else a tap checks the row and 确定 picks it.
 */
fun Context.pickerStaff(
    title: String,
    selected: RetDataPerson?,
    deptId: Int? = null,
    dataType: Int? = null,
    single: Boolean = true,
    block: (RetDataPerson) -> Unit
) = pickerTitle(R.layout.simple_rv_vertical_loading, title, 300.dp) {
    var checked: RetDataPerson? = null
    App.instance!!.netClient.getPersonListWith(deptId, dataType).onEach { res ->
        findDialogView<View>(R.id.item_progress).visibility = View.GONE
        val people = res.retData.orEmpty()
        checked = people.firstOrNull { it.code != null && it.code == selected?.code }
        adapterCreate(R.layout.item_invite, people) {
            setText(R.id.item_name, "(${item.code.getOe()})${item.name.getOe()}")
            setTextColor(R.id.item_name, grey(item === checked))
            onItemClick {
                if (single) {
                    block(item)
                    dismiss()
                } else {
                    checked = item
                    bindingAdapter?.notifyDataSetChanged()
                }
            }
        }.withRecyclerView(findDialogView(R.id.simple_rv_vertical))
    }.catch { showToast("网络波动，请稍后重试！") }.launchIn(dialog.dialogScope)
    if (!single) onSubmitDismiss { checked?.let(block) }
}

/** Any person of the store, picked with a tap. */
fun Context.pickerPerson(title: String, block: (RetDataPerson) -> Unit) = pickerStaff(title, null, block = block)

/** The inviter or seller: the store's people (getPersonList), picked with a tap. */
fun Context.pickerInvite(title: String = "选择人员", onConfirm: (RetDataPerson) -> Unit) =
    pickerTitle(R.layout.simple_rv_vertical_loading, title, 300.dp) {
        App.instance!!.netClient.getPersonList().onEach {
            findDialogView<View>(R.id.item_progress).visibility = View.GONE
            bindInviterPersonList(it, this, onConfirm)
        }.catch { showToast("网络波动，请稍后重试！") }.launchIn(dialog.dialogScope)
    }

/** A row of the inviter list: "(code)name"; a tap hands the person on and closes the picker. */
internal class InviterItemBinder(
    private val block: (RetDataPerson) -> Unit,
    private val pickerTitle: PickerModel
) : (EasyHolder<RetDataPerson>) -> Unit {
    override fun invoke(holder: EasyHolder<RetDataPerson>) {
        holder.setText(R.id.item_name, "(${holder.item.code.getOe()})${holder.item.name.getOe()}")
        holder.onItemClick {
            block(item)
            pickerTitle.dismiss()
        }
    }
}
