/*
 * Sends the app's business requests to the server through a NetItFace service and hands back each
 * reply as a Flow. Each public method follows the same path: it builds a request model from the
 * Context it was given, fills that model's fields inside an apply block, passes the model to the
 * matching service method, and gives that call's result to BaseClient.net, which returns a typed
 * Flow. The only shared state is the Context and the service, both fixed in the constructor. Some
 * requests also read the current user from ctx.getUser() at the moment the method is called. The
 * shown methods need no particular call order.
 */
package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AuthRolePerson
import com.torvivo.www.net.model.ReqAdviceModel
import com.torvivo.www.net.model.ReqAppointmentDetailModel
import com.torvivo.www.net.model.ReqAppointmentListModel
import com.torvivo.www.net.model.ReqCardPwdCheckModel
import com.torvivo.www.net.model.ReqCleanDataModel
import com.torvivo.www.net.model.ReqGetPersonByAuthModel
import com.torvivo.www.net.model.ReqGrantAuthModel
import com.torvivo.www.net.model.ReqGrantCancelModel
import com.torvivo.www.net.model.ReqHandCardChangeModel
import com.torvivo.www.net.model.ReqHandCardChangeRoomModel
import com.torvivo.www.net.model.ReqHandCardOpenModel
import com.torvivo.www.net.model.ReqHandCardTransRoomModel
import com.torvivo.www.net.model.ReqHolidaysModel
import com.torvivo.www.net.model.ReqOrgSetListModel
import com.torvivo.www.net.model.ReqPersonMsgModel
import com.torvivo.www.net.model.ReqPwdResetModel
import com.torvivo.www.net.model.ReqSetTechRankModel
import com.torvivo.www.net.model.ReqStopShopModel
import com.torvivo.www.net.model.ReqTechDetailModel
import com.torvivo.www.net.model.ReqTechOrderModel
import com.torvivo.www.net.model.ReqTechXiuJiaCancelModel
import com.torvivo.www.net.model.ResAppointmentDetailModel
import com.torvivo.www.net.model.ResAppointmentList1Model
import com.torvivo.www.net.model.ResAppointmentListPageModel
import com.torvivo.www.net.model.ResCleanDataHistoryModel
import com.torvivo.www.net.model.ResGetPersonByAuthModel
import com.torvivo.www.net.model.ResGrantReqModel
import com.torvivo.www.net.model.ResHandCardStatisticsModel
import com.torvivo.www.net.model.ResOrgSetListModel
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.ResPersonModel
import com.torvivo.www.net.model.ResPersonMsgListModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.ui.fragment.HomeLiuModel
import com.torvivo.www.ui.model.WaitTech
import kotlinx.coroutines.flow.Flow

/**
 * Every method is an expression body, so the service method runs as soon as the client method is
 * called, and net receives that call's return value rather than a deferred call. Callers that want
 * a fresh request must call the client method again rather than re-collect an old Flow.
 */
class NetClient(private val ctx: Context, private val service: NetItFace) : BaseClient() {
    /**
     * 设置技师排序
     * @param tech String?
     * @param nextTech String?
     * @param type Int?
     * @return Flow<ResBaseModel>
     */
    fun setTechRank(tech: String?, nextTech: String?, type: Int?): Flow<ResBaseModel> = net(
        service.setTechRank(ReqSetTechRankModel(ctx).apply {
            // techId is assigned null explicitly, which replaces any value the ReqSetTechRankModel
            // constructor may have set. The technician being moved goes in currTechId and its
            // neighbour in nextTechId. The type argument is passed on unchanged as postType.
            this.techId = null
            this.currTechId = tech
            this.nextTechId = nextTech
            this.postType = type
        })
    )

    /**
     * 获取分销授权
     * @param authCode String?
     * @param discId String?
     * @return Flow<ResGetPersonByAuthModel>
     */
    fun getPersonByAuth(
        authCode: String? = null,
        discId: String? = null,
        favorableMoney: Double? = null,
        singleDisCount: Double? = null,
        wholeDisCount: Double? = null
    ): Flow<ResGetPersonByAuthModel> = net(
        service.getPersonByAuth(ReqGetPersonByAuthModel(ctx).apply {
            // All five arguments default to null, so a caller can send only an authCode and leave
            // the discount fields empty. favorableMoney is stored under the field name
            // settleFavourableMoney.
            this.authCode = authCode
            this.discId = discId
            this.settleFavourableMoney = favorableMoney
            this.singleDisCount = singleDisCount
            this.wholeDisCount = wholeDisCount
        })
    )

