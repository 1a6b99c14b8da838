/*
 * Shows a titled picker dialog with two fixed options, marks one as checked and lists them in a
 * vertical RecyclerView. Rows are bound through AddWorkItemLambda, which also receives the
 * caller's block. The fragment variant forwards to the activity variant only when its host
 * activity is a BaseActivity.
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

/**
 * Shows nothing and returns null when the host activity is not a BaseActivity.
 */
fun BaseFragment.pickerAddWork(
    integer: Int? = null, block: (Int) -> Unit
) = (requireActivity() as? BaseActivity)?.pickerAddWork(integer, block)

fun BaseActivity.pickerAddWork(
    integer: Int? = null, block: (Int) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical, "改加班", 180.dp
    ) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        val tmpData = (
            listOf("正常", "加班")
        ).to
        // With no integer, the first option is checked. Otherwise the option at that index is
        // checked, so 1 checks the second one and 5 leaves both unchecked.
        if (integer == null) {
            tmpData.firstOrNull()?.checked = true
        } else {
            tmpData.forEachIndexed { index, j ->
                j.checked = integer == index
            }
        }

        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData,
            block = AddWorkItemLambda(this, block)
        ).withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
