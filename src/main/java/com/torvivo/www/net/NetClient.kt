/*
 * Wraps the remote service calls for login, password reset, technician clock-up and clock-down,
 * notice updates, service calls and item lists, and returns each result as a Flow. Most methods
 * build a request model from the Context and their arguments, call the generated service, and pass
 * the service's Flow through net from BaseClient. The login-switch and one clock-down path add
 * side effects in onEach before that wrapping, either saving the user bean or writing the
 * "current_voice_mode" preference. The two clockUp methods instead call the service inside a
 * callbackFlow and emit at most one response.
 */
package com.torvivo.www.net

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AnalyseConsumeDetailModel
import com.torvivo.www.net.model.AnalyseRechargeDetailModel
import com.torvivo.www.net.model.AuthRolePerson
import com.torvivo.www.net.model.BlackRoomModel
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.CardTradeRecordModel
import com.torvivo.www.net.model.CommissionCardDetailModel
import com.torvivo.www.net.model.CommissionCleanDetailModel
import com.torvivo.www.net.model.CommissionModel
import com.torvivo.www.net.model.CommissionRankDetailModel
import com.torvivo.www.net.model.CommissionSalesDetailModel
import com.torvivo.www.net.model.CommissionShareDetailModel
import com.torvivo.www.net.model.ConsumePaymentModel
import com.torvivo.www.net.model.CustomRechargeRuleModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.PersonRoleDiscModel
import com.torvivo.www.net.model.RechargePaymentModel
import com.torvivo.www.net.model.RechargeSalesModel
import com.torvivo.www.net.model.ReqAdviceModel
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.net.model.ReqAnalyseMemberDetailModel
import com.torvivo.www.net.model.ReqAnalyseMemberModel
import com.torvivo.www.net.model.ReqAnalysePerformanceModel
import com.torvivo.www.net.model.ReqAppointmentAddModel
import com.torvivo.www.net.model.ReqAppointmentCancelModel
import com.torvivo.www.net.model.ReqAppointmentDetailModel
import com.torvivo.www.net.model.ReqAppointmentDoneModel
import com.torvivo.www.net.model.ReqAppointmentEditModel
import com.torvivo.www.net.model.ReqAppointmentListModel
import com.torvivo.www.net.model.ReqAuthGrantModel
import com.torvivo.www.net.model.ReqAuthListModel
import com.torvivo.www.net.model.ReqAutomaticGPackage
import com.torvivo.www.net.model.ReqBatchCancelConsumeModel
import com.torvivo.www.net.model.ReqBoxDetailModel
import com.torvivo.www.net.model.ReqBoxDeviceMacModel
import com.torvivo.www.net.model.ReqBoxUpdateModel
import com.torvivo.www.net.model.ReqCLockUpHandModel
import com.torvivo.www.net.model.ReqCallServiceModel
import com.torvivo.www.net.model.ReqCardBalanceOffset
import com.torvivo.www.net.model.ReqCardChargeModel
import com.torvivo.www.net.model.ReqCardIntegralOffset
import com.torvivo.www.net.model.ReqCardPwdCheckModel
import com.torvivo.www.net.model.ReqCardSearchModel
import com.torvivo.www.net.model.ReqCardTicketOpt
import com.torvivo.www.net.model.ReqCardTransfer
import com.torvivo.www.net.model.ReqCardTypeChargeModel
import com.torvivo.www.net.model.ReqChangeItemModel
import com.torvivo.www.net.model.ReqChangeTechListModel
import com.torvivo.www.net.model.ReqChangeTechModel
import com.torvivo.www.net.model.ReqChargeModel
import com.torvivo.www.net.model.ReqChargeQrModel
import com.torvivo.www.net.model.ReqClassicModel
import com.torvivo.www.net.model.ReqCleanDataModel
import com.torvivo.www.net.model.ReqClockAddTechModel
import com.torvivo.www.net.model.ReqClockDown
import com.torvivo.www.net.model.ReqClockUpBaseModel
import com.torvivo.www.net.model.ReqCommissionModel
import com.torvivo.www.net.model.ReqConsumeAddWorkChangeModel
import com.torvivo.www.net.model.ReqConsumeAntiModel
import com.torvivo.www.net.model.ReqConsumeCancelModel
import com.torvivo.www.net.model.ReqConsumeChangeSex
import com.torvivo.www.net.model.ReqConsumeChangeTechModel
import com.torvivo.www.net.model.ReqConsumeClockTimeChangeModel
import com.torvivo.www.net.model.ReqConsumeClockTypeChangeModel
import com.torvivo.www.net.model.ReqConsumeCountChangeModel
import com.torvivo.www.net.model.ReqConsumeDonateModel
import com.torvivo.www.net.model.ReqConsumeInviteChangeModel
import com.torvivo.www.net.model.ReqConsumeList2Model
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ReqConsumePriceChangeModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqConsumeSplitHandModel
import com.torvivo.www.net.model.ReqConsumeSplitModel
import com.torvivo.www.net.model.ReqConsumeTransNotice
import com.torvivo.www.net.model.ReqCouponModel
import com.torvivo.www.net.model.ReqCouponsTicketAllModel
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqDispatchModel
import com.torvivo.www.net.model.ReqDoAttCardModel
import com.torvivo.www.net.model.ReqDoOrderModel
import com.torvivo.www.net.model.ReqDoSettleModel
import com.torvivo.www.net.model.ReqFYPaymentModel
import com.torvivo.www.net.model.ReqGetHandCodeModel
import com.torvivo.www.net.model.ReqGetPerMonAttModel
import com.torvivo.www.net.model.ReqGetPersonByAuthModel
import com.torvivo.www.net.model.ReqGrantAuthModel
import com.torvivo.www.net.model.ReqGrantCancelModel
import com.torvivo.www.net.model.ReqGroupByCancel
import com.torvivo.www.net.model.ReqGroupByReceipt
import com.torvivo.www.net.model.ReqHandCardChangeModel
import com.torvivo.www.net.model.ReqHandCardChangeRoomModel
import com.torvivo.www.net.model.ReqHandCardInOutRoomModel
import com.torvivo.www.net.model.ReqHandCardLinkModel
import com.torvivo.www.net.model.ReqHandCardHandOpenModel
import com.torvivo.www.net.model.ReqHandCardOpenModel
import com.torvivo.www.net.model.ReqHandCardTransRoomModel
import com.torvivo.www.net.model.ReqHandListModel
import com.torvivo.www.net.model.ReqHolidaysModel
import com.torvivo.www.net.model.ReqKqSummaryModel
import com.torvivo.www.net.model.ReqKqTodayModel
import com.torvivo.www.net.model.ReqKqWifiAddModel
import com.torvivo.www.net.model.ReqKqWifiDeleteModel
import com.torvivo.www.net.model.ReqLoginSwitchModel
import com.torvivo.www.net.model.ReqMangerTechModel
import com.torvivo.www.net.model.ReqMemberCardNo
import com.torvivo.www.net.model.ReqMemberSearch
import com.torvivo.www.net.model.ReqMemberUserId
import com.torvivo.www.net.model.ReqNewCardModel
import com.torvivo.www.net.model.ReqNightModel
import com.torvivo.www.net.model.ReqNoticeExtCancelModel
import com.torvivo.www.net.model.ReqNoticeServiceCancelModel
import com.torvivo.www.net.model.ReqNoticeServiceDoneModel
import com.torvivo.www.net.model.ReqNoticeServiceModel
import com.torvivo.www.net.model.ReqOptRecListModel
import com.torvivo.www.net.model.ReqOrderModel
import com.torvivo.www.net.model.ReqOrgSetListModel
import com.torvivo.www.net.model.ReqPackageModel
import com.torvivo.www.net.model.ReqPackageModels
import com.torvivo.www.net.model.ReqPassWordVerifyModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ReqPaymentTypeListModel
import com.torvivo.www.net.model.ReqPersonHolidayModel
import com.torvivo.www.net.model.ReqPersonItemModel
import com.torvivo.www.net.model.ReqPersonModel
import com.torvivo.www.net.model.ReqPersonMsgModel
import com.torvivo.www.net.model.ReqPersonRoleModel
import com.torvivo.www.net.model.ReqPersonTCModel
import com.torvivo.www.net.model.ReqPhoneChangeModel
import com.torvivo.www.net.model.ReqPostListModel
import com.torvivo.www.net.model.ReqPwdResetModel
import com.torvivo.www.net.model.ReqRankKqModel
import com.torvivo.www.net.model.ReqRechargeAntiModel
import com.torvivo.www.net.model.ReqRechargeRule
import com.torvivo.www.net.model.ReqRemoveBlackModel
import com.torvivo.www.net.model.ReqRemoveRolePerson
import com.torvivo.www.net.model.ReqReportAuthModel
import com.torvivo.www.net.model.ReqResetMemberPwd
import com.torvivo.www.net.model.ReqRoomChangeModel
import com.torvivo.www.net.model.ReqRoomCleanModel
import com.torvivo.www.net.model.ReqRoomHandMsgModel
import com.torvivo.www.net.model.ReqRoomLinkListModel
import com.torvivo.www.net.model.ReqRoomLinkModel
import com.torvivo.www.net.model.ReqRoomListModel
import com.torvivo.www.net.model.ReqRoomModel
import com.torvivo.www.net.model.ReqRoomMsgModel
import com.torvivo.www.net.model.ReqRoomOpenModel
import com.torvivo.www.net.model.ReqRoomRepairModel
import com.torvivo.www.net.model.ReqSavePersonModel
import com.torvivo.www.net.model.ReqSetHandoverModel
import com.torvivo.www.net.model.ReqSetTechRankModel
import com.torvivo.www.net.model.ReqSetUserAuth
import com.torvivo.www.net.model.ReqSmsSendModel
import com.torvivo.www.net.model.ReqSmsVerifyModel
import com.torvivo.www.net.model.ReqSortTimeRangeModel
import com.torvivo.www.net.model.ReqSortTimeRangeTechModel
import com.torvivo.www.net.model.ReqSplitConsumeModel
import com.torvivo.www.net.model.ReqStopShopModel
import com.torvivo.www.net.model.ReqSxfPaymentBodyModel
import com.torvivo.www.net.model.ReqSxfPaymentModel
import com.torvivo.www.net.model.ReqTcCardDetailModel
import com.torvivo.www.net.model.ReqTcClockDetailModel
import com.torvivo.www.net.model.ReqTcSellDetailModel
import com.torvivo.www.net.model.ReqTechDetailModel
import com.torvivo.www.net.model.ReqTechListModel
import com.torvivo.www.net.model.ReqTechOrderModel
import com.torvivo.www.net.model.ReqTechXiuJiaCancelModel
import com.torvivo.www.net.model.ReqTimeChannelModel
import com.torvivo.www.net.model.ReqTimeRangModel
import com.torvivo.www.net.model.ReqTimeRangeChannelModel
import com.torvivo.www.net.model.ReqUpdateCard
import com.torvivo.www.net.model.ReqUpdateCardExpireTime
import com.torvivo.www.net.model.ReqUpdateCardNo
import com.torvivo.www.net.model.ReqUpdateCardOPerson
import com.torvivo.www.net.model.ReqUpdateCardOverdue
import com.torvivo.www.net.model.ReqUpdateCardState
import com.torvivo.www.net.model.ReqUpdateCardType
import com.torvivo.www.net.model.ReqUpdateConsumePaymentModel
import com.torvivo.www.net.model.ReqUpdateMemberInfo
import com.torvivo.www.net.model.ReqUpdateMemberPwd
import com.torvivo.www.net.model.ReqUpdateNoticeModel
import com.torvivo.www.net.model.ReqUpdateOpenRoomPerson
import com.torvivo.www.net.model.ReqUpdatePersonStateModel
import com.torvivo.www.net.model.ReqUpdateRechargePaymentModel
import com.torvivo.www.net.model.ReqUpdateRechargeSalesModel
import com.torvivo.www.net.model.ReqUpdateRemark
import com.torvivo.www.net.model.ReqVailWifiModel
import com.torvivo.www.net.model.ReqVerifyCodeModel
import com.torvivo.www.net.model.ReqVerifyEmsCode
import com.torvivo.www.net.model.ReqVerifyMemberPwdOrSmsCode
import com.torvivo.www.net.model.ReqYSPaymentModel
import com.torvivo.www.net.model.ResAnalyseBusinessModel
import com.torvivo.www.net.model.ResAnalyseCardModel
import com.torvivo.www.net.model.ResAnalyseItemModel
import com.torvivo.www.net.model.ResAnalysePaymentModel
import com.torvivo.www.net.model.ResAnalysePerformanceCleanModel
import com.torvivo.www.net.model.ResAnalysePerformanceClockModel
import com.torvivo.www.net.model.ResAnalysePerformanceSalaryModel
import com.torvivo.www.net.model.ResAnalysePerformanceSalesModel
import com.torvivo.www.net.model.ResAnalysePerformanceSellingCardModel
import com.torvivo.www.net.model.ResAppointmentCancelModel
import com.torvivo.www.net.model.ResAppointmentDetailModel
import com.torvivo.www.net.model.ResAppointmentList1Model
import com.torvivo.www.net.model.ResAppointmentListPageModel
import com.torvivo.www.net.model.ResAuthConfigModel
import com.torvivo.www.net.model.ResBoxDetailModel
import com.torvivo.www.net.model.ResBoxListModel
import com.torvivo.www.net.model.ResBoxUpdateModel
import com.torvivo.www.net.model.ResCardModel
import com.torvivo.www.net.model.ResCardTypeChargeListModel
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.net.model.ResChargeListModel
import com.torvivo.www.net.model.ResChargeQrModel
import com.torvivo.www.net.model.ResCleanDataHistoryModel
import com.torvivo.www.net.model.ResCouponsTicketAllModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.ResDoSettleModel
import com.torvivo.www.net.model.ResGetHandCodeListModel
import com.torvivo.www.net.model.ResGetPersonByAuthModel
import com.torvivo.www.net.model.ResGrantReqModel
import com.torvivo.www.net.model.ResHandCardStatisticsModel
import com.torvivo.www.net.model.ResKqSummaryModel
import com.torvivo.www.net.model.ResKqTodayModel
import com.torvivo.www.net.model.ResKqWifiListModel
import com.torvivo.www.net.model.ResOrgImgListModel
import com.torvivo.www.net.model.ResOrgRoomListModel
import com.torvivo.www.net.model.ResOrgSetListModel
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.ResPersonDetailModel
import com.torvivo.www.net.model.ResClockDeskRoomModel
import com.torvivo.www.net.model.ResPersonItemListModel
import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.ResPersonModel
import com.torvivo.www.net.model.ResPersonMsgListModel
import com.torvivo.www.net.model.ResPersonReportAuthModel
import com.torvivo.www.net.model.ResPersonTcModel
import com.torvivo.www.net.model.ResRankChargeModel
import com.torvivo.www.net.model.ResRankCleanModel
import com.torvivo.www.net.model.ResRankClockModel
import com.torvivo.www.net.model.ResRankSaleModel
import com.torvivo.www.net.model.ResRankVipModel
import com.torvivo.www.net.model.ResReportAuthPersonModel
import com.torvivo.www.net.model.ResRoomLinkModel
import com.torvivo.www.net.model.ResRoomSalasPersonListModel
import com.torvivo.www.net.model.ResRoomTechTypeListModel
import com.torvivo.www.net.model.ResRoomTypeListModel
import com.torvivo.www.net.model.ResStatisticsSellModel
import com.torvivo.www.net.model.ResTcCardDetailModel
import com.torvivo.www.net.model.ResTcClockDetailModel
import com.torvivo.www.net.model.ResTcSellDetailModel
import com.torvivo.www.net.model.ResTechListModel
import com.torvivo.www.net.model.ResTechModel
import com.torvivo.www.net.model.ResUpdateModel
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.ResVailWifiModel
import com.torvivo.www.net.model.RetAnalyseConsumeModel
import com.torvivo.www.net.model.RetAnalyseConsumeSummaryModel
import com.torvivo.www.net.model.RetAnalyseDeductionModel
import com.torvivo.www.net.model.RetAnalyseDeductionSummaryModel
import com.torvivo.www.net.model.RetAnalyseMemberDetailModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoSummaryModel
import com.torvivo.www.net.model.RetAnalyseMemberModel
import com.torvivo.www.net.model.RetAnalyseRechargeModel
import com.torvivo.www.net.model.RetAnalyseRechargeSummaryModel
import com.torvivo.www.net.model.RetAnalyseRepaymentModel
import com.torvivo.www.net.model.RetAnalyseRepaymentSummaryModel
import com.torvivo.www.net.model.RetCardResultModel
import com.torvivo.www.net.model.RetCashDataModel
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetCommissionDetailModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RetDataRemoveBlackModel
import com.torvivo.www.net.model.RetFYPaymentBarCardModel
import com.torvivo.www.net.model.RetFYPaymentQueryModelModel
import com.torvivo.www.net.model.RetGroupByModel
import com.torvivo.www.net.model.RetManagerTechModel
import com.torvivo.www.net.model.RetMemberCardModel
import com.torvivo.www.net.model.RetMemberCouponModel
import com.torvivo.www.net.model.RetMemberSearchModel
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.RetPersonRoleModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RetSxfPaymentBarCardModel
import com.torvivo.www.net.model.RetSxfPaymentQueryModelModel
import com.torvivo.www.net.model.RetYSPaymentBarCardModel
import com.torvivo.www.net.model.RetYSPaymentQueryModel
import com.torvivo.www.net.model.RoleModel
import com.torvivo.www.net.model.VerifyMemberPwdOrSmsCodeModel
import com.torvivo.www.net.model.XinZiModel
import com.torvivo.www.net.model.bean.DeviceBox
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.save
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.ForgotPwdModel
import com.torvivo.www.ui.ReqForgotBean
import com.torvivo.www.ui.ResClockTypeRet
import com.torvivo.www.ui.ResKqRankModel
import com.torvivo.www.ui.fragment.HomeLiuModel
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.model.TechOrder
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.ui.model.WaitTech
import com.torvivo.www.utils.dateBy
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getNotificationManager
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.now
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onEach

