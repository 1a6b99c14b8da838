/*
 * Builds request bodies for the member module's server calls and passes each service call through
 * the inherited net wrapper. Every method constructs a fresh request model from the Context, then
 * uses apply to copy its arguments into the model's fields before handing it to the matching
 * NetItFace method. Nullable arguments are sent as they are, except that several card operations
 * fall back to the logged-in user's orgId when the caller gives none. The client holds only ctx
 * and service between calls, so the methods are independent and can be called in any order.
 */
package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.net.model.ReqCardBalanceOffset
import com.torvivo.www.net.model.ReqCardIntegralOffset
import com.torvivo.www.net.model.ReqCardTransfer
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ReqResetMemberPwd
import com.torvivo.www.net.model.ReqUpdateCard
import com.torvivo.www.net.model.ReqUpdateCardExpireTime
import com.torvivo.www.net.model.ReqUpdateCardNo
import com.torvivo.www.net.model.ReqUpdateCardOPerson
import com.torvivo.www.net.model.ReqUpdateCardOverdue
import com.torvivo.www.net.model.ReqUpdateCardState
import com.torvivo.www.net.model.ReqUpdateCardType
import com.torvivo.www.net.model.ReqUpdateMemberInfo
import com.torvivo.www.net.model.ReqUpdateMemberPwd
import com.torvivo.www.net.model.ReqUpdateRemark
import com.torvivo.www.net.model.ReqVerifyEmsCode
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import kotlinx.coroutines.flow.Flow

/**
 * Each public method returns whatever net produces for the service call, so callers get the base
 * class's wrapping of the response rather than a raw service result.
 */
class NetClient(private val ctx: Context, private val service: NetItFace) : BaseClient() {
    //region 会员一级菜单
    fun getDiscListByRolePerson() = net(
        service.getDiscListByRolePerson(ReqBaseModel(ctx))
    )
    //endregion
    //region 其它(提供给其它模块使用至会员模块)
    //region 会员卡 - 消费结算
    fun consumeSettle(pConsumeSettle: ReqConsumeSettle?) = net(
        service.consumeSettle(
            ReqConsumeSettle(ctx).apply {
                // The caller's object is not sent directly; its fields are copied onto a new
                // ReqConsumeSettle built from ctx. If pConsumeSettle is null, every copied field
                // becomes null.
                roomCodes = pConsumeSettle?.roomCodes
                handCards = pConsumeSettle?.handCards
                keepHandCards = pConsumeSettle?.keepHandCards
                // isAA and isCheckOutRoom go through getOe instead of being copied raw like the
                // other fields, so a null flag reaches the request as getOe's result rather than
                // as null.
                isAA = pConsumeSettle?.isAA.getOe()
                discId = pConsumeSettle?.discId
                discCardTypeId = pConsumeSettle?.discCardTypeId
                totalAmount = pConsumeSettle?.totalAmount
                payAmount = pConsumeSettle?.payAmount
                userId = pConsumeSettle?.userId
                remark = pConsumeSettle?.remark
                wholeCouponId = pConsumeSettle?.wholeCouponId
                isCheckOutRoom = pConsumeSettle?.isCheckOutRoom.getOe()
                vir = pConsumeSettle?.vir
                consumes = pConsumeSettle?.consumes
                payments = pConsumeSettle?.payments
                sxf = pConsumeSettle?.sxf
                fy = pConsumeSettle?.fy
                ys = pConsumeSettle?.ys
            }
        )
    )
    //endregion
    //endregion

    //region 通用
    fun verifyEmsCode(phone: String?, smsCode: String?) = net(
        service.verifyEmsCode(
            ReqVerifyEmsCode(ctx).apply {
                // The argument smsCode is stored under verifyCode, the model's name for the same
                // value.
                this.phone = phone
                this.verifyCode = smsCode
            }
        )
    )

    //endregion

