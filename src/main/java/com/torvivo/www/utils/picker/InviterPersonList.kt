/*
 * Fills the picker dialog's vertical RecyclerView with the people in model.retData, using the
 * item_invite layout and an InviterItemBinder built from block and pickerTitle.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView

import com.torvivo.www.R
import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

suspend fun bindInviterPersonList(model: ResPersonListModel, pickerTitle: PickerModel, block: (RetDataPerson) -> Unit) {
  // The cast throws if the dialog view found by that id is null or not a RecyclerView.
  adapterCreate(R.layout.item_invite, model.retData, block = InviterItemBinder(block, pickerTitle))
    .withRecyclerView(
      pickerTitle.findDialogView(com.saas.qqinsoft.R.id.simple_rv_vertical) as RecyclerView
    )
}
