/*
 * Wraps the NetItFace service calls for payments, reverse settlement, room opening, staff roles,
 * technician schedules and member lookups behind one client that holds a Context. Each method
 * builds a fresh request object from ctx, fills its fields from the arguments, passes it to the
 * matching service call and hands that to the inherited net(), returning a Flow of ResModel for
 * the caller to collect. Several requests resolve the organisation id the same way: they use the
 * org from getOrg(ctx) and fall back to the logged-in user's org. Two member lookups send a plain
 * string map instead of a request model.
 */
package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ConsumePaymentModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.PersonRoleDiscModel
import com.torvivo.www.net.model.RechargePaymentModel
import com.torvivo.www.net.model.ReqAnalyseMemberDetailModel
import com.torvivo.www.net.model.ReqClassicModel
import com.torvivo.www.net.model.ReqConsumeAntiModel
import com.torvivo.www.net.model.ReqMangerTechModel
import com.torvivo.www.net.model.ReqMemberSearch
import com.torvivo.www.net.model.ReqMemberUserId
import com.torvivo.www.net.model.ReqPersonRoleModel
import com.torvivo.www.net.model.ReqRechargeAntiModel
import com.torvivo.www.net.model.ReqRemoveRolePerson
import com.torvivo.www.net.model.ReqSavePersonModel
import com.torvivo.www.net.model.ReqSetUserAuth
import com.torvivo.www.net.model.ReqUpdateConsumePaymentModel
import com.torvivo.www.net.model.ReqUpdateOpenRoomPerson
import com.torvivo.www.net.model.ReqUpdateRechargePaymentModel
import com.torvivo.www.net.model.RetAnalyseMemberDetailModel
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RetManagerTechModel
import com.torvivo.www.net.model.RetMemberCouponModel
import com.torvivo.www.net.model.RetMemberSearchModel
import com.torvivo.www.net.model.RetPersonRoleModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RoleModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import kotlinx.coroutines.flow.Flow

/**
 * ctx is passed to every request model constructor and also used for the org and user lookups.
 * service supplies the raw calls that net() wraps.
 */
class NetClient(private val ctx: Context, private val service: NetItFace):BaseClient() {
    //支付-充值-会员充值单支付
    fun updateRechargePayment(payments : List<RechargePaymentModel>?): Flow<ResModel<RetResultModel>?> {
        // A new request is built on every call, so calls share nothing apart from ctx and service.
        return net(service.updateRechargePayment(ReqUpdateRechargePaymentModel(ctx).apply {
            // When getOrg(ctx) is null or its orgId is null, the user's orgId is used instead. For
            // example, if no org is returned and the user's orgId is X, the request is sent with
            // orgId X.
            orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
            this.payments = payments
            // techCode and techId are set to null after construction, so the request carries null
            // for them whatever the constructor assigned.
            this.techCode = null
            this.techId = null
        }))
    }

    //支付-消费单支付
    fun updateConsumePayment(settleId : String? = null, settleNo : String? = null, payments : List<ConsumePaymentModel>? = null): Flow<ResModel<RetResultModel>?> {
        return net(service.updateConsumePayment(ReqUpdateConsumePaymentModel(ctx).apply {
            orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
            this.settleId = settleId
            this.settleNo = settleNo
            // The payments argument is sent as payTypeList. All three parameters default to null,
            // so a call without arguments sends null for settleId, settleNo and payTypeList.
            this.payTypeList = payments
            this.techCode = null
            this.techId = null
        }))
    }

    //开房操作
    fun updateOpenRoomPerson(
        settleId: String? = null,
        code: String? = null
    ): Flow<ResModel<RetResultModel>?> {
        return net(service.updateOpenRoomPerson(ReqUpdateOpenRoomPerson(ctx).apply {
            // The code argument is stored in openRoomOptCode.
            openRoomOptCode = code
            this.settleId = settleId
            orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        }))
    }

    //充值反结账
    fun rechargeAnti(
        cardId: String? = null,
        cardTradeId: String? = null
    ): Flow<ResModel<RetResultModel>?> {
        return net(service.rechargeAnti(ReqRechargeAntiModel(ctx).apply {
            this.cardId = cardId
            this.cardTradeId = cardTradeId
            orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        }))
    }

    //消费反结账
    fun consumeAnti(
        settleId: String? = null,
        roomCode: String? = null,
        handCode: String? = null
    ): Flow<ResModel<RetResultModel>?> {
        return net(service.consumeAnti(ReqConsumeAntiModel(ctx).apply {
            orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
            this.settleId = settleId
            this.roomCode = roomCode
            // handCode is sent under the field handCardCode.
            this.handCardCode = handCode
        }))
    }

    //经典方案列表
    fun getClassicList(deptId : Int? = null): Flow<ResModel<List<RetClassicModel>?>?> {
        // No orgId is assigned here; deptId is the only field set, and it may be null.
        return net(service.getClassicList(ReqClassicModel(ctx).apply {
            this.deptId = deptId
        }))
    }

    //保存基础数据人员信息
    fun savePerson(
        optType: Int,
        model: RetDataPerson,
        item: List<RetDataPerson.Item>? = null
    ): Flow<ResModel<RetResultModel>?> {
        // optType, the model and the optional item list are passed through exactly as given.
        return net(service.savePerson(ReqSavePersonModel(ctx).apply {
            this.optType = optType
            this.model = model
            this.item = item
        }))
    }

    //技师等级档期列表--列表
    fun getTechLeveList(dataType: Int? = null): Flow<ResModel<List<RetManagerTechModel>?>?> {
        return net(service.getTechLeveList(ReqMangerTechModel(ctx).apply {
            // dataType defaults to null, which leaves the field null in the request.
            this.dataType = dataType
        }))
    }