/**
 * ctx is kept as a property because request models, preferences and the saved user bean all need
 * it after construction.
 */
class NetClient(val ctx: Context) : BaseClient(ctx) {
    /**
     * Created once per NetClient, so every method shares this one service instance.
     */
    private val service: NetItFace = genIf(NetItFace::class.java)



    // 登录校验
    fun login( phone: String,password: String?=null,  code: String? =null): Flow<ResModel<ResUserBeanModel>> {
        return  net(
            service.login(ReqPassWordVerifyModel(phone, password, code))
        )
    }

    fun loginSmsSend( phone: String): Flow<ResBaseModel> {
        return  net(
            service.loginSmsSend(ReqSmsSendModel(phone))
        )
    }

    fun forgotSmsSend( phone: String): Flow<ForgotPwdModel> {
        return  net(
            service.forgotSmsSend(ReqSmsSendModel(phone))
        )
    }
    fun updatePasswordAllAfterForget( bean: ReqForgotBean): Flow<ResBaseModel> {
        return  net(
            service.updatePasswordAllAfterForget(bean)
        )
    }

    fun loginSmsVerify( phone: String, code: String): Flow<ResBaseModel> {
        return  net(
            service.loginSmsVerify(ReqSmsVerifyModel(phone, code))
        )
    }
    //加orgId和personId 切换组织
    fun loginSwitch( phone: String,orgId:String?,personId:String?, roleId:String?=null,pwd: String?=null): Flow<ResModel<ResUserBeanModel>> {
        // The onEach sits inside net, so the save runs on each upstream value before net handles
        // it.
        return  net(
            service.loginSwitch(ReqLoginSwitchModel(ctx).also {
                it.phone = phone
                it.password = pwd
                it.orgId = orgId
                it.personId = personId
                it.roleId=roleId
            }).onEach {
                if(it.isSuccess()){
                    it.retData?.also { bean ->
                        bean.roleId=roleId
                        bean.save(ctx,pwd)
                    }
                }
            }
        )
    }


    // 技师上钟
    fun clockUp(clockInfo: TechnicianClockInfo?): Flow<ResBaseModel> = callbackFlow<ResBaseModel> {
        ctx.getShp().edit().putInt("current_voice_mode", getNotificationManager(ctx).currentInterruptionFilter).apply()
        ctx.getShp().edit().putInt("current_voice_mode", 3).apply()
        // Branch order matters: a hand-plate device always uses the hand-card request, whatever
        // isNotice says. Otherwise isNotice true picks the extra request and false picks the plain
        // one. A null clockInfo makes both comparisons false, which gives null.
        val  netModel = when{
                ctx.isHandPlate()->{
                    service.clockUpHandCard(ReqCLockUpHandModel(ctx, clockInfo))
                }
                clockInfo?.isNotice==true->{
                    service.clockUpTechExtra(ReqClockUpBaseModel(ctx, clockInfo))
                }
                clockInfo?.isNotice==false->{
                    service.clockUpTech(ReqClockUpBaseModel(ctx, clockInfo))
                }
                else->{
                    null
                }
            }
        // With a response, the flow emits it once and closes. With null, it closes without
        // emitting, so collectors simply complete.
        netModel?.also {
            trySendBlocking(it)
            close()
        }?:close()
        // callbackFlow requires awaitClose. Since close has already run, it returns at once.
        awaitClose()
    }

    fun clockUp(roomCode: String?, itemCode:String?, techCode: String?,clockType: Int?, consumeId: String?): Flow<ResBaseModel> = callbackFlow<ResBaseModel> {
        // Only non-hand-plate devices send this request, and they always use clockUpTech with the
        // fields copied from the arguments. On a hand-plate device the flow closes without a value.
        if(ctx.isHandPlate().not()){
           trySendBlocking(service.clockUpTech(ReqClockUpBaseModel(ctx).let { it1 ->
                it1.roomCode = roomCode
                it1.itemCode = itemCode
                it1.clockType = clockType
                it1.consumeId = consumeId
                it1.techCode = techCode
                it1
            }))
        }
        close()
        awaitClose()
    }



    // 技师下钟
    fun clockDown(clockInfo: TechnicianClockInfo?): Flow<ResBaseModel> {
        return net(
             service.clockDown( ReqClockDown(ctx, clockInfo)).onEach {
                 // The preference is set to 1 only after a successful clock-down response.
                 if(it.isSuccess()){
                     ctx.getShp().getInt("current_voice_mode", 4)
                     ctx.getShp().edit().putInt("current_voice_mode", 1).apply()
                 }
             }
        )
    }
    fun clockDown(roomCode:String?=null,techCode:String?=null,force:Boolean=false): Flow<ResBaseModel> {
        return net(
            service.clockDown( ReqClockDown(ctx).also {
                it.roomCode=roomCode
                it.techCode=techCode
                // force defaults to false, so callers must opt in to forceDown.
                it.forceDown=force

            })
        )
    }

