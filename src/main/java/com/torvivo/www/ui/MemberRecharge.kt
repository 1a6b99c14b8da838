/*
 * 充值 on the card the member picker gave: a stored card offers its schemes (recharge and donate,
 * with the coupons a scheme gives) or an amount of one's own, whose donate follows the custom
 * rules; other cards take an amount. 确定 hands the recharge to the cashier (memberRecharge).
 */
package com.torvivo.www.ui

import android.graphics.Color
import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.R
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.CustomRechargeRuleModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqCardModel
import com.torvivo.www.net.model.ReqCardSchemeModel
import com.torvivo.www.net.model.ReqCouponModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqUserModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.add
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.onChange
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withRecyclerView

/** The donate of a recharge of one's own: that of the highest rule the amount reaches. */
fun customDonate(amount: Double, rules: List<CustomRechargeRuleModel>): Double =
    rules.filter { amount >= it.recharge.getOe() }.maxByOrNull { it.recharge.getOe() }?.donate.getOe()

/**
 * Opens the recharge dialog for one card of the member. The chosen scheme, the custom rules and
 * the scheme's coupons live in local vars captured by the listeners. Amount and donate are
 * recomputed from them on every render and again at submit.
 */
fun rechargeAction(card: MemberCardModel?, activity: BaseActivity, optDialog: DialogLifeCycle, cards: List<MemberCardModel>, member: MemberModel) {
    if (card == null) {
        activity.showToast("该会员暂无会员卡")
        return
    }
    // The dialog is the screen width less 40dp; a 1080px screen at density 3 gives 960px.
    activity.pickerTitle(R.layout.dialog_member_recharge, "会员充值", activity.resources.displayMetrics.widthPixels - 40.dp) {
        setText(R.id.recharge_card, "${card.name.getOe()}  ${card.cardNo.getOe()}  余额：${card.balance.getMoney()}")
        val edit = findDialogView<AppCompatEditText>(R.id.recharge_amount)
        var scheme: CardRechargeSchemeModel? = null
        var rules: List<CustomRechargeRuleModel> = emptyList()
        var coupons: List<MemberCouponModel> = emptyList()
        val amount = { edit.text?.toString()?.toDoubleOrNull().getOe() }
        // A chosen scheme's donate wins over the custom rules. Without one, the donate follows the
        // typed amount: rules 100→10 and 500→80 with 300 typed give 10.
        val donate = { scheme?.donate ?: customDonate(amount(), rules) }
        val render = {
            setText(R.id.recharge_donate, "赠送：¥${donate().getMoney()}")
            setText(R.id.recharge_coupons, if (coupons.isEmpty()) "" else "赠券：" + coupons.joinToString("、") { "${it.name.getOe()}×${it.num ?: 1}" })
        }
        onChange(edit) {
            // an amount typed by hand leaves the scheme
            if (scheme != null && amount() != scheme?.recharge.getOe()) {
                // Its coupons go with it, so the next render falls back to the custom rules.
                scheme = null
                coupons = emptyList()
            }
            render()
        }
        render()
        with(activity) {
            // Card type falls back to type when cardType is null. Only stored cards fetch rules
            // and schemes; other cards never show a scheme list.
            if (MemberCardType.fromInt(card.cardType ?: card.type) == MemberCardType.stored) {
                netClient.getStoredCustomRechargeRule(card.cardTypeId).sub {
                    // A failed request keeps the empty rules, and render runs either way to
                    // refresh the donate.
                    if (isSuccess()) rules = retData.orEmpty()
                    render()
                }
                netClient.getStoredRechargeScheme(card.cardTypeId).sub {
                    val schemes = if (isSuccess()) retData.orEmpty() else emptyList()
                    adapterCreate(R.layout.picker_item_layout_org, schemes) {
                        setText(R.id.item_name, item.name ?: "充${item.recharge.getShow()}送${item.donate.getShow()}")
                        // The highlight compares by identity with the chosen scheme, so only the
                        // picked row turns blue.
                        setTextColor(R.id.item_name, Color.parseColor(if (item === scheme) "#3D31DE" else "#9B9B9B"))
                        onItemClick {
                            val picked = item
                            coupons = emptyList()
                            // The text is set before scheme is assigned, so any clearing by the
                            // change listener hits the previous scheme and not the one just
                            // picked.
                            edit.setText(picked.recharge.getShow())
                            scheme = picked
                            render()
                            // Redraws every row so the old highlight greys out.
                            bindingAdapter?.notifyDataSetChanged()
                            netClient.getStoredRechargeSchemeCoupon(picked.id).sub {
                                // The identity check drops coupons that arrive after another
                                // scheme was picked or the amount was retyped.
                                if (isSuccess() && scheme === picked) coupons = retData.orEmpty()
                                render()
                            }
                        }
                    }.withRecyclerView(findDialogView(R.id.recharge_scheme_rv))
                }
            }
        }
        setClick(R.id.recharge_submit) {
            if (amount() <= 0.0) {
                activity.showToast("请输入充值金额")
                return@setClick
            }
            // Amount, donate, scheme and coupons are all read at submit time, so a scheme cleared
            // by typing contributes nothing.
            val pCard = ReqPaymentCard(activity).apply {
                recharge = amount()
                this.donate = donate()
                // For example, 300 recharged with 10 donated gives a total of 310.
                total = amount().add(donate())
                this.card = ReqCardModel().apply {
                    cardType = card.cardType ?: card.type
                    id = card.id
                    cardNo = card.cardNo
                    cardTypeId = card.cardTypeId
                }
                user = ReqUserModel().apply {
                    id = member.userId
                    name = member.userName
                    phone = member.userPhone
                    sex = member.sex
                    birthday = member.birthday
                }
                // Sent only when a scheme is still chosen at submit; otherwise null.
                this.scheme = scheme?.let { s ->
                    ReqCardSchemeModel().apply {
                        id = s.id
                        this.recharge = s.recharge
                        this.donate = s.donate
                    }
                }
                // A coupon without num counts as 1, as it does on screen.
                this.coupons = coupons.map { c -> ReqCouponModel().apply { id = c.id; num = c.num ?: 1 } }
            }
            activity.jump(
                PaymentDetailActivity::class.java,
                "from", PaymentFrom.memberRecharge.value,
                "pCard", pCard,
                "pUser", member,
                "pUserCard", card
            )
            // Closes this dialog and then the caller's options dialog once the cashier has been
            // started.
            dismiss()
            optDialog.dismiss()
        }
    }
}
