/*
 * Opens dialogs on the recharge detail screen: a two-option "more operations" picker and two
 * permission-gated list dialogs for editing payments and sales allocation. The picker binds its
 * rows through MoreOptItemBinder. On a tap it dismisses itself and passes the tapped item's name
 * to block. The payment dialog binds its rows with PaymentItemBinder, whose payment-type picker
 * writes each choice back into data.payments, and it runs submitPayment on the dialog's selected
 * event.
 */
package com.torvivo.www.ui

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.dialogList
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to
import com.torvivo.www.utils.withRecyclerView

fun AnalyseRechargeDetailActivity.pickerMoreOpt(
    s: String? = null,
    block: (name:String) -> Unit) {
    pickerTitle(
        this,
        R.layout.simple_rv_vertical,
        "更多操作",
        180.dp
    ) {
        findDialogView(com.saas.qqinsoft.R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))
        val tmpData = listOf(
            "业绩分配",
            "修改支付"
        ).to

        when (s) {
            // With s null, the first option starts checked. Otherwise only an option whose name
            // equals s is checked, so an unmatched s leaves none checked.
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
            onHasItem(MoreOptItemBinder(this))
            // 点击选项后关闭弹窗并回调选项名称
            setClick(com.saas.qqinsoft.R.id.layout_content) {
                this@pickerTitle.dismiss()
                onHasItem { block(name.getOe()) }
            }
        }.withRecyclerView(
            findDialogView(com.saas.qqinsoft.R.id.simple_rv_vertical) as RecyclerView
        )
    }
}

fun AnalyseRechargeDetailActivity.updatePayment() {
    authReportCheck("APP_YYFX_CZZD_XGZF"){
        dialogList(
            itemId = R.layout.dialog_item_layout_pay,
            data = data?.payments,
            title = "修改支付方式",
            onBindSelectedEvent = { submitPayment() },
            onBind = { onHasItem(PaymentItemBinder(this@updatePayment, this)) }
        )
    }
}

fun AnalyseRechargeDetailActivity.updateAchievement() {
    // The dialog opens only if authReportCheck runs this block for the given permission code, and
    // its list comes from detailData.sales rather than data.
    authReportCheck("APP_YYFX_CZZD_YJFP"){
        dialogList(
            itemId = R.layout.dialog_item_layout_achievement,
            data = detailData?.sales,
            title = "修改业绩分配",
            onBindSelectedEvent = EmployeeSelectedHandler(this@updateAchievement),
            onBind = AchieveTextToCellBinder(this@updateAchievement)
        )
    }
}