    // 更新提醒
    fun noticeUpdate(noticeId: String?, state: Int): Flow<ResBaseModel> {
        return net(
            service.noticeUpdate(ReqUpdateNoticeModel(ctx).also {
                it.noticeId = noticeId
                it.noticeState = state
            })
        )
    }

    // 呼叫服务
    fun callService(roomCode: String?, type: String?): Flow<ResBaseModel> {
        return net(
            service.callService(ReqCallServiceModel(ctx, roomCode, type))
        )
    }
    //获取项目列表
    fun getItemList(category: IntArray,techCode: String?=null): Flow<ResPersonItemListModel> {
        // Through net like the others, so the request runs off the main thread.
        return  net(service.getItemList(ReqPersonItemModel(ctx,*category).also {
            it.techCode=techCode
        }))
    }

    /*
     * Builds request objects from the Android context and sends them through the NetItFace service for
     * staff, items, clocks, cards, charges, appointments, reports, hand cards and rooms. Two suspend
     * methods await the service result and return the response model directly. Every other method
     * passes the service call's return value to the inherited net helper and returns the resulting
     * Flow. Because Kotlin evaluates arguments first, the service method runs when the wrapper is
     * called, before net receives its result. Some defaults are read from the stored user or from
     * shared preferences, so they reflect their state at the moment of the call.
     */
    /**
     * The context is kept for the whole client's life and is passed into every request model it
     * builds, and the service performs the actual endpoint calls.
     */

    /**
     * The category values are spread into the request constructor, so calling with none sends an
     * empty category set; the result is awaited rather than wrapped in a Flow.
     */
    suspend fun getPersonItemList(vararg category: Int, techCode: String? = null): ResPersonItemListModel =
        service.getPersonItemList(ReqPersonItemModel(ctx, *category).apply {
            // techCode is always assigned, so omitting the argument leaves the field null after
            // construction.
            this.techCode = techCode
        })

    suspend fun getItemListAll(vararg category: Int): ResPersonItemListModel =
        service.getItemListAll(ReqPersonItemModel(ctx, *category))

    fun getRoomSalasPersonList(roomCode: String?): Flow<ResRoomSalasPersonListModel> =
        net(service.getRoomSalasPersonList(ReqRoomModel(ctx, roomCode)))

    /**
     * The default is evaluated on every call, so an omitted orgId becomes the current stored
     * user's orgId at that moment, not when the client was built.
     */
    fun getPersonList(orgId: String? = getUser(ctx).orgId): Flow<ResPersonListModel> =
        net(service.getPersonList(ReqBaseModel(ctx).apply { this.orgId = orgId }))

    /**
     * Queries staff by department and data type only, since every person, operator and technician
     * identifier is cleared before sending.
     */
    fun getPersonListWith(
        deptId: Int? = null,
        dataType: Int? = null,
    ): Flow<ResPersonListModel> =
        net(service.getPersonListWith(ReqPersonModel(ctx).apply {
            this.deptId = deptId
            this.dataType = dataType
            // The constructor may fill these identifiers from the context, and they are nulled so
            // they do not narrow the department and type query.
            this.personId = null
            this.personCode = null
            this.sourceType = null
            this.optId = null
            this.optCode = null
            this.techId = null
            this.techCode = null
        }))

    fun getOrgPersonList(): Flow<ResTechListModel> =
        net(service.getOrgPersonList(ReqBaseModel(ctx)))

    fun dispatching(req: ReqDispatchModel): Flow<ResBaseModel> =
        net(service.dispatching(req))

    fun getClockTypeList(req: ReqBaseModel): Flow<ResClockTypeRet> =
        net(service.getClockTypeList(req))

    fun getCardList(req: ReqCardSearchModel): Flow<ResCardModel> =
        net(service.getCardList(req))

    fun orderConsumer(req: ReqOrderModel): Flow<ResBaseModel> =
        net(service.orderConsumer(req))

    fun doOrder(req: ReqDoOrderModel): Flow<ResBaseModel> =
        net(service.doOrder(req))

    fun supplement(req: ReqDoOrderModel): Flow<ResBaseModel> =
        net(service.supplement(req))

    fun changeItem(req: ReqChangeItemModel): Flow<ResBaseModel> =
        net(service.changeItem(req))

    /**
     * Builds the same request type as changeItem, with only consumeId, itemId and sex set, but
     * sends it to a separate endpoint.
     */
    fun changeItemSex(
        consumeId: String?,
        itemId: String?,
        sex: Int?,
    ): Flow<ResBaseModel> =
        net(service.changeItemSex(ReqChangeItemModel(ctx).apply {
            this.consumeId = consumeId
            this.itemId = itemId
            this.sex = sex
        }))

    fun clockAddTech(req: ReqClockAddTechModel): Flow<ResBaseModel> =
        net(service.clockAddTech(req))

    fun changeRoom(
        newRoom: String?,
        oldRoom: String?,
    ): Flow<ResBaseModel> =
        net(service.changeRoom(ReqRoomChangeModel(ctx).apply {
            // The argument order is new then old, and it is easy to swap them when calling with
            // positional arguments.
            this.newRoomCode = newRoom
            this.oldRoomCode = oldRoom
        }))

    fun getChargeList(typeId: String? = null): Flow<ResChargeListModel> =
        net(service.getChargeList(ReqChargeModel(ctx).apply {
            // Detail is always requested, and a null typeId sends no card type filter.
            this.detail = true
            this.cardTypeId = typeId
        }))

    fun getChargeQr(
        total: Double?,
        typePay: Int,
        typeOpt: Int,
    ): Flow<ResChargeQrModel> =
        net(service.getChargeQr(ReqChargeQrModel(ctx).apply {
            // The amount and both type codes go into the nested model of the request, not onto its
            // top level.
            this.model.totalFee = total
            this.model.payType = typePay
            this.model.optType = typeOpt
        }))

    fun getPaymentTypeList(
        area: Int = 0,
        orgId: String? = null,
    ): Flow<ResPaymentTypeListModel> =
        net(service.getPaymentTypeList(ReqPaymentTypeListModel(ctx, area).apply {
            // A null orgId falls back to the stored user's orgId, while an explicit value wins;
            // for example, passing null with area 0 queries area 0 of the user's organisation.
            this.orgId = orgId ?: getUser(ctx).orgId
        }))

    fun cardCharge(req: ReqCardChargeModel): Flow<ResBaseModel> =
        net(service.cardCharge(req))

    fun orgImgList(): Flow<ResOrgImgListModel> =
        net(service.orgImgList(ReqBaseModel(ctx)))

    /**
     * The time channel comes from the "key_channel_tech" preference and defaults to 2 when that
     * key has never been written.
     */
    fun getPersonDetailed(): Flow<ResPersonDetailModel> =
        net(service.getPersonDetailed(ReqTimeChannelModel(ctx, ctx.getShp().getInt("key_channel_tech", 2))))

    /** The technician's current clock room: its card code and return count; code is the technician's. */
    fun getClockDeskRoom(code: String): Flow<ResClockDeskRoomModel> =
        net(service.getClockDeskRoom(ReqBaseModel(ctx).apply { techCode = code }))

    fun appointmentAdd(req: ReqAppointmentAddModel): Flow<ResBaseModel> =
        net(service.appointmentAdd(req))

    fun appointmentEdit(req: ReqAppointmentEditModel): Flow<ResBaseModel> =
        net(service.appointmentEdit(req))

    fun appointmentCancel(
        id: String? = null,
        gid: String? = null,
    ): Flow<ResAppointmentCancelModel> =
        net(service.appointmentCancel(ReqAppointmentCancelModel(ctx).apply {
            // Only gid is placed on the request, as groupId, so cancellation is addressed by
            // group.
            this.groupId = gid
        }))

    /**
     * Uses the same endpoint as appointmentCancel, with the caller building the whole request.
     */
    fun appointmentCancelMany(req: ReqAppointmentCancelModel): Flow<ResAppointmentCancelModel> =
        net(service.appointmentCancel(req))

    fun appointmentDone(req: ReqAppointmentDoneModel): Flow<ResBaseModel> =
        net(service.appointmentDone(req))

    fun getVerifyCode(phone: String?): Flow<ResBaseModel> =
        net(service.getVerifyCode(ReqVerifyCodeModel(ctx, phone)))

    fun phoneChange(code: String, phone: String?): Flow<ResBaseModel> =
        net(service.phoneChange(ReqPhoneChangeModel(ctx, code, phone)))

    fun personTc(
        start: String,
        end: String,
        pId: String = "",
    ): Flow<ResPersonTcModel> =
        net(service.personTc(ReqPersonTCModel(ctx).apply {
            this.sTime = start
            this.eTime = end
            // getShp is treated as possibly null, and the elvis operator below keeps timeChannel
            // at 2 both when it is null and when the chosen key is absent.
            val shp: SharedPreferences? = ctx.getShp()
            // Technicians use their own stored time channel
            this.timeChannel = shp?.getInt(
                if (getUser(ctx).isTech.getOe()) "key_channel_tech" else "key_channel", 2
            ) ?: 2
            // Technician and operator ids are cleared so the report is scoped by time channel and,
            // optionally, by personId.
            this.techId = null
            this.optId = null
            // With the default empty pId, personId keeps whatever the constructor put there; only
            // a non-empty value such as "P7" replaces it.
            if (!TextUtils.isEmpty(pId)) {
                this.personId = pId
            }
        }))

    fun tcClockDetail(start: String, end: String): Flow<ResTcClockDetailModel> =
        net(service.tcClockDetail(ReqTcClockDetailModel(ctx).apply {
            // The start and end strings are forwarded as given, without parsing or range checks,
            // in all three report queries.
            this.sTime = start
            this.eTime = end
        }))

    fun tcSellDetail(start: String, end: String): Flow<ResTcSellDetailModel> =
        net(service.tcSellDetail(ReqTcSellDetailModel(ctx).apply {
            this.sTime = start
            this.eTime = end
        }))

    fun tcCardDetail(start: String, end: String): Flow<ResTcCardDetailModel> =
        net(service.tcCardDetail(ReqTcCardDetailModel(ctx).apply {
            this.sTime = start
            this.eTime = end
        }))

    fun getCardTypeChargeList(typeId: String?): Flow<ResCardTypeChargeListModel> =
        net(service.getCardTypeChargeList(ReqCardTypeChargeModel(ctx, typeId)))

    fun getCouponsTicketAll(): Flow<ResCouponsTicketAllModel> =
        net(service.getCouponsTicketAll(ReqCouponsTicketAllModel(ctx)))

    fun getCardTypeList(orgId: String? = null): Flow<ResCardTypeListModel> =
        net(service.getCardTypeList(ReqBaseModel(ctx).apply {
            // Unlike getPaymentTypeList, a null orgId keeps whatever orgId ReqBaseModel set from
            // the context instead of reading the stored user.
            orgId?.let { this.orgId = it }
        }))

    fun newCard(req: ReqNewCardModel): Flow<ResBaseModel> =
        net(service.newCard(req))

