/*
 * Builds and sends the requests for the consumption and recharge analysis reports, for barcode
 * payment and result queries on three payment channels, and for checking a member's identity, all
 * through NetItFace. The analysis calls build a string map that starts with the operator id,
 * operator code, organisation and a fixed system id taken from the context, then add only the
 * filters that are non-null. The payment and verification calls instead construct request model
 * objects from the context and fill in the order fields. Every method hands the service call to
 * the inherited net and returns the Flow of ResModel it produces.
 */
package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AnalyseConsumeDetailModel
import com.torvivo.www.net.model.AnalyseRechargeDetailModel
import com.torvivo.www.net.model.ReqFYPaymentModel
import com.torvivo.www.net.model.ReqSxfPaymentBodyModel
import com.torvivo.www.net.model.ReqSxfPaymentModel
import com.torvivo.www.net.model.ReqVerifyMemberPwdOrSmsCode
import com.torvivo.www.net.model.ReqYSPaymentModel
import com.torvivo.www.net.model.RetAnalyseConsumeModel
import com.torvivo.www.net.model.RetAnalyseConsumeSummaryModel
import com.torvivo.www.net.model.RetFYPaymentBarCardModel
import com.torvivo.www.net.model.RetFYPaymentQueryModelModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RetSxfPaymentBarCardModel
import com.torvivo.www.net.model.RetSxfPaymentQueryModelModel
import com.torvivo.www.net.model.RetYSPaymentBarCardModel
import com.torvivo.www.net.model.RetYSPaymentQueryModel
import com.torvivo.www.net.model.VerifyMemberPwdOrSmsCodeModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiply
import kotlinx.coroutines.flow.Flow

/**
 * Holds no state besides the context and service, and reads the current user and organisation
 * again on every call, so a change of login or organisation shows up in the next request.
 */
