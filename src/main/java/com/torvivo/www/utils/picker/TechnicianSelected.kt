/*
 * Applies a technician choice to an item: the first technician in the list supplies the item's id,
 * code and name, and the row's code label is refreshed.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.EasyHolder

class TechnicianSelected(
    private val model: ItemModel,
    private val holder: EasyHolder<ItemModel>
) : (MutableList<TechnicianInfo>) -> Unit {

    override fun invoke(technicianList: MutableList<TechnicianInfo>) {
        model.techId = technicianList.firstOrNull()?.id
        model.techCode = technicianList.firstOrNull()?.code
        model.techName = technicianList.firstOrNull()?.name
        // An empty list sets all three fields to null and resets the label to 选择.
        holder.setText(R.id.text_tech_code, technicianList.firstOrNull()?.code ?: "选择")
    }
}
