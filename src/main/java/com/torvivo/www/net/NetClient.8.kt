/*
 * NetClient turns calls about report permissions, commission reports, blacklist rooms, technician
 * room changes and recharge sales into typed Flow results. Each method builds a request model from
 * the Context, overwrites selected fields with its arguments or with values looked up through
 * getUser(ctx) or getOrg(ctx), and passes the service call into the inherited net(). Parameter
 * defaults such as orgId and personId are evaluated again on every call, so they use whatever
 * getUser(ctx) returns at that moment. No state is kept between calls beyond the Context and the
 * service, so the methods can be called in any order.
 */
package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.BlackRoomModel
import com.torvivo.www.net.model.CommissionCardDetailModel
import com.torvivo.www.net.model.CommissionCleanDetailModel
import com.torvivo.www.net.model.CommissionModel
import com.torvivo.www.net.model.CommissionRankDetailModel
import com.torvivo.www.net.model.CommissionSalesDetailModel
import com.torvivo.www.net.model.CommissionShareDetailModel
import com.torvivo.www.net.model.RechargeSalesModel
import com.torvivo.www.net.model.ReqChangeTechListModel
import com.torvivo.www.net.model.ReqChangeTechModel
import com.torvivo.www.net.model.ReqCommissionModel
import com.torvivo.www.net.model.ReqRemoveBlackModel
import com.torvivo.www.net.model.ReqReportAuthModel
import com.torvivo.www.net.model.ReqUpdateRechargeSalesModel
import com.torvivo.www.net.model.ResAuthConfigModel
import com.torvivo.www.net.model.ResPersonReportAuthModel
import com.torvivo.www.net.model.ResReportAuthPersonModel
import com.torvivo.www.net.model.RetCommissionDetailModel
import com.torvivo.www.net.model.RetDataRemoveBlackModel
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import kotlinx.coroutines.flow.Flow

/**
 * The constructor is private, so instances are only created from inside this class; ctx is used
 * both to build every request model and to look up the current user or org.
 */
