package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to
import com.torvivo.www.utils.withRecyclerView

/**
 * 搜索类型选择
 */
fun AnalyseRepaymentActivity.pickerSearchType(
    default: String? = null,
    block: (String) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        "搜索类型",
        267.dp,
    ) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        // Hand-plate mode adds the 手牌号 option, giving six search types instead of five.
        val tmpData = if (this@pickerSearchType.isHandPlate()) listOf(
            "房间号",
            "流水号",
            "结账人",
            "会员卡号",
            "手牌号",
            "开单人"
        ).to else listOf(
            "房间号",
            "流水号",
            "结账人",
            "会员卡号",
            "开单人"
        ).to
        if (default == null) tmpData.firstOrNull()?.checked = true
        else {
            // With a default given, only an item whose name equals it is checked. If none matches,
            // nothing is checked.
            tmpData.forEach {
                it.checked = it.name == default
            }
        }
        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData,
            block = SearchTypeItemBinder(
                this,
                block
            )
        ).withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
