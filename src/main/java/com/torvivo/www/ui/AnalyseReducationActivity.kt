/*
 * Opens the search-type picker on the deduction analysis screen, working like the more-operations
 * picker. It builds the option list and checks one entry. Rows are bound through
 * SearchTypeHolderBinder, and a tap dismisses the dialog before passing the tapped name to block.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to
import com.torvivo.www.utils.withRecyclerView

fun AnalyseDeductionActivity.pickerSearchType(
    s: String? = null,
    block: (String) -> Unit) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        "搜索类型",
        267.dp
    ) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))
        // The types the screen's search text is kept under: phone, member name, card and serial number.
        val tmpData = listOf("手机号","会员名称","会员卡号","流水号").to
        when (s) {
            // A null s checks the first option, 手机号. Otherwise only the option whose name equals s
            // is checked.
            null -> {
                tmpData.firstOrNull()?.checked = true
            }
            else -> tmpData.forEach {
                it.checked = it.name == s
            }
        }


        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData
        ) {
            onHasItem(SearchTypeHolderBinder(this))
            // 点击选项后关闭弹窗并回调选项名称
            setClick(com.saas.qqinsoft.R.id.layout_content) {
                this@pickerTitle.dismiss()
                onHasItem { block(name.getOe()) }
            }
        }.withRecyclerView(
            findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical)
        )
    }
}
