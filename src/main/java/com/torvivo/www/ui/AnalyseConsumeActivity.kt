/*
 * Two extension functions on AnalyseConsumeActivity, each opening a titled picker dialog with a
 * single-choice list. Each one whitens the dialog root and turns fixed labels into checkable items
 * with getTo. It marks the preselected item and binds the list to the dialog's RecyclerView
 * through an item binder. The binder reports the choice to block and dismisses the dialog.
 * pickerBillState passes an Int with the name, while pickerSearchType passes only the name.
 */
package com.torvivo.www.ui

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.picker.getTo
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withRecyclerView

fun AnalyseConsumeActivity.pickerBillState(
    s: String? = null,
    block: (Pair<Int, String>) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        title = "账单状态",
        width = 220.dp
    ) {
        // The dialog root gets a fixed white background before any rows are bound.
        findDialogView(com.saas.qqinsoft.R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))

        val tmpData = listOf(
            "全部",
            "正常",
            "反结"
        ).getTo()

        // With no prior selection, the first label is checked, so the dialog never opens with
        // nothing highlighted.
        if (s == null) {
            tmpData.firstOrNull()?.checked = true
        } else {
            // A name that matches no label leaves every item unchecked.
            tmpData.forEachIndexed { _, item ->
                item.checked = item.name == s
            }
        }

        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData,
            settingBinder = BillStateItemBinder(
                this,
                block
            )
        ).withRecyclerView(
            findDialogView(com.saas.qqinsoft.R.id.simple_rv_vertical) as RecyclerView
        )

    }
}

fun AnalyseConsumeActivity.pickerSearchType(
    s: String? = null,
    block: (String) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        title = "搜索类型",
        width = 267.dp
    ) {
        findDialogView(com.saas.qqinsoft.R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))

        // When isHandPlate is true, an extra label is inserted before the last one, giving six
        // options instead of five.
        val tmpData = if (this@pickerSearchType.isHandPlate()) {
            listOf(
                "房间号",
                "流水号",
                "结账人",
                "会员卡号",
                "手牌号",
                "开单人",
            )
        } else {
            listOf(
                "房间号",
                "流水号",
                "结账人",
                "会员卡号",
                "开单人",
            )
        }.getTo()

        if (s == null) {
            tmpData.firstOrNull()?.checked = true
        } else {
            // Only the name is reported, so the extra entry shifting positions does not change
            // what block receives.
            tmpData.forEachIndexed { _, item ->
                item.checked = item.name == s
            }
        }

        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData,
            settingBinder = SearchTypeItemBinder(
                this,
                block
            )
        ).withRecyclerView(
            findDialogView(com.saas.qqinsoft.R.id.simple_rv_vertical) as RecyclerView
        )

    }
}