    //region 修改会员密码
    fun updateMemberPwd(userId: String?, verifyMethod: Int?, newPwd: String?, ensurePwd: String?, code: String?) = net(
        service.updateMemberPwd(
            ReqUpdateMemberPwd(ctx).apply {
                // verifyMethod is sent as the model's type field. newPwd and ensurePwd are passed
                // separately, and no comparison between them is made here.
                this.userId = userId
                this.type = verifyMethod
                this.newPwd = newPwd
                this.confirmPwd = ensurePwd
                this.code = code
            }
        )
    )
    //endregion

    //region 重置会员密码
    fun resetMemberPwd(userId: String?) = net(
        service.resetMemberPwd(
            ReqResetMemberPwd(ctx).apply {
                this.userId = userId
            }
        )
    )
    //endregion
    //region 修改会员信息
    fun updateMemberInfo(userId: String?, userName: String?, sex: Int?, phone: String?, birthday: String?, bindEms: Boolean?, remark: String?) = net(
        service.updateMemberInfo(
            ReqUpdateMemberInfo(ctx).apply {
                // userId fills the model's id field, and bindEms fills isBindSMS.
                this.id = userId
                this.name = userName
                this.sex = sex
                this.phone = phone
                this.birthday = birthday
                this.isBindSMS = bindEms
                this.remark = remark
            }
        )
    )
    //endregion


    //region 修改卡状态

    fun updateCardState(id: String?, cardState: MemberCardState?, orgId: String?) = net(
        service.updateCardState(
            ReqUpdateCardState(ctx).apply {
                this.id = id
                // Only the enum's value is sent, so a null cardState leaves cardState null in the
                // request.
                this.cardState = cardState?.value
                // When orgId is null, ctx.getUser().orgId is used instead. Passing an explicit
                // orgId lets the caller target a card outside the current user's organisation.
                this.orgId = orgId ?: ctx.getUser().orgId
            }
        )
    )
    //endregion

    //region 修改会员卡逾期状态
    fun updateCardOverdue(id: String?, isOverdue: Boolean?, overdueAmount: Double?) = net(
        service.updateCardOverdue(
            ReqUpdateCardOverdue(ctx).apply {
                // isOverdue and overdueAmount are set independently. Whether the amount is
                // consistent with the flag is left to the server.
                this.id = id
                this.isOverdue = isOverdue
                this.overdueAmount = overdueAmount
            }
        )
    )
    //endregion

    //region 修改卡类型
    fun updateCardType(id: String?, cardTypeId: String?, orgId: String?) = net(
        service.updateCardType(
            ReqUpdateCardType(ctx).apply {
                // The same orgId fallback as in updateCardState applies here.
                this.id = id
                this.cardTypeId = cardTypeId
                this.orgId = orgId ?: ctx.getUser().orgId
            }
        )
    )
    //endregion

    //region 解锁会员卡
    fun updateCardUnlock(id: String?, orgId: String?) = net(
        service.updateCardUnlock(
            ReqUpdateCard(ctx).apply {
                // Unlocking reuses the plain ReqUpdateCard model, which carries only the card id
                // and the resolved orgId.
                this.id = id
                this.orgId = orgId ?: ctx.getUser().orgId
            }
        )
    )
    //endregion

    //region 修改会员卡服务员工
    fun updateCardOPerson(id: String?, openId: String?, orgId: String?) = net(
        service.updateCardOPerson(
            ReqUpdateCardOPerson(ctx).apply {
                // openId identifies the staff member assigned to serve this card.
                this.id = id
                this.openId = openId
                this.orgId = orgId ?: ctx.getUser().orgId
            }
        )
    )
    //endregion

