/*
 * Builds each request's parameters from the signed-in user read through ctx and from the caller's
 * filters, then passes the service call to net() from BaseClient, which returns a Flow of
 * ResModel. Trade-record and analysis calls build a fresh string map on every call, so calls share
 * no mutable state. Coupon and ticket calls instead build a ReqCouponModel or ReqCardTicketOpt
 * from ctx and set only the ids involved. The analysis calls come in pairs: a summary call and a
 * paged list call that take the same filters, so a screen can issue both with one set of inputs.
 */
package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.CardTradeRecordModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.ReqCardTicketOpt
import com.torvivo.www.net.model.ReqCouponModel
import com.torvivo.www.net.model.RetAnalyseDeductionModel
import com.torvivo.www.net.model.RetAnalyseDeductionSummaryModel
import com.torvivo.www.net.model.RetAnalyseRechargeModel
import com.torvivo.www.net.model.RetAnalyseRechargeSummaryModel
import com.torvivo.www.net.model.RetAnalyseRepaymentModel
import com.torvivo.www.net.model.RetAnalyseRepaymentSummaryModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import kotlinx.coroutines.flow.Flow

/**
 * Requests for card trade records, coupon and ticket status changes, and the
 * analysis reports for deductions, repayments and recharges. Each request fills
 * a parameter map from the signed-in user and the given filters, then sends it
 * through net().
 */
class NetClient(private val ctx: Context, private val service: NetItFace) : BaseClient() {

    /**
     * 会员卡交易记录
     * @param cardType 卡类型
     * @param cardId 卡id
     * @param sTime 开始时间
     * @param eTime 结束时间
     * @param tradeId 交易编号
     * @param ticketId 交易流水号
     * @return Flow<ResModel<List<CardTradeRecordModel>>>
     */
    fun cardTradeRecord(
            cardType: MemberCardType?,
            cardId: String?,
            sTime: String?,
            eTime: String?,
            tradeId: String?,
            ticketId: String?
    ): Flow<ResModel<List<CardTradeRecordModel>>> {
        // A new map is made per call, so repeated or concurrent requests never see each other's
        // keys.
        val map: MutableMap<String, String> = mutableMapOf()
        // The map's values are typed String, so getOe must turn each nullable field into a
        // non-null String; every field here is routed through it.
        map["OptId"] = ctx.getUser().id.getOe()
        map["OptCode"] = ctx.getUser().code.getOe()
        // Unlike the analysis requests, this one takes OrgId only from the user and does not
        // consult getOrg().
        map["OrgId"] = ctx.getUser().orgId.getOe()
        // The same SysId constant is sent by every map-based request in this class.
        map["SysId"] = "5"
        // The card id is sent under the key "Id", not "CardId".
        map["Id"] = cardId.getOe()
        map["STime"] = sTime.getOe()
        map["ETime"] = eTime.getOe()
        map["TradeId"] = tradeId.getOe()
        map["TicketId"] = ticketId.getOe()

        // The card type only chooses the endpoint; all three get the identical map. 次卡 goes to the
        // equity endpoint, 计次卡 to the ticket endpoint, and every other value, null included, falls
        // to the stored-card endpoint.
        return when (cardType) {
            MemberCardType.次卡 -> net(service.cardEquityTradeRecord(map))
            MemberCardType.计次卡 -> net(service.cardTicketTradeRecord(map))
            else -> net(service.cardStoredTradeRecord(map))
        }
    }

    /**
     * 使优惠券失效
     * @param id 优惠券id
     */
    fun updateCouponInvalid(id: String?): Flow<ResModel<RetResultModel>> {
        // The request object is built from ctx, and only id is set here; any other fields come
        // from its constructor.
        val request = ReqCouponModel(ctx).apply {
            this.id = id
        }
        return net(service.updateCouponInvalid(request))
    }

    /**
     * 使优惠券延期
     * @param id 优惠券id
     * @param delayTime 延期时间
     */
    fun updateCouponDelay(id: String?, delayTime: String?): Flow<ResModel<RetResultModel>> {
        // Delay differs from invalidate only in also carrying delayTime, which is passed on as
        // given, null included.
        val request = ReqCouponModel(ctx).apply {
            this.id = id
            this.delayTime = delayTime
        }
        return net(service.updateCouponDelay(request))
    }

    /**
     * 恢复优惠券
     * @param id 优惠券id
     */
    fun updateCouponRestore(id: String?): Flow<ResModel<RetResultModel>> {
        // Same request shape as updateCouponInvalid; only the service endpoint differs.
        val request = ReqCouponModel(ctx).apply {
            this.id = id
        }
        return net(service.updateCouponRestore(request))
    }

