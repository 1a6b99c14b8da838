/*
 * Loads the open consumption lines into one list with header rows and derives every amount from
 * that list on each read. Because of this, any state change only needs a render call afterwards.
 * Choices come from pickers, from the voucher screen's result, and from bus events 1028 (member
 * card) and 1024 (settle finished). With a card chosen, settling first verifies the member's
 * password or SMS code; then toCashier writes the request file and opens the payment screen.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionSelectCad
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ReqConsumeModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqConsumeVirModel
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActionbarRedActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.add
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.BOType
import com.torvivo.www.utils.dialog.dialogBillOpt
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogMemberIntegralDeduction
import com.torvivo.www.utils.dialog.dialogMemberPayVerify
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.forResult
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerDiscScheme
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerPackageG
import com.torvivo.www.utils.subtract
import com.torvivo.www.utils.withRecyclerView
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * 消费结账: the open lines of the chosen rooms or hand cards (extra "codes"), or of one consumption
 * (extra "id", from the technician's home). A discount scheme, a member card with its points, and a
 * voucher per line (ConsumeSettleVoMatchActivity) may be applied; the bill options donate the lines
 * or group them into packages. 结账 writes the settle request to filesDir/pConsume.json and opens the
 * cashier, as a member's bill once the member has been verified.
 */
class PayActivity : BaseActionbarRedActivity(R.layout.activity_pay) {
    /**
     * When set, it takes precedence over codes in loadLines.
     */
    private var consumeId: String? = null
    /**
     * Room codes or hand card codes, depending on isHandPlate.
     */
    private var codes: List<String> = emptyList()

    /** The lines, a header row (itemType -1) before those of each room or hand card. */
    private var lines = mutableListOf<Consume>()
    private var disc: ResDiscListModel.RetData? = null
    private var member: MemberModel? = null
    private var card: MemberCardModel? = null
    /**
     * Points deduction in money. It is capped at the payable when set, and reset to 0 when the
     * card changes or prices are restored.
     */
    private var integralAmount = 0.0
    /**
     * Holds only the items, never the header rows.
     */
    private lateinit var adapter: BaseQuickAdapter<Consume, EasyHolder<Consume>>

    /**
     * The voucher screen returns the whole list, headers included, as JSON, and it replaces lines
     * outright; a result without the extra changes nothing.
     */
    private val voMatch = forResult { result ->
        result.data?.getStringExtra("lines")?.let {
            lines = GSON.fromJson(it, object : TypeToken<MutableList<Consume>>() {}.type)
            render()
        }
    }