    fun doSettle(req: ReqDoSettleModel): Flow<ResDoSettleModel> =
        net(service.doSettle(req.apply {
            // apply mutates the caller's own request object, so after this call its techCode,
            // techId and personId are null even if the caller reuses it.
            this.techCode = null
            this.techId = null
            this.personId = null
        }))

    fun getOrgRoomList(): Flow<ResOrgRoomListModel> =
        net(service.getOrgRoomList(ReqBaseModel(ctx)))

    /**
     * The list is assigned by reference, and an empty list is sent unchanged; the endpoint used is
     * getHandCardByStateList.
     */
    fun getHandCardByCodes(codes: List<String>): Flow<ResGetHandCodeListModel> =
        net(service.getHandCardByStateList(ReqGetHandCodeModel(ctx).apply {
            this.handCardCodeList = codes
        }))

    /**
     * Returns the generic response wrapper, with the room list as its payload type.
     */
    fun getRoomList(req: ReqRoomListModel): Flow<ResModel<List<RoomModel>>> = net(service.getRoomList(req))

    /*
     * Wraps each NetItFace endpoint in a one-line method that builds the request model from ctx, fills
     * in the caller's arguments and, for most endpoints, passes the service call to the inherited
     * net() so callers get back a Flow of the response model. Any field a method does not set keeps
     * whatever the model's constructor gave it. Where the caller supplies no id, several methods fall
     * back to the logged-in user from getUser(ctx) or the selected organization from getOrg(ctx). The
     * class holds no state beyond ctx and service, so the methods can be called in any order.
     */
    /**
     * Request methods for consumption, rooms, hand cards, staff and analysis.
     */


    /**
     * The three consume-list variants take the same request model and differ only in the service
     * endpoint they call.
     */
    fun getConsumeList(req: ReqConsumeListModel) =                net(service.getConsumeList(req))
    fun getConsumeListPC(req: ReqConsumeListModel) =              net(service.getConsumeListPC(req))
    fun getConsumeSettleList(req: ReqConsumeListModel) =          net(service.getConsumeSettleList(req))
    /**
     * Sends a bare ReqBaseModel built from ctx with no caller input, the same pattern used by
     * getPerAttResponse, getRoomTab, handCardBasic and deptList.
     */
    fun getDiscList() =                                           net(service.getDiscList(ReqBaseModel(ctx)))
    fun getConsumeList2(req: ReqConsumeList2Model) =              net(service.getConsumeList2(req))
    fun splitConsume(req: ReqSplitConsumeModel) =                 net(service.splitConsumeItemBatch(req))
    /**
     * Every double quote is removed from name before sending, so "\"Lobby\"" becomes Lobby; ssid
     * is passed through unchanged, including null.
     */
    fun vailWifi(name: String, ssid: String?): Flow<ResVailWifiModel> = net(
        service.vailWifi(ReqVailWifiModel(ctx).apply { wifiName = name.replace("\"", "") }.apply { sSid = ssid })
    )
    fun getPerAttResponse() =                                     net(service.getPerAttResponse(ReqBaseModel(ctx)))
    fun doAttCard(req: ReqDoAttCardModel) =                       net(service.doAttCard(req))
    /**
     * A null personId keeps the value the model's constructor set, so only a non-null argument
     * overrides it; month goes straight to the constructor.
     */
    fun getperMonAttResponse(month: String?, personId: String? = null) = net(
        service.getperMonAttResponse(ReqGetPerMonAttModel(ctx, month).apply { this.personId = personId ?: this.personId })
    )
    fun personHoliday(req: ReqPersonHolidayModel) =               net(service.personHoliday(req))
    fun getRoomTab() =                                            net(service.getRoomTab(ReqBaseModel(ctx)))
    /**
     * Unlike most methods here, this method and the three after it return the service call
     * directly without net(), so callers get whatever type NetItFace declares for them.
     */
    fun roomMsg(code: String,remark:String) =                     service.roomMsg(ReqRoomMsgModel(ctx,code,remark))
    fun handMsg(handCode: String,remark:String) =                 service.roomHandMsg(ReqRoomHandMsgModel(ctx,handCode,remark))
    fun getRoomMsg() =                                            service.getRoomMsg(ReqBaseModel(ctx))
    fun getHandMsg() =                                            service.getRoomHandMsg(ReqBaseModel(ctx))
    /**
     * optCode is written only when non-null, so omitting it leaves the constructor's value;
     * roomCode and type are always written, even when roomCode is null.
     */
    fun roomClean(roomCode: String?, type: Int,optCode: String? = null):
            Flow<ResBaseModel> =net( service.roomClean(ReqRoomCleanModel(ctx).apply { this.roomCode=roomCode }
            .apply { this.roomOptType=type }.apply { optCode?.let { this.optCode=it } }) )
    fun roomRepair(roomCode: String?, type: Int):
            Flow<ResBaseModel> =net( service.roomRepair(ReqRoomRepairModel(ctx).apply { this.roomCode=roomCode }
            .apply { this.roomOptType=type }) )
    /**
     * personCode always comes from the logged-in user through getUser(ctx), so callers cannot
     * choose it; handCardCode is overwritten even when handCode is null.
     */
    fun roomOpen(roomCode: String?, handCode: String? = null)       =net(service.roomOpen(ReqRoomOpenModel(ctx).apply { this.roomCode=roomCode }.apply { this.handCardCode=handCode }.apply { this.personCode=getUser(ctx).code }))
    fun roomCardList(roomCode: String?,roomId: String?)             =net( service.roomCardList(ReqRoomModel(ctx,roomCode,roomId)) )
    /**
     * These three methods share the roomLinkList endpoint and differ only in which filter they
     * set: roomCode, linkId, or neither, in which case both keep their constructor values.
     */
    fun roomLinkListByRoomCode(roomCode: String): Flow<ResRoomLinkModel> = net(
        service.roomLinkList(ReqRoomLinkListModel(ctx).apply { this.roomCode = roomCode })
    )
    fun roomLinkListByLinkId(linkId: String): Flow<ResRoomLinkModel> = net(
        service.roomLinkList(ReqRoomLinkListModel(ctx).apply { this.linkId = linkId })
    )
    fun roomLinkList()                                              =net(service.roomLinkList(ReqRoomLinkListModel(ctx)))
    fun handList()                                                  =net( service.handList(ReqHandListModel(ctx)) )
    fun roomLink(req: ReqRoomLinkModel)                             =net(service.roomLink(req))
    fun handCardBasic()                                             =net(service.handCardBasic(ReqBaseModel(ctx)))
    /**
     * optId falls back to the logged-in user's id when null, and isTeam maps to groupOpenHandCard,
     * which defaults to false.
     */
    fun handCardOpen(code:String?,remark:String?=null,optId:String?=null,isTeam:Boolean=false): Flow<ResModel<Any>> =net(
        service.handCardOpen(ReqHandCardOpenModel(ctx).apply { handCardCode=code }.apply { groupOpenHandCard=isTeam }.apply {this.remark=remark}.apply {this.optId = optId?:getUser(ctx).id}))
    /**
     * 手牌开局 from the open-card dialog: no endpoint takes ReqHandCardHandOpenModel, so its fields go
     * to the same OpenHandCard endpoint, team (openType 1) as groupOpenHandCard, with the card ids and key.
     */
    fun handOpen(req: ReqHandCardHandOpenModel): Flow<ResModel<Any>> = net(
        service.handCardOpen(ReqHandCardOpenModel(ctx).apply {
            groupOpenHandCard = req.openType == 1
            remark = req.remark
            optId = req.optId ?: getUser(ctx).id
            openKey = req.openKey
            handCardIdList = req.handCardIdList
        }))
    /**
     * postType defaults to -1 and is sent as given, even when null, while orgId replaces the
     * model's value only when non-null; getAllPostList follows the same pattern with deptId.
     */
    fun postList(postType: Int?=-1,orgId:String?=null)              =net(service.postList(ReqPostListModel(ctx).apply {this.postType=postType}.apply {orgId?.let { this.orgId=it }}))
    fun getAllPostList(deptId: Int? = -1, orgId: String? = null) = net(
        service.getAllPostList(ReqPostListModel(ctx).apply { this.deptId = deptId }.apply { orgId?.let { this.orgId = it } })
    )
    fun deptList()                                                  =net(service.deptList(ReqBaseModel(ctx)))
    /**
     * remark defaults to an empty string rather than null, and isCan sets cancelHolidayMaxRule,
     * which stays false unless the caller asks.
     */
    fun updatePersonState(code: String?,type:Int,remark:String="",isCan:Boolean=false): Flow<ResModel<Any>> =net(
        service.updatePersonState(ReqUpdatePersonStateModel(ctx).apply { techCode=code }
            .apply { optType=type }
            .apply { cancelHolidayMaxRule=isCan }
            .apply { this.remark=remark }
        ))
    fun getPersonClockList(code: String?)                                              =net( service.getPersonClockList(ReqPersonModel(ctx).apply { this.personCode=code }) )
    fun nightRoom(isNight:Boolean,roomCode:String?=null)                               =net(service.nightRoom(ReqNightModel(ctx).apply { this.isNight=isNight }.apply { this.roomCode=roomCode }))
    /**
     * isIn has no default and comes after the defaulted oldRoomCode, so a caller that omits
     * oldRoomCode must pass isIn by name; it becomes inOutRoomType 1 when true and 2 when false.
     */
    fun handCardInOutRoom(roomCode: String?,handCode:String?,oldRoomCode:String?=null,isIn:Boolean)=net(service.handCardInOutRoom(ReqHandCardInOutRoomModel(ctx).apply { this.roomCode=roomCode }.apply { this.handCardCode=handCode }.apply { this.oldRoomCode=oldRoomCode }.apply { this.inOutRoomType=if (isIn)1 else 2}))
    /**
     * Only personCode is set here, so techId and personId keep what the constructor gave them,
     * whereas techDetailSkill clears both.
     */
    fun techDetail(code:String?)       = net(
        service.techDetail(ReqTechDetailModel(ctx).apply {
            personCode = code
        })
    )
    fun techDetailSkill(code: String?)=net(
        service.techDetailSkill(ReqTechDetailModel(ctx).apply {
            personCode = code
            // Setting techId and personId to null leaves personCode as the only identifier in the
            // skill request.
            techId = null
            personId = null
        })
    )
    fun analyseBusiness(start: String?, end: String?): Flow<ResAnalyseBusinessModel> = net(
        service.analyseBusiness(ReqTimeRangModel(ctx, start, end).apply {
            // 优先使用所选组织的 id，否则取登录用户的
            orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
            // personId uses the same fallback as orgId but is resolved separately. If the selected
            // organization has an orgId but a null personId, the request pairs the organization's
            // orgId with the user's id.
            personId = ctx.getOrg()?.personId ?: getUser(ctx).id
        })
    )
    /**
     * Builds its time range and ids exactly as analyseBusiness does, differing only in the
     * endpoint and the response type.
     */
    fun analysePayment(start: String?, end: String?): Flow<ResAnalysePaymentModel> = net(
        service.analysePayment(ReqTimeRangModel(ctx, start, end).apply {
            orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
            personId = ctx.getOrg()?.personId ?: getUser(ctx).id
        })
    )