    /**
     * 使计次券失效
     * @param ids 计次券ids
     */
    fun updateTicketInvalid(ids: List<String>?): Flow<ResModel<RetResultModel>> {
        // The ids list is assigned as given, so a null or empty list is still sent.
        val request = ReqCardTicketOpt(ctx).apply { this.ids = ids }
        return net(service.updateTicketInvalid(request))
    }

    /**
     * 恢复计次券
     * @param ids 计次券ids
     */
    fun updateTicketRestore(ids: List<String>?): Flow<ResModel<RetResultModel>> {
        // Mirrors updateTicketInvalid; the same request type goes to the restore endpoint.
        val request = ReqCardTicketOpt(ctx).apply { this.ids = ids }
        return net(service.updateTicketRestore(request))
    }

    /**
     * 扣款分析-顶部
     */
    fun getAnalyseDeductionSummary(
            cardNo: String?,
            memberName: String?,
            memberPhone: String?,
            snNo: String?,
            sTime: String?,
            eTime: String
    ): Flow<ResModel<RetAnalyseDeductionSummaryModel>> {
        // The summary and the list for deductions put the same filter keys; keep the two in step
        // so the totals match the rows shown.
        val map: MutableMap<String, String> = mutableMapOf()
        map["OptId"] = ctx.getUser().id.getOe()
        map["OptCode"] = ctx.getUser().code.getOe()
        // OrgId prefers the org returned by getOrg(). When getOrg() gives null, or its orgId is
        // null, the user's orgId is used instead, so a selected org overrides the user's own.
        map["OrgId"] = ctx.getOrg()?.orgId ?: ctx.getUser().orgId.getOe()
        map["SysId"] = "5"
        map["CardNo"] = cardNo.getOe()
        map["MemberName"] = memberName.getOe()
        map["MemberPhone"] = memberPhone.getOe()
        map["SnNo"] = snNo.getOe()
        map["STime"] = sTime.getOe()
        // eTime is already non-null here, yet it goes through getOe like the nullable filters.
        map["ETime"] = eTime.getOe()
        return net(service.getAnalyseDeductionSummary(map))
    }

    /**
     * 扣款分析-列表
     */
    fun getAnalyseDeductionList(
            cardNo: String?,
            memberName: String?,
            memberPhone: String?,
            snNo: String?,
            sTime: String?,
            eTime: String,
            page: Int,
            pageSize: Int = 20
    ): Flow<ResModel<RetAnalyseDeductionModel>> {
        // Same filter keys as getAnalyseDeductionSummary, plus the two paging keys.
        val map: MutableMap<String, String> = mutableMapOf()
        map["OptId"] = ctx.getUser().id.getOe()
        map["OptCode"] = ctx.getUser().code.getOe()
        map["OrgId"] = ctx.getOrg()?.orgId ?: ctx.getUser().orgId.getOe()
        map["SysId"] = "5"
        map["CardNo"] = cardNo.getOe()
        map["MemberName"] = memberName.getOe()
        map["MemberPhone"] = memberPhone.getOe()
        map["SnNo"] = snNo.getOe()
        map["STime"] = sTime.getOe()
        map["ETime"] = eTime.getOe()
        // page has no default and is sent as given; with page = 3 and the default size the map
        // holds PageIndex "3" and PageSize "20".
        map["PageIndex"] = page.toString()
        map["PageSize"] = pageSize.toString()
        return net(service.getAnalyseDeductionList(map))
    }

    /**
     * 还款分析-顶部
     */
    fun getAnalyseRepaymentSummary(
            cardNo: String?,
            memberName: String?,
            memberPhone: String?,
            snNo: String?,
            sTime: String?,
            eTime: String
    ): Flow<ResModel<RetAnalyseRepaymentSummaryModel>> {
        // Repayment summary repeats the deduction summary's keys and OrgId fallback; only the
        // endpoint and result type differ.
        val map: MutableMap<String, String> = mutableMapOf()
        map["OptId"] = ctx.getUser().id.getOe()
        map["OptCode"] = ctx.getUser().code.getOe()
        map["OrgId"] = ctx.getOrg()?.orgId ?: ctx.getUser().orgId.getOe()
        map["SysId"] = "5"
        map["CardNo"] = cardNo.getOe()
        map["MemberName"] = memberName.getOe()
        map["MemberPhone"] = memberPhone.getOe()
        map["SnNo"] = snNo.getOe()
        map["STime"] = sTime.getOe()
        map["ETime"] = eTime.getOe()
        return net(service.getAnalyseRepaymentSummary(map))
    }

