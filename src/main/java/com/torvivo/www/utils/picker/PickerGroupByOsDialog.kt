/*
 * Shows the bottom-sheet dialog that redeems a voucher picked in PickerGroupByDialog against a
 * consume line. It fills in details of the line and the voucher, then takes a voucher code that is
 * typed in or arrives on the activity's bus. It offers two network calls: a receipt check that
 * reports only failures, and a confirm that on success closes the dialog and runs block. Both
 * calls send the mode as 2 for diff and 1 otherwise, and they share one progress dialog that is
 * made lazily.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.GroupByModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.GroupByScanActivity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.dialog.dialogProgress

class PickerGroupByOsDialog(
    private val activity: BaseActivity,
    private val consumeArg: ResConsumeListModel.RetData.Consume,
    private val isDiffArg: Boolean,
    private val groupBy: GroupByModel,
    private val block: () -> Unit
) : DialogLifeCycle(activity, R.style.dialogPicker) {

    private lateinit var btnGroupByOs: AppCompatTextView
    private lateinit var imageScan: AppCompatImageView
    private lateinit var layoutGroupByOs: View
    private lateinit var layoutImage: ShadowLayout
    private lateinit var textItemInfo: AppCompatTextView
    private lateinit var textItemName: AppCompatTextView
    private lateinit var textItemPrice: AppCompatTextView
    private lateinit var textItemDiffPrice: AppCompatTextView
    /**
     * Not private, so code outside this class can reach the code field.
     */
    lateinit var editCode: AppCompatEditText
    private lateinit var textName: AppCompatTextView


    private var consume: ResConsumeListModel.RetData.Consume? = null

    /**
     * Created on the first network call and reused by later calls, so repeated taps do not create
     * new progress dialogs.
     */
    private var loading: DialogLifeCycle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View =
            LayoutInflater.from(activity).inflate(R.layout.picker_layout_group_by_os, null)
        setContentView(view)
        this.onInit(DialogModel(view, this))
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setWindowAnimations(R.style.dialogAnim)
        }

        consume = consumeArg
        // A String posted under key 1027 while this dialog is alive fills the code field and
        // starts the receipt check at once, as if the button had been tapped.
        activity.busListen<String>(1027) {
            editCode.setText(it)
            actionGroupByReceipt()
        }
        initData()
    }

    private fun onInit(dialog: DialogModel) {
        textItemInfo = dialog.findDialogView(R.id.text_item_info)
        layoutImage = dialog.findDialogView(R.id.layout_image)
        textName = dialog.findDialogView(R.id.text_name)

        textItemName = dialog.findDialogView(R.id.text_item_name)
        textItemPrice = dialog.findDialogView(R.id.text_price)
        textItemDiffPrice = dialog.findDialogView(R.id.text_diff_price)

        editCode = dialog.findDialogView(R.id.edit_code)
        imageScan = dialog.findDialogView<AppCompatImageView>(R.id.image_scan)
        layoutGroupByOs = dialog.findDialogView<View>(R.id.layout_group_by_os)
        btnGroupByOs = dialog.findDialogView<AppCompatTextView>(R.id.btn_group_by_os)

        dialog.setClick(R.id.image_scan) {
            actionJumpQRCodeScan()
        }

        dialog.setClick(R.id.btn_group_by_os) {
            actionGroupByReceipt()
        }

        dialog.setClick(R.id.btn_ensure) {
            actionGroupBy()
        }

    }

    /**
     * Opens the scan screen, leaving this dialog open underneath.
     */
    private fun actionJumpQRCodeScan() {
        activity.jump(GroupByScanActivity::class.java)
    }

    /**
     * Refuses an empty code with a toast before any request is sent. The request carries the
     * line's ids and clock type, the code, the mode, and the voucher's item id, id, price and
     * platform. Success changes nothing on screen; failure shows the server message, or a fixed
     * fallback when that is null.
     */
    private fun actionGroupByReceipt() {
        if (editCode.text.toString().isEmpty()) {
            activity.showToast("团购券码不能为空")
            return
        }
        if (loading == null) {
            loading = activity.dialogProgress()
        }
        loading?.show()
        with(activity) { netClient
                .groupBuyReceipt(
                    consumeArg.itemId,
                    consumeArg.consumeId,
                    consumeArg.clockType, editCode.text.toString(),
                    if (isDiffArg) 2 else 1,
                    groupBy.itemId, groupBy.id,
                    groupBy.price, groupBy.platformId
                ).sub {
            loading?.dismiss()
            if (!isSuccess()) {
                activity.showToast(msg ?: "网络波动，请稍后重试")
            }
        } }
    }

    /**
     * Sends the code as typed, including an empty one, with the same voucher fields but without
     * the clock type. Only on success is this dialog dismissed and block run, in that order; on
     * failure it stays open and shows a toast.
     */
    private fun actionGroupBy() {
        if (loading == null) {
            loading = activity.dialogProgress()
        }
        loading?.show()
        with(activity) { netClient.groupBuyConfirm(
                consumeArg.itemId, consumeArg.consumeId,
                editCode.text.toString(), if (isDiffArg) 2 else 1,
                groupBy.itemId, groupBy.id,
                groupBy.price, groupBy.platformId
            ).sub {
            loading?.dismiss()
            if (isSuccess()) {
                dismiss()
                block()
            } else activity.showToast(msg ?: "网络波动，请稍后重试")
        } }
    }

    private fun initData() {
        textItemInfo.text = "消费项目：${consumeArg.itemName.getOe()}${consumeArg.price.getOe()}"

        textName.text = groupBy.platformName.getOe()
        // The voucher's icon is read as a colour string; any parse failure, such as a missing or
        // malformed value, falls back to white.
        val color = try {
            Color.parseColor(groupBy.icon)
        } catch (t: Exception) {
            Color.parseColor("#FFFFFF")
        }
        layoutImage.setLayoutBackground(color)

        // The receipt-check row appears only for vouchers whose isVerify is true.
        layoutGroupByOs.visibility = if (groupBy.isVerify) View.VISIBLE else View.GONE

        textItemName.text = groupBy.itemName.getOe()
        // The item name takes one of two fixed colours, depending on whether the mode is diff or
        // regular.
        textItemName.setTextColor(Color.parseColor(if (isDiffArg) "#9B9B9B" else "#D0021B"))
        textItemPrice.text = "团购价¥${groupBy.price.getMoney()}"

        // The diff price text is always filled in but is visible only in diff mode.
        textItemDiffPrice.visibility = if (!isDiffArg) View.GONE else View.VISIBLE
        textItemDiffPrice.text = "【补差¥${groupBy.diffPrice.getMoney()}】"
    }
}

/** Checks and redeems the picked group-buy voucher for the line; block runs once it is redeemed. */
fun BaseActivity.pickerGroupByOS(consume: ResConsumeListModel.RetData.Consume, isDiff: Boolean, groupBy: GroupByModel, block: () -> Unit) =
    PickerGroupByOsDialog(this, consume, isDiff, groupBy, block).show()