    /**
     * 申请授权
     * @param authCode String?
     * @param discId String?
     * @param favorableMoney Double?
     * @param singleDisCount Double?
     * @param wholeDisCount Double?
     * @param person AuthRolePerson?
     * @return Flow<ResGrantReqModel>
     */
    fun grantReqAuth(
        authCode: String? = null,
        discId: String? = null,
        favorableMoney: Double? = null,
        singleDisCount: Double? = null,
        wholeDisCount: Double? = null,
        person: AuthRolePerson?
    ): Flow<ResGrantReqModel> = net(
        service.grantReqAuth(ReqGrantAuthModel(ctx).apply {
            // Fills the same fields as getPersonByAuth and also sets authRolePerson. person is
            // declared last and has no default, so a call that skips the earlier defaults must
            // pass person by name, for example grantReqAuth(authCode = c, person = p).
            this.authCode = authCode
            this.discId = discId
            this.settleFavourableMoney = favorableMoney
            this.singleDisCount = singleDisCount
            this.wholeDisCount = wholeDisCount
            this.authRolePerson = person
        })
    )

    /**
     * 收回授权
     * @param id String?
     * @return Flow<ResBaseModel>
     */
    fun grantCancelAuth(id: String?): Flow<ResBaseModel> = net(
        service.grantCancelAuth(ReqGrantCancelModel(ctx).apply {
            // auditCode is not taken from an argument. It is read from the current user's code at
            // the moment of the call, so the request always carries whoever is logged in then. The
            // id argument only fills logOptId.
            this.auditCode = ctx.getUser().code
            this.logOptId = id
        })
    )

    /**
     * 获取内部消息列表
     * @param types Array<out Int?>
     * @return Flow<ResPersonMsgListModel>
     */
    fun getPersonMsgList(vararg types: Int?): Flow<ResPersonMsgListModel> = net(
        service.getPersonMsgList(ReqPersonMsgModel(ctx).apply {
            // Null entries are dropped before sending. For example, getPersonMsgList(1, null, 3)
            // sends [1, 3], and a call with no arguments sends an empty list rather than null.
            this.msgTypeList = types.filterNotNull().toList()
        })
    )

    /**
     * 浴中列表
     * @param state Int?
     * @param tc String?
     * @param tid String?
     * @return Flow<ResAppointmentList1Model>
     */
    fun appointmentList(state: Int? = null, tc: String? = null, tid: String? = null, logCode:String?=null,qtc:String? = null): Flow<ResAppointmentList1Model> =
        net(
            service.appointmentList(ReqAppointmentListModel(ctx, state).apply {
                // state goes to the ReqAppointmentListModel constructor, while the remaining
                // filters are set afterwards. Every parameter defaults to null, so
                // appointmentList() sends only what the constructor fills from ctx and a null
                // state.
                this.techCode = tc
                this.techId = tid
                this.loginCode = logCode
                this.query = qtc
            })
        )
    /**
     * Builds the same request type as appointmentList but sends it to the paged endpoint.
     * loginCode and query are left at their constructor values, and the page size and
     * personAppointmentState are fixed below.
     */
    fun appointmentListPage(state: Int? = null, tc: String? = null, tid: String? = null): Flow<ResAppointmentListPageModel> =
            net(
                service.appointmentListPage(ReqAppointmentListModel(ctx, state).apply {
                    this.techCode = tc
                    this.techId = tid
                    // A fixed page size of 2000 together with personAppointmentState 1 means each
                    // call asks for one large page. No page index is set, so only the
                    // constructor's default page is requested.
                    this.pageSize = 2000
                    this.personAppointmentState = 1
                })
            )