    /**
     * 还款分析-列表
     */
    fun getAnalyseRepaymentList(
            cardNo: String?,
            memberName: String?,
            memberPhone: String?,
            snNo: String?,
            sTime: String?,
            eTime: String,
            page: Int,
            pageSize: Int = 20
    ): Flow<ResModel<RetAnalyseRepaymentModel>> {
        // Paged counterpart of getAnalyseRepaymentSummary, with the same filters.
        val map: MutableMap<String, String> = mutableMapOf()
        map["OptId"] = ctx.getUser().id.getOe()
        map["OptCode"] = ctx.getUser().code.getOe()
        map["OrgId"] = ctx.getOrg()?.orgId ?: ctx.getUser().orgId.getOe()
        map["SysId"] = "5"
        map["CardNo"] = cardNo.getOe()
        map["MemberName"] = memberName.getOe()
        map["MemberPhone"] = memberPhone.getOe()
        map["SnNo"] = snNo.getOe()
        map["STime"] = sTime.getOe()
        map["ETime"] = eTime.getOe()
        // Paging keys match the deduction list: the caller's page and a size that defaults to 20.
        map["PageIndex"] = page.toString()
        map["PageSize"] = pageSize.toString()
        return net(service.getAnalyseRepaymentList(map))
    }

    /**
     * 充值分析-顶部
     */
    fun getAnalyseRechargeSummary(
            cardNo: String?,
            memberName: String?,
            memberPhone: String?,
            snNo: String?,
            salesCode: String?,
            rechargeType: Int?,
            billState: Int?,
            sTime: String?,
            eTime: String?
    ): Flow<ResModel<RetAnalyseRechargeSummaryModel>> {
        // Recharge requests treat filters differently: a null filter leaves its key out of the map
        // entirely instead of sending a getOe value.
        val map: MutableMap<String, String> = mutableMapOf()
        map["OptId"] = ctx.getUser().id.getOe()
        map["OptCode"] = ctx.getUser().code.getOe()
        map["OrgId"] = ctx.getOrg()?.orgId ?: ctx.getUser().orgId.getOe()
        map["SysId"] = "5"
        cardNo?.let { map["CardNo"] = cardNo }
        memberName?.let { map["MemberName"] = memberName }
        memberPhone?.let { map["MemberPhone"] = memberPhone }
        snNo?.let { map["SnNo"] = snNo }
        salesCode?.let { map["SalesCode"] = salesCode }
        // rechargeType goes under the key "OptType" and billState under "State", each as its
        // decimal string, so 2 becomes "2".
        rechargeType?.let { map["OptType"] = rechargeType.toString() }
        billState?.let { map["State"] = billState.toString() }
        // Both time bounds are optional here, so a request can be sent with no date range at all.
        sTime?.let { map["STime"] = sTime }
        eTime?.let { map["ETime"] = eTime }
        return net(service.getAnalyseRechargeSummary(map))
    }

    /**
     * 充值分析-列表
     */
    fun getAnalyseRechargeList(
            cardNo: String?,
            memberName: String?,
            memberPhone: String?,
            snNo: String?,
            salesCode: String?,
            rechargeType: Int?,
            billState: Int?,
            sTime: String?,
            eTime: String?,
            page: Int = 1,
            pageSize: Int = 20
    ): Flow<ResModel<RetAnalyseRechargeModel>> {
        // Builds the same optional keys as getAnalyseRechargeSummary; keep the two in step.
        val map: MutableMap<String, String> = mutableMapOf()
        map["OptId"] = ctx.getUser().id.getOe()
        map["OptCode"] = ctx.getUser().code.getOe()
        map["OrgId"] = ctx.getOrg()?.orgId ?: ctx.getUser().orgId.getOe()
        map["SysId"] = "5"
        cardNo?.let { map["CardNo"] = cardNo }
        memberName?.let { map["MemberName"] = memberName }
        memberPhone?.let { map["MemberPhone"] = memberPhone }
        snNo?.let { map["SnNo"] = snNo }
        salesCode?.let { map["SalesCode"] = salesCode }
        rechargeType?.let { map["OptType"] = rechargeType.toString() }
        billState?.let { map["State"] = billState.toString() }
        sTime?.let { map["STime"] = sTime }
        eTime?.let { map["ETime"] = eTime }
        // Unlike the other list calls, page defaults to 1, so a call with no paging arguments
        // sends PageIndex "1" and PageSize "20".
        map["PageIndex"] = page.toString()
        map["PageSize"] = pageSize.toString()
        return net(service.getAnalyseRechargeList(map))
    }

}
