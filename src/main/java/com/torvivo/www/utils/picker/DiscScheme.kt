/*
 * Opens a 520dp titled picker for discount schemes. The current choice lives in one Ref.ObjectRef,
 * which starts at disc and is shared by DiscSchemeHolderBinder and DiscSchemeSubmitAction. The
 * list starts empty with the progress view shown, and DiscSchemeListLoader fills it from
 * getDiscListByRolePerson through sub. Submitting dismisses the dialog and runs the submit action
 * with block.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.torvivo.www.R
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.withRecyclerView

import kotlin.jvm.internal.Ref

fun BaseActivity.pickerDiscScheme(
    disc: ResDiscListModel.RetData?,
    block: (ResDiscListModel.RetData) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical_loading, "折扣方案", 520.dp,
        {
            setTextColor(R.id.dialog_base_submit, Color.parseColor("#D0021B"))
            // A holder object lets the row binder and the submit action read and replace the same
            // selection after this lambda has returned.
            val sDisc = Ref.ObjectRef<ResDiscListModel.RetData?>()
            sDisc.element = disc
            val loading = findDialogView(R.id.item_progress)
            val dataList = mutableListOf<ResDiscListModel.RetData>()
            val adapter = adapterCreate(
                R.layout.picker_item_layout_org,
                dataList,
                holderBinder = DiscSchemeHolderBinder(sDisc)
            ).withRecyclerView(
                findDialogView(com.saas.qqinsoft.R.id.simple_rv_vertical) as RecyclerView,
            )
            loading.isVisible = true
            // The loader gets dataList, the progress view and the adapter, which is already bound
            // to dataList, so the list can be filled once the request answers.
            sub(netClient.getDiscListByRolePerson(), DiscSchemeListLoader(
                dataList,
                loading,
                adapter
            ))
            onSubmitDismiss(DiscSchemeSubmitAction(sDisc, this@pickerDiscScheme, this@pickerTitle, block))
        }
    )
}