class NetClient(
    private val ctx: Context,
    private val service: NetItFace
) : BaseClient() {
    /**
     * The record id goes to the service as its own argument, separate from the map of common
     * operator fields.
     */
    fun getAnalyseRechargeDetail(id: String): Flow<ResModel<AnalyseRechargeDetailModel>> {
        val params = mutableMapOf<String, String>()
        params["OptId"] = ctx.getUser().id.getOe()
        params["OptCode"] = ctx.getUser().code.getOe()
        // Prefers the organisation returned by getOrg and falls back to the user's own orgId only
        // when getOrg or its orgId is null.
        params["OrgId"] = ctx.getOrg()?.orgId ?: ctx.getUser().orgId.getOe()
        // The same fixed system id is sent with every analysis request in this class.
        params["SysId"] = "5"
        return net(service.getAnalyseRechargeDetail(id, params))
    }

    /**
     * Takes the same filters as getAnalyseConsumeList but sends no paging fields, so the summary
     * covers every bill that matches the filters.
     */
    fun getAnalyseConsumeSummary(
        cardNo: String?,
        memberPhone: String?,
        snNo: String?,
        billState: Int?,
        roomCode: String?,
        handCode: String?,
        cName: String?,
        optName: String?,
        sTime: String?,
        eTime: String?
    ): Flow<ResModel<RetAnalyseConsumeSummaryModel>> {
        val params = mutableMapOf<String, String>()
        params["OptId"] = ctx.getUser().id.getOe()
        params["OptCode"] = ctx.getUser().code.getOe()
        params["OrgId"] = ctx.getOrg()?.orgId ?: ctx.getUser().orgId.getOe()
        params["SysId"] = "5"
        cardNo?.run { params["CardNo"] = cardNo }
        cName?.run { params["CName"] = cName }
        optName?.run { params["OptName"] = optName }
        memberPhone?.run { params["MemberPhone"] = memberPhone }
        snNo?.run { params["SnNo"] = snNo }
        // The bill state is sent under the key State as a decimal string, so 2 becomes "2".
        billState?.run { params["State"] = billState.toString() }
        roomCode?.run { params["RoomCode"] = roomCode }
        // handCode is sent under the key HandCardCode.
        handCode?.run { params["HandCardCode"] = handCode }
        sTime?.run { params["STime"] = sTime }
        eTime?.run { params["ETime"] = eTime }
        return net(service.getAnalyseConsumeSummary(params))
    }

    /**
     * Pages default to the first page of 20 rows, and both values are always sent, even when the
     * caller leaves them at their defaults.
     */
    fun getAnalyseConsumeList(
        cardNo: String?,
        memberPhone: String?,
        snNo: String?,
        billState: Int?,
        roomCode: String?,
        handCode: String?,
        cName: String?,
        optName: String?,
        sTime: String?,
        eTime: String?,
        page: Int = 1,
        pageSize: Int = 20
    ): Flow<ResModel<RetAnalyseConsumeModel>> {
        val params = mutableMapOf<String, String>()
        params["OptId"] = ctx.getUser().id.getOe()
        params["OptCode"] = ctx.getUser().code.getOe()
        params["OrgId"] = ctx.getOrg()?.orgId ?: ctx.getUser().orgId.getOe()
        params["SysId"] = "5"
        cardNo?.run { params["CardNo"] = cardNo }
        memberPhone?.run { params["MemberPhone"] = memberPhone }
        cName?.run { params["CName"] = cName }
        optName?.run { params["OptName"] = optName }
        snNo?.run { params["SnNo"] = snNo }
        billState?.run { params["State"] = billState.toString() }
        roomCode?.run { params["RoomCode"] = roomCode }
        handCode?.run { params["HandCardCode"] = handCode }
        sTime?.run { params["STime"] = sTime }
        eTime?.run { params["ETime"] = eTime }
        params["PageIndex"] = page.toString()
        params["PageSize"] = pageSize.toString()
        return net(service.getAnalyseConsumeList(params))
    }

    /**
     * Either settleId or settleNo may be null, and a null one is left out of the map entirely
     * rather than sent empty.
     */
    fun getAnalyseConsumeDetail(
        settleId: String?,
        settleNo: String?,
        isAnti: Boolean? = null
    ): Flow<ResModel<List<AnalyseConsumeDetailModel>>> {
        val params = mutableMapOf<String, String>()
        params["OptId"] = ctx.getUser().id.getOe()
        params["OptCode"] = ctx.getUser().code.getOe()
        params["OrgId"] = ctx.getOrg()?.orgId ?: ctx.getUser().orgId.getOe()
        params["SysId"] = "5"
        settleId?.run { params["SettleId"] = settleId }
        settleNo?.run { params["SettleNo"] = settleNo }
        // Sent as "true" or "false" only when the caller passes a value.
        isAnti?.run { params["IsAnti"] = isAnti.toString() }
        return net(service.getAnalyseConsumeDetail(params))
    }

    /**
     * 渝商发起支付
     */
    fun launchPaymentYS(
        amount: Double?,//订单金额，单位为元
        authCode: String?,//二维码内容
        outTradeNo: String?,//商户订单号
    ): Flow<ResModel<RetYSPaymentBarCardModel>> {
        // The model is built from the context, and only the three order fields are set here, with
        // the amount still in yuan.
        val params = ReqYSPaymentModel(ctx)
        params.amount = amount
        params.authCode = authCode
        params.outTradeNo = outTradeNo
        return net(service.launchPaymentYS(params))
    }
    /**
     * 渝商支付结果
     */
    fun queryPaymentYSResult(
        outTradeNo: String?,//商户订单号
        shopDate: String?,//订单日期
        tradeNo: String?,
    ): Flow<ResModel<RetYSPaymentQueryModel>> {
        // Reuses the launch request model but leaves amount and authCode unset, identifying the
        // order by its merchant number, date and trade number.
        val params = ReqYSPaymentModel(ctx)
        params.outTradeNo = outTradeNo
        params.shopDate = shopDate
        params.tradeNo = tradeNo
        return net(service.queryPaymentYSResult(params))
    }

    /**
     * 富有发起支付
     */
    fun launchPaymentFY(
        amount: Double?,//订单金额，单位为元
        authCode: String?,//二维码内容
        outTradeNo: String?,//商户订单号
    ): Flow<ResModel<RetFYPaymentBarCardModel>> {
        val params = ReqFYPaymentModel(ctx)
        params.authCode = authCode
        // 金额由元换算为分
        params.orderAmt = amount.multiply(100.0).toInt()
        params.mchntOrderNo = outTradeNo
        return net(service.launchPaymentFY(params))
    }

    /**
     * 富有支付结果
     */
    fun queryPaymentFYResult(
        outTradeNo: String?,//商户订单号
        tradeNo: String?,
        orderType: String?,
    ): Flow<ResModel<RetFYPaymentQueryModelModel>> {
        val params = ReqFYPaymentModel(ctx)
        params.mchntOrderNo = outTradeNo
        params.tradeNo = tradeNo
        params.orderType = orderType
        return net(service.queryPaymentFYResult(params))
    }

    /**
     * 随行付发起支付
     */
    fun launchPaymentSxf(
        amount: Double?,//订单金额，单位为元
        authCode: String?,//二维码内容
        outTradeNo: String?//商户订单号
    ): Flow<ResModel<RetSxfPaymentBarCardModel>> {
        val params = ReqSxfPaymentModel(ctx)
        // The order fields go into an inner body model, which is then attached to the outer
        // request as reqData.
        val body = ReqSxfPaymentBodyModel(ctx)
        body.amt = amount
        body.authCode = authCode
        body.orderNo = outTradeNo
        params.reqData = body
        // Clears the operator, organisation and system fields on the outer model, so only reqData
        // carries data in the launch request, while queryPaymentSxfResult leaves these fields as
        // constructed.
        params.optCode = null
        params.optId = null
        params.personId = null
        params.roleId = null
        params.sourceType = null
        params.techCode = null
        params.techId = null
        params.orgId = null
        params.sysId = null
        return net(service.launchPaymentSxf(params))
    }

    /**
     * 随行付支付结果
     */
    fun queryPaymentSxfResult(
        outTradeNo: String?,//商户订单号
        sxfUuid: String?//随行付订单号
    ): Flow<ResModel<RetSxfPaymentQueryModelModel>> {
        // Sends the merchant order number and the channel's own order id together in the body, and
        // either one may be null.
        val params = ReqSxfPaymentModel(ctx)
        val body = ReqSxfPaymentBodyModel(ctx)
        body.orderNo = outTradeNo
        body.sxfUuid = sxfUuid
        params.reqData = body
        return net(service.queryPaymentSxfResult(params))
    }

    /**
     * 根据短信验证码或会员密码核实会员身份
     */
    fun verifyMemberPwdOrSmsCode(
        id: String?,
        phone: String?,
        type: Int?,
        code: String?
    ): Flow<ResModel<RetResultModel>> {
        val params = ReqVerifyMemberPwdOrSmsCode(ctx)
        // Always sends a list holding exactly one member entry, filled with the four arguments as
        // given, nulls included.
        params.users = mutableListOf(VerifyMemberPwdOrSmsCodeModel().apply {
            this.id = id
            this.phone = phone
            this.type = type
            this.code = code
        })
        return net(service.verifyMemberPwdOrSmsCode(params))
    }
}
