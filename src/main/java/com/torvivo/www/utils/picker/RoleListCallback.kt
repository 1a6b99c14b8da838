/*
 * Receives a role list response and fills an already open picker dialog with it. It builds the
 * rows, adding a "全部" entry first when isAll is set, and marks the current selection. On a tap it
 * hands the role to the caller and dismisses the dialog.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RoleModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

internal class RoleListCallback(
    private val isAll: Boolean,
    private val picker: PickerModel,
    private val selected: RoleModel?,
    private val block: (RoleModel) -> Unit
) : ((ResModel<List<RoleModel>>) -> Unit) {
    override fun invoke(sub: ResModel<List<RoleModel>>) {
        val tmpData: MutableList<RoleModel> = ArrayList()
        //新数据对象聚合
        if (isAll) {
            // This entry is added before the response rows, so it sits at index 0 and becomes the
            // default choice when selected is null.
            tmpData += RoleModel().apply { name = "全部" }
        }
        // When retData is null, the list holds only the added entry with isAll set and is empty
        // without it.
        sub.retData?.let {
            tmpData += it
        }
        //处理选中状态
        if (selected == null) tmpData.firstOrNull()?.apply {
            checked = true
        } else tmpData.forEach {
            // Rows are matched by id alone, so every row that shares the selected id is checked.
            it.checked = it.id == selected.id
        }
        //处理UI
        val adapter = adapterCreate(R.layout.picker_item_layout_org, tmpData) {
            onHasItem(RoleItemBinder(this))
            //点击后回调选中角色并关闭
            itemView.setOnClickListener {
                // When item is null the callback is skipped, but the dialog still closes.
                item?.let(block)
                picker.dismiss()
            }
        }
        adapter.withRecyclerView(picker.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