    /**
     * Only groupId is set, and a null gid is sent as-is.
     */
    fun appointmentDetail(gid: String?): Flow<ResAppointmentDetailModel> = net(
        service.appointmentDetail(ReqAppointmentDetailModel(ctx).apply {
            this.groupId = gid
        })
    )

    /**
     * 建议意见反馈
     * @param advice String?
     * @return Flow<ResBaseModel>
     */
    fun adviceSet(advice: String?): Flow<ResBaseModel> = net(
        service.adviceSet(ReqAdviceModel(ctx).apply {
            this.advice = advice
        })
    )

    /**
     * 手牌统计
     * @return Flow<ResHandCardStatisticsModel>
     */
    fun getHandCardStatistics(): Flow<ResHandCardStatisticsModel> = net(
        service.getHandCardStatistics(ReqBaseModel(ctx))
    )

    /**
     * 换手牌
     * @param old String
     * @param newCard String
     * @return Flow<ResBaseModel>
     */
    fun changeHandCard(old: String, newCard: String): Flow<ResBaseModel> = net(
        service.changeHandCard(ReqHandCardChangeModel(ctx).apply {
            // Both card codes are non-null Strings, so Kotlin rejects a null at compile time. The
            // old card code is always the first argument and the new one the second.
            this.oldHandCardCode = old
            this.newHandCardCode = newCard
        })
    )

    /**
     * 完善右边的等待技师列表
     * @param req List<WaitTech>
     * @return Flow<ResBaseModel>
     */
    fun setTechPriority(req: List<WaitTech>): Flow<ResBaseModel> = net(
        service.setTechPriority(ReqTechOrderModel(ctx).apply {
            // The whole waiting-technician list is sent in one request, in the order the caller
            // gives it.
            this.consumePriorityList = req
        })
    )

    /**
     * 数据清理
     * @param start String?
     * @param end String
     * @param isVipClean Boolean
     * @return Flow<ResBaseModel>
     */
    fun cleanData(start: String? , end: String, isVipClean: Boolean): Flow<ResBaseModel> =
        net(
            service.cleanData(ReqCleanDataModel(ctx).apply {
                // The start time may be null but the end time is required. isVipClean is sent as
                // includeCards, and it decides whether card data is part of the clean.
                this.delSTime = start
                this.delETime = end
                this.includeCards = isVipClean
            })
        )

    /**
     * 数据清理历史
     * @return Flow<ResCleanDataHistoryModel>
     */
    fun cleanDataHistory(): Flow<ResCleanDataHistoryModel> = net(
        service.cleanDataHistory(ReqBaseModel(ctx))
    )

    /**
     * 所有操作停止
     */
    fun stopShop(): Flow<ResBaseModel> = net(
        service.stopShop(ReqStopShopModel(ctx).apply {
            // The method takes no argument and always sends on = false.
            this.on = false
        })
    )

    /**
     * 取消开台 退回手牌
     */
    fun refundHandCard(handCardCode: String?): Flow<ResBaseModel> = net(
        service.refundHandCard(ReqHandCardOpenModel(ctx).apply {
            // The refund reuses ReqHandCardOpenModel, the same request type as opening a card, and
            // sets only the card code.
            this.handCardCode = handCardCode
        })
    )

    /**
     * 密码重置
     * @param old String?
     * @param pwdNew String?
     * @return Flow<ResBaseModel>
     */
    fun pwdReset(old: String?, pwdNew: String?): Flow<ResBaseModel> = net(
        service.pwdReset(ReqPwdResetModel(ctx).apply {
            // The old and new passwords are both nullable and are sent exactly as given, with no
            // comparison made here.
            this.oldPwd = old
            this.newPwd = pwdNew
        })
    )

    /**
     * 获取营业设置
     * @return Flow<ResOrgSetListModel>
     */
    fun getOrgSetList(): Flow<ResOrgSetListModel> = net(
        service.getOrgSetList(ReqOrgSetListModel(ctx).apply {
            // dataType is fixed at 2. The operator, source and technician fields are cleared to
            // null, overriding any values the constructor may have set.
            this.dataType = 2
            this.optId = null
            this.optCode = null
            this.sourceType = null
            this.techCode = null
            this.techId = null
        })
    )

