/*
 * Opens dialogs on the recharge detail screen: a two-option "more operations" picker and two
 * permission-gated list dialogs for editing payments and sales allocation. The picker binds its
 * rows through MoreOptItemBinder. On a tap it dismisses itself and passes the tapped item's name
 * to block. The payment dialog binds its rows with RechargePaymentItemBinder, whose payment-type picker
 * writes each choice back into data.payments, and it runs submitPayment on the dialog's selected
 * event.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.dialog.dialogList
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to
import com.torvivo.www.utils.withRecyclerView
import android.os.Bundle
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.torvivo.www.net.model.AnalyseRechargeDetailModel
import com.torvivo.www.net.model.AnalyseRechargeModel
import com.torvivo.www.net.model.AnalyseRechargeSaleModel
import com.torvivo.www.net.model.RechargePaymentModel
import com.torvivo.www.net.model.RechargeSalesModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerStaff

fun AnalyseRechargeDetailActivity.pickerMoreOpt(
    s: String? = null,
    block: (name:String) -> Unit) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        "更多操作",
        180.dp
    ) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root)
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
            findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical)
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
            block = { onHasItem(RechargePaymentItemBinder(this@updatePayment, this)) }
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
            block = AchieveTextToCellBinder(this@updateAchievement)
        )
    }
}

/** 充值详情 (a recharge bill of the recharge report): its figures, payments and sellers; payment and seller changes. */
class AnalyseRechargeDetailActivity : BaseActionbarActivity(R.layout.activity_analyse_recharge_detail) {
    var data: AnalyseRechargeModel? = null
    var detailData: AnalyseRechargeDetailModel? = null
    var payWayList: List<ResPaymentTypeListModel.RetData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("充值详情")
        data = intent.getSerializableExtra("model") as? AnalyseRechargeModel
        onMenu("更多") {
            pickerMoreOpt {
                when (it) {
                    "业绩分配" -> updateAchievement()
                    "修改支付" -> updatePayment()
                }
            }
        }
        renderUi()
        netClient.getPaymentTypeList().sub { if (isSuccess()) payWayList = retData?.filterNotNull() }
        netClient.getAnalyseRechargeDetail(data?.cardTradeId.getOe()).sub {
            if (isSuccess(me)) {
                detailData = retData
                renderUi()
            }
        }
    }

    fun renderUi() {
        val d = data
        val dd = detailData
        findViewById<TextView>(R.id.text_settle_no).text = "单号：${d?.snNo.getOe()}"
        findViewById<TextView>(R.id.text_member).text = "会员：${d?.memberName.getOe()} ${d?.memberPhone.getOe()}"
        findViewById<TextView>(R.id.text_card).text = "${d?.cardName.getOe()}${d?.cardOptType.getOe()} ${(dd?.cardNo ?: d?.cardNo).getOe()}"
        findViewById<TextView>(R.id.text_amount).text = "充值：¥${d?.total.getMoney()}  赠送：¥${d?.donate.getMoney()}"
        findViewById<TextView>(R.id.text_opt).text = "收银：${d?.optName.getOe()} ${d?.optTime.getOe()}"
        findViewById<TextView>(R.id.text_anti).visibility = if (d?.isAnti.getOe()) View.VISIBLE else View.GONE
        adapterCreate(R.layout.item_layout_pay_method, d?.payments) {
            onHasItem {
                setText(R.id.item_pay_name, name.getOe())
                setText(R.id.item_pay, "¥${amount.getMoney()}")
            }
        }.withRecyclerView(findViewById(R.id.rv_payments))
        adapterCreate(R.layout.item_layout_pay_method, dd?.sales) {
            onHasItem {
                setText(R.id.item_pay_name, "${name.getOe()} ${code.getOe()}")
                setText(R.id.item_pay, "¥${amount.getMoney()}")
            }
        }.withRecyclerView(findViewById(R.id.rv_sales))
    }

    /** Sends the changed payment types of the bill. */
    fun submitPayment() {
        netClient.updateRechargePayment(data?.payments?.map {
            RechargePaymentModel(data?.cardTradeId, it.id, it.name, it.amount)
        }).dialogProgress(me).sub {
            if (isSuccess(me)) {
                showToast("修改成功")
                renderUi()
            }
        }
    }
}

/** Sends the sellers and amounts of the allocation dialog. */
class EmployeeSelectedHandler(private val activity: AnalyseRechargeDetailActivity) : () -> Unit {
    override fun invoke() = with(activity) {
        netClient.updateRechargeSales(data?.cardTradeId, detailData?.sales?.map { RechargeSalesModel(it.code, it.amount) })
            .dialogProgress(me).sub {
                if (isSuccess(me)) {
                    showToast("修改成功")
                    renderUi()
                }
            }
        Unit
    }
}

/** A seller row of the allocation dialog: a tap on the name picks the employee, the amount is typed. */
class AchieveTextToCellBinder(private val activity: AnalyseRechargeDetailActivity) : (EasyHolder<AnalyseRechargeSaleModel>) -> Unit {
    override fun invoke(holder: EasyHolder<AnalyseRechargeSaleModel>) {
        val sale = holder.item
        holder.setText(R.id.view_name, if (sale.code == null) "选择员工" else "${sale.name.getOe()} ${sale.code}")
        val edit = holder.getView<EditText>(R.id.view_amount)
        (edit.tag as? TextWatcher)?.let { edit.removeTextChangedListener(it) }
        edit.setText(sale.amount?.getMoney() ?: "")
        edit.tag = edit.doAfterTextChanged { sale.amount = it?.toString()?.toDoubleOrNull() }
        holder.setClick(R.id.view_name) {
            activity.pickerStaff("选择员工", RetDataPerson().also { p -> p.code = sale.code }, null, null, true) { p: RetDataPerson ->
                sale.code = p.code
                sale.name = p.name
                holder.setText(R.id.view_name, "${p.name.getOe()} ${p.code.getOe()}")
            }
        }
    }
}