class NetClient private constructor(
    private val ctx: Context,
    private val service: NetItFace
) : BaseClient() {

    /**
     * 获取报表权限列表
     */
    fun getReportAuthList(orgId: String = getUser(ctx).orgId): Flow<ResAuthConfigModel> =
        net(service.getReportAuthList(ReqReportAuthModel(ctx).apply {
            // The explicit orgId replaces any value the model was built with. Omitting the
            // argument sends the current user's orgId.
            this.orgId = orgId
        }))


    /**
     * 获取开启报表权限成员列表
     */
    fun getReportAuthPersonList(orgId: String = getUser(ctx).orgId): Flow<ResReportAuthPersonModel> =
        net(
            service.getReportAuthPersonList(
                ReqReportAuthModel(
                    ctx
                ).apply {
                    this.orgId = orgId
                    // personId is cleared explicitly, so this lookup sends only the org and no
                    // person id, whatever the model's constructor may have filled in.
                    this.personId = null
                })
        )


    /**
     * 删除报表权限成员
     * @param personIdList 拥有权限的成员
     * @param orgId 门店orgId
     * @param personId 用户id
     */
    fun deleteReportAuthPerson(
        personIdList: List<String>? = null,
        orgId: String = getUser(ctx).orgId,
        personId: String = getUser(ctx).id
    ): Flow<ResBaseModel> =
        net(
            service.deleteReportAuthPerson(
                ReqReportAuthModel(
                    ctx
                ).apply {
                    // personId identifies the acting user and personIdList the members to delete.
                    // A null personIdList is sent as null, not as an empty list.
                    this.orgId = orgId
                    this.personId = personId
                    this.personIdList = personIdList
                })
        )


    /**
     * 分配权限给人员
     * @param personIdList 拥有权限的成员
     * @param authCodeList 拥有权限集合
     * @param orgId 门店orgId
     * @param personId 用户id
     */
    fun setReportAuthPerson(
        personIdList: List<String>? = null,
        authCodeList: List<String>? = null,
        orgId: String = getUser(ctx).orgId,
        personId: String = getUser(ctx).id
    ): Flow<ResBaseModel> =
        net(
            service.setReportAuthPerson(
                ReqReportAuthModel(
                    ctx
                ).apply {
                    // This builds the same fields as deleteReportAuthPerson plus authCodeList.
                    // Either list left at its default goes out as null.
                    this.orgId = orgId
                    this.personIdList = personIdList
                    this.personId = personId
                    this.authCodeList = authCodeList
                })
        )


    /**
     * 获取当前链下所有分配权限的门店
     * @param orgId 门店orgId
     * @param personId 用户id
     */
    fun getChainOrgReportAuthList(
        orgId: String = getUser(ctx).orgId,
        personId: String = getUser(ctx).id
    ): Flow<ResModel<List<RetOrgModel>>> =
        net(service.getChainOrgReportAuthList(ReqReportAuthModel(ctx).apply {
            // Both ids default to the current user. Passing only orgId still sends the current
            // user's personId.
            this.orgId = orgId
            this.personId = personId
        }))


    /**
     * 获取当人员门店所有权限
     * @param orgId 门店orgId
     * @param personId 用户id
     */
    fun getPersonReportAuthList(
        orgId: String = getUser(ctx).orgId,
        personId: String = getUser(ctx).id
    ): Flow<ResPersonReportAuthModel> =
        net(service.getPersonReportAuthList(ReqReportAuthModel(ctx).apply {
            // This sends the same two-field request as getChainOrgReportAuthList, but to a
            // different service call.
            this.orgId = orgId
            this.personId = personId
        }))

    /**
     * 用户分成概览
     */
    fun getCommissionList(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ): Flow<ResModel<CommissionModel>> =
        net(service.getCommissionList(ReqCommissionModel(ctx).apply {
            // The time fields are passed through unchanged, including null. code is always read
            // from the current user rather than from a parameter, so the overview is only ever
            // requested for the signed-in user.
            this.sTime = sTime
            this.eTime = eTime
            this.timeType = timeType
            this.code = getUser(ctx).code
        }))

    /**
     * 用户分成详情 钟系列
     */
    fun getCommissionUpClockDetail(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null,
        clockType: Int = 0
    ): Flow<ResModel<RetCommissionDetailModel>> =
        net(service.getCommissionUpClockDetail(ReqCommissionModel(ctx).apply {
            this.sTime = sTime
            this.eTime = eTime
            this.timeType = timeType
            this.code = getUser(ctx).code
            // clockType is non-nullable with a default of 0, so this request always carries a
            // clock type even when the caller sets nothing.
            this.clockType = clockType
        }))

    /**
     * 用户分成详情 销售额
     */
    fun getCommissionSalesDetail(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ): Flow<ResModel<List<CommissionSalesDetailModel>>> =
        net(service.getCommissionSalesDetail(ReqCommissionModel(ctx).apply {
            this.sTime = sTime
            this.eTime = eTime
            this.timeType = timeType
            this.code = getUser(ctx).code
        }))

    /**
     * 用户分成详情 卡项
     * @param cardType 卡类型
     */
    fun getCommissionCardDetail(
        cardType: Int,
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ): Flow<ResModel<List<CommissionCardDetailModel>>> =
        net(service.getCommissionCardDetail(ReqCommissionModel(ctx).apply {
            this.sTime = sTime
            this.eTime = eTime
            this.timeType = timeType
            this.code = getUser(ctx).code
            // The required cardType is sent in the model's category field. It is the only
            // commission request that sets category.
            this.category = cardType
        }))

    /**
     * 用户分成详情 技师排行
     */
    fun getCommissionRankDetail(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ): Flow<ResModel<List<CommissionRankDetailModel>>> =
        net(service.getCommissionRankDetail(ReqCommissionModel(ctx).apply {
            this.sTime = sTime
            this.eTime = eTime
            this.timeType = timeType
            // This takes the same time-range inputs and user code as the other commission detail
            // calls. Only the service endpoint and the result type differ.
            this.code = getUser(ctx).code
        }))

    /**
     * 用户分成详情 分享奖励
     */
    fun getCommissionShareDetail(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ): Flow<ResModel<List<CommissionShareDetailModel>>> =
        net(service.getCommissionShareDetail(ReqCommissionModel(ctx).apply {
            this.sTime = sTime
            this.eTime = eTime
            this.timeType = timeType
            // The time fields and code are filled exactly as in getCommissionRankDetail.
            this.code = getUser(ctx).code
        }))

    /**
     * 用户分成详情 卫生奖励
     */
    fun getCommissionCleanDetail(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ): Flow<ResModel<List<CommissionCleanDetailModel>>> =
        net(service.getCommissionCleanDetail(ReqCommissionModel(ctx).apply {
            this.sTime = sTime
            this.eTime = eTime
            this.timeType = timeType
            // Here too the time fields and code are filled exactly as in getCommissionRankDetail.
            this.code = getUser(ctx).code
        }))

    /**
     * 技师今日提成
     */
    fun getTechTodayComm(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ): Flow<ResModel<Double>> =
        net(service.getTechTodayComm(ReqCommissionModel(ctx).apply {
            this.sTime = sTime
            this.eTime = eTime
            this.timeType = timeType
            // The result is wrapped as a single Double rather than a list. The request is built
            // the same way as in the commission detail calls.
            this.code = getUser(ctx).code
        }))

    /**
     *  查询员工下的所有权限
     */
    fun getAuthList(): Flow<ResModel<List<String>>> =
        net(service.getAuthList(ReqBaseModel(ctx)))


    /**
     *  获取门店下所有的小黑房
     */
    fun getBlackRoomList(): Flow<ResModel<List<BlackRoomModel>>> =
        net(service.getBlackRoomList(ReqBaseModel(ctx)))

    /**
     *  技师转房
     */
    fun changeTechList(
        changeTechList: List<ReqChangeTechModel>? = null
    ): Flow<ResModel<List<String>>> =
        net(service.changeTechList(ReqChangeTechListModel(ctx).apply {
            // The whole list goes out in one request. A null or empty list is forwarded without
            // any check.
            this.changeTechList = changeTechList
        }))

    /**
     *  使用工牌移除小黑房
     */
    fun removeBlack(
        blackCodeList: List<String>? = null,
        roomId: String? = null
    ): Flow<ResModel<RetDataRemoveBlackModel>> =
        net(service.removeBlack(ReqRemoveBlackModel(ctx).apply {
            // Both values are optional and sent as given. blackCodeList and roomId may each be
            // null in the request.
            this.blackCodeList = blackCodeList
            this.roomId = roomId
        }))

    /**
     *  更新充值销售人员
     */
    fun updateRechargeSales(
        cardTradeId: String? = null,
        salesList: List<RechargeSalesModel>? = null
    ): Flow<ResModel<RetResultModel>> {
        // 如果选择门店则用选择门店，如果没选择则用员工doc内部的orgId
        val orgId: String = getOrg(ctx)?.orgId ?: getUser(ctx).orgId

        // orgId is resolved once, before the request model is built. If getOrg(ctx) returns an org
        // with orgId "S1", "S1" is sent; if getOrg(ctx)?.orgId yields null, the user's own orgId
        // is used instead.
        return net(
            service.updateRechargeSales(ReqUpdateRechargeSalesModel(ctx).apply {
                // This overrides whatever orgId ReqUpdateRechargeSalesModel(ctx) set, so the
                // selected-org choice above takes precedence. The salesList argument is stored
                // under the rechargeSalesList field name.
                this.orgId = orgId
                this.cardTradeId = cardTradeId
                this.rechargeSalesList = salesList
            })
        )
    }

}
