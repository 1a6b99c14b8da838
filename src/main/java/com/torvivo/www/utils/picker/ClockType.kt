/*
 * Opens two clock-type picker dialogs through pickerTitle. The first has no callback: tapping a
 * type in its list only switches which extra input rows are visible inside the same dialog. The
 * second shows the types as checkable rows and pre-checks one from default. A tap passes the
 * chosen type code to block and closes the dialog. The fragment overload forwards to it through
 * the hosting BaseActivity. Code 0 means the "全部" entry, so lists without that entry shift
 * positions by one.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.withRecyclerView

fun FragmentActivity.pickerClockType() {
    pickerTitle(R.layout.picker_clock_type, "上钟类型") {
        val techNumView = findDialogView<View>(R.id.picker_item_tech_num)
        val artificerView = findDialogView<View>(R.id.picker_item_artificer)
        val clockAddView = findDialogView<View>(R.id.picker_item_clock_add)
        val dialogClockNum = findDialogView<EditText>(R.id.picker_clock_num)

        val adapterClockType =
            adapterCreate(R.layout.item_clock_type, listOf("轮钟", "点钟", "Call钟", "选钟", "加钟").to) {
                // Shows only the inputs that belong to the tapped clock type
                itemView.setOnClickListener {
                    // At most one of the three rows is shown at a time; positions 0 and 2 hide all
                    // of them.
                    techNumView.visibility = if (adapterPosition == 1) View.VISIBLE else View.GONE
                    artificerView.visibility = if (adapterPosition == 3) View.VISIBLE else View.GONE
                    clockAddView.visibility = if (adapterPosition == 4) View.VISIBLE else View.GONE
                }
            }
        adapterClockType.withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.picker_item_type_rv))
    }
}

/**
 * If the activity is not a BaseActivity, no dialog opens and the call returns null.
 */
fun BaseFragment.pickerClockType(hasAll: Boolean = true, default: Int? = null, block: (Int) -> Unit) =
    (requireActivity() as? BaseActivity)?.pickerClockType(hasAll, default, block)

fun BaseActivity.pickerClockType(hasAll: Boolean = true, default: Int? = null, block: (Int) -> Unit) {
    pickerTitle(R.layout.simple_rv_vertical_loading, "上钟类型", 267.dp) {
        val types = if (hasAll) {
            listOf("全部", "轮钟", "点钟", "Call钟", "加钟", "选钟", "M钟")
        } else {
            listOf("轮钟", "点钟", "Call钟", "加钟", "选钟", "M钟")
        }.to
        if (default == null) {
            types.firstOrNull()?.checked = true
        } else {
            types.forEachIndexed { index, type ->
                type.checked = if (hasAll) index == default else index + 1 == default
            }
        }
        val adapterClockType =
            adapterCreate(R.layout.picker_item_layout_org, types) {
                onHasItem(ClockTypeItemBinder(this))
                itemView.setOnClickListener {
                    // Without the "全部" entry the types are counted from 1
                    block(if (hasAll) adapterPosition else adapterPosition + 1)
                    // The callback runs before the dismiss, so block still sees the dialog open.
                    this@pickerTitle.dismiss()
                }
            }
        adapterClockType.withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
