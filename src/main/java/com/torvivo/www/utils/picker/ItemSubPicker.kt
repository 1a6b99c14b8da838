/*
 * Builds a sub-picker list from a map's keys, marks the current choice and attaches an adapter to
 * the dialog's RecyclerView. When called with the map, it adds an "all" row, sets checked flags
 * from selected, then passes the rows to ItemPickerAdapterCreator along with block.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView

import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

internal class ItemSubPicker(
    private val pickerTitle: PickerModel,
    private val selected: String?,
    private val block: (String) -> Unit
) : (LinkedHashMap<String, List<PersonItem>>) -> Unit {
    override fun invoke(sub: LinkedHashMap<String, List<PersonItem>>) {
        // An "all" entry comes first, followed by the map's keys
        val tmpData = (listOf("全部") + sub.keys.filterNotNull()).to
        if (selected == null) {
            tmpData.firstOrNull()?.apply { checked = true }
        } else {
            tmpData.forEach {
                it.checked = it.name == selected
            }
        }

        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData,
            block = ItemPickerAdapterCreator(pickerTitle, block)
        ).withRecyclerView(pickerTitle.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
