/*
 * Binds one card-type row in the filter dialog: shows the name, marks the row selected from
 * item.checked and installs a click handler that shares sCard and the full list.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.utils.EasyHolder
import kotlin.jvm.internal.Ref

internal class AnalyseMemberInfoDialogFilterRow(
    private val adapterHolder: EasyHolder<ResCardTypeListModel.RetData>,
    private val sCard: Ref.ObjectRef<ResCardTypeListModel.RetData>,
    private val data: List<ResCardTypeListModel.RetData>,
) : (ResCardTypeListModel.RetData) -> Unit {
    override fun invoke(item: ResCardTypeListModel.RetData) {
        // The name comes from the holder's bound item and falls back to an empty string when that
        // item is null.
        adapterHolder.setText(com.saas.qqinsoft.R.id.view_name, adapterHolder.item?.name ?: "")
        adapterHolder.setSelected(com.saas.qqinsoft.R.id.view_name, item.checked)
        adapterHolder.onItemClick(AnalyseMemberInfoDialogFilterRowClick(sCard, data, adapterHolder))
    }
}
