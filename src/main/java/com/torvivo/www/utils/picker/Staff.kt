/*
 * The pickers of the staff editors and the role list: post (岗位), shift (班次), technician level,
 * technician room and role. Each opens a titled list, fills it from its request and hands the row
 * tapped to the block.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetManagerTechModel
import com.torvivo.www.net.model.RoleModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.Flow

/** 岗位选择: the posts of a department (1 楼面, 2 技师); cancel lets a tap outside close it. */
fun BaseActivity.pickerPost(
    deptId: Int,
    default: PostModel? = null,
    cancel: Boolean = true,
    summary: Boolean = false,
    unSelect: List<PostModel>? = null,
    block: (PostModel?) -> Unit
) = pickerTitle(R.layout.simple_rv_vertical, "选择岗位", 267.dp) {
    dialog.setCancelable(cancel)
    findDialogView<View>(com.saas.qqinsoft.R.id.layout_root).setBackgroundColor(Color.WHITE)
    netClient.getAllPostList(deptId).sub(PostListHandler(summary, this, deptId, default, unSelect, block))
}

/** 班次选择: the shifts of a department. */
fun BaseActivity.pickerClassic(
    deptId: Int,
    default: RetClassicModel? = null,
    cancel: Boolean = true,
    summary: Boolean = false,
    block: (RetClassicModel?) -> Unit
) = pickerTitle(R.layout.simple_rv_vertical, "选择班次", 267.dp) {
    dialog.setCancelable(cancel)
    findDialogView<View>(com.saas.qqinsoft.R.id.layout_root).setBackgroundColor(Color.WHITE)
    netClient.getClassicList(deptId).sub(ClassicResHandler(summary, this, default, block))
}

/** 技师等级 */
fun BaseActivity.pickerTechLevel(default: RetManagerTechModel? = null, cancel: Boolean = true, block: (RetManagerTechModel?) -> Unit) =
    pickerManagerTech("选择技师等级", netClient.getTechLeveList(), default, cancel, block)

/** 所属技师房 */
fun BaseActivity.pickerTechRoom(default: RetManagerTechModel? = null, cancel: Boolean = true, block: (RetManagerTechModel?) -> Unit) =
    pickerManagerTech("选择技师房", netClient.getTechRoomList(), default, cancel, block)

/** 角色选择 */
fun BaseActivity.pickerRole(selected: RoleModel? = null, isAll: Boolean = false, block: (RoleModel) -> Unit) =
    pickerTitle(R.layout.simple_rv_vertical, "选择角色", 267.dp) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root).setBackgroundColor(Color.WHITE)
        netClient.getRoleList().sub(RoleListCallback(isAll, this, selected, block))
    }

/** A list of levels or rooms, the default checked by id. */
private fun BaseActivity.pickerManagerTech(
    title: String,
    flow: Flow<com.torvivo.www.net.ext.ResModel<List<RetManagerTechModel>>>,
    default: RetManagerTechModel?,
    cancel: Boolean,
    block: (RetManagerTechModel?) -> Unit
) = pickerTitle(R.layout.simple_rv_vertical, title, 267.dp) {
    dialog.setCancelable(cancel)
    findDialogView<View>(com.saas.qqinsoft.R.id.layout_root).setBackgroundColor(Color.WHITE)
    val picker = this
    flow.sub {
        val list = retData.orEmpty()
        val rows = list.map { it.name }.to.onEachIndexed { i, row -> row.checked = list[i].id == default?.id }
        adapterCreate(R.layout.picker_item_layout_org, rows) {
            onHasItem(PriorityItemBinder(this))
            onItemClick {
                block(list.getOrNull(layoutPosition))
                picker.dismiss()
            }
        }.withRecyclerView(picker.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