    //技师房档期列表--列表
    fun getTechRoomList(): Flow<ResModel<List<RetManagerTechModel>?>?> {
        // The request carries only what ReqMangerTechModel(ctx) sets itself.
        return net(service.getTechRoomList(ReqMangerTechModel(ctx)))
    }

    //角色分配列表
    fun getRolePersonList(
        roleIdList: List<String>? = null,
        searchValue: String? = null
    ): Flow<ResModel<RetPersonRoleModel>?> {
        return net(service.getRolePersonList(ReqPersonRoleModel(ctx).apply {
            this.roleIdList = roleIdList
            this.searchValue = searchValue
        }))
    }

    //角色折扣列表页
    fun getPersonRoleDiscList(dataType: Int? = null): Flow<ResModel<List<PersonRoleDiscModel>?>?> {
        // Reuses ReqMangerTechModel as the request type, with dataType as the only field set.
        return net(service.getPersonRoleDiscList(ReqMangerTechModel(ctx).apply {
            this.dataType = dataType
        }))
    }

    //分配下拉用角色列表
    fun getRoleList(dataType: Int? = 4): Flow<ResModel<List<RoleModel>?>?> {
        // dataType defaults to 4 here, while the other list calls default it to null.
        return net(service.getRoleList(ReqMangerTechModel(ctx).apply {
            this.dataType = dataType
        }))
    }

    //设置人员校牌号、角色
    fun setUserAuth(model: ReqSetUserAuth): Flow<ResModel<RetResultModel>?> {
        // The caller's ReqSetUserAuth is forwarded unchanged; no org or context fields are added
        // here.
        return net(service.setUserAuth(model))
    }

    fun removeRolePerson(rolePersonId: String? = null): Flow<ResModel<RetPersonRoleModel>?> {
        // The response is typed as RetPersonRoleModel rather than RetResultModel. rolePersonId
        // defaults to null.
        return net(service.removeRolePerson(ReqRemoveRolePerson(ctx).apply {
            this.rolePersonId = rolePersonId
        }))
    }

    //会员明细
    fun getAnalyseMemberDetail(sTime : String? = null, eTime : String? = null, type : Int = 1): Flow<ResModel<RetAnalyseMemberDetailModel>?> {
        return net(service.getAnalyseMemberDetail(ReqAnalyseMemberDetailModel(ctx).apply {
            this.sTime = sTime
            this.eTime = eTime
            this.type = type
            // type defaults to 1. A null sTime or eTime is sent as null, and orgId uses the same
            // org-then-user fallback.
            this.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        }))
    }

    //查询会员储值和权益
    fun queryMemberStoredAndEquity(userId : String): Flow<ResModel<List<RetMemberSearchModel>?>?> {
        // userId is required and is the only field set.
        return net(service.queryMemberStoredAndEquity(ReqMemberUserId(ctx).apply {
            this.userId = userId
        }))
    }

    //查询会员项目兑换券
    fun queryMemberTicket(userId: String): Flow<ResModel<List<MemberCardModel>?>?> {
        // Uses the same request shape as queryMemberStoredAndEquity but sends it to the ticket
        // call.
        return net(service.queryMemberTicket(ReqMemberUserId(ctx).apply {
            this.userId = userId
        }))
    }

    //查询会员优惠券
    fun queryMemberCoupon(userId : String): Flow<ResModel<RetMemberCouponModel?>?> {
        // Builds the query as a map instead of a request model. OptId, OptCode and OrgId come from
        // getUser(ctx) through getOe(), SysId is the fixed string "5", and Id carries userId.
        // OrgId here always comes from the user, never from getOrg.
        return net(service.queryMemberCoupon(mutableMapOf<String, String?>(
            "OptId" to getUser(ctx).id.getOe(),
            "OptCode" to getUser(ctx).code.getOe(),
            "OrgId" to getUser(ctx).orgId.getOe(),
            "SysId" to "5",
            "Id" to userId
        )))
    }

    //搜索会员卡
    fun searchMemberAndCard(filterType: Int, key: String): Flow<ResModel<List<RetMemberSearchModel>?>?> {
        return net(service.searchMemberAndCard(ReqMemberSearch(ctx).apply {
            // The integer filterType is stored in key and the search text in value. techCode,
            // techId, personId and sourceType are then cleared to null.
            this.key = filterType
            this.value = key
            this.techCode = null
            this.techId = null
            this.personId = null
            this.sourceType = null
        }))
    }

    //搜索会员卡
    fun searchMemberAndCardSettle(
        filterType: Int,
        key: String
    ): Flow<ResModel<List<RetMemberSearchModel>?>?> {
        // Builds the same request as searchMemberAndCard but sends it to
        // searchMemberAndCardSettle.
        return net(service.searchMemberAndCardSettle(ReqMemberSearch(ctx).apply {
            this.key = filterType
            this.value = key
            this.techCode = null
            this.techId = null
            this.personId = null
            this.sourceType = null
        }))
    }

    //按手机号搜索会员
    fun searchMember(phone: String): Flow<ResModel<MemberModel?>?> {
        // Uses the same map layout as queryMemberCoupon, with Phone carrying the number in place
        // of Id.
        return net(service.searchMember(mutableMapOf<String, String?>(
            "OptId" to getUser(ctx).id.getOe(),
            "OptCode" to getUser(ctx).code.getOe(),
            "OrgId" to getUser(ctx).orgId.getOe(),
            "SysId" to "5",
            "Phone" to phone
        )))
    }

}
