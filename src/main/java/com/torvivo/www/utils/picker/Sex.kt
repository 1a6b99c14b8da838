/*
 * Opens a gender picker whose rows come from dataList, where a row's index is the value passed in
 * and out. The fragment entry point forwards to the activity version only when the host is a
 * BaseActivity. The activity version marks the starting row, builds a vertical list bound by
 * SexPickerItemInvoke, and sends clicks to sexItemClick with block.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.withRecyclerView

/**
 * Returns null without opening anything when the activity is not a BaseActivity.
 */
fun BaseFragment.pickerSex(
    integer: Int? = null,
    dataList: List<String> = listOf("女", "男", "不限"),
    block: (Int?) -> Unit
): Unit? = (requireActivity() as? BaseActivity)?.pickerSex(integer, dataList, block)

fun BaseActivity.pickerSex(
    integer: Int? = null,
    dataList: List<String> = listOf("女", "男", "不限"),
    block: (Int?) -> Unit
) {
    pickerTitle(R.layout.simple_rv_vertical, "选择性别", 267.dp) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))
        val tmpData = dataList.to
        integer.let { tmpId ->
            if (tmpId == null) {
                // With no value given, the first row starts checked.
                tmpData.firstOrNull()?.checked = true
            } else {
                // Only the row whose index equals the value is checked, so 1 checks the second row
                // and 5 checks none.
                tmpData.forEachIndexed { index, item ->
                    item.checked = tmpId == index
                }
            }
        }
        adapterCreate(R.layout.picker_item_layout_org, tmpData) {
            onHasItem(SexPickerItemInvoke(this))
            onItemClick(this@pickerTitle.sexItemClick(block))
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}

/** A tap on a row hands on its index (0 女, 1 男, 2 不限) and closes the picker. */
fun PickerModel.sexItemClick(block: (Int?) -> Unit): EasyHolder<ItemNameCheckable>.() -> Unit = {
    block(layoutPosition)
    dismiss()
}