    //region 修改卡有效期
    fun updateCardExpireTime(cardType: MemberCardType, ids: List<String>?, delayTime: String?) = when (cardType) {
        // Equity and store cards take a single id, so only the first entry of ids is sent. For
        // example, ids ["a","b"] sends id "a" and drops "b", while a null or empty list sends a
        // null id.
        MemberCardType.equity -> net(
            service.updateCardEquityExpireTime(
                ReqUpdateCardExpireTime(ctx).apply {
                    this.id = ids?.firstOrNull()
                    this.delayTime = delayTime
                }
            )
        )

        // Ticket cards are the only type that sends the whole ids list, so several cards can share
        // one delayTime in a single call.
        MemberCardType.ticket -> net(
            service.updateCardTicketExpireTime(
                ReqUpdateCardExpireTime(ctx).apply {
                    this.ids = ids
                    this.delayTime = delayTime
                }
            )
        )

        else -> net(
            service.updateCardStoreExpireTime(
                ReqUpdateCardExpireTime(ctx).apply {
                    // Any card type other than equity or ticket goes to the store-card endpoint,
                    // using the same first-id rule as equity cards.
                    this.id = ids?.firstOrNull()
                    this.delayTime = delayTime
                }
            )
        )
    }
    //endregion

    //region 修改卡号
    fun updateCardNo(id: String?, cardNo: String?, orgId: String?) = net(
        service.updateCardNo(
            ReqUpdateCardNo(ctx).apply {
                // cardNo is stored in the model's no field, and orgId falls back to the current
                // user's organisation.
                this.id = id
                this.no = cardNo
                this.orgId = orgId ?: ctx.getUser().orgId
            }
        )
    )
    //endregion

    //region 添加会员卡备注
    fun updateCardRemark(cardId: String?, remark: String?) = net(
        service.updateCardRemark(
            ReqUpdateRemark(ctx).apply {
                // cardId is sent as the model's id.
                this.id = cardId
                this.remark = remark
            }
        )
    )
    //endregion

    //region 会员卡 - 账面调整
    fun cardBalanceOffset(cardId: String?, total: Double?, reality: Double?, donate: Double?, payments: List<ReqPaymentModel>?, integral: Double?, remark: String?) = net(
        service.cardBalanceOffset(
            ReqCardBalanceOffset(ctx).apply {
                // total, reality and donate are passed through unchanged. No check here ties total
                // to the sum of reality and donate or of the payments.
                this.cardId = cardId
                this.total = total
                this.reality = reality
                this.donate = donate
                this.payments = payments
                this.integral = integral
                this.remark = remark
            }
        )
    )
    //endregion

    //region 积分调整
    fun cardIntegralOffset(id: String?, integral: Double?, remark: String?) = net(
        service.cardIntegralOffset(
            ReqCardIntegralOffset(ctx).apply {
                // integral carries the adjustment for the card's points, sent together with an
                // optional remark.
                this.id = id
                this.integral = integral
                this.remark = remark
            }
        )
    )
    //endregion

    //region 还欠款
    fun cardDebtRepayment(id: String?, amount: Double?, payments: List<ReqPaymentModel>?, sxf: ReqAggPaymentSxfModel?, fy: ReqAggPaymentFyModel?, ys: ReqAggPaymentYsModel?) = net(
        service.cardDebtRepayment(
            ReqDebtRepayment(ctx).apply {
                // id is sent as cardId. The aggregated-payment models sxf, fy and ys are forwarded
                // alongside the ordinary payments list.
                this.cardId = id
                this.amount = amount
                // The payments list is copied into a new mutable list, so later changes to the
                // request's list do not alter the caller's list. A null list stays null.
                this.payments = payments?.toMutableList()
                this.sxf = sxf
                this.fy = fy
                this.ys = ys
            }
        )
    )
    //endregion

    //region 会员卡转账
    fun cardTransfer(sCardId: String?, tCardId: String?, amount: Double?, integral: Double?, type: Int?, code: String?) = net(
        service.cardTransfer(
            ReqCardTransfer(ctx).apply {
                // sCardId and tCardId name the source and target cards, which move both amount and
                // integral. type and code are forwarded as given, and any verification is left to
                // the server.
                this.sCardId = sCardId
                this.tCardId = tCardId
                this.amount = amount
                this.integral = integral
                this.type = type
                this.code = code
            }
        )
    )
    //endregion
}
