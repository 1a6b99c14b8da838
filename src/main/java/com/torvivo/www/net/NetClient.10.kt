/*
 * Wraps each call on the injected NetItFace service in BaseClient's net and hands back the
 * resulting Flow of ResModel to the caller. Requests take one of two shapes: query maps that carry
 * the current user's id, code and orgId, each run through getOe and read by a separate
 * getUser(ctx) call, plus a fixed SysId of "5"; or request objects built with ctx and then filled
 * from the arguments. The service method runs as an argument to net, so it is invoked at the
 * moment the client function is called. No state is kept between calls except ctx and service, so
 * calls can be made in any order. paymentCard is the only function with logic of its own: it
 * chooses one of six service endpoints.
 */
package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.CustomRechargeRuleModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.ReqAutomaticGPackage
import com.torvivo.www.net.model.ReqGroupByCancel
import com.torvivo.www.net.model.ReqGroupByReceipt
import com.torvivo.www.net.model.ReqMemberCardNo
import com.torvivo.www.net.model.ReqPackageModel
import com.torvivo.www.net.model.ReqPackageModels
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqRechargeRule
import com.torvivo.www.net.model.ReqSplitConsumeModel
import com.torvivo.www.net.model.RetCardResultModel
import com.torvivo.www.net.model.RetGroupByModel
import com.torvivo.www.net.model.RetMemberCardModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import kotlinx.coroutines.flow.Flow

