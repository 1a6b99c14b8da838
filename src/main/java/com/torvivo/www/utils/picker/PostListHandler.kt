/*
 * Callback for a post-list response that fills the picker dialog's vertical RecyclerView. It can
 * prepend an "All" entry and keeps only posts whose deptId string equals deptId. It marks posts
 * named like defaultPost as checked and binds rows with PostItemBinder.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

internal class PostListHandler(
    private val isAll: Boolean,
    private val pickerTitle: PickerModel,
    private val deptId: Int,
    private val defaultPost: PostModel?,
    private val unSelect: List<PostModel>?,
    private val block: (PostModel) -> Unit,
) : (ResModel<List<PostModel>>) -> Unit {

    override fun invoke(res: ResModel<List<PostModel>>) {

        val list = mutableListOf<PostModel>()
        if (isAll) {
            list.add(PostModel().apply { name = "全部" })
        }
        // A null retData adds nothing instead of failing.
        list.addAll(res.retData ?: mutableListOf())

        // apply changes the response objects in place; when defaultPost is null, only posts with a
        // null name come out checked.
        val tmpData = list.filterIndexed { i, it -> (isAll && i == 0) || it.deptId == deptId.toString() }.map { it.apply {
            checked = name == defaultPost?.name
        } }

        adapterCreate(R.layout.picker_item_layout_org, tmpData) {
            onHasItem(PostItemBinder(unSelect, this))
            // 点击后回调选中岗位并关闭
            onItemClick {
                block(item)
                pickerTitle.dismiss()
            }
        }.withRecyclerView(pickerTitle.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