    /**
     * Every amount below is recomputed from this filtered list on each access.
     */
    private val items get() = lines.filter { it.itemType != -1 }
    private val total get() = items.fold(0.0) { a, c -> a.add(c.price.getOe()) }
    /**
     * The sum of prices minus the sum of real amounts; prices 100 and 50 with real amounts 90 and
     * 50 give 10.
     */
    private val discountAmount get() = total.subtract(items.fold(0.0) { a, c -> a.add(c.realAmount()) })
    /**
     * Voucher deductions split on sFav.isCoupon: true counts here and false in favAmount, while
     * lines without sFav count in neither.
     */
    private val couponAmount get() = items.filter { it.sFav?.isCoupon == true }.fold(0.0) { a, c -> a.add(c.favDeductionAmount.getOe()) }
    private val favAmount get() = items.filter { it.sFav?.isCoupon == false }.fold(0.0) { a, c -> a.add(c.favDeductionAmount.getOe()) }
    /**
     * For example, total 150 less discount 10, coupon 20, fav 0 and points 5 gives 115.
     */
    private val payable get() = total.subtract(discountAmount).subtract(couponAmount).subtract(favAmount).subtract(integralAmount)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("消费结账")
        consumeId = intent.getStringExtra("id")
        codes = intent.getStringArrayListExtra("codes").orEmpty()
        // Starts empty because lines is still empty; render refills it.
        adapter = adapterCreate(R.layout.item_layout_pay_line, items) {
            onHasItem {
                // Category 3 lines show no tech code.
                setText(R.id.text_name, "${itemName.getOe()} ${if (itemCategory == 3) "" else techCode.getOe()}")
                setText(R.id.text_code, roomCode ?: handCardCode)
                setText(R.id.text_amount, "¥${realAmount().getMoney()}")
                setText(R.id.text_line_vo, sFav?.let { "券抵¥${favDeductionAmount.getMoney()}" } ?: "")
            }
        }.withRecyclerView(findViewById(R.id.rv_lines))
        findViewById<View>(R.id.layout_disc).onClick { pickDisc() }
        findViewById<View>(R.id.layout_member).onClick {
            jump(MemberCardActivity::class.java, "from", MemberCardFrom.SETTLE.value)
        }
        findViewById<View>(R.id.layout_integral).onClick {
            val m = member ?: return@onClick showToast("请先选择会员卡")
            dialogMemberIntegralDeduction(integralAmount, m.integral, sysOrgSet?.integralAmountUnit, sysOrgSet?.integralUnit) { _, amount ->
                integralAmount = minOf(amount, payable.add(integralAmount))
                render()
            }
        }
        findViewById<View>(R.id.layout_vo).onClick {
            val m = member ?: return@onClick showToast("请先选择会员卡")
            // The voucher screen receives every line, headers included, plus the member's userId.
            voMatch.launch(Intent(this, ConsumeSettleVoMatchActivity::class.java).putExtra("lines", GSON.toJson(lines)).putExtra("userId", m.userId))
        }
        findViewById<View>(R.id.btn_settle).onClick { settle() }
        onMenu("账单操作") {
            dialogBillOpt { dlg, type ->
                dlg.dismiss()
                billOpt(type)
            }
        }
        // 会员卡选择
        busListen<ActionSelectCad>(1028) {
            member = it.member
            card = it.card
            // Points belonged to the previous member, so they are reset.
            integralAmount = 0.0
            render()
        }
        // 结账完成
        busListen<Any?>(1024) { finish() }
        // The first render shows zeros and placeholders until the lines arrive.
        render()
        loadLines()
    }

    private fun loadLines() {
        val hand = isHandPlate()
        // One request for a single consumption; otherwise one request per code, set as a hand card
        // or a room code.
        val reqs = if (!consumeId.isNullOrEmpty()) listOf(ReqConsumeListModel(this).also { it.consumeId = consumeId })
        else codes.map { code -> ReqConsumeListModel(this).also { if (hand) it.handCardCode = code else it.roomCode = code } }
        // The requests run one after another inside one flow, pairing each with its first
        // response, so the list rebuilds once under one progress dialog.
        flow { emit(reqs.map { it to netClient.getConsumeSettleList(it).first() }) }.dialogProgress(me).sub {
            // Cleared only once the responses are in; a group whose response failed is simply left
            // out.
            lines.clear()
            forEach { (req, res) ->
                if (!res.isSuccess(me)) return@forEach
                // Null, cancelled and settled lines are dropped, and a group left empty gets no
                // header.
                val list = res.retData?.consumeList.orEmpty().filterNotNull().filter { !it.isCancel && !it.isSettle }
                if (list.isEmpty()) return@forEach
                // The header takes its code from the request, falling back to the first line's.
                lines.add(Consume().also {
                    it.itemType = -1
                    it.roomCode = req.roomCode ?: list[0].roomCode
                    it.handCardCode = req.handCardCode ?: list[0].handCardCode
                })
                lines.addAll(list)
            }
            render()
        }
    }

    private fun render() {
        adapter.setList(items)
        findViewById<TextView>(R.id.text_total).text = "合计：¥${total.getMoney()}  折扣：¥${discountAmount.getMoney()}"
        findViewById<TextView>(R.id.text_disc).text = disc?.name ?: "不使用"
        findViewById<TextView>(R.id.text_member).text = member?.let { "${it.userName.getOe()} ${card?.name.getOe()} 余额¥${card?.balance.getMoney()}" } ?: "选择会员卡"
        findViewById<TextView>(R.id.text_integral).text = if (integralAmount > 0) "-¥${integralAmount.getMoney()}" else "不使用"
        // Shows the combined voucher deduction only when it is positive.
        findViewById<TextView>(R.id.text_vo).text = if (couponAmount.add(favAmount) > 0) "-¥${couponAmount.add(favAmount).getMoney()}" else "不使用"
        findViewById<TextView>(R.id.text_payable).text = "应付：¥${payable.getMoney()}"
    }

    private fun pickDisc() = pickerDiscScheme(disc) {
        disc = it
        render()
    }

    private fun billOpt(type: BOType) {
        when (type) {
            BOType.RestorePrice -> {
                disc = null
                // items is a new list of the same Consume objects, so clearing here changes lines.
                items.forEach {
                    it.sFav = null
                    it.favDeductionAmount = null
                }
                integralAmount = 0.0
                render()
            }
            BOType.WholeDisc -> pickDisc()
            BOType.BatchDonate -> dialogConfirm("批量赠送", "确定赠送全部消费吗？") {
                // Donates every line by consumeId, then reloads the lines on success.
                netClient.batchDonateConsume(items.mapNotNull { it.consumeId }).dialogProgress(me).sub {
                    if (isSuccess(me)) loadLines()
                }
            }
            BOType.GeneratePackage -> pickerList("生成套餐", listOf("自动组包", "手动组包"), null) {
                // Manual grouping hands the items to the package picker and reloads afterwards.
                // Hand-card mode packs all hand cards in one request, while room mode sends one
                // request per distinct room, each reloading on success.
                if (it == "手动组包") pickerPackageG(items) { loadLines() }
                else if (isHandPlate()) netClient.automaticGeneratePackage(null, items.mapNotNull { c -> c.handCardCode }.distinct().toMutableList())
                    .dialogProgress(me).sub { if (isSuccess(me)) loadLines() }
                else items.mapNotNull { c -> c.roomCode }.distinct().forEach { room ->
                    netClient.automaticGeneratePackage(room, null).dialogProgress(me).sub { if (isSuccess(me)) loadLines() }
                }
            }
            // no request of the app batch-changes the lines' clocks
            BOType.BatchChuanbo -> {}
        }
    }

    private fun settle() {
        if (items.isEmpty()) return showToast("没有可结账的消费")
        val m = member
        // Without both a member and a card, it goes straight to the cashier with no verification.
        if (m == null || card == null) return toCashier()
        // An empty code sends type 1 with the password; otherwise it sends type 2 with the code.
        dialogMemberPayVerify(m.userId, m.userPhone) { code, password ->
            netClient.verifyMemberPwdOrSmsCode(m.userId, m.userPhone, if (code.isEmpty()) 1 else 2, code.ifEmpty { password })
                .dialogProgress(me).sub { if (isSuccess(me)) toCashier() }
        }
    }

    private fun toCashier() {
        val c = card
        val req = ReqConsumeSettle(this).also { r ->
            r.roomCodes = items.mapNotNull { it.roomCode }.distinct()
            r.handCards = c?.id?.let { listOf(it) }
            r.discId = disc?.id
            r.totalAmount = total
            // The payable at this moment, after discount, vouchers and points.
            r.payAmount = payable
            r.userId = member?.userId
            r.consumes = items.map { line ->
                ReqConsumeModel().also {
                    it.consumeId = line.consumeId
                    // A coupon sends its id, and any other voucher sends its ticketId.
                    it.favId = line.sFav?.let { f -> if (f.isCoupon) f.id else f.ticketId }
                    it.favAmount = line.favDeductionAmount
                }
            }
            // The breakdown of how total came down to payable.
            r.vir = ReqConsumeVirModel().also {
                it.discountAmount = discountAmount
                it.couponAmount = couponAmount
                it.favAmount = favAmount
                it.integralAmount = integralAmount
            }
            // The member card pays what it can first (type 7, never offered at the cashier).
            r.payments = if (c != null && c.balance.getOe() > 0) mutableListOf(ReqPaymentModel().also {
                // The card pays at most the payable: a balance of 50 against 115 pays 50, and a
                // balance of 200 pays 115.
                it.pay = minOf(c.balance.getOe(), payable)
                it.paymentType = 7
                it.paymentId = c.id
                it.paymentName = c.name
            }) else null
        }
        // Overwrites any earlier file; the intent itself carries only from, member and card.
        File(filesDir, "pConsume.json").writeText(GSON.toJson(req))
        // The bill counts as a member's bill only when a member is chosen.
        val from = if (member != null) PaymentFrom.consumeMember else PaymentFrom.consumeFIT
        jump(PaymentDetailActivity::class.java, "from", from.value, "pUser", member, "pUserCard", c)
    }
}