    /**
     * 验证会员卡密码
     * @return Flow<ResModel<RetResultModel>>
     */
    fun checkCardPwd(cardId: String?, pwd: String? = null, smsCode: String? = null): Flow<ResModel<RetResultModel>> = net(
        service.checkCardPwd(ReqCardPwdCheckModel(ctx).apply {
            // pwd and smsCode both default to null, so a caller can check with a password, with an
            // SMS code, or with both. The reply comes back wrapped as ResModel<RetResultModel>.
            this.cardId = cardId
            this.password = pwd
            this.smsVerifCode = smsCode
        })
    )

    /**
     * 获取个人信息
     * @return Flow<ResPersonModel>
     */
    fun getPerson(): Flow<ResPersonModel> = net(
        service.getPerson(ReqTechDetailModel(ctx).apply {
            // The person requested is always the current user, whose code is read from ctx at call
            // time. No argument can ask for a different person.
            this.personCode = ctx.getUser().code
        })
    )

    /**
     * 获取系统设置
     * @return Flow<ResOrgSetModel>
     */
    fun getSysOrgSet(): Flow<ResOrgSetModel> = net(
        service.getGetSysOrgSet(ReqBaseModel(ctx))
    )

    /**
     * 技师休假
     * @param pid String
     * @param code String
     * @param sTime String?
     * @param eTime String?
     * @param mark String?
     * @return Flow<ResBaseModel>
     */
    fun personHolidays(pid: String, code: String, sTime: String? = null, eTime: String? = null, mark: String? = null): Flow<ResBaseModel> = net(
        service.personHolidays(ReqHolidaysModel(ctx).apply {
            // pid and code are required. The start time, end time and remark default to null, so
            // personHolidays(pid, code) sends a request with no time range.
            this.personId = pid
            this.personCode = code
            this.startTime = sTime
            this.endTime = eTime
            this.remark = mark
        })
    )

    /**
     * 取消休假
     * @param pid String
     * @param code String
     * @param isMax Boolean
     * @return Flow<ResBaseModel>
     */
    fun cancelPersonHolidays(pid: String, code: String, isMax: Boolean): Flow<ResBaseModel> = net(
        service.cancelPersonHolidays(ReqTechXiuJiaCancelModel(ctx).apply {
            this.personId = pid
            this.personCode = code
            // isMax is sent as maxRule next to the person's id and code.
            this.maxRule = isMax
        })
    )

    /**
     * 报警上报
     */
    fun postAlarm(): Flow<ResBaseModel> = net(
        service.postAlarm(ReqBaseModel(ctx))
    )

    /**
     * 获取点钟yuan
     * @return Flow<HomeLiuModel>
     */
    fun attendance(map: Map<String, String>): Flow<HomeLiuModel> = net(
        service.attendance(map)
    )

    /**
     * 转房
     * @param handCardCodes List<HandCardModel>?
     * @param roomCode String?
     */
    fun handCardTransRoom(
        handCardCodes: List<ReqHandCardTransRoomModel.HandCardModel>? = null,
        roomCode: String? = null
    ): Flow<ResBaseModel> = net(
        service.handCardTransRoom(
            ReqHandCardTransRoomModel(ctx).apply {
                // Both fields default to null. A call with neither argument therefore sends a
                // request with no card list and no room code.
                this.handCardCodes = handCardCodes
                this.roomCode = roomCode
            }
        )
    )

    /**
     * 手牌换房
     * @param handCardCode String?
     * @param srcRoomCode String?
     * @param targetRoomCode String?
     * @return Flow<ResBaseModel>
     */
    fun handCardChangeRoom(
        handCardCode: String? = null,
        srcRoomCode: String? = null,
        targetRoomCode: String? = null
    ): Flow<ResBaseModel> = net(
        service.handCardChangeRoom(
            ReqHandCardChangeRoomModel(ctx).apply {
                // The source and target room codes are sent as given. Nothing here checks that
                // they differ or that either one is non-null.
                this.handCardCode = handCardCode
                this.sourceRoomCode = srcRoomCode
                this.targetRoomCode = targetRoomCode
            }
        )
    )
}