    /*
     * Builds the request bodies for the store's analysis and ranking endpoints, hands each matching
     * call on the service to the inherited net helper, and returns the Flow it produces. Every method
     * follows the same path: create a request model from ctx, fill in its fields in an apply block,
     * pass it to the service, and wrap the result with net. The analysis methods also stamp each
     * request with an organisation id and a person id from the stored org, or from the stored user
     * when that is missing. The ranking methods instead clear or skip those identity fields. No state
     * is kept between calls, so the methods can be called in any order.
     */
    /**
     * ctx is used twice per request: to build the request model and to look up the current org and
     * user. service supplies one call per endpoint.
     */


    /**分析：项目统计*/
    fun analyseItem(start: String, end: String): Flow<ResAnalyseItemModel> = net(
        service.analyseItem(ReqTimeRangModel(ctx, start, end).apply {
            // The elvis operator falls back to the user's orgId when getOrg() returns null or when
            // its orgId is null.
            orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
            // getOrg() is called again here, so the two fields are resolved separately. If an org
            // exists with an orgId but a null personId, orgId comes from the org and personId from
            // the user's id.
            personId = ctx.getOrg()?.personId ?: getUser(ctx).id
        })
    )

    /**分析：储值卡统计*/
    fun analyseCard(start: String, end: String): Flow<ResAnalyseCardModel> = net(
        service.analyseCard(ReqTimeRangModel(ctx, start, end).apply {
            orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
            personId = ctx.getOrg()?.personId ?: getUser(ctx).id
        })
    )

    /**分析：销售统计*/
    fun analyseSell(start: String, end: String, channel: Int): Flow<ResStatisticsSellModel> = net(
        service.analyseSell(ReqTimeRangeChannelModel(ctx, start, end, channel).apply {
            // Same org/user fallback as the other analysis requests, here on the channel-aware
            // request model.
            orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
            personId = ctx.getOrg()?.personId ?: getUser(ctx).id
        })
    )

    /**排行：钟数*/
    fun rankClock(
        start: String,
        end: String,
        channel: Int,
        typePost: String,
        typeClock: Int,
        cate: Int
    ): Flow<ResRankClockModel> = net(
        service.rankClock(
            ReqTimeRangeChannelModel(
                ctx, start, end, channel
            ).apply {
                // These identity fields are set to null after construction, which overrides any
                // value the model held. Unlike the analysis calls, this ranking request carries no
                // operator, person, source or technician filter.
                optId = null
                personId = null
                sourceType = null
                techId = null
                // typePost is copied into postId unchanged; an empty string is passed through as
                // it is.
                postId = typePost
                clockType = typeClock
                // The single category is wrapped in a one-element list, so cate = 3 is sent as
                // [3].
                itemCategoryList = listOf(cate)
            }
        )
    )

    /**排行：清洁*/
    fun rankClean(start: String, end: String, channel: Int): Flow<ResRankCleanModel> = net(
        service.rankClean(
            ReqTimeRangModel(
                ctx, start, end
            ).apply {
                // Technician code and id are both cleared, so the cleaning ranking covers every
                // technician in the time range.
                techCode = null
                techId = null
            }
        )
    )

    /**排行：充值*/
    fun rankCharge(start: String, end: String, channel: Int): Flow<ResRankChargeModel> = net(
        service.rankCharge(ReqTimeRangeChannelModel(ctx, start, end, channel))
    )
    /**排行：商品销售*/
    fun rankSale(start: String, end: String, channel: Int): Flow<ResRankSaleModel> = net(
        service.rankSale(ReqTimeRangeChannelModel(ctx, start, end, channel))
    )
    /**排行：会员*/
    fun rankVip(start: String, end: String, channel: Int): Flow<ResRankVipModel> = net(
        service.rankVip(ReqSortTimeRangeModel(ctx, start, end, channel))
    )

    /**分析：会员充值排行*/
    fun analyseMemberRecharge(
        sTime: String,
        eTime: String,
        number: String? = null,
        cardTypeId: String? = null,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        sort: Int = 0,
    ): Flow<ResModel<RetAnalyseMemberModel>> = net(
        service.analyseMemberRecharge(
            ReqAnalyseMemberModel(ctx).apply {
                // The parameters shadow the model's properties of the same name. Without this.,
                // the assignment would target the read-only function parameter and fail to
                // compile.
                this.sTime = sTime
                this.eTime = eTime
                this.number = number
                this.cardTypeId = cardTypeId
                // With the defaults, the request asks for pageIndex 1 with pageSize 20 and sort 0.
                this.pageIndex = pageIndex
                this.pageSize = pageSize
                this.sort = sort
                // Identity is applied after the filter fields. It is the same org-first,
                // user-fallback resolution as the other analysis calls.
                orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                personId = ctx.getOrg()?.personId ?: getUser(ctx).id
            }
        )
    )

    /**分析：会员消费排行*/
    fun analyseMemberConsume(
        sTime: String,
        eTime: String,
        number: String? = null,
        cardTypeId: String? = null,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        sort: Int = 0,
    ): Flow<ResModel<RetAnalyseMemberModel>> = net(
        service.analyseMemberConsume(
            ReqAnalyseMemberModel(ctx).apply {
                // The request is built exactly like the recharge ranking; only the service
                // endpoint differs.
                this.sTime = sTime
                this.eTime = eTime
                this.number = number
                // A null cardTypeId or number is passed on as null, so that filter is left unset
                // in the request.
                this.cardTypeId = cardTypeId
                this.pageIndex = pageIndex
                this.pageSize = pageSize
                this.sort = sort
                orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                personId = ctx.getOrg()?.personId ?: getUser(ctx).id
            }
        )
    )

    /**分析：会员消费频率*/
    fun analyseMemberFrequency(
        sTime: String,
        eTime: String,
        number: String? = null,
        cardTypeId: String? = null,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        sort: Int = 0,
    ): Flow<ResModel<RetAnalyseMemberModel>> = net(
        service.analyseMemberFrequency(
            ReqAnalyseMemberModel(ctx).apply {
                // This uses the same request shape as the recharge and consume rankings, sent to
                // the frequency endpoint.
                this.sTime = sTime
                this.eTime = eTime
                this.number = number
                this.cardTypeId = cardTypeId
                this.pageIndex = pageIndex
                this.pageSize = pageSize
                this.sort = sort
                orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                personId = ctx.getOrg()?.personId ?: getUser(ctx).id
            }
        )
    )

    /**分析：会员信息汇总*/
    fun analyseMemberInfoSummary(
        cardTypeId: String? = null,
        silentDays: String? = null,
        cardNoOrName: String? = null,
    ): Flow<ResModel<RetAnalyseMemberInfoSummaryModel>> = net(
        service.analyseMemberInfoSummary(
            ReqAnalyseMemberModel(ctx).apply {
                // The summary sets only filter fields and no paging or sort, so those keep
                // whatever values ReqAnalyseMemberModel(ctx) gives them.
                this.silentDays = silentDays
                this.cardNoOrName = cardNoOrName
                this.cardTypeId = cardTypeId
                // The identity stamp is still required here even though there is no paging.
                orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                personId = ctx.getOrg()?.personId ?: getUser(ctx).id
            }
        )
    )

    /**分析：会员信息列表*/
    fun analyseMemberInfo(
        cardTypeId: String? = null,
        silentDays: String? = null,
        cardNoOrName: String? = null,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        sort: Int = 0,
    ): Flow<ResModel<RetAnalyseMemberInfoModel>> = net(
        service.analyseMemberInfo(
            ReqAnalyseMemberModel(ctx).apply {
                // These are the same filters as the summary, plus paging and sort, so the list and
                // its summary can be requested with matching filters.
                this.silentDays = silentDays
                this.cardNoOrName = cardNoOrName
                this.cardTypeId = cardTypeId
                // The defaults fetch pageIndex 1 of 20 rows; callers can request further pages by
                // raising pageIndex.
                this.pageIndex = pageIndex
                this.pageSize = pageSize
                this.sort = sort
                orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                personId = ctx.getOrg()?.personId ?: getUser(ctx).id
            }
        )
    )

    /**分析：员工排钟排行 主钟*/
    fun analysePerformanceClockMain(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null,
        postId: String? = null,
    ): Flow<ResAnalysePerformanceClockModel> = net(
        service.analysePerformanceClockMain(
            ReqAnalysePerformanceModel(ctx).apply {
                // Every parameter defaults to null, so calling with no arguments sends a request
                // with no time range, time type or post.
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
                this.postId = postId
                // The org/user identity is set last, after the optional filters.
                orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                personId = ctx.getOrg()?.personId ?: getUser(ctx).id
            }
        )
    )

    /**分析：员工排钟排行 额外钟*/
    fun analysePerformanceClockExtra(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null,
        postId: String? = null,
    ): Flow<ResAnalysePerformanceClockModel> = net(
        service.analysePerformanceClockExtra(
            ReqAnalysePerformanceModel(ctx).apply {
                // The request is identical to the main-clock call; only
                // analysePerformanceClockExtra on the service is different.
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
                this.postId = postId
                // Same org-first, user-fallback resolution, with each field resolved separately.
                orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                personId = ctx.getOrg()?.personId ?: getUser(ctx).id
            }
        )
    )

    /*
     * Wraps each NetItFace endpoint in a method that builds a request model from the held Context,
     * fills in the caller's arguments, hands the service call to net from BaseClient and returns the
     * Flow that net yields. Every request model is constructed with ctx, so each request starts from
     * whatever ReqBaseModel takes from it. The performance queries also stamp orgId and personId,
     * taking them from the stored org and falling back to the stored user. No state is kept between
     * calls, so methods may run in any order. The shared boxUpdate and consumeDonate endpoints are
     * told apart only by the fields each method sets.
     */
    /**
     * network 请求入口聚合
     */


    /** 销售卡id 销售员id 时间段 */
    fun analysePerformanceSellingCard(
        sTime: String? = null,
        eTime: String? = null,
        cardType: Int? = null,
        timeChannel: Int? = null
    ): Flow<ResAnalysePerformanceSellingCardModel> {
        // The request model is built fresh on every call inside apply, so fields set here never
        // carry over into another call.
        return net(
            service.analysePerformanceSellingCard(
                ReqAnalysePerformanceModel(ctx).apply {
                    this.sTime = sTime
                    this.eTime = eTime
                    // When the caller omits cardType, or either time bound, the field stays null.
                    this.cardType = cardType
                    this.timeType = timeChannel
                    // Elvis fallback: when getOrg returns null, or its orgId is null, the user's
                    // orgId is sent instead. For example, with no org stored and a user whose
                    // orgId is "A", orgId becomes "A".
                    this.orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                    // Same fallback for the person, but the user side supplies its id field rather
                    // than a personId, so without an org the request names the logged-in user.
                    this.personId = ctx.getOrg()?.personId ?: getUser(ctx).id
                }
            )
        )
    }

    /** 销售额渠道排行 */
    fun analysePerformanceSales(
       sTime: String?,
       eTime: String?,
       timeChannel: Int? = null
    ): Flow<ResAnalysePerformanceSalesModel> {
        return net(
            service.analysePerformanceSales(
                ReqAnalysePerformanceModel(ctx).apply {
                    this.sTime = sTime
                    this.eTime = eTime
                    // The timeChannel argument is written into the model's timeType field.
                    this.timeType = timeChannel
                    this.orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                    this.personId = ctx.getOrg()?.personId ?: getUser(ctx).id
                }
            )
        )
    }

