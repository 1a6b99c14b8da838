/*
 * Shows the bill-options dialog and reports which of its five option rows was tapped, handing the
 * caller's block both the dialog model and the matching BOType so the caller decides what happens
 * next.
 */
package com.torvivo.www.utils.dialog

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.dialogCustom

/** The bill options: restore prices, whole-bill discount, batch donate, batch transfer, package grouping. */
enum class BOType { RestorePrice, WholeDisc, BatchDonate, BatchChuanbo, GeneratePackage }

fun BaseActivity.dialogBillOpt(block: (DialogModel, BOType) -> Unit) {
    dialogCustom(R.layout.dialog_layout_bill_opt) {
        dialog.apply {
            setCancelable(true)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(0))
                // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn; the
                // dialog spans the screen width minus 80 dp and wraps its content in height.
                setLayout(this@dialogBillOpt.resources.displayMetrics.widthPixels - 80.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            // Each row only forwards its option; the dialog model goes along so block can work
            // with the open dialog.
            setClick(R.id.layout_restore_price) { block.invoke(this@dialogCustom, BOType.RestorePrice) }
            setClick(com.saas.qqinsoft.R.id.layout_whole_disc) { block.invoke(this@dialogCustom, BOType.WholeDisc) }
            setClick(R.id.layout_batch_donate) { block.invoke(this@dialogCustom, BOType.BatchDonate) }
            setClick(R.id.layout_batch_cb) { block.invoke(this@dialogCustom, BOType.BatchChuanbo) }
            setClick(R.id.layout_generate_package) { block.invoke(this@dialogCustom, BOType.GeneratePackage) }
        }
    }
}
