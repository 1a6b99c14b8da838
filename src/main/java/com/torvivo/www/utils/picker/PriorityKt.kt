/*
 * Shows a titled dialog that lists priority options vertically, checks one of them, and passes the
 * tapped option back as an Int. The fragment overload only forwards to the activity overload. The
 * activity overload builds the list inside the pickerTitle block and binds each row with
 * PriorityItemBinder.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.withRecyclerView

fun BaseFragment.pickerPriority(integer: Int? = null, data: List<String>,
                                block: (Int) -> Unit): Unit? {
    // requireActivity throws when the fragment is not attached. If the host is not a BaseActivity,
    // no dialog is shown and null is returned.
    val activity = requireActivity()
    return (activity as? BaseActivity)?.pickerPriority(
        integer,
        data,
        block
    )
}

fun BaseActivity.pickerPriority(integer: Int? = null, data: List<String>, block: (Int) -> Unit) {
    //展现一个标题dialog
    pickerTitle(R.layout.simple_rv_vertical, "等位顺序", 267.dp) {
        // Kept under its own name so the click listener below, which has a different receiver, can
        // still dismiss this dialog.
        val picker = this

        //dialog整体背景颜色
        picker.findDialogView<View>(com.saas.qqinsoft.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))

        //处理选中状态
        val tmpData = data.to
        if (integer == null) tmpData.firstOrNull()?.apply {
            // With no current value the first option is preselected. Otherwise an option is
            // checked only when its name equals the integer's decimal text, so 3 matches "3" but
            // not "03".
            checked = true
        } else tmpData.forEachIndexed { _, item ->
            item.checked = item.name == integer.toString()
        }

        //以列表形式展示
        val adapter = adapterCreate(R.layout.picker_item_layout_org, tmpData) {
            onHasItem(PriorityItemBinder(this))
            //点击后回调选中值并关闭
            itemView.setOnClickListener {
                // The position is read at click time, and getOrNull returns null for NO_POSITION
                // (-1), so a click on a row that is no longer bound does nothing.
                val item = tmpData.getOrNull(bindingAdapterPosition) ?: return@setOnClickListener
                // A name that does not parse as an Int skips the callback, but the dialog is still
                // dismissed.
                item.name?.toIntOrNull()?.let(block)
                picker.dismiss()
            }
        }
        adapter.withRecyclerView(picker.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
