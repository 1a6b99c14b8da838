/*
 * Fills the payment-type picker: it can add an "all" row, orders the rows with
 * PaymentExcludeComparator over exclude, marks the selected row, then binds the sorted list
 * through PaymentAdapterCreator. Selection and display both use the sorted list, so the checked
 * flags follow the order the user sees.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView

import com.torvivo.www.R
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel.RetData
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

internal class PaymentSubPicker(
    private val isAll: Boolean,
    private val pickerTitle: PickerModel,
    private val exclude: List<Int>,
    private val selected: RetData?,
    private val block: (RetData) -> Unit
) : (ResPaymentTypeListModel) -> Unit {
    override fun invoke(sub: ResPaymentTypeListModel) {
        // A null retData gives an empty list, leaving only the optional "all" row.
        val retData = sub.retData.orEmpty().filterNotNull()
        // Optionally prepend an "all" entry before the payment types
        val tmpData = (if (isAll) listOf(RetData().apply { name = "全部" }) else emptyList()) + retData
        // sortedWith is stable, so rows the comparator treats as equal keep the order they arrived
        // in.
        val tmpSortedData = tmpData.sortedWith(PaymentExcludeComparator(exclude))
        // Without a selection, the first row after sorting is checked, and that need not be the
        // "all" row.
        if (selected == null) {
            tmpSortedData.firstOrNull()?.apply { checked = true }
        } else {
            tmpSortedData.forEach {
                it ?: return@forEach

                // Matching uses the name only, so every row with the selected name is checked, and
                // a selection named "全部" checks the "all" row.
                it.checked = it.name == selected.name
            }
        }

        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpSortedData,
            block = PaymentAdapterCreator(pickerTitle, exclude, block)
        ).withRecyclerView(pickerTitle.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }

}