    /**
     * 个人排钟排行数据
     * @sTime : 开始时间
     * @eTime 结束时间
     */
    fun analysePerformanceClean(sTime: String?, eTime: String?): Flow<ResAnalysePerformanceCleanModel> {
        return net(
            service.analysePerformanceClean(
                ReqAnalysePerformanceModel(ctx).apply {
                    this.sTime = sTime
                    this.eTime = eTime
                    // Org and person come from the same org-then-user fallback as in
                    // analysePerformanceSellingCard.
                    this.orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                    this.personId = ctx.getOrg()?.personId ?: getUser(ctx).id
                }

            )
        )
    }

    /**
     * 获取提成数据
     * @sTime : 开始时间
     * @eTime 结束时间
     */
    fun analysePerformanceSalary(sTime: String? = null, eTime: String? = null,
                                 timeType: Int? = null, postId: String? = null
    ): Flow<ResAnalysePerformanceSalaryModel> {
        return net(

            service.analysePerformanceSalary(
                ReqAnalysePerformanceModel(ctx).apply {
                    this.sTime = sTime
                    this.eTime = eTime
                    this.timeType = timeType
                    // postId defaults to null, and timeType does too when the caller leaves them
                    // out.
                    this.postId = postId
                    this.orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
                    // Without a stored org personId falls back to the user's id, as in the other
                    // performance queries.
                    this.personId = ctx.getOrg()?.personId ?:getUser(ctx).id
                }
            )
        )
    }




    /**
     * 获取提成工资数据
     * @start : 开始时间
     * @end 结束时间
     * @channel 分类类型
     * @JsPosts 岗位列表
     * @OrderBy 排序方式
     */
    fun techSalary(
        start: String?,
        end: String?,
        channel: Int,
        JsPosts: List<String>?,
        OrderBy : Int
    ): Flow<XinZiModel> {
        // Unlike the performance queries, no orgId or personId is set here. The named arguments
        // map start and end to startTime and endTime, channel to selType, OrderBy to sortType and
        // JsPosts to present.
        return net(
            service.techSalary(
                ReqSortTimeRangeTechModel(
                    ctx = ctx,
                    startTime = start,
                    endTime = end,
                    selType = channel,
                    sortType = OrderBy,
                    present = JsPosts
                )
            )
        )
    }

    /**
     * 今日考勤列表
     * @day : 日期
     * @depId : 部门id
     * @postId : 岗位类型id
     */
    fun kqToday(day: String,depId : String, postId: String): Flow<ResKqTodayModel> {
        return net(
            service.kqToday(
                ReqKqTodayModel(ctx).apply {
                    // The day string is passed through as given, with no formatting applied here.
                    attDate = day
                    deptId = depId
                    // The explicit this is needed because the postId parameter shadows the model
                    // property of the same name.
                    this.postId = postId
                }
            )
        )
    }

    /**
     * 考勤地区统计
     * @day : 日期
     * @depId : 部门id
     * @postId : 岗位类型id
     */
    fun kqSummary(day: String,depId : String,postId: String=""): Flow<ResKqSummaryModel> {
        return net(
            service.kqSummary(
                ReqKqSummaryModel(ctx).apply {
                    attDate = day
                    deptId = depId
                }
            )
        )
    }

    /**
     * 考勤排行列表
     * @dept : 部门id
     * @type : 时间类型
     */
    fun rankKq(dept: String,type: Int): Flow<ResKqRankModel> {
        return net(
            service.rankKq(
                ReqRankKqModel(ctx).apply {
                        deptId = dept
                        // The type argument travels as selType and tells the server which time
                        // range to rank over.
                        selType = type
                    }
                )
             )
    }

    /**
     * 考勤wifi列表
     */
    fun kqWifiList(): Flow<ResKqWifiListModel> {
        // A plain ReqBaseModel is sent, so the request carries only what it derives from ctx and
        // adds no filter.
        return net(
            service.kqWifiList(
                ReqBaseModel(ctx)
            )
        )
    }

    /**
     * 考勤wifi删除
     */
    fun kqWifiDelete(id: String? = null): Flow<ResBaseModel> {
        return net(
            service.kqWifiDelete(
                ReqKqWifiDeleteModel(ctx).apply {
                    // The id defaults to null when the caller passes none.
                    this.id = id
                }
            )
        )
    }

    /**
     * 考勤wifi新增
     */
    fun kqWifiAdd(wifi: ReqKqWifiAddModel.Wifis): Flow<ResBaseModel> {
        return net(
            service.kqWifiAdd(
                ReqKqWifiAddModel(ctx).apply {
                    // The single Wifis is wrapped in a one-element list, because the request holds
                    // a list of wifis.
                    this.wifis = listOf(wifi)
                }
            )
        )
    }

    /**
     * 获取考勤机列表
     */
    fun boxList(): Flow<ResBoxListModel> {
        return net(
            service.boxList(
                ReqBaseModel(ctx)
            )
        )
    }

    /**
     * 删除考勤机
     * @id : 删除考勤机id
     */
    fun boxDelete(id: String?=null): Flow<ResBoxUpdateModel> {
        return net(
            service.boxUpdate(
                ReqBoxUpdateModel(ctx).apply {
                    // The box to delete is sent by its id alone.
                    deviceBox = DeviceBox().apply { this.id = id }
                    // optType picks the operation on the shared boxUpdate endpoint. Here it is 3,
                    // while boxAdd uses 1 and boxEdit uses 2.
                    optType = 3
                }
            )
        )
    }

    /**
     * 新增考勤机
     * @box : 新增考勤机对象
     */
    fun boxAdd(box: DeviceBox? = null): Flow<ResBoxUpdateModel> {
        return net(
            service.boxUpdate(
                ReqBoxUpdateModel(ctx).apply {
                    deviceBox = box
                    // optType 1 marks this boxUpdate call as a creation of the given box.
                    optType = 1
                }
            )
        )
    }

    /**
     * 编辑考勤机
     * @box : 编辑的考勤机对象
     */
    fun boxEdit(box: DeviceBox? = null): Flow<ResBoxUpdateModel> {
        return net(
            service.boxUpdate(
                ReqBoxUpdateModel(ctx).apply {
                    deviceBox = box
                    // optType 2 marks an edit, so the box passed in must already carry its changed
                    // fields.
                    optType = 2
                }
            )
        )
    }

    /**
     * 考勤机详情
     * @id : 查详情的考勤机id
     */
    fun boxDetail(id: String?=null): Flow<ResBoxDetailModel> {
        return net(
            service.boxDetail(
                ReqBoxDetailModel(ctx).apply {
                    // The id is sent as given and may be null, its default.
                    this.id = id
                }
            )
        )
    }

    /**
     * 根据mac地址获取考勤机信息
     * @mac : 考勤机mac地址
     */
    fun getDeviceBoxByMac(mac:String?=null): Flow<ResBoxDetailModel> {
        return net(
            service.getDeviceBoxByMac(
                ReqBoxDeviceMacModel(ctx).apply {
                    this.mac = mac
                    // nettyDeviceBox is always true for lookups made through this method.
                    this.nettyDeviceBox = true
                }
            )
        )
    }

    /**
     * Fetches room types with only the base fields that the model derives from ctx.
     */
    fun getRoomTypeList(): Flow<ResRoomTypeListModel> {
        return net(
            service.getRoomTypeList(
                ReqBaseModel(ctx)
            )
        )
    }

    /**
     * Same request shape as getRoomTypeList, sent to the room tech type endpoint.
     */
    fun getRoomTechTypeList(): Flow<ResRoomTechTypeListModel> {
        return net(
            service.getRoomTechTypeList(
                ReqBaseModel(ctx)
            )
        )
    }

    /** 获取下钟列表 */
    fun getTechList(): Flow<ResTechModel> {
        // ReqTechListModel goes out with its default searchType, whereas getEqualityOrderList sets
        // searchType explicitly.
        return net(
            service.getTechList(
                ReqTechListModel(ctx)
            )
        )
    }

    /**
     * 获取可以做公平单的员工列表
     * @param type 查询类型(searchType)
     */
    fun getEqualityOrderList( type:Int = 0): Flow<ResModel<TechOrder>> {
        return net (
            service.getEqualityOrderList (
                ReqTechListModel(ctx).apply {
                    // type defaults to 0 when the caller passes nothing.
                    searchType = type
                }

            )
        )
    }

    /** 获取更新 */
    fun fetchUpdate(): Flow<ResUpdateModel> {
        // The fixed platform string "android" goes straight to fetchUpdate. No request model or
        // ctx is involved.
        return net (
            service.fetchUpdate(
                "android"
            )
        )
    }



    /**
     * Donates or undoes a donation for one consumption, depending on isDonate.
     */
    fun consumeDonate (consumeId:String?,isDonate: Boolean = true, reason:String ="") : Flow<ResBaseModel>{
        return net (
            service.consumeDonate(
                ReqConsumeDonateModel(ctx).apply {
                    // listOfNotNull turns "c1" into ["c1"] and null into an empty list, so the
                    // request always carries a list.
                    consumeIdList = listOfNotNull(consumeId)
                    donate = isDonate
                    // Here settleId is a Boolean flag, and both donate methods always set it to
                    // true.
                    settleId = true
                }
            )
        )
    }

    /**
     * Batch form of the same consumeDonate endpoint. The list is passed through as given, so a
     * null list stays null rather than becoming empty.
     */
    fun batchDonateConsume (consumeIds : List<String>? ,isDonate: Boolean = true, reason:String =""): Flow<ResBaseModel>{
        return net(
            service.consumeDonate(
                ReqConsumeDonateModel(ctx).apply {
                    consumeIdList = consumeIds
                    donate = isDonate
                    settleId = true
                }
            )
        )
    }

    /**
     * Cancels a consumption, sending both ids and the reason. Any of the three may be null.
     */
    fun consumeCancel( consumeId:String?, settleId:String?,reason: String?):Flow<ResBaseModel>{
        return net(
            service.consumeCancel(
                ReqConsumeCancelModel(ctx).apply {
                    this.consumeId = consumeId
                    // The reason argument is sent as cancelReason.
                    this.cancelReason = reason
                    this.settleId = settleId
                }
            )
        )
    }

    /*
     * Wraps each back-end call of NetItFace. Every method builds a request model from the stored
     * Context, fills it from its arguments and from the user or org read off that Context, and passes
     * it to the matching service method. The result then goes through the inherited net(). No state is
     * kept between calls beyond ctx and service, so the methods can be called in any order. Only
     * consumeChangeTech can bypass net(), and only getHandover sends a plain string map instead of a
     * model.
     */
    /**
     * Both constructor values are shared by every call: ctx seeds each request model and supplies the
     * signed-in user and org identities.
     */


    /**
     * Null ids or reason are passed to the model as they are; nothing here rejects an empty list.
     */
    fun batchCancelConsume(consumeIds: List<String>?, reason: String?) = net(
        service.batchCancelConsume(ReqBatchCancelConsumeModel(ctx).also { m ->
            m.consumeIds = consumeIds
            m.cancelReason = reason
        })
    )

    fun consumeCountChange(consumeId: String?, count: Double) = net(
        service.consumeCountChange(ReqConsumeCountChangeModel(ctx).also { m ->
            m.consumeId = consumeId
            m.count = count
        })
    )

    /**
     * The second argument, though named count, is sent as the new price.
     */
    fun consumePriceChange(consumeId: String?, count: Double) = net(
        service.consumePriceChange(ReqConsumePriceChangeModel(ctx).also { m ->
            m.consumeId = consumeId
            m.price = count
        })
    )

