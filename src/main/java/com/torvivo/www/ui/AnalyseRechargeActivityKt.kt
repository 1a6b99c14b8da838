/*
 * Two picker dialogs for AnalyseRechargeActivity. One is a single-choice list of search types, and
 * the other has two groups of three mutually exclusive filter options. Each builds its dialog
 * through pickerTitle and marks the current choice from the defaults it is given. The caller's
 * block runs only when the user taps an item or submits, so nothing is reported if the dialog is
 * closed any other way.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to
import com.torvivo.www.utils.withRecyclerView

fun AnalyseRechargeActivity.pickerSearchType(s: String? = null, block: (String) -> Unit) {
    pickerTitle(R.layout.simple_rv_vertical, "搜索类型", 267.dp) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        val data = listOf("卡号", "姓名", "手机", "充值单号", "推荐人工号").to
        data.apply {
            // When s is null the first entry is checked. Otherwise each entry is checked exactly
            // when its name equals s, so an s that matches no entry leaves every row unchecked.
            if (s == null) firstOrNull()?.checked = true else forEachIndexed { _, j ->
                j.checked = j.name==s
            }
        }
        adapterCreate(R.layout.picker_item_layout_org, data) {
            onHasItem(SearchTypeHolderBinder(this))
            // Selecting a type closes the picker and passes the chosen name on
            onItemClick {
                this@pickerTitle.dismiss()
                block(item.name.getOe())
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}

fun AnalyseRechargeActivity.pickerFilter(
    defaultRecharge: String? = null,
    defaultBillState: String? = null,
    block: (String, String) -> Unit
) {
    pickerTitle(R.layout.picker_layout_analyse_recharge, "更多筛选", 267.dp) {
        val rechargeAll = findDialogView<ShadowLayout>(R.id.item_recharge_all)
        val rechargeNewCard = findDialogView<ShadowLayout>(R.id.item_new_card)
        val recharge = findDialogView<ShadowLayout>(R.id.item_recharge)
        // The click lambdas below capture this variable, so it holds the latest choice when submit
        // runs. Null stands for the "all" option.
        var selRecharge: String? = defaultRecharge
        // Null and any value other than the two known labels select the "all" view. selRecharge
        // still keeps such a value until a click replaces it.
        when (selRecharge) {
            "开卡" -> rechargeNewCard.isSelected = true
            "续充" -> recharge.isSelected = true
            else -> rechargeAll.isSelected = true
        }
        // Each handler selects exactly one of the three views and clears the other two, so the
        // group behaves like a radio group.
        setClick(R.id.layout_recharge_all) {
            rechargeAll.isSelected = true
            rechargeNewCard.isSelected = false
            recharge.isSelected = false
            selRecharge = null
        }
        setClick(R.id.layout_new_card) {
            rechargeAll.isSelected = false
            rechargeNewCard.isSelected = true
            recharge.isSelected = false
            selRecharge = "开卡"
        }
        setClick(R.id.layout_recharge) {
            rechargeAll.isSelected = false
            rechargeNewCard.isSelected = false
            recharge.isSelected = true
            selRecharge = "续充"
        }
        val billStateAll = findDialogView<ShadowLayout>(R.id.item_bill_state_all)
        val billStateNormal = findDialogView<ShadowLayout>(R.id.item_bill_state_normal)
        val billStateAnti = findDialogView<ShadowLayout>(R.id.item_bill_state_anti)
        // Uses the same pattern as the recharge group: null or an unknown default shows "all", and
        // the value is kept until a click replaces it.
        var selBillState: String? = defaultBillState
        when (selBillState) {
            "正常" -> billStateNormal.isSelected = true
            "反结" -> billStateAnti.isSelected = true
            else -> billStateAll.isSelected = true
        }
        setClick(R.id.layout_bill_state_all) {
            billStateAll.isSelected = true
            billStateNormal.isSelected = false
            billStateAnti.isSelected = false
            selBillState = null
        }
        setClick(R.id.layout_bill_state_normal) {
            billStateAll.isSelected = false
            billStateNormal.isSelected = true
            billStateAnti.isSelected = false
            selBillState = "正常"
        }
        setClick(R.id.layout_bill_state_anti) {
            billStateAll.isSelected = false
            billStateNormal.isSelected = false
            billStateAnti.isSelected = true
            selBillState = "反结"
        }
        // orEmpty turns the "all" choice (null) into "". For example, picking "开卡" with the "all"
        // bill state calls block("开卡", "").
        onSubmitDismiss {
            block(selRecharge.orEmpty(), selBillState.orEmpty())
        }
    }
}
