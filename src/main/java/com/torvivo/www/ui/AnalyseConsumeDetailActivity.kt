/*
 * Extension functions on AnalyseConsumeDetailActivity that edit a settled consume record:
 * reversing the settlement, changing payment methods, changing the order opener and showing a
 * more-operations picker. updateAnti sends the record's settleId with optional room and hand
 * codes. On success it marks the local data as reversed, re-renders, broadcasts event 1018 and
 * leaves the screen. Three kinds of failure reopen a dialog that collects room and hand codes and
 * retries. Payment and opener edits run inside authReportCheck with their own permission codes.
 */
package com.torvivo.www.ui

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.ActionConsumeAnti
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogConsumeAnti
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.dialogList
import com.torvivo.www.utils.picker.getTo
import com.torvivo.www.utils.picker.pickerStaff
import com.torvivo.www.utils.picker.pickerTitle

/**
 * Both codes default to null, so the first call sends neither; retries pass the values entered in
 * dialogConsumeAnti.
 */
fun AnalyseConsumeDetailActivity.updateAnti(
    roomCode: String? = null,
    handCode: String? = null
) {
    sub(
        netClient.consumeAnti(data?.settleId, roomCode, handCode).dialogProgress(me)
    ) {
        if (isSuccess()) {
            // The anti flag is set before renderAntiUi so the redrawn screen shows the reversed
            // state.
            this@updateAnti.data?.anti = true
            renderAntiUi()

            // The event carries this screen's position, so a receiver can find the affected row,
            // with antiSettle set to 1.
            busSend(1018, ActionConsumeAnti().also { a ->
                a.position = this@updateAnti.position
                a.antiSettle = 1
            })

            // The settle screen is opened before finish, so the jump starts from this screen while
            // it still exists.
            jump(ConsumeSettleActivity::class.java)
            finish()
        } else {
            when {
                // A null msg makes contains yield null, and null == true is false. All three
                // branches reopen the dialog and call updateAnti again, so every matching failure
                // prompts again.
                msg?.contains("空闲房间") == true -> {
                    dialogConsumeAnti { room, hand ->
                        updateAnti(room, hand)
                    }
                }
                msg?.contains("空闲手牌") == true -> {
                    dialogConsumeAnti { room, hand ->
                        updateAnti(room, hand)
                    }
                }
                msg?.contains("不存在") == true -> {
                    dialogConsumeAnti { room, hand ->
                        updateAnti(room, hand)
                    }
                }
                else -> {
                    // If msg is null, a generic network-retry toast is shown instead.
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
        }
    }
}

fun AnalyseConsumeDetailActivity.updatePayment() {
    authReportCheck("APP_YYFX_SYZD_XGZFFS") {
        dialogList(
            R.layout.dialog_item_layout_pay,
            data?.payments,
            "修改支付方式",
            0, paymentHeaderBinder(this@updatePayment), paymentRowBinder(this@updatePayment)
        )
    }
}

fun AnalyseConsumeDetailActivity.updateOpenOrder() {
    authReportCheck("APP_YYFX_SYZD_XGKFR") {
        // The preselection is null only when cCode is non-null and empty. A null cCode still
        // builds a person whose code is null.
        pickerStaff("选择开单人", data?.cCode.let {
            if (it != null && it.isEmpty()) {
                null
            } else {
                RetDataPerson().also { p -> p.code = data?.cCode }
            }
        }, null, null, true, openOrderPickCallback(this@updateOpenOrder))
    }
}

fun AnalyseConsumeDetailActivity.pickerMoreOpt(
    s: String? = null,
    block: (String) -> Unit
) {
    // The sheet is 180.dp tall, and its root background is forced to white.
    pickerTitle(R.layout.simple_rv_vertical, "更多操作", 180.dp) {
        findDialogView(R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))
        val tmpData = listOf("修改支付", "修改开单人").getTo()
        // With s null, the first option is checked. Otherwise only options whose name equals s are
        // checked, so an unmatched s leaves none checked.
        if (s == null) {
            tmpData.firstOrNull()?.checked = true
        } else {
            tmpData.forEach {
                it.checked = it.name == s
            }
        }

        // block is handed to the row binder, which uses it to report the tapped option.
        adapterCreate(
            R.layout.picker_item_layout_org, tmpData, null,
            moreOptAdapterBinder(this, block)
        ).withRecyclerView(findDialogView(R.id.simple_rv_vertical) as RecyclerView)
    }
}