    /**
     * The clock type and the item id travel in the same request.
     */
    fun consumeClockTypeChange(consumeId: String?, type: Int, itemId: String?) = net(
        service.consumeClockTypeChange(ReqConsumeClockTypeChangeModel(ctx).also { m ->
            m.consumeId = consumeId
            m.clockType = type
            m.itemId = itemId
        })
    )

    fun consumeAddWorkChange(consumeId: String?, isAddWork: Boolean) = net(
        service.consumeAddWorkChange(ReqConsumeAddWorkChangeModel(ctx).also { m ->
            m.consumeId = consumeId
            m.isAddWork = isAddWork
        })
    )

    fun consumeClockTimeChange(consumeId: String?, time: String) = net(
        service.consumeClockTimeChange(ReqConsumeClockTimeChangeModel(ctx).also { m ->
            m.consumeId = consumeId
            m.startTime = time
        })
    )

    fun consumeInviteChange(consumeId: String?, salesId: String?, salesCode: String?, salesName: String?) = net(
        service.consumeInviteChange(ReqConsumeInviteChangeModel(ctx).also { m ->
            m.consumeId = consumeId
            m.salesId = salesId
            m.salesCode = salesCode
            m.salesName = salesName
        })
    )

    /**
     * The vararg ids are copied into a list, so a call with no ids sends an empty list; roomCode
     * may be null.
     */
    fun consumeSplit(roomCode: String?, vararg consumeIds: String) = net(
        service.consumeSplit(ReqConsumeSplitModel(ctx).also { m ->
            m.consumeIdList = consumeIds.toList()
            m.roomCode = roomCode
        })
    )

    /**
     * Works like consumeSplit, but the ids move to a target room and hand card, which are stored
     * in the model's New fields.
     */
    fun consumeSplitHand(roomCode: String?, handCode: String?, vararg consumeIds: String) = net(
        service.consumeSplitHand(ReqConsumeSplitHandModel(ctx).also { m ->
            m.consumeIdList = consumeIds.toList()
            m.newRoomCode = roomCode
            m.newHandCardCode = handCode
        })
    )

    /**
     * @param isCircle 是否顺承：否为指定
     * @param isForce 是否确认： 是为确定
     */
    fun consumeChangeTech(
        consumeId: String?, sex: Int? = null, oldTechCode: String? = null
        , newTechCode: String? = null, roomCode: String? = null, itemCode: String? = null
        , isCircle: Boolean = false, isForce: Boolean = false
    ): Flow<ResBaseModel> = ReqConsumeChangeTechModel(ctx).also { r ->
        r.sex = sex
        // Every field is set even when its argument is null, so an omitted value reaches the model
        // as null rather than being left out.
        r.consumeId = consumeId
        r.newTechCode = newTechCode
        r.techCode = oldTechCode
        r.roomCode = roomCode
        r.itemCode = itemCode
        r.isCircle = isCircle
        // techId is always cleared, so the technicians are named only by their codes.
        r.techId = null
        // isForce defaults to false, so a caller must pass true to confirm the change.
        r.forceChange = isForce
    }.let { r ->
        // Without a new technician the request goes to the "next" endpoint unwrapped
        if (TextUtils.isEmpty(newTechCode)) service.consumeChangeTechNext(r)
        else net(service.consumeChangeTech(r))
    }

    /**
     * Both the tech code and the tech id are cleared, so this request never names a technician.
     */
    fun consumeChangeSex(consumeId: String?, sex: Int?) = net(
        service.consumeChangeSex(ReqConsumeChangeSex(ctx).also { r ->
            r.sex = sex
            r.consumeId = consumeId
            r.techCode = null
            r.techId = null
        })
    )

    fun consumeTransNotice(consumeId: String? = null, roomId: String? = null) = net(
        service.consumeTransNotice(ReqConsumeTransNotice(ctx).also { m ->
            m.consumeId = consumeId
            m.roomId = roomId
        })
    )

    fun authList(vararg type: Int) = net(
        service.authList(ReqAuthListModel(ctx).also { m ->
            m.auditId = getUser(ctx).id
            // The vararg states become the filter list, and the audit id is the signed-in user's
            // id.
            m.auditStateList = type.toList()
            // The window ends at now and starts at whatever dateBy(-7, 5) returns, and both ends
            // are formatted as yyyy-MM-dd HH:mm:ss.
            m.sTime = formatDate("yyyy-MM-dd HH:mm:ss", dateBy(-7, 5))
            m.eTime = formatDate("yyyy-MM-dd HH:mm:ss", now)
        })
    )

    /**
     * Hits the same authList endpoint with the same time window, but filters by a single LogOptId
     * instead of by audit states.
     */
    fun authDetail(id: String) = net(
        service.authList(ReqAuthListModel(ctx).also { m ->
            m.auditId = getUser(ctx).id
            m.logOptId = id
            m.sTime = formatDate("yyyy-MM-dd HH:mm:ss", dateBy(-7, 5))
            m.eTime = formatDate("yyyy-MM-dd HH:mm:ss", now)
        })
    )

    fun authGrant(id: String?, grant: Boolean, remark: String? = null) = net(
        service.authGrant(ReqAuthGrantModel(ctx).also { m ->
            m.grant = grant
            m.logOptId = id
            // The auditor is identified by the current user's code, not by the id that authList
            // sends.
            m.auditCode = getUser(ctx).code
            m.remark = remark
        })
    )

    /**
     * The caller builds the whole request, and it is forwarded unchanged.
     */
    fun handCardLink(req: ReqHandCardLinkModel) = net(service.handCardLink(req))

    fun optRecList(type: Int) = net(
        service.optRecList(ReqOptRecListModel(ctx).also { m ->
            m.optType = type
        })
    )

    fun noticeService() = net(
        service.noticeService(ReqNoticeServiceModel(ctx).also { m ->
            m.showNoticeDetail = true
        })
    )

    fun noticeServiceCancel(vararg ids: String?) = net(
        service.noticeServiceCancel(ReqNoticeServiceCancelModel(ctx).also { m ->
            m.consumeIdList = ids.filterNotNull()
        })
    )

    fun noticeServiceDone(vararg ids: String?) = net(
        service.noticeServiceDone(ReqNoticeServiceDoneModel(ctx).also { m ->
            m.consumeIdList = ids.filterNotNull()
            // The signed-in user's id is recorded as the server id on the completed notices.
            m.serverId = getUser(ctx).id
        })
    )

    /**
     * Sends only what a bare ReqBaseModel takes from ctx.
     */
    fun noticeExt() = net(service.noticeExt(ReqBaseModel(ctx)))

    fun noticeExtCancel(vararg ids: String?) = net(
        service.noticeExtCancel(ReqNoticeExtCancelModel(ctx).also { m ->
            m.consumeIdList = ids.filterNotNull()
        })
    )

    /**
     * Keys are sent exactly as written here. Each nullable value passes through getOe, because the
     * map holds only non-null strings. SysId is the fixed string "5".
     */
    fun getHandover(sTime: String? = null, eTime: String? = null) = net(
        service.getHandover(mutableMapOf<String, String>().also { o ->
            o["OptId"] = getUser(ctx).id.getOe()
            o["OptCode"] = getUser(ctx).code.getOe()
            // getOrg() may return null, so orgId is read with a safe call, and a null passes into
            // getOe.
            o["OrgId"] = ctx.getOrg()?.orgId.getOe()
            o["SysId"] = "5"
            o["STime"] = sTime.getOe()
            o["ETime"] = eTime.getOe()
        })
    )

    fun setHandover(cashData: RetCashDataModel?, toCode: String?, tips: String?) = net(
        service.setHandover(ReqSetHandoverModel(ctx).also { m ->
            m.cashData = cashData
            // toCode becomes the handover code and tips becomes the remark.
            m.handoverCode = toCode
            m.remark = tips
            // sourceType and techId are always sent as null, whoever calls this.
            m.sourceType = null
            m.techId = null
        })
    )

    /*
     * Sends the app's business requests to the server through a NetItFace service and hands back each
     * reply as a Flow. Each public method follows the same path: it builds a request model from the
     * Context it was given, fills that model's fields inside an apply block, passes the model to the
     * matching service method, and gives that call's result to BaseClient.net, which returns a typed
     * Flow. The only shared state is the Context and the service, both fixed in the constructor. Some
     * requests also read the current user from ctx.getUser() at the moment the method is called. The
     * shown methods need no particular call order.
     */
    /**
     * Every method is an expression body, so the service method runs as soon as the client method is
     * called, and net receives that call's return value rather than a deferred call. Callers that want
     * a fresh request must call the client method again rather than re-collect an old Flow.
     */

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
            this.auditCode = getUser(ctx).code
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
            this.personCode = getUser(ctx).code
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

    /*
     * NetClient turns calls about report permissions, commission reports, blacklist rooms, technician
     * room changes and recharge sales into typed Flow results. Each method builds a request model from
     * the Context, overwrites selected fields with its arguments or with values looked up through
     * getUser(ctx) or getOrg(ctx), and passes the service call into the inherited net(). Parameter
     * defaults such as orgId and personId are evaluated again on every call, so they use whatever
     * getUser(ctx) returns at that moment. No state is kept between calls beyond the Context and the
     * service, so the methods can be called in any order.
     */
    /**
     * The constructor is private, so instances are only created from inside this class; ctx is used
     * both to build every request model and to look up the current user or org.
     */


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
        val orgId: String = ctx.getOrg()?.orgId ?: getUser(ctx).orgId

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

    /*
     * Wraps the NetItFace service calls for payments, reverse settlement, room opening, staff roles,
     * technician schedules and member lookups behind one client that holds a Context. Each method
     * builds a fresh request object from ctx, fills its fields from the arguments, passes it to the
     * matching service call and hands that to the inherited net(), returning a Flow of ResModel for
     * the caller to collect. Several requests resolve the organisation id the same way: they use the
     * org from getOrg(ctx) and fall back to the logged-in user's org. Two member lookups send a plain
     * string map instead of a request model.
     */
    /**
     * ctx is passed to every request model constructor and also used for the org and user lookups.
     * service supplies the raw calls that net() wraps.
     */

    //支付-充值-会员充值单支付
    fun updateRechargePayment(payments : List<RechargePaymentModel>?): Flow<ResModel<RetResultModel>> {
        // A new request is built on every call, so calls share nothing apart from ctx and service.
        return net(service.updateRechargePayment(ReqUpdateRechargePaymentModel(ctx).apply {
            // When getOrg(ctx) is null or its orgId is null, the user's orgId is used instead. For
            // example, if no org is returned and the user's orgId is X, the request is sent with
            // orgId X.
            orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
            this.payments = payments
            // techCode and techId are set to null after construction, so the request carries null
            // for them whatever the constructor assigned.
            this.techCode = null
            this.techId = null
        }))
    }

