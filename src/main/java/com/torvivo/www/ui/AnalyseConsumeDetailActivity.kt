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
import android.view.View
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
import com.torvivo.www.utils.dialog.dialogList
import com.torvivo.www.utils.picker.to
import com.torvivo.www.utils.picker.pickerStaff
import com.torvivo.www.utils.picker.pickerTitle
import android.os.Bundle
import android.widget.TextView
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.AnalyseConsumePaymentModel
import com.torvivo.www.net.model.ConsumePaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.ItemNameCheckable
import com.torvivo.www.utils.picker.PickerModel
import com.torvivo.www.utils.dialog.dialogConfirm

/**
 * Both codes default to null, so the first call sends neither; retries pass the values entered in
 * dialogConsumeAnti.
 */
fun AnalyseConsumeDetailActivity.updateAnti(
    roomCode: String? = null,
    handCode: String? = null
) {
    netClient.consumeAnti(data?.settleId, roomCode, handCode).dialogProgress(me).sub {
        if (isSuccess()) {
            // The anti flag is set before renderAntiUi so the redrawn screen shows the reversed
            // state.
            this@updateAnti.data?.isAnti = true
            renderAntiUi()

            // The event carries this screen's position, so a receiver can find the affected row,
            // with antiSettle set to 1.
            busSend(1018, ActionConsumeAnti().also { a ->
                a.position = this@updateAnti.position
                a.antiSettle = 1
            })

            // The settle screen is opened before finish, so the jump starts from this screen while
            // it still exists.
            jump(BillRoomChooseActivity::class.java)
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
            paymentHeaderBinder(this@updatePayment), paymentRowBinder(this@updatePayment)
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
        findDialogView<View>(R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))
        val tmpData = listOf("修改支付", "修改开单人").to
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
        ).withRecyclerView(findDialogView<RecyclerView>(R.id.simple_rv_vertical))
    }
}

/** 账单详情 (a settled bill of the consumption report): its figures, payments and lines; 反结账, and more options. */
class AnalyseConsumeDetailActivity : BaseActionbarActivity(R.layout.activity_analyse_consume_detail) {
    var data: AnalyseConsumeModel? = null
    var position: Int? = null
    var payWayList: List<ResPaymentTypeListModel.RetData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("账单详情")
        data = intent.getParcelableExtra("model")
        if (intent.hasExtra("position")) position = intent.getIntExtra("position", 0)
        onMenu("更多") {
            pickerMoreOpt {
                when (it) {
                    "修改支付" -> updatePayment()
                    "修改开单人" -> updateOpenOrder()
                }
            }
        }
        findViewById<View>(R.id.btn_anti).onClick {
            dialogConfirm("反结账", "确定对该账单反结账吗？") { updateAnti() }
        }
        renderUi()
        renderAntiUi()
        netClient.getPaymentTypeList().sub { if (isSuccess()) payWayList = retData?.filterNotNull() }
        netClient.getAnalyseConsumeDetail(data?.settleId, data?.settleNo, data?.isAnti).sub {
            if (isSuccess(me)) adapterCreate(R.layout.item_layout_pay_method, retData) {
                onHasItem {
                    setText(R.id.item_pay_name, "${itemName.getOe()} ${techCode.getOe()}")
                    setText(R.id.item_pay, "¥${amount.getMoney()}")
                }
            }.withRecyclerView(findViewById(R.id.rv_lines))
        }
    }

    fun renderUi() {
        val d = data
        findViewById<TextView>(R.id.text_settle_no).text = "单号：${d?.settleNo.getOe()}"
        findViewById<TextView>(R.id.text_code).text = "房间/手牌：${d?.roomCode.getOe()} ${d?.handCardCode.getOe()}"
        findViewById<TextView>(R.id.text_consume).text = "消费：¥${d?.consume.getMoney()}"
        findViewById<TextView>(R.id.text_pay).text = "实收：¥${d?.pay.getMoney()}  优惠：¥${d?.virTotal.getMoney()}"
        findViewById<TextView>(R.id.text_opener).text = "开单人：${d?.cName.getOe()} ${d?.cCode.getOe()}"
        findViewById<TextView>(R.id.text_opt).text = "收银：${d?.optName.getOe()} ${d?.optTime.getOe()}"
        adapterCreate(R.layout.item_layout_pay_method, d?.payments) {
            onHasItem {
                setText(R.id.item_pay_name, name.getOe())
                setText(R.id.item_pay, "¥${amount.getMoney()}")
            }
        }.withRecyclerView(findViewById(R.id.rv_payments))
    }

    /** A reversed bill shows its mark and offers no more changes. */
    fun renderAntiUi() {
        val anti = data?.isAnti.getOe()
        findViewById<View>(R.id.text_anti).visibility = if (anti) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_anti).visibility = if (anti) View.GONE else View.VISIBLE
        findViewById<View>(R.id.base_menu).visibility = if (anti) View.GONE else View.VISIBLE
    }
}

/** Submits the changed payment types of the bill. */
fun paymentHeaderBinder(activity: AnalyseConsumeDetailActivity): () -> Unit = {
    with(activity) {
        netClient.updateConsumePayment(data?.settleId, data?.settleNo, data?.payments?.map {
            ConsumePaymentModel(it.paymentId, it.name, it.amount)
        }).dialogProgress(me).sub {
            if (isSuccess(me)) {
                showToast("修改成功")
                renderUi()
                busSend(1016)
            }
        }
    }
}

/** A payment row of the edit dialog. */
fun paymentRowBinder(activity: AnalyseConsumeDetailActivity): EasyHolder<AnalyseConsumePaymentModel>.() -> Unit = {
    onHasItem(PaymentItemBinder(activity, this))
}

/** The opener picked: sent, then shown. */
fun openOrderPickCallback(activity: AnalyseConsumeDetailActivity): (RetDataPerson) -> Unit = { person ->
    with(activity) {
        netClient.updateOpenRoomPerson(data?.settleId, person.code).dialogProgress(me).sub {
            if (isSuccess(me)) {
                data?.cCode = person.code
                data?.cName = person.name
                renderUi()
                busSend(1016)
            }
        }
    }
}

/** A row of the more-options picker; a tap closes it and reports the option. */
fun moreOptAdapterBinder(picker: PickerModel, block: (String) -> Unit): EasyHolder<ItemNameCheckable>.() -> Unit = {
    onHasItem(MoreOptItemBinder(this))
    setClick(R.id.layout_content) {
        picker.dismiss()
        block(item.name.getOe())
    }
}
