/*
 * Turns a response of RetClassicModel items into picker rows, optionally prepending a synthetic
 * entry, and marks which row is checked. It then attaches the rows to the dialog's RecyclerView,
 * handing pickerModel and block to ClassicItemLambda.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

internal class ClassicResHandler(
    private val isAll: Boolean,
    private val pickerModel: PickerModel,
    private val selected: RetClassicModel?,
    private val block: (RetClassicModel) -> Unit
) : (ResModel<List<RetClassicModel>>) -> Unit {
    override fun invoke(sub: ResModel<List<RetClassicModel>>) {
        val tmpData = buildList {
            if (isAll) {
                add(RetClassicModel().also {
                    it.name = "全部"
                })
            }
            // A null retData gives an empty list, or only the prepended entry when isAll is set.
            addAll(sub.retData ?: listOf())
        }
        // Rows are matched to selected by name, so duplicate names are all checked and no match
        // leaves none checked.
        if (selected == null) {
            tmpData.firstOrNull()?.checked = true
        } else {
            tmpData.forEach {
                it.checked = it.name == selected.name
            }
        }
        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData,
            block = ClassicItemLambda(pickerModel, block)
        ).withRecyclerView(pickerModel.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