    //支付-消费单支付
    fun updateConsumePayment(settleId : String? = null, settleNo : String? = null, payments : List<ConsumePaymentModel>? = null): Flow<ResModel<RetResultModel>> {
        return net(service.updateConsumePayment(ReqUpdateConsumePaymentModel(ctx).apply {
            orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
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
    ): Flow<ResModel<RetResultModel>> {
        return net(service.updateOpenRoomPerson(ReqUpdateOpenRoomPerson(ctx).apply {
            // The code argument is stored in openRoomOptCode.
            openRoomOptCode = code
            this.settleId = settleId
            orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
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
            orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
        }))
    }

    //消费反结账
    fun consumeAnti(
        settleId: String? = null,
        roomCode: String? = null,
        handCode: String? = null
    ): Flow<ResModel<RetResultModel>> {
        return net(service.consumeAnti(ReqConsumeAntiModel(ctx).apply {
            orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
            this.settleId = settleId
            this.roomCode = roomCode
            // handCode is sent under the field handCardCode.
            this.handCardCode = handCode
        }))
    }

    //经典方案列表
    fun getClassicList(deptId : Int? = null): Flow<ResModel<List<RetClassicModel>>> {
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
    ): Flow<ResModel<RetResultModel>> {
        // optType, the model and the optional item list are passed through exactly as given.
        return net(service.savePerson(ReqSavePersonModel(ctx).apply {
            this.optType = optType
            this.model = model
            this.item = item
        }))
    }

    //技师等级档期列表--列表
    fun getTechLeveList(dataType: Int? = null): Flow<ResModel<List<RetManagerTechModel>>> {
        return net(service.getTechLeveList(ReqMangerTechModel(ctx).apply {
            // dataType defaults to null, which leaves the field null in the request.
            this.dataType = dataType
        }))
    }

    //技师房档期列表--列表
    fun getTechRoomList(): Flow<ResModel<List<RetManagerTechModel>>> {
        // The request carries only what ReqMangerTechModel(ctx) sets itself.
        return net(service.getTechRoomList(ReqMangerTechModel(ctx)))
    }

    //角色分配列表
    fun getRolePersonList(
        roleIdList: List<String>? = null,
        searchValue: String? = null
    ): Flow<ResModel<RetPersonRoleModel>> {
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
    fun getRoleList(dataType: Int? = 4): Flow<ResModel<List<RoleModel>>> {
        // dataType defaults to 4 here, while the other list calls default it to null.
        return net(service.getRoleList(ReqMangerTechModel(ctx).apply {
            this.dataType = dataType
        }))
    }

    //设置人员校牌号、角色
    fun setUserAuth(model: ReqSetUserAuth): Flow<ResModel<RetResultModel>> {
        // The caller's ReqSetUserAuth is forwarded unchanged; no org or context fields are added
        // here.
        return net(service.setUserAuth(model))
    }

    fun removeRolePerson(rolePersonId: String? = null): Flow<ResModel<RetPersonRoleModel>> {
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
            this.orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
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
        return net(service.queryMemberCoupon(mutableMapOf<String, String>(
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
        return net(service.searchMember(mutableMapOf<String, String>(
            "OptId" to getUser(ctx).id.getOe(),
            "OptCode" to getUser(ctx).code.getOe(),
            "OrgId" to getUser(ctx).orgId.getOe(),
            "SysId" to "5",
            "Phone" to phone
        )))
    }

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
    // Each function builds its request and returns the flow produced by the network service.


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

    /*
     * Builds request bodies for the member module's server calls and passes each service call through
     * the inherited net wrapper. Every method constructs a fresh request model from the Context, then
     * uses apply to copy its arguments into the model's fields before handing it to the matching
     * NetItFace method. Nullable arguments are sent as they are, except that several card operations
     * fall back to the logged-in user's orgId when the caller gives none. The client holds only ctx
     * and service between calls, so the methods are independent and can be called in any order.
     */
    /**
     * Each public method returns whatever net produces for the service call, so callers get the base
     * class's wrapping of the response rather than a raw service result.
     */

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
                this.orgId = orgId ?: getUser(ctx).orgId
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
                this.orgId = orgId ?: getUser(ctx).orgId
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
                this.orgId = orgId ?: getUser(ctx).orgId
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
                this.orgId = orgId ?: getUser(ctx).orgId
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
                this.orgId = orgId ?: getUser(ctx).orgId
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

    /*
     * Builds each request's parameters from the signed-in user read through ctx and from the caller's
     * filters, then passes the service call to net() from BaseClient, which returns a Flow of
     * ResModel. Trade-record and analysis calls build a fresh string map on every call, so calls share
     * no mutable state. Coupon and ticket calls instead build a ReqCouponModel or ReqCardTicketOpt
     * from ctx and set only the ids involved. The analysis calls come in pairs: a summary call and a
     * paged list call that take the same filters, so a screen can issue both with one set of inputs.
     */
    /**
     * Requests for card trade records, coupon and ticket status changes, and the
     * analysis reports for deductions, repayments and recharges. Each request fills
     * a parameter map from the signed-in user and the given filters, then sends it
     * through net().
     */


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
        map["OptId"] = getUser(ctx).id.getOe()
        map["OptCode"] = getUser(ctx).code.getOe()
        // Unlike the analysis requests, this one takes OrgId only from the user and does not
        // consult getOrg().
        map["OrgId"] = getUser(ctx).orgId.getOe()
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
            eTime: String,
            paymentId: String? = null
    ): Flow<ResModel<RetAnalyseDeductionSummaryModel>> {
        // The summary and the list for deductions put the same filter keys; keep the two in step
        // so the totals match the rows shown.
        val map: MutableMap<String, String> = mutableMapOf()
        map["OptId"] = getUser(ctx).id.getOe()
        map["OptCode"] = getUser(ctx).code.getOe()
        // OrgId prefers the org returned by getOrg(). When getOrg() gives null, or its orgId is
        // null, the user's orgId is used instead, so a selected org overrides the user's own.
        map["OrgId"] = ctx.getOrg()?.orgId ?: getUser(ctx).orgId.getOe()
        map["SysId"] = "5"
        map["CardNo"] = cardNo.getOe()
        map["MemberName"] = memberName.getOe()
        map["MemberPhone"] = memberPhone.getOe()
        map["SnNo"] = snNo.getOe()
        map["STime"] = sTime.getOe()
        // eTime is already non-null here, yet it goes through getOe like the nullable filters.
        map["ETime"] = eTime.getOe()
        map["PaymentId"] = paymentId.getOe()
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
            pageSize: Int = 20,
            paymentId: String? = null
    ): Flow<ResModel<RetAnalyseDeductionModel>> {
        // Same filter keys as getAnalyseDeductionSummary, plus the two paging keys.
        val map: MutableMap<String, String> = mutableMapOf()
        map["OptId"] = getUser(ctx).id.getOe()
        map["OptCode"] = getUser(ctx).code.getOe()
        map["OrgId"] = ctx.getOrg()?.orgId ?: getUser(ctx).orgId.getOe()
        map["SysId"] = "5"
        map["CardNo"] = cardNo.getOe()
        map["MemberName"] = memberName.getOe()
        map["MemberPhone"] = memberPhone.getOe()
        map["SnNo"] = snNo.getOe()
        map["STime"] = sTime.getOe()
        map["ETime"] = eTime.getOe()
        map["PaymentId"] = paymentId.getOe()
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
            eTime: String,
            paymentId: String? = null
    ): Flow<ResModel<RetAnalyseRepaymentSummaryModel>> {
        // Repayment summary repeats the deduction summary's keys and OrgId fallback; only the
        // endpoint and result type differ.
        val map: MutableMap<String, String> = mutableMapOf()
        map["OptId"] = getUser(ctx).id.getOe()
        map["OptCode"] = getUser(ctx).code.getOe()
        map["OrgId"] = ctx.getOrg()?.orgId ?: getUser(ctx).orgId.getOe()
        map["SysId"] = "5"
        map["CardNo"] = cardNo.getOe()
        map["MemberName"] = memberName.getOe()
        map["MemberPhone"] = memberPhone.getOe()
        map["SnNo"] = snNo.getOe()
        map["STime"] = sTime.getOe()
        map["ETime"] = eTime.getOe()
        map["PaymentId"] = paymentId.getOe()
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
            pageSize: Int = 20,
            paymentId: String? = null
    ): Flow<ResModel<RetAnalyseRepaymentModel>> {
        // Paged counterpart of getAnalyseRepaymentSummary, with the same filters.
        val map: MutableMap<String, String> = mutableMapOf()
        map["OptId"] = getUser(ctx).id.getOe()
        map["OptCode"] = getUser(ctx).code.getOe()
        map["OrgId"] = ctx.getOrg()?.orgId ?: getUser(ctx).orgId.getOe()
        map["SysId"] = "5"
        map["CardNo"] = cardNo.getOe()
        map["MemberName"] = memberName.getOe()
        map["MemberPhone"] = memberPhone.getOe()
        map["SnNo"] = snNo.getOe()
        map["STime"] = sTime.getOe()
        map["ETime"] = eTime.getOe()
        map["PaymentId"] = paymentId.getOe()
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
        map["OptId"] = getUser(ctx).id.getOe()
        map["OptCode"] = getUser(ctx).code.getOe()
        map["OrgId"] = ctx.getOrg()?.orgId ?: getUser(ctx).orgId.getOe()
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
        map["OptId"] = getUser(ctx).id.getOe()
        map["OptCode"] = getUser(ctx).code.getOe()
        map["OrgId"] = ctx.getOrg()?.orgId ?: getUser(ctx).orgId.getOe()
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

    /*
     * Builds and sends the requests for the consumption and recharge analysis reports, for barcode
     * payment and result queries on three payment channels, and for checking a member's identity, all
     * through NetItFace. The analysis calls build a string map that starts with the operator id,
     * operator code, organisation and a fixed system id taken from the context, then add only the
     * filters that are non-null. The payment and verification calls instead construct request model
     * objects from the context and fill in the order fields. Every method hands the service call to
     * the inherited net and returns the Flow of ResModel it produces.
     */
    /**
     * Holds no state besides the context and service, and reads the current user and organisation
     * again on every call, so a change of login or organisation shows up in the next request.
     */

    /**
     * The record id goes to the service as its own argument, separate from the map of common
     * operator fields.
     */
    fun getAnalyseRechargeDetail(id: String): Flow<ResModel<AnalyseRechargeDetailModel>> {
        val params = mutableMapOf<String, String>()
        params["OptId"] = getUser(ctx).id.getOe()
        params["OptCode"] = getUser(ctx).code.getOe()
        // Prefers the organisation returned by getOrg and falls back to the user's own orgId only
        // when getOrg or its orgId is null.
        params["OrgId"] = ctx.getOrg()?.orgId ?: getUser(ctx).orgId.getOe()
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
        eTime: String?,
        paymentId: String? = null
    ): Flow<ResModel<RetAnalyseConsumeSummaryModel>> {
        val params = mutableMapOf<String, String>()
        params["OptId"] = getUser(ctx).id.getOe()
        params["OptCode"] = getUser(ctx).code.getOe()
        params["OrgId"] = ctx.getOrg()?.orgId ?: getUser(ctx).orgId.getOe()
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
        paymentId?.run { params["PaymentId"] = paymentId }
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
        pageSize: Int = 20,
        paymentId: String? = null
    ): Flow<ResModel<RetAnalyseConsumeModel>> {
        val params = mutableMapOf<String, String>()
        params["OptId"] = getUser(ctx).id.getOe()
        params["OptCode"] = getUser(ctx).code.getOe()
        params["OrgId"] = ctx.getOrg()?.orgId ?: getUser(ctx).orgId.getOe()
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
        paymentId?.run { params["PaymentId"] = paymentId }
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
        params["OptId"] = getUser(ctx).id.getOe()
        params["OptCode"] = getUser(ctx).code.getOe()
        params["OrgId"] = ctx.getOrg()?.orgId ?: getUser(ctx).orgId.getOe()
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
