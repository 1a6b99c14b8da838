/*
 * Binds one card-type row in a picker: shows its name, reflects the model's checked flag as
 * selection, and attaches a click handler sharing the selection reference and list.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.saas.qqinsoft.R
import kotlin.jvm.internal.Ref

internal class CardTypeItemBinder(
    private val holder: EasyHolder<ResCardTypeListModel.RetData>,
    private val sCard: Ref.ObjectRef<ResCardTypeListModel.RetData>,
    private val data: MutableList<ResCardTypeListModel.RetData>,
) : (ResCardTypeListModel.RetData) -> Unit {
    override fun invoke(model: ResCardTypeListModel.RetData) {
        // The name comes from holder.item rather than the model argument; a null item or name
        // shows an empty string.
        holder.setText(R.id.view_name, holder.item?.name ?: "")
        holder.setSelected(R.id.view_name, model.checked)
        holder.onItemClick(AnalyseMemberInfoDialogFilterRowClick(sCard, data, holder))
    }
}
