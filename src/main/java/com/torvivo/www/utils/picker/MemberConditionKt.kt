/*
 * Shows a fixed-height dialog that lists search conditions as checkable rows. It preselects
 * default or the first row and wires the list to MemberConditionAdapterCreator with block.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View

import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.withRecyclerView

fun BaseActivity.pickerMemberCondition(
    default: String? = null,
    data: List<String>,
    block: (String) -> Unit
) {
    pickerTitle(R.layout.simple_rv_vertical, "查找方式", 267.dp) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))

        // Each string becomes a row; for data ["a","b"] and default "b", only the "b" row ends up
        // checked.
        val tmpData = data.to
        if (default == null) {
            tmpData.firstOrNull()?.apply { checked = true }
        } else {
            tmpData.forEach {
                it.checked = it.name == default.toString()
            }
        }

        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData,
            block = MemberConditionAdapterCreator(this, block, tmpData)
        ).withRecyclerView(findDialogView(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
