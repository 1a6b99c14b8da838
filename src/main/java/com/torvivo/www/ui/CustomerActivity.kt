/*
 * 开卡: a member (found by phone, or new), a card type, its number, what is paid (a stored card's
 * scheme or amount of one's own, an equity or ticket card's price), the coupons given and the
 * seller; 提交 hands the new card to the cashier (memberOpen). The extras are ActionOpenCad's:
 * withOutRecommend hides the seller.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.CustomRechargeRuleModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqCardModel
import com.torvivo.www.net.model.ReqCardSalesModel
import com.torvivo.www.net.model.ReqCardSchemeModel
import com.torvivo.www.net.model.ReqCouponModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqUserModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.add
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.isPhoneNumber
import com.torvivo.www.utils.onChange
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.CardTypeItemBinder
import com.torvivo.www.utils.picker.CouponPickerLoader
import com.torvivo.www.utils.picker.pickerInvite
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withRecyclerView

class CustomerActivity : BaseActivity(R.layout.activity_customer) {

    /**
     * This is the member found by searchMember. Null means a new member, whose id and birthday are
     * then sent as null.
     */
    private var member: MemberModel? = null
    /**
     * 1 is male and 0 is female, the same mapping searchMember applies to a found member.
     */
    private var sex = 1
    private var cardType: MemberCardModel? = null
    /**
     * These are the schemes and rules of the chosen stored card type. They are cleared on each
     * type pick and filled when the requests return.
     */
    private var schemes: List<CardRechargeSchemeModel> = emptyList()
    /**
     * This is the chosen recharge scheme. Null means a custom amount, whose bonus comes from
     * rules.
     */
    private var scheme: CardRechargeSchemeModel? = null
    private var rules: List<CustomRechargeRuleModel> = emptyList()
    /**
     * These are the coupons given with the card, each with num as its count.
     */
    private val coupons = mutableListOf<MemberCouponModel>()
    private var seller: RetDataPerson? = null

    /**
     * These getters look the views up again on every access.
     */
    private val editPhone get() = findViewById<AppCompatEditText>(R.id.customer_phone)
    private val editName get() = findViewById<AppCompatEditText>(R.id.customer_name)
    private val editCardNo get() = findViewById<AppCompatEditText>(R.id.customer_card_no)
    private val editAmount get() = findViewById<AppCompatEditText>(R.id.customer_amount)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar's top margin is set to the status bar height so it sits below the status
        // bar.
        val layoutParams = findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutParams
        findViewById<View>(R.id.view_back).onClick { onBackPressedDispatcher.onBackPressed() }

        if (intent.getBooleanExtra("withOutRecommend", false)) {
            findViewById<View>(R.id.customer_seller_layout).visibility = View.GONE
        }

        findViewById<View>(R.id.customer_phone_search).onClick { searchMember() }
        findViewById<View>(R.id.customer_male).onClick { sex = 1; renderSex() }
        findViewById<View>(R.id.customer_female).onClick { sex = 0; renderSex() }
        findViewById<View>(R.id.customer_card_type).onClick { pickCardType() }
        findViewById<View>(R.id.customer_scheme).onClick { pickScheme() }
        findViewById<View>(R.id.customer_coupons).onClick { pickCoupons() }
        findViewById<View>(R.id.customer_seller).onClick {
            pickerInvite("选择销售人员") {
                seller = it
                findViewById<AppCompatTextView>(R.id.customer_seller).text = "(${it.code.getOe()})${it.name.getOe()}"
            }
        }
        // Editing the amount drops a chosen scheme once the amount differs from its recharge. For
        // example, a 500 scheme overwritten with 600 becomes 自定义金额, and the bonus is then worked
        // out from rules.
        onChange(editAmount) {
            if (scheme != null && amount() != scheme?.recharge.getOe()) {
                scheme = null
                findViewById<AppCompatTextView>(R.id.customer_scheme).text = "自定义金额"
            }
            renderDonate()
        }
        findViewById<View>(R.id.customer_submit).onClick { submit() }
        renderSex()
        renderDonate()

        // 支付完成
        busListen<Any?>(1022) { finish() }
    }

    private fun amount() = editAmount.text?.toString()?.toDoubleOrNull().getOe()

    /**
     * The type checked here was set in pickCardType from the list the card type came from.
     */
    private fun isStored() = cardType?.type == MemberCardType.stored.value

    /**
     * Only stored cards earn a bonus. It is the chosen scheme's donate; with no scheme, or a null
     * donate, it is customDonate over the amount and rules. An equity or ticket card gives 0.0
     * whatever the amount.
     */
    private fun donate() = if (!isStored()) 0.0 else scheme?.donate ?: customDonate(amount(), rules)

    private fun renderSex() {
        findViewById<View>(R.id.customer_male).isSelected = sex == 1
        findViewById<View>(R.id.customer_female).isSelected = sex != 1
        findViewById<AppCompatTextView>(R.id.customer_male).text = if (sex == 1) "● 男" else "○ 男"
        findViewById<AppCompatTextView>(R.id.customer_female).text = if (sex != 1) "● 女" else "○ 女"
    }

    private fun renderDonate() {
        findViewById<AppCompatTextView>(R.id.customer_donate).text = "赠送：¥${donate().getMoney()}"
        findViewById<AppCompatTextView>(R.id.customer_coupons).text =
            if (coupons.isEmpty()) "选择赠送的优惠券" else coupons.joinToString("、") { "${it.name.getOe()}×${it.num.getOe()}" }
    }

    /** An existing member is found by phone; else the member is new. */
    private fun searchMember() {
        val phone = editPhone.text?.toString()?.trim().orEmpty()
        if (!phone.isPhoneNumber()) {
            showToast("请输入正确的手机号")
            return
        }
        netClient.searchMember(phone).dialogProgress(me).sub {
            // A member counts as found only when the response succeeds and carries a non-empty
            // userId. Otherwise member becomes null and the person is treated as new.
            member = this?.takeIf { it.isSuccess() }?.retData?.takeIf { it.userId.getOe().isNotEmpty() }
            member?.let {
                editName.setText(it.userName)
                // Any sex value other than 1 is shown as female.
                sex = if (it.sex == 1) 1 else 0
                renderSex()
            }
            findViewById<AppCompatTextView>(R.id.customer_member_hint).text = if (member == null) "新会员" else "已有会员"
        }
    }

    private fun pickCardType() {
        netClient.getMemberCardType().dialogProgress(me).sub {
            if (!isSuccess(me)) return@sub
            // The three lists are merged, and each card gets the type of the list it came from.
            // isStored, cardTypePicked and pickCoupons all read that type later.
            val types = retData?.storeds.orEmpty().onEach { it.type = MemberCardType.stored.value } +
                retData?.equitys.orEmpty().onEach { it.type = MemberCardType.equity.value } +
                retData?.tickets.orEmpty().onEach { it.type = MemberCardType.ticket.value }
            // The current type is marked by id so the picker highlights it.
            types.forEach { it.checked = it.id == cardType?.id }
            pickerTitle(R.layout.simple_rv_vertical, "卡类型", 300.dp) {
                adapterCreate<MemberCardModel>(R.layout.picker_item_layout_org, types) {
                    CardTypeItemBinder(this)(item)
                    onItemClick {
                        cardTypePicked(item)
                        dismiss()
                    }
                }.withRecyclerView(findDialogView(R.id.simple_rv_vertical))
            }
        }
    }

    /**
     * A type pick resets everything tied to the previous type: scheme, schemes, rules and coupons.
     * The new type's data loads after that, so choices from another type are never carried over.
     */
    private fun cardTypePicked(type: MemberCardModel) {
        cardType = type
        scheme = null
        schemes = emptyList()
        rules = emptyList()
        coupons.clear()
        findViewById<AppCompatTextView>(R.id.customer_card_type).text = type.name.getOe()
        findViewById<View>(R.id.customer_scheme_layout).visibility = if (isStored()) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.customer_scheme).text = "自定义金额"
        // Only stored cards take a typed amount. Other types fill in their fixed price and lock
        // the field.
        editAmount.isEnabled = isStored()
        editAmount.setText(if (isStored()) "" else type.price?.getShow())
        findViewById<AppCompatTextView>(R.id.customer_card_detail).text = ""
        when (MemberCardType.fromInt(type.type)) {
            MemberCardType.stored -> {
                // Each reply is kept only if cardType is still the same object, so a late reply
                // for a type the user has since replaced is dropped.
                netClient.getStoredRechargeScheme(type.id).sub { if (isSuccess() && cardType === type) schemes = retData.orEmpty() }
                netClient.getStoredCustomRechargeRule(type.id).sub {
                    if (isSuccess() && cardType === type) rules = retData.orEmpty()
                    // The bonus is redrawn even on failure, from whatever rules are held.
                    renderDonate()
                }
            }
            MemberCardType.ticket -> netClient.getTicketDetail(type.id).sub {
                if (!isSuccess() || cardType !== type) return@sub
                // A ticket card's detailed price replaces the price from the type list.
                retData?.price?.let { editAmount.setText(it.getShow()) }
                // For example, items A and B with 30 days show as "A、B  有效期30天".
                findViewById<AppCompatTextView>(R.id.customer_card_detail).text =
                    retData?.items.orEmpty().joinToString("、") { it.name.getOe() } + (retData?.days?.let { "  有效期${it}天" } ?: "")
            }
            else -> {}
        }
        renderDonate()
    }

    private fun pickScheme() {
        // schemes is also empty while getStoredRechargeScheme is still loading or after it has
        // failed, and those cases show the same toast.
        if (schemes.isEmpty()) {
            showToast("该卡类型没有充值方案")
            return
        }
        // A scheme without a name is labelled 充<recharge>送<donate> from its amounts.
        val names = schemes.map { it.name ?: "充${it.recharge.getShow()}送${it.donate.getShow()}" }
        pickerList("充值方案", names, scheme?.let { names[schemes.indexOf(it)] }) { name ->
            val picked = schemes[names.indexOf(name)]
            // scheme is assigned only after the amount is set. If the amount-change handler fires
            // here, it can clear only the old scheme and not the new pick.
            editAmount.setText(picked.recharge.getShow())
            scheme = picked
            findViewById<AppCompatTextView>(R.id.customer_scheme).text = name
            // A scheme's own coupons replace any chosen before. The list is cleared at once and
            // refilled when the reply arrives, but only if the same scheme is still chosen.
            coupons.clear()
            renderDonate()
            netClient.getStoredRechargeSchemeCoupon(picked.id).sub {
                if (isSuccess() && scheme === picked) coupons.addAll(retData.orEmpty())
                renderDonate()
            }
        }
    }

    /** The coupons given with the card: an equity card's own, else any of the store's. */
    private fun pickCoupons() {
        // Without a card type the picker does not open; the toast is shown and the method returns.
        val type = cardType ?: return showToast("请选择卡类型")
        pickerTitle(R.layout.simple_rv_vertical_loading, "赠送优惠券", resources.displayMetrics.widthPixels - 40.dp) {
            val tmpCoupons = mutableListOf<MemberCouponModel>()
            val dataList = mutableListOf<MemberCouponModel>()
            val loader = CouponPickerLoader(findDialogView<ProgressBar>(R.id.item_progress), dataList, this, tmpCoupons) { picked ->
                coupons.clear()
                coupons.addAll(picked)
                renderDonate()
            }
            val flow = if (type.type == MemberCardType.equity.value) netClient.getEquityCoupon(type.id) else netClient.getCouponList()
            flow.sub {
                if (!isSuccess(me)) return@sub
                // Each loaded coupon takes its num from the current choice, 0 when not chosen.
                // Chosen coupons go into tmpCoupons so the picker starts from the current
                // selection.
                dataList.addAll(retData.orEmpty().onEach { c ->
                    c.num = coupons.firstOrNull { it.id == c.id }?.num ?: 0
                    if (c.num.getOe() > 0) tmpCoupons.add(c)
                })
                loader.load()
            }
        }
    }

    private fun submit() {
        val phone = editPhone.text?.toString()?.trim().orEmpty()
        val name = editName.text?.toString()?.trim().orEmpty()
        val type = cardType
        val cardNo = editCardNo.text?.toString()?.trim().orEmpty()
        // The checks run in order and stop at the first failure. With no card number, the payment
        // opens at once; otherwise it opens only after isExitCardNo succeeds.
        when {
            !phone.isPhoneNumber() -> showToast("请输入正确的手机号")
            name.isEmpty() -> showToast("请输入会员姓名")
            type == null -> showToast("请选择卡类型")
            // For non-stored cards the amount is the card's price, so a price of 0 also blocks
            // submission.
            amount() <= 0.0 -> showToast("请输入金额")
            cardNo.isEmpty() -> toPayment(phone, name, type, cardNo)
            // a card number given must not be taken yet
            else -> netClient.isExitCardNo(cardNo).dialogProgress(me).sub {
                if (isSuccess(me)) toPayment(phone, name, type, cardNo)
            }
        }
    }

    private fun toPayment(phone: String, name: String, type: MemberCardModel, cardNo: String) {
        val user = MemberModel().apply {
            // For a new member these fields are null.
            userId = member?.userId
            userName = name
            userPhone = phone
            sex = this@CustomerActivity.sex
            birthday = member?.birthday
        }
        val recharge = amount()
        val donate = donate()
        val pCard = ReqPaymentCard(this).apply {
            this.recharge = recharge
            this.donate = donate
            // total is the recharge plus the bonus, so 500 with a 50 bonus gives 550.
            total = recharge.add(donate)
            card = ReqCardModel().apply {
                cardType = type.type
                // An empty card number is sent as null.
                this.cardNo = cardNo.ifEmpty { null }
                cardTypeId = type.id
            }
            this.user = ReqUserModel().apply {
                id = user.userId
                this.name = user.userName
                this.phone = user.userPhone
                this.sex = user.sex
                birthday = user.birthday
            }
            // The scheme is sent only if one is chosen; a custom amount sends null.
            this.scheme = this@CustomerActivity.scheme?.let { s ->
                ReqCardSchemeModel().apply {
                    id = s.id
                    this.recharge = s.recharge
                    this.donate = s.donate
                }
            }
            // With no seller picked, or the seller row hidden, sales is null.
            sales = seller?.let { s ->
                listOf(ReqCardSalesModel().apply {
                    personId = s.id
                    personCode = s.code
                    personName = s.name
                })
            }
            // A coupon without num is sent with a count of 1.
            coupons = this@CustomerActivity.coupons.map { c -> ReqCouponModel().apply { id = c.id; num = c.num ?: 1 } }
        }
        // Payment continues in PaymentDetailActivity as memberOpen. This screen stays open until
        // bus event 1022 finishes it.
        jump(PaymentDetailActivity::class.java, "from", PaymentFrom.memberOpen.value, "pCard", pCard, "pUser", user)
    }
}