// Each function builds its request and returns the flow produced by the network service.
class NetClient (
    /** 上下文 **/
    private val ctx: Context,
    /** 接口请求 **/
    private val service: NetItFace,
) : BaseClient() {

    //获取会员卡类型
    fun getMemberCardType(): Flow<ResModel<RetMemberCardModel>> = net(
        service.getMemberCardType(
        mapOf(
            "OptId" to getUser(ctx).id.getOe(),
            "OptCode" to getUser(ctx).code.getOe(),
            "OrgId" to getUser(ctx).orgId.getOe(),
            "SysId" to "5"
        )
    ))

    //查询储值卡充值配置方案
    fun getStoredRechargeScheme(
        id: String?
    ): Flow<ResModel<List<CardRechargeSchemeModel>>> = net(
        service.getStoredRechargeScheme(
        mapOf(
            "OptId" to getUser(ctx).id.getOe(),
            "OptCode" to getUser(ctx).code.getOe(),
            "OrgId" to getUser(ctx).orgId.getOe(),
            "SysId" to "5",
            "CardTypeId" to id.getOe()
        )
    ))

    //查询自选充值规则
    fun getStoredCustomRechargeRule(
        id: String?
    ): Flow<ResModel<List<CustomRechargeRuleModel>>> = net(
        service.getStoredCustomRechargeRule(
        ReqRechargeRule(ctx).apply {
            // The raw nullable id is stored as it is, whereas the map-based queries pass their ids
            // through getOe first.
            this.id = id
        }
    ))

    //查询储值卡充值方案赠送的优惠券
    fun getStoredRechargeSchemeCoupon(
        id: String?
    ): Flow<ResModel<List<MemberCouponModel>>> = net(
        service.getStoredRechargeSchemeCoupon(
        mapOf(
            "OptId" to getUser(ctx).id.getOe(),
            "OptCode" to getUser(ctx).code.getOe(),
            "OrgId" to getUser(ctx).orgId.getOe(),
            "SysId" to "5",
            "Id" to id.getOe()
        )
    ))

    //新增权益卡时，查询可选的优惠券
    fun getEquityCoupon(
        id: String?
    ): Flow<ResModel<List<MemberCouponModel>>> = net(
        service.getEquityCoupon(
        mapOf(
            "OptId" to getUser(ctx).id.getOe(),
            "OptCode" to getUser(ctx).code.getOe(),
            "OrgId" to getUser(ctx).orgId.getOe(),
            "SysId" to "5",
            "Id" to id.getOe()
        )
    ))

    //查询次卡详情
    fun getTicketDetail(
        id: String?
    ): Flow<ResModel<MemberCouponModel>> = net(
        service.getTicketDetail(
        mapOf(
            "OptId" to getUser(ctx).id.getOe(),
            "OptCode" to getUser(ctx).code.getOe(),
            "OrgId" to getUser(ctx).orgId.getOe(),
            "SysId" to "5",
            "Id" to id.getOe()
        )
    ))

    //获取任意优惠券列表（现金券、折扣券等一切优惠券）
    fun getCouponList(
    ): Flow<ResModel<List<MemberCouponModel>>> = net(
        service.getCouponList(
        mapOf(
            "OptId" to getUser(ctx).id.getOe(),
            "OptCode" to getUser(ctx).code.getOe(),
            "OrgId" to getUser(ctx).orgId.getOe(),
            "SysId" to "5"
        )
    ))

    //会员卡号是否重复（是否存在）
    fun isExitCardNo(
        cardNo: String?
    ): Flow<ResModel<RetResultModel>> = net(
        service.isExitCardNo(
        ReqMemberCardNo(ctx).apply {
            // The card number is passed through unchanged, including null; ReqMemberCardNo(ctx)
            // supplies whatever else the request carries.
            this.cardNo = cardNo
        }
    ))

    //支付
    fun paymentCard(
        isRecharge: Boolean,
        pCard: ReqPaymentCard?
    ): Flow<ResModel<RetCardResultModel>> {
        // A fresh ReqPaymentCard built with ctx is sent instead of pCard itself, so only the
        // twelve fields copied below come from the caller. A field added to ReqPaymentCard must
        // also be copied here or it is dropped. If pCard is null, every copied field becomes null.
        val cardModel = ReqPaymentCard(ctx).apply {
            recharge = pCard?.recharge
            donate = pCard?.donate
            total = pCard?.total
            card = pCard?.card
            user = pCard?.user
            sales = pCard?.sales
            coupons = pCard?.coupons
            tickets = pCard?.tickets
            payments = pCard?.payments
            sxf = pCard?.sxf
            fy = pCard?.fy
            ys = pCard?.ys
        }
        // Any fromInt result other than equity or ticket goes to the stored-value branch. For
        // example, a null pCard gives fromInt(null), which in that case picks
        // paymentCardOpenStored or paymentCardRechargeStored.
        return when(MemberCardType.fromInt(pCard?.card?.cardType)){
            // run makes service the receiver, so the if can pick between two service methods
            // without qualifying them. Both calls return a value that net accepts.
            MemberCardType.equity -> net(service.run {
                // isRecharge true tops up an existing equity card. False pays for opening a new
                // one.
                if(isRecharge) paymentCardRechargeEquity(cardModel)
                else paymentCardOpenEquity(cardModel)
            })
            // Ticket cards use the same recharge-or-open split, sending the same cardModel to
            // ticket endpoints.
            MemberCardType.ticket -> net(service.run {
                if(isRecharge) paymentCardRechargeTicket(cardModel)
                else paymentCardOpenTicket(cardModel)
            })
            else -> net(service.run {
                // The stored-value endpoints are the fallback for every card type not matched
                // above.
                if(isRecharge) paymentCardRechargeStored(cardModel)
                else paymentCardOpenStored(cardModel)
            })
        }


    }


    //自动组包
    fun automaticGeneratePackage(
        roomCode: String?,
        handCodeList: MutableList<String>?,
    ): Flow<ResModel<RetResultModel>> = net(
        service.automaticGeneratePackage(
        ReqAutomaticGPackage(ctx).apply {
            // The room code is set as given, with no getOe step.
            this.roomCode = roomCode
            // The caller's handCodeList is sent under the field name handCardCodeList.
            this.handCardCodeList = handCodeList
        }
    ))

    //查询组包配置列表
    fun getConfigPackageList(): Flow<ResModel<MutableList<PackageModel>>> = net(
         service.getConfigPackageList(
         mapOf(
             "OptId" to getUser(ctx).id.getOe(),
             "OptCode" to getUser(ctx).code.getOe(),
             "OrgId" to getUser(ctx).orgId.getOe(),
             "SysId" to "5"
         )
     ))

    //手动组包
    fun manualGeneratePackage(
        packages: MutableList<ReqPackageModel>?,
    ): Flow<ResModel<RetResultModel>> = net(
        service.manualGeneratePackage(
        ReqPackageModels(ctx).apply {
            // The manually chosen packages travel in the setMeals field of the ReqPackageModels
            // wrapper.
            this.setMeals = packages
        }
    ))

    //获取可选项目列表
    fun getGroupByItemList(
        consumeId: String?,
        itemId: String?,
    ): Flow<ResModel<RetGroupByModel>> = net(
        service.getGroupBuyItemList(
        mapOf(
            "OptId" to getUser(ctx).id.getOe(),
            "OptCode" to getUser(ctx).code.getOe(),
            "OrgId" to getUser(ctx).orgId.getOe(),
            "ConsumerId" to consumeId.getOe(),
            "ItemId" to itemId.getOe(),
            "SysId" to "5"
        )
    ))

    //消耗前先核销凭证
    fun groupBuyReceipt(
        itemId: String?,
        consumeId: String?,
        clockType: Int?,
        receiptCode: String,
        receiptType: Int?,
        diffItemId: String?,
        configId: String?,
        diffPrice: Double?,
        platformId: String?,
    ): Flow<ResModel<RetResultModel>> = net(
        service.groupBuyReceipt(
        ReqGroupByReceipt(ctx).apply {
            // Every argument is copied into the request without null checks. The server receives
            // null for any missing value.
            this.itemId = itemId
            this.consumeId = consumeId
            // clockType is set only in this receipt request. groupBuyConfirm reuses
            // ReqGroupByReceipt but leaves this field as the constructor sets it.
            this.clockType = clockType
            // receiptCode is the one non-null parameter, so a voucher code is always present in
            // the request.
            this.receiptCode = receiptCode
            this.receiptType = receiptType
            this.diffItemId = diffItemId
            this.configId = configId
            // diffPrice is a Double? and is passed unchanged; no rounding or default is applied
            // here.
            this.diffPrice = diffPrice
            this.platformId = platformId
        }
    ))

    //团购确认消耗
    fun groupBuyConfirm(
        itemId: String?,
        consumeId: String?,
        receiptCode: String,
        receiptType: Int?,
        diffItemId: String?,
        configId: String?,
        diffPrice: Double?,
        platformId: String?,
    ): Flow<ResModel<RetResultModel>> = net(service.groupBuyConfirm(
        ReqGroupByReceipt(ctx).apply {
            // Builds the same request model as groupBuyReceipt with the same fields except
            // clockType, then sends it to groupBuyConfirm.
            this.itemId = itemId
            this.consumeId = consumeId
            // receiptCode is again required to be non-null, matching the receipt step that comes
            // before confirmation.
            this.receiptCode = receiptCode
            this.receiptType = receiptType
            this.diffItemId = diffItemId
            this.configId = configId
            this.diffPrice = diffPrice
            this.platformId = platformId
        }
    ))

    //拆分
    fun splitConsumeItem(
        consumeId: String?,
    ): Flow<ResModel<RetResultModel>> = net(service.splitConsumeItem(
        ReqSplitConsumeModel(ctx).apply {
            // Only the consume id is supplied; ReqSplitConsumeModel(ctx) provides anything else
            // the request needs.
            this.consumeId = consumeId
        }
    ))

    //撤销团购核销
    fun groupByCancel(
        itemId: String?,
        consumeId: String?,
        couponGroupId: String?,
    ): Flow<ResModel<RetResultModel>> = net(service.groupByCancel(
        ReqGroupByCancel(ctx).apply {
            // Cancelling identifies the write-off by item, consume record and coupon group id, and
            // all three may be null.
            this.itemId = itemId
            this.consumeId = consumeId
            // couponGroupId appears only in this request, unlike the receipt and confirm requests,
            // which identify the voucher by receiptCode.
            this.couponGroupId = couponGroupId
        }
    ))

}
