/*
 * Retrofit service for the app's store backend: login, store settings, room and hand-card state,
 * clock and consume edits, payments, members and cards, attendance, authority and reports.
 * Retrofit builds the implementation from the annotations. The verb and path choose the endpoint,
 * a @Body object is serialized by the Retrofit instance's converter, and @Query, @QueryMap and
 * @Path values go into the URL. A path starting with "/" replaces the base URL's path, one without
 * it is resolved relative to that path, and a full URL replaces the base URL entirely. Flow
 * results need a Flow-capable call adapter on that Retrofit instance; suspend methods return the
 * decoded body directly.
 */
package com.torvivo.www.net

import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AnalyseConsumeDetailModel
import com.torvivo.www.net.model.AnalyseRechargeDetailModel
import com.torvivo.www.net.model.BlackRoomModel
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.CardTradeRecordModel
import com.torvivo.www.net.model.CommissionCardDetailModel
import com.torvivo.www.net.model.CommissionCleanDetailModel
import com.torvivo.www.net.model.CommissionModel
import com.torvivo.www.net.model.CommissionRankDetailModel
import com.torvivo.www.net.model.CommissionSalesDetailModel
import com.torvivo.www.net.model.CommissionShareDetailModel
import com.torvivo.www.net.model.CustomRechargeRuleModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.PersonRoleDiscModel
import com.torvivo.www.net.model.ReqAdviceModel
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
import com.torvivo.www.net.model.ReqPackageModels
import com.torvivo.www.net.model.ReqPassWordVerifyModel
import com.torvivo.www.net.model.ReqPaymentCard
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
import com.torvivo.www.net.model.ResAuthListModel
import com.torvivo.www.net.model.ResBoxDetailModel
import com.torvivo.www.net.model.ResBoxListModel
import com.torvivo.www.net.model.ResBoxUpdateModel
import com.torvivo.www.net.model.ResCardModel
import com.torvivo.www.net.model.ResCardTypeChargeListModel
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.net.model.ResChargeListModel
import com.torvivo.www.net.model.ResChargeQrModel
import com.torvivo.www.net.model.ResCleanDataHistoryModel
import com.torvivo.www.net.model.ResConsumeList2Model
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResCouponsTicketAllModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.ResDoSettleModel
import com.torvivo.www.net.model.ResGetHandCodeListModel
import com.torvivo.www.net.model.ResGetPersonByAuthModel
import com.torvivo.www.net.model.ResGrantReqModel
import com.torvivo.www.net.model.ResHandCardBasicModel
import com.torvivo.www.net.model.ResHandCardLinkModel
import com.torvivo.www.net.model.ResHandCardStatisticsModel
import com.torvivo.www.net.model.ResHandListModel
import com.torvivo.www.net.model.ResKqSummaryModel
import com.torvivo.www.net.model.ResKqTodayModel
import com.torvivo.www.net.model.ResKqWifiListModel
import com.torvivo.www.net.model.ResNoticeExtModel
import com.torvivo.www.net.model.ResNoticeServiceModel
import com.torvivo.www.net.model.ResOptRecListModel
import com.torvivo.www.net.model.ResOrgImgListModel
import com.torvivo.www.net.model.ResOrgRoomListModel
import com.torvivo.www.net.model.ResOrgSetListModel
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.ResPerAttModel
import com.torvivo.www.net.model.ResPerMonAttModel
import com.torvivo.www.net.model.ResPersonClockListModel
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
import com.torvivo.www.net.model.ResRoomCodeListModel
import com.torvivo.www.net.model.ResRoomLinkModel
import com.torvivo.www.net.model.ResRoomMsgModel
import com.torvivo.www.net.model.ResRoomSalasPersonListModel
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.net.model.ResRoomTechTypeListModel
import com.torvivo.www.net.model.ResRoomTypeListModel
import com.torvivo.www.net.model.ResSetHandOverModel
import com.torvivo.www.net.model.ResSplitConsumeModel
import com.torvivo.www.net.model.ResStatisticsSellModel
import com.torvivo.www.net.model.ResTcCardDetailModel
import com.torvivo.www.net.model.ResTcClockDetailModel
import com.torvivo.www.net.model.ResTcSellDetailModel
import com.torvivo.www.net.model.ResTechDetailModel
import com.torvivo.www.net.model.ResTechDetailSkillModel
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
import com.torvivo.www.net.model.XinZiModel
import com.torvivo.www.net.model.bean.DeptModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.ui.ForgotPwdModel
import com.torvivo.www.ui.ReqForgotBean
import com.torvivo.www.ui.ResClockTypeRet
import com.torvivo.www.ui.ResKqRankModel
import com.torvivo.www.ui.fragment.HomeLiuModel
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.model.TechOrder

import kotlinx.coroutines.flow.Flow

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 接口
 */
interface NetItFace {

    //region 登录接口

    /**
     * 登录 - 验证密码
     */
    @POST("/api/Person/Login")
    fun login(@Body req: ReqPassWordVerifyModel): Flow<ResModel<ResUserBeanModel>>

    /**
     * 登录 - 门店切换
     */
    @POST("/api/Person/SwitchOrg")
    fun loginSwitch(@Body req: ReqLoginSwitchModel): Flow<ResModel<ResUserBeanModel>>

    /**
     * 登录 - 发送短信
     */
    @POST("/api/SMS/Login_Send_VerifSMS")
    fun loginSmsSend(@Body req: ReqSmsSendModel): Flow<ResBaseModel>

    /**
     * 登录 - 验证短信
     */
    @POST("/api/SMS/Login_Verif_VerifSMS")
    fun loginSmsVerify(@Body req: ReqSmsVerifyModel): Flow<ResBaseModel>

    //endregion

    //region 参数配置接口

    /**
     * 参数 - 查询门店设置列表
     */
    @POST("/api/Org/GetSysOrgSet")
    fun getGetSysOrgSet(@Body req: ReqBaseModel): Flow<ResOrgSetModel>

    /**
     * 参数 - 门店营业开关
     */
    @POST("/api/Org/On_Off_Org")
    fun stopShop(@Body req: ReqStopShopModel): Flow<ResBaseModel>

    //endregion

    //region 发送验证码接口

    @POST("/api/Org/SendVerifCodeSms")
    fun getVerifyCode(@Body req: ReqVerifyCodeModel): Flow<ResBaseModel>

    /**
     * Posts a bare ReqBaseModel to the alarm endpoint and gets only the shared ResBaseModel back,
     * so there is no typed payload to read; the caller learns the outcome only from what that base
     * model carries. The path is sent with exactly the letter case written here, so an edit to it
     * must still match the server's routing. Because it starts with "/", it resolves against the
     * host of the configured base URL, like the other relative paths in this interface, and not
     * against one of the fixed absolute hosts.
     */
    @POST("/api/org/Alarm")
    fun postAlarm(@Body req: ReqBaseModel): Flow<ResBaseModel>

    //endregion

    //region 修改密码接口

    /**
     * 修改密码 - 忘记密码
     */
    @POST("/api/Person/UpdatePasswordAllAfterForget")
    fun updatePasswordAllAfterForget(@Body reqForgotBean: ReqForgotBean): Flow<ResBaseModel>

    /**
     * 修改密码 - 忘记密码 - 发送短信
     */
    @POST("/api/Person/GetOrgCanSendSmsByPhone")
    fun forgotSmsSend(@Body req: ReqSmsSendModel): Flow<ForgotPwdModel>

    /**
     * 意见反馈
     */
    @POST("/api/Org/Set_Org_Advice")
    fun adviceSet(@Body req: ReqAdviceModel): Flow<ResBaseModel>

    //endregion

    //region 个人中心接口

    /**
     * 我的 - 上下班
     */
    @POST("/api/Person/UpdatePersonState")
    fun updatePersonState(@Body req: ReqUpdatePersonStateModel): Flow<ResModel<Any>>


    //endregion

    //region 买钟/点钟接口

    /**
     * 买钟 - 续钟
     */
    @POST("/api/Consume/SplitConsume")
    fun consumeSplit(@Body req: ReqConsumeSplitModel): Flow<ResSplitConsumeModel>

    /**
     * 买钟 - 换房
     */
    @POST("/api/Room/ChangeRoom")
    fun changeRoom(@Body body: ReqRoomChangeModel): Flow<ResBaseModel>


    /**
     * 买钟 - 清房
     */
    @POST("/api/Room/CleanRoom")
    fun roomClean(@Body req: ReqRoomCleanModel): Flow<ResBaseModel>

    /**
     * 买钟 - 修改项目
     */
    @POST("/api/Consume/ChangeConsumeItem")
    fun changeItem(@Body body: ReqChangeItemModel): Flow<ResBaseModel>

    /**
     * 买钟 - 修改项目台效
     */
    @POST("/api/Consume/UpdateConsumePrice")
    fun consumePriceChange(@Body req: ReqConsumePriceChangeModel): Flow<ResBaseModel>

    /**
     * 买钟 - 修改项目次数
     */
    @POST("/api/Consume/UpdateConsumeCount")
    fun consumeCountChange(@Body req: ReqConsumeCountChangeModel): Flow<ResBaseModel>

    /**
     * 买钟 - 修改项目点钟类型
     */
    @POST("/api/Consume/ChangeConsumeClockType")
    fun consumeClockTypeChange(@Body req: ReqConsumeClockTypeChangeModel): Flow<ResBaseModel>

    /**
     * 买钟 - 修项目改性别
     */
    @POST("/api/Consume/ChangeConsumeSex")
    fun consumeChangeSex(@Body req: ReqConsumeChangeSex): Flow<ResBaseModel>

    /**
     * 买钟 - 修改项目性别
     */
    @POST("/api/Consume/ChangeConsumeItemSex")
    fun changeItemSex(@Body body: ReqChangeItemModel): Flow<ResBaseModel>

    /**
     * 买钟 - 修改项目加工时
     */
    @POST("/api/Consume/UpdateConsumeAddWork")
    fun consumeAddWorkChange(@Body req: ReqConsumeAddWorkChangeModel): Flow<ResBaseModel>

    /**
     * 买钟 - 修改项目邀工
     */
    @POST("/api/Consume/ChangeConsumeSales")
    fun consumeInviteChange(@Body req: ReqConsumeInviteChangeModel): Flow<ResBaseModel>

    /**
     * 买钟 - 修改项目开始/结束时间
     */
    @POST("/api/Consume/ChangeConsumeStartTime")
    fun consumeClockTimeChange(@Body req: ReqConsumeClockTimeChangeModel): Flow<ResBaseModel>

    /**
     * 买钟 - 赠送项目
     */
    @POST("/api/Consume/DonateConsumeItem")
    fun consumeDonate(@Body req: ReqConsumeDonateModel): Flow<ResBaseModel>

    /**
     * 买钟 - 拆分号牌
     */
    @POST("/api/HandCard/SplitHandCard")
    fun consumeSplitHand(@Body req: ReqConsumeSplitHandModel): Flow<ResSplitConsumeModel>

    /**
     * 买钟 - 批量拆分项目
     */
    @POST("/api/Consume/SplitConsumeItemBatch")
    fun splitConsumeItemBatch(@Body req: ReqSplitConsumeModel): Flow<ResSplitConsumeModel>

    /**
     * 买钟 - 拆分项目
     */
    @POST("http://busi.backend.example/api/Consume/SplitConsumeItem")
    fun splitConsumeItem(@Body req: ReqSplitConsumeModel): Flow<ResModel<RetResultModel>>

    /**
     * 买钟 - 退单
     */
    @POST("/api/Consume/CancelConsume")
    fun consumeCancel(@Body req: ReqConsumeCancelModel): Flow<ResBaseModel>

    /**
     * 买钟 - 换技师
     */
    @POST("/api/Person/ChangeTech")
    fun consumeChangeTech(@Body req: ReqConsumeChangeTechModel): Flow<ResBaseModel>

    /**
     * 买钟 - 换下一位技师
     */
    @POST("/api/Person/ChangeNextTech")
    fun consumeChangeTechNext(@Body req: ReqConsumeChangeTechModel): Flow<ResBaseModel>

    /**
     * 买钟 - 查询 - 富友付款码
     */
    @POST("http://third.backend.example/api/Ffypay/TradeOrderQuery")
    fun queryPaymentFYResult(@Body req: ReqFYPaymentModel): Flow<ResModel<RetFYPaymentQueryModelModel>>

    /**
     * 买钟 - 查询 - 随行付付款码
     */
    @POST("http://third.backend.example/api/Pay/QueryTrade")
    fun queryPaymentSxfResult(@Body req: ReqSxfPaymentModel): Flow<ResModel<RetSxfPaymentQueryModelModel>>

    /**
     * 买钟 - 查询 - 银商付款码
     */
    @POST("http://third.backend.example/api/ysepay/TradeOrderQuery")
    fun queryPaymentYSResult(@Body req: ReqYSPaymentModel): Flow<ResModel<RetYSPaymentQueryModel>>

    /**
     * 买钟 - 查询 - 扫喇叭
     */
    @POST("/api/Consume/TransferNotice")
    fun consumeTransNotice(@Body req: ReqConsumeTransNotice): Flow<ResBaseModel>

    /**
     * 买钟 - 查询 - 撤销结账
     */
    @POST("http://busi.backend.example/api/Consume/AntiSettle")
    fun consumeAnti(@Body req: ReqConsumeAntiModel): Flow<ResModel<RetResultModel>>

    /**
     * 买钟 - 查询 - 批量退单
     */
    @POST("/api/Consume/BatchCancelConsume")
    fun batchCancelConsume(@Body req: ReqBatchCancelConsumeModel): Flow<ResBaseModel>

    /**
     * 买钟 - 结账
     */
    @POST("http://busi.backend.example/api/checkout")
    fun consumeSettle(@Body req: ReqConsumeSettle): Flow<ResModel<RetResultModel>>

    /**
     * 买钟 - 修改结账支付方式
     */
    @POST("http://busi.backend.example/api/Consume/UpdateSettlePayType")
    fun updateConsumePayment(@Body req: ReqUpdateConsumePaymentModel): Flow<ResModel<RetResultModel>>

    /**
     * 买钟 - 修改开房人
     */
    @POST("http://busi.backend.example/api/Consume/UpdateOpenRoomOptPerson")
    fun updateOpenRoomPerson(@Body req: ReqUpdateOpenRoomPerson): Flow<ResModel<RetResultModel>>

    //endregion

    //region 房态接口

    /**
     * 房态 - 取号
     */
    @POST("/api/HandCard/LinkHandCard")
    fun handCardLink(@Body req: ReqHandCardLinkModel): Flow<ResHandCardLinkModel>

    /**
     * 房态 - 更换号牌
     */
    @POST("/api/HandCard/ChangeHandCard")
    fun changeHandCard(@Body req: ReqHandCardChangeModel): Flow<ResBaseModel>

    /**
     * 房态 - 过夜
     */
    @POST("/api/Room/NightRoom")
    fun nightRoom(@Body req: ReqNightModel): Flow<ResBaseModel>

    /**
     * 房态 - 维修
     */
    @POST("/api/Room/RepairRoom")
    fun roomRepair(@Body req: ReqRoomRepairModel): Flow<ResBaseModel>

    /**
     * 房态 - 换房 - 号牌
     */
    @POST("/api/HandCard/ChangeRoom")
    fun handCardChangeRoom(@Body req: ReqHandCardChangeRoomModel): Flow<ResBaseModel>

    /**
     * 房态 - 换房 - 联位
     */
    @POST("/api/Room/GetLinkRoomList")
    fun roomLinkList(@Body req: ReqRoomLinkListModel): Flow<ResRoomLinkModel>

    /**
     * 房态 - 联位
     */
    @POST("/api/Room/LinkRoom")
    fun roomLink(@Body req: ReqRoomLinkModel): Flow<ResBaseModel>

    /**
     * 房态 - 取消 - 退卡
     */
    @POST("/api/HandCard/CancelOpenHandCard")
    fun refundHandCard(@Body req: ReqHandCardOpenModel): Flow<ResBaseModel>

    /**
     * 房态 - 开卡 - 添加卡片
     */
    @POST("/api/HandCard/OpenHandCard")
    fun handCardOpen(@Body req: ReqHandCardOpenModel): Flow<ResModel<Any>>

    /**
     * 房态 - 开房
     */
    @POST("/api/Room/OpenRoom")
    fun roomOpen(@Body req: ReqRoomOpenModel): Flow<ResBaseModel>

    /**
     * 房态 - 房间号牌列表
     */
    @POST("/api/Room/GetRoomsCardList")
    fun roomCardList(@Body req: ReqRoomModel): Flow<ResRoomCodeListModel>

    //endregion

    //region 细节接口

    /**
     * 细节 - 加钟
     */
    @POST("/api/Person/TechAddClock")
    fun clockAddTech(@Body body: ReqClockAddTechModel): Flow<ResBaseModel>

    /**
     * 细节 - 埋钟
     */
    @POST("/api/Person/TechDownClock")
    fun clockDown(@Body body: ReqClockDown): Flow<ResBaseModel>

    /**
     * 细节 - 派钟
     */
    @POST("/api/Person/DispatchingUpClock")
    fun dispatching(@Body body: ReqDispatchModel): Flow<ResBaseModel>

    /**
     * 细节 - 下单
     */
    @POST("/api/Person/DoOrder")
    fun doOrder(@Body body: ReqDoOrderModel): Flow<ResBaseModel>


    //endregion

    //region 服务接口

    /**
     * 服务 - 买钟
     */
    @POST("/api/Person/TechUpClock")
    suspend fun clockUpTech(@Body body: ReqClockUpBaseModel): ResBaseModel

    /**
     * 服务 - 号牌上钟
     */
    @POST("/api/HandCard/HandCardUpClock")
    suspend fun clockUpHandCard(@Body body: ReqCLockUpHandModel): ResBaseModel

    /**
     * 服务 - 加钟
     */
    @POST("/api/Person/TechUpClockExtra")
    suspend fun clockUpTechExtra(@Body body: ReqClockUpBaseModel): ResBaseModel

    /**
     * 服务 - 点单
     */
    @POST("/api/Consume/OrderConsumer")
    fun orderConsumer(@Body body: ReqOrderModel): Flow<ResBaseModel>

    /**
     * 服务 - 补单
     */
    @POST("/api/Consume/Supplement")
    fun supplement(@Body body: ReqDoOrderModel): Flow<ResBaseModel>

    /**
     * 服务 - 通知
     */
    @POST("/api/Consume/UpdateItemNoticeState")
    fun noticeUpdate(@Body body: ReqUpdateNoticeModel): Flow<ResBaseModel>

    /**
     * 服务 - 通知 - 上钟提示
     */
    @POST("/api/Consume/GetExtraNoticeList")
    fun noticeExt(@Body req: ReqBaseModel): Flow<ResNoticeExtModel>

    /**
     * 服务 - 通知 - 上钟提示 - 取消
     */
    @POST("/api/Consume/CancelExtraNotice")
    fun noticeExtCancel(@Body req: ReqNoticeExtCancelModel): Flow<ResBaseModel>

    /**
     * 服务 - 通知 - 服务
     */
    @POST("/api/Consume/GetGoodsNoticeList")
    fun noticeService(@Body req: ReqNoticeServiceModel): Flow<ResNoticeServiceModel>

    /**
     * 服务 - 通知 - 服务 - 取消
     */
    @POST("/api/Consume/CancelGoodsNotice")
    fun noticeServiceCancel(@Body req: ReqNoticeServiceCancelModel): Flow<ResBaseModel>

    /**
     * 服务 - 通知 - 服务 - 完成
     */
    @POST("/api/Consume/DoConsume")
    fun noticeServiceDone(@Body req: ReqNoticeServiceDoneModel): Flow<ResBaseModel>

    /**
     * 服务 - 档期
     */
    @POST("/api/Person/PersonHolidays")
    fun personHoliday(@Body req: ReqPersonHolidayModel): Flow<ResBaseModel>

    /**
     * 服务 - 请假
     */
    @POST("/api/Person/PersonHolidays")
    fun personHolidays(@Body req: ReqHolidaysModel): Flow<ResBaseModel>


    /**
     *服务 - 档期/请假 - 取消
     */
    @POST("/api/Person/CancelPersonHolidays")
    fun cancelPersonHolidays(@Body req: ReqTechXiuJiaCancelModel): Flow<ResBaseModel>

    /**
     * 服务 - 点钟 - 号牌
     */
    @POST("/api/HandCard/GetHandCardStatistics")
    fun getHandCardStatistics(@Body req: ReqBaseModel): Flow<ResHandCardStatisticsModel>

    /**
     * 服务 - 点钟 - 中控
     */
    @POST("/api/Consume/CallService")
    fun callService(@Body body: ReqCallServiceModel): Flow<ResBaseModel>


    //endregion

    //region 通知本

    /**
     * 通知本 - 通知本
     */
    @POST("/api/DeviceBox/GetDeviceBoxList")
    fun boxList(@Body req: ReqBaseModel): Flow<ResBoxListModel>

    /**
     * 通知本 - 详情
     */
    @POST("/api/DeviceBox/GetDeviceBox")
    fun boxDetail(@Body req: ReqBoxDetailModel): Flow<ResBoxDetailModel>

    /**
     * 通知本 - 根据MAC查询
     */
    @POST("/api/DeviceBox/GetDeviceBoxByMac")
    fun getDeviceBoxByMac(@Body req: ReqBoxDeviceMacModel): Flow<ResBoxDetailModel>

    /**
     * 通知本 - 保存
     */
    @POST("/api/DeviceBox/SaveDeviceBox")
    fun boxUpdate(@Body req: ReqBoxUpdateModel): Flow<ResBoxUpdateModel>

    //endregion

    //region 选钟接口
    /**
     * 选钟 - 获取点钟类型
     */
    @POST("/api/Person/GetClockTypeList")
    fun getClockTypeList(@Body body: ReqBaseModel): Flow<ResClockTypeRet>

    /**
     * 选钟 - 获取人员列表
     */
    @POST("api/Person/GetTechList")
    fun getEqualityOrderList(@Body req: ReqTechListModel): Flow<ResModel<TechOrder>>

    /**
     * 选钟 - 技师列表
     */
    @POST("api/Person/GetTechList")
    fun getTechList(@Body req: ReqTechListModel): Flow<ResTechModel>

    /**
     * 选钟 - 可换技师列表
     */
    @POST("http://busi.backend.example/api/Person/ChangeTechList")
    fun changeTechList(@Body req: ReqChangeTechListModel): Flow<ResModel<List<String>>>

    /**
     * 选钟 - 设置技师优先级
     */
    @POST("/api/Person/SetTechPriority")
    fun setTechPriority(@Body req: ReqTechOrderModel): Flow<ResBaseModel>

    /**
     * 选钟 - 设置技师排位
     */
    @POST("/api/Person/SetTechRank")
    fun setTechRank(@Body req: ReqSetTechRankModel): Flow<ResBaseModel>

    /**
     * Suspend form: Retrofit performs the call when a coroutine invokes it and returns the decoded
     * ResPersonItemListModel, so it can only be called from a coroutine or another suspend
     * function. A non-2xx status is thrown as an HttpException, and network or decoding failures
     * are also thrown, so callers need try/catch rather than a Flow catch operator. It shares its
     * request and response types with getItemListAll below but targets the person-scoped item
     * path. Because both signatures are identical, the compiler cannot catch a call to the wrong
     * one; only the endpoint reached differs.
     */
    @POST("/api/Person/GetPersonItemList")
    suspend fun getPersonItemList(@Body body: ReqPersonItemModel): ResPersonItemListModel

    /**
     * Same request and response types as getPersonItemList, and it also suspends until the body is
     * decoded, but it posts to the item list path on the base URL's host. The later getItemList
     * posts the same ReqPersonItemModel to the same item list path on a fixed absolute host and
     * returns a Flow instead. The two are not interchangeable at the call site: this one needs a
     * coroutine and throws on failure, while getItemList yields a Flow that has to be collected
     * and whose failures reach the collector.
     */
    @POST("/api/Item/GetItemList")
    suspend fun getItemListAll(@Body body: ReqPersonItemModel): ResPersonItemListModel

    /**
     * 获取部门列表
     */
    @POST("/api/Org/GetDeptList")
    fun deptList(@Body req: ReqBaseModel): Flow<ResModel<List<DeptModel>>>

    /**
     * 查询所在所有岗位信息
     */
    @POST("/api/Person/GetAllPostList")
    fun getAllPostList(@Body req: ReqPostListModel): Flow<ResModel<List<PostModel>>>

    /**
     * 获取班次列表
     */
    @POST("/api/Person/GetClassList")
    fun getClassicList(@Body req: ReqClassicModel): Flow<ResModel<List<RetClassicModel>>>

    //endregion

    //region 会员接口

    /**
     * 按时间段返回会员列表
     */
    @POST("/api/Person/GetPersonList")
    fun getPersonList(@Body body: ReqBaseModel): Flow<ResPersonListModel>

    /**
     * （设置中控使用的接口）
     */
    @POST("http://sett.backend.example/api/Person/GetPersonList")
    fun getPersonListWith(@Body body: ReqPersonModel): Flow<ResPersonListModel>

    /**
     * 获取等待列表和预约列表
     */
    @POST("/api/HandCard/GetHandCardByStateList")
    fun getHandCardByStateList(@Body req: ReqGetHandCodeModel): Flow<ResGetHandCodeListModel>

    /**
     * 添加预约
     */
    @POST("/api/Appointment/AddAppointmentToManyRoom")
    fun appointmentAdd(@Body req: ReqAppointmentAddModel): Flow<ResBaseModel>

    /**
     * 编辑预约
     */
    @POST("/api/Appointment/UpdateAppointmentToMany")
    fun appointmentEdit(@Body req: ReqAppointmentEditModel): Flow<ResBaseModel>

    /**
     * 取消预约
     */
    @POST("/api/Appointment/CancelAppointmentToMany")
    fun appointmentCancel(@Body req: ReqAppointmentCancelModel): Flow<ResAppointmentCancelModel>

    /**
     * 完成预约
     */
    @POST("/api/Appointment/CompleteAppointmentToMany")
    fun appointmentDone(@Body req: ReqAppointmentDoneModel): Flow<ResBaseModel>

    /**
     * 预约详情
     */
    @POST("/api/Appointment/GetAppointmentDetail")
    fun appointmentDetail(@Body req: ReqAppointmentDetailModel): Flow<ResAppointmentDetailModel>

    /**
     * 预约列表
     */
    @POST("/api/Appointment/GetAppointmentToManyList")
    fun appointmentList(@Body req: ReqAppointmentListModel): Flow<ResAppointmentList1Model>

    /**
     * 预约列表 - 分页
     */
    @POST("/api/Appointment/GetAppointmentToManyPageList")
    fun appointmentListPage(@Body req: ReqAppointmentListModel): Flow<ResAppointmentListPageModel>

    /**
     * 保存人员
     */
    @POST("http://sett.backend.example/api/Person/SavePerson")
    fun savePerson(@Body req: ReqSavePersonModel): Flow<ResModel<RetResultModel>>

    /**
     * 会员当前房间列表
     */
    @POST("/api/Person/GetRoomSalasPersonList")
    fun getRoomSalasPersonList(@Body body: ReqRoomModel): Flow<ResRoomSalasPersonListModel>

    /**
     * 会员买钟列表
     */
    @POST("/api/Person/GetOrgPersonList")
    fun getOrgPersonList(@Body body: ReqBaseModel): Flow<ResTechListModel>

    /**
     * 会员详细信息
     */
    @POST("/api/Person/GetPersonDetailed")
    fun getPersonDetailed(@Body req: ReqTimeChannelModel): Flow<ResPersonDetailModel>

    /**
     * 技师当前钟房（会员卡号、回钟次数）
     */
    @POST("/api/Room/GetClockDeskRoom")
    fun getClockDeskRoom(@Body req: ReqBaseModel): Flow<ResClockDeskRoomModel>
    //endregion

    //region 支付方式/折扣接口

    /**
     * 支付方式 - 列表
     */
    @POST("/api/Consume/GetPaymentList")
    fun getPaymentTypeList(@Body req: ReqPaymentTypeListModel): Flow<ResPaymentTypeListModel>

    /**
     * 折扣 - 列表
     */
    @POST("/api/Consume/GetDiscList")
    fun getDiscList(@Body req: ReqBaseModel): Flow<ResDiscListModel>

    /**
     * 折扣 - 按角色人员查询
     */
    @POST("http://busi.backend.example/api/Consume/GetDiscList_ByRolePerson")
    fun getDiscListByRolePerson(@Body req: ReqBaseModel): Flow<ResModel<List<ResDiscListModel.RetData>>>

    //endregion

    //region 智能会员接口

    /**
     * 根据会员id查询会员的所有信息
     */
    @POST("/api/Person/GetPerson")
    fun getPerson(@Body req: ReqTechDetailModel): Flow<ResPersonModel>

    /**
     * 获取会员流水列表
     */
    @POST("/api/Person/GetPersonClockList")
    fun getPersonClockList(@Body body: ReqPersonModel): Flow<ResPersonClockListModel>

    //endregion

    //region 助教接口

    /**
     * 助教详细信息
     */
    @POST("/api/Person/GetTechDetail")
    fun techDetail(@Body req: ReqTechDetailModel): Flow<ResTechDetailModel>

    /**
     * 获取在员工基础信息与技能信息
     */
    @POST("/api/Person/GetPersonClockListAndTeachDetail")
    fun techDetailSkill(@Body req: ReqTechDetailModel): Flow<ResTechDetailSkillModel>

    //endregion

    // region 消息接口

    /**
     * 消息列表
     */
    @POST("/api/Person/GetPersonMessageList")
    fun getPersonMsgList(@Body req: ReqPersonMsgModel): Flow<ResPersonMsgListModel>

    //endregion

    // region 日结表接口

    /**
     * 换班
     */
    @GET("/api/handover")
    fun getHandover(@QueryMap map: Map<String, String>): Flow<ResModel<RetCashDataModel>>

    /**
     * 换班提交
     */
    @POST("/api/handover")
    fun setHandover(@Body req: ReqSetHandoverModel): Flow<ResSetHandOverModel>

    //endregion

    // regionPC切换接口

    /**
     * 获取门店房间列表
     */
    @POST("/api/Room/GetOrgRoomList")
    fun getOrgRoomList(@Body req: ReqBaseModel): Flow<ResOrgRoomListModel>

    /**
     * 获取房间列表
     */
    @POST("http://sett.backend.example/api/Room/GetRoomList")
    fun getRoomList(@Body req: ReqRoomListModel): Flow<ResModel<List<RoomModel>>>

    /**
     * 获取房间类型列表
     */
    @POST("/api/Room/GetRoomTypeList")
    fun getRoomTypeList(@Body req: ReqBaseModel): Flow<ResRoomTypeListModel>

    /**
     * 获取技师房间类型列表
     */
    @POST("http://sett.backend.example/api/Room/GetTechRoomList")
    fun getRoomTechTypeList(@Body req: ReqBaseModel): Flow<ResRoomTechTypeListModel>

    /**
     * 房态接口
     */
    @POST("/api/Room/GetTabData")
    fun getRoomTab(@Body req: ReqBaseModel): Flow<ResRoomTabModel>

    /**
     * 细节 - 房态消息悬浮窗
     */
    @POST("/api/Room/GetLeaveMsgList")
    fun getRoomMsg(@Body req: ReqBaseModel): Flow<ResRoomMsgModel>

    /**
     * 细节 - 房态备注
     */
    @POST("/api/Room/RemarkRoom")
    fun roomMsg(@Body req: ReqRoomMsgModel): Flow<ResBaseModel>

    /**
     * 联位/点钟列表
     */
    @POST("/api/HandCard/GetHandCardList")
    fun handList(@Body req: ReqHandListModel): Flow<ResHandListModel>

    /**
     * 点钟 - 点钟详情
     */
    @POST("/api/HandCard/GetHandCardBasic")
    fun handCardBasic(@Body req: ReqBaseModel): Flow<ResModel<ResHandCardBasicModel>>

    /**
     * 点钟 - 细节 - 点钟消息悬浮窗
     */
    @POST("/api/HandCard/GetLeaveMsgList")
    fun getRoomHandMsg(@Body req: ReqBaseModel): Flow<ResRoomMsgModel>

    /**
     * 点钟 - 细节 - 点钟 备注
     */
    @POST("/api/HandCard/RemarkHandCard")
    fun roomHandMsg(@Body req: ReqRoomHandMsgModel): Flow<ResBaseModel>

    /**
     * 点钟 - 调房
     */
    @POST("/api/HandCard/EnterRoomFromOtherRoom")
    fun handCardTransRoom(@Body req: ReqHandCardTransRoomModel): Flow<ResBaseModel>

    /**
     * 点钟 - 出入房
     */
    @POST("/api/HandCard/HandCardInOutRoom")
    fun handCardInOutRoom(@Body req: ReqHandCardInOutRoomModel): Flow<ResBaseModel>

    /**
     * 富友付款码
     */
    @POST("http://third.backend.example/api/fypay/BarCodePay")
    fun launchPaymentFY(@Body req: ReqFYPaymentModel): Flow<ResModel<RetFYPaymentBarCardModel>>

    /**
     * 随行付付款码
     */
    @POST("http://third.backend.example/api/Pay/ReverseScan")
    fun launchPaymentSxf(@Body req: ReqSxfPaymentModel): Flow<ResModel<RetSxfPaymentBarCardModel>>

    /**
     * 银商付款码
     */
    @POST("http://third.backend.example/api/ysepay/BarCodePay")
    fun launchPaymentYS(@Body req: ReqYSPaymentModel): Flow<ResModel<RetYSPaymentBarCardModel>>

    /**
     * 会员管理 - 会员列表
     */
    @GET("http://busi.backend.example/api/org-users/phone")
    fun searchMember(@QueryMap map: Map<String, String>): Flow<ResModel<MemberModel>>

    /**
     * 会员管理 - 重置会员密码
     */
    @POST("http://busi.backend.example/api/org-users/reset-pwd")
    fun resetMemberPwd(@Body req: ReqResetMemberPwd): Flow<ResModel<RetResultModel>>

    /**
     * 会员 - 查询 - 卡
     */
    @POST("http://busi.backend.example/api/org-users/asset")
    fun searchMemberAndCard(@Body req: ReqMemberSearch): Flow<ResModel<List<RetMemberSearchModel>>>

    /**
     * 会员 - 查询 - 卡 - 结算
     */
    @POST("http://busi.backend.example/api/org-users/checkout-asset")
    fun searchMemberAndCardSettle(@Body req: ReqMemberSearch): Flow<ResModel<List<RetMemberSearchModel>>>

    /**
     * 会员 - 查询 - 会员 - 更新会员信息
     */
    @POST("http://busi.backend.example/api/org-users")
    fun updateMemberInfo(@Body req: ReqUpdateMemberInfo): Flow<ResModel<RetResultModel>>

    /**
     * 会员 - 查询 - 会员 - 修改会员密码
     */
    @POST("http://busi.backend.example/api/org-users/pwd")
    fun updateMemberPwd(@Body req: ReqUpdateMemberPwd): Flow<ResModel<RetResultModel>>

    /**
     * 会员 - 查询 - 会员 - 校验会员密码或验证码
     */
    @POST("http://busi.backend.example/api/org-users/verify")
    fun verifyMemberPwdOrSmsCode(@Body req: ReqVerifyMemberPwdOrSmsCode): Flow<ResModel<RetResultModel>>

    /**
     * 会员 - 查询 - 会员 - 校验短信验证码
     */
    @POST("http://busi.backend.example/api/Org/VerifSms")
    fun verifyEmsCode(@Body req: ReqVerifyEmsCode): Flow<ResModel<RetResultModel>>

    /**
     * 员工管理 - 等级
     */
    @POST("http://sett.backend.example/api/Person/GetLevelList")
    fun getTechLeveList(@Body req: ReqMangerTechModel): Flow<ResModel<List<RetManagerTechModel>>>

    /**
     * 员工管理 - 房间
     */
    @POST("http://sett.backend.example/api/Room/GetTechRoomList")
    fun getTechRoomList(@Body req: ReqMangerTechModel): Flow<ResModel<List<RetManagerTechModel>>>


    /**
     * 员工管理 - 折扣
     */
    @POST("http://sett.backend.example/api/Member/GetDiscNameList")
    fun getPersonRoleDiscList(@Body req: ReqMangerTechModel): Flow<ResModel<List<PersonRoleDiscModel>>>

    /**
     * 员工管理 - 更换手机号
     */
    @POST("/api/Person/ResetPersonPhone")
    fun phoneChange(@Body req: ReqPhoneChangeModel): Flow<ResBaseModel>

    /**
     * 员工管理 - 重置密码
     */
    @POST("/api/Person/ResetPersonPwd")
    fun pwdReset(@Body req: ReqPwdResetModel): Flow<ResBaseModel>

    //endregion

    /**
     * PC - 点钟
     */
    @POST("/api/Consume/GetConsumeListPC")
    fun getConsumeListPC(@Body req: ReqConsumeListModel): Flow<ResConsumeListModel>

    //region 钟数接口

    /**
     * 安排情况折线图
     */
    @POST("/api/AttSheet/GetCurrAttResponses")
    fun kqToday(@Body req: ReqKqTodayModel): Flow<ResKqTodayModel>

    /**
     * 安排汇总柱状图
     */
    @POST("/api/AttSheet/GetSmaryAttResponse")
    fun kqSummary(@Body req: ReqKqSummaryModel): Flow<ResKqSummaryModel>

    /**
     * 钟种温度（排钟数据）
     */
    @POST("/api/AttSheet/GetRankAttReponse")
    fun rankKq(@Body req: ReqRankKqModel): Flow<ResKqRankModel>

    /**
     * 开始签到
     */
    @POST("/api/AttSheet/VailWifi")
    fun vailWifi(@Body req: ReqVailWifiModel): Flow<ResVailWifiModel>

    /**
     * 签到打卡
     */
    @POST("/api/AttSheet/DoAttCard")
    fun doAttCard(@Body req: ReqDoAttCardModel): Flow<ResBaseModel>

    /**
     * 签到表
     */
    @POST("/api/AttSheet/GetWifiList")
    fun kqWifiList(@Body req: ReqBaseModel): Flow<ResKqWifiListModel>

    /**
     * 增加Wifi
     */
    @POST("/api/AttSheet/SetAttWifi")
    fun kqWifiAdd(@Body req: ReqKqWifiAddModel): Flow<ResBaseModel>

    /**
     * 删除WIFI
     */
    @POST("/api/AttSheet/DeleteWifi")
    fun kqWifiDelete(@Body req: ReqKqWifiDeleteModel): Flow<ResBaseModel>

    //endregion

    //region 统计年假接口

    /**
     * 出勤人员（月排班日历）
     */
    @POST("/api/AttSheet/GetPerAttReponse")
    fun getPerAttResponse(@Body req: ReqBaseModel): Flow<ResPerAttModel>

    /**
     * 月统计年假
     */
    @POST("/api/AttSheet/GetperMonAttResponse")
    fun getperMonAttResponse(@Body req: ReqGetPerMonAttModel): Flow<ResPerMonAttModel>

    //endregion

    //region 统计年假（设置）权限

    /**
     * 权限分配 - 获取带权限的人员列表
     */
    @POST("/api/Auth/Get_RolePerson_ByAuth")
    fun getPersonByAuth(@Body req: ReqGetPersonByAuthModel): Flow<ResGetPersonByAuthModel>

    /**
     * 权限分配 - 权限列表
     */
    @POST("/api/Auth/Get_LogOpt_Auth")
    fun authList(@Body req: ReqAuthListModel): Flow<ResAuthListModel>

    /**
     * 权限分配 - 权限分配
     */
    @POST("/api/Auth/Grant_Req_Auth")
    fun grantReqAuth(@Body req: ReqGrantAuthModel): Flow<ResGrantReqModel>

    /**
     * 权限分配 - 取消权限
     */
    @POST("/api/Auth/Grant_Cancel_Auth")
    fun grantCancelAuth(@Body req: ReqGrantCancelModel): Flow<ResBaseModel>

    /**
     * 操作记录查询（统计年假）
     */
    @POST("/api/Supervise/GetOptRecReponses_V2")
    fun optRecList(@Body req: ReqOptRecListModel): Flow<ResOptRecListModel>

    //endregion

    //region 权限接口
    /**
     * 权限分配 - 授权
     */
    @POST("/api/Auth/Grant_Res_Auth")
    fun authGrant(@Body req: ReqAuthGrantModel): Flow<ResBaseModel>

    //endregion

    //region APP接口 - 升级接口
    /**
     * 拉取升级接口
     */
    @GET("/api/Org/SaaSAppVersion")
    fun fetchUpdate(@Query("platform") platform: String): Flow<ResUpdateModel>

    //endregion

    //region APP接口 - 投诉接口

    /**
     * 获取类别
     */
    @POST("/api/Org/GetOrgImgList")
    fun orgImgList(@Body req: ReqBaseModel): Flow<ResOrgImgListModel>

    /**
     * 获取记录部分
     */
    @POST("http://sett.backend.example/api/Org/GetOrgSetList")
    fun getOrgSetList(@Body req: ReqOrgSetListModel): Flow<ResOrgSetListModel>

    //endregion

    //region PC - 获取项目
    /**
     * 获取所有项目
     */
    @POST("http://busi.backend.example/api/Item/GetItemList")
    fun getItemList(@Body body: ReqPersonItemModel): Flow<ResPersonItemListModel>
    //endregion

    //region PC - 员工账号
    /**
     * 小站查询所有岗位列表
     */
    @POST("/api/Person/GetPostList")
    fun postList(@Body req: ReqPostListModel): Flow<ResModel<List<PostModel>>>

    //endregion

    //region PC - 切换接口
    /**
     * 角色人员列表
     */
    @POST("/api/Auth/Get_RolePerson_List")
    fun getRolePersonList(@Body req: ReqPersonRoleModel): Flow<ResModel<RetPersonRoleModel>>
    //endregion

    //region 登录切换

    /**
     * 获取角色列表
     */
    @POST("http://sett.backend.example/api/Role/GetRoleComboBoxList")
    fun getRoleList(@Body req: ReqMangerTechModel): Flow<ResModel<List<RoleModel>>>

    /**
     * 获取权限列表
     */
    @POST("http://busi.backend.example/api/Auth/RoleAclCode")
    fun getAuthList(@Body req: ReqBaseModel): Flow<ResModel<List<String>>>

    /**
     * 设置权限
     */
    @POST("/api/Auth/Set_UserAuth")
    fun setUserAuth(@Body req: ReqSetUserAuth): Flow<ResModel<RetResultModel>>

    //endregion

    //region 考勤接口

    /**
     * 考勤打卡记录查询
     */
    @GET("/api/master/passenger-attendance")
    fun attendance(@QueryMap map: Map<String, String>): Flow<HomeLiuModel>

    //endregion

    //region APP接口 - 统计薪资权限

    /**
     * 批量移除角色
     */
    @POST("/api/Auth/Remove_RolePerson")
    fun removeRolePerson(@Body req: ReqRemoveRolePerson): Flow<ResModel<RetPersonRoleModel>>

    //endregion

    //region 会员卡

    /**
     * 会员卡 - 面板
     */
    @POST("/api/Member/GetCardList")
    fun getCardList(@Body body: ReqCardSearchModel): Flow<ResCardModel>

    /**
     * 会员卡 - 面板 - 新增会员
     */
    @POST("/api/Member/NewCard")
    fun newCard(@Body req: ReqNewCardModel): Flow<ResBaseModel>

    //endregion

    //region - 卡型接口

    /**
     * 会员卡 - 修改卡类型
     */
    @POST("http://busi.backend.example/api/org-user-cards/card-type")
    fun updateCardType(@Body req: ReqUpdateCardType): Flow<ResModel<RetResultModel>>

    /**
     * - 卡型 - 列表
     */
    @POST("/api/Member/GetCardTypeList")
    fun getCardTypeList(@Body req: ReqBaseModel): Flow<ResCardTypeListModel>

    //endregion

    //region - 充值卡接口

    /**
     * - 充值卡 - 卡型下拉框列表
     */
    @POST("/api/Member/GetCardTypeChargeList")
    fun getCardTypeChargeList(@Body req: ReqCardTypeChargeModel): Flow<ResCardTypeChargeListModel>


    /**
     * - 充值卡 - 充值方案下拉框列表
     */
    @POST("http://sett.backend.example/api/Member/GetCardTypeChargeSchemeList")
    fun getChargeList(@Body req: ReqChargeModel): Flow<ResChargeListModel>

    /**
     * - 充值卡 - 扫码支付
     */
    @POST("http://base.backend.example/api/Pay/UnifiedOrder")
    fun getChargeQr(@Body req: ReqChargeQrModel): Flow<ResChargeQrModel>

    /**
     * - 充值卡 - 充值
     */
    @POST("/api/Member/RechargeCard")
    fun cardCharge(@Body req: ReqCardChargeModel): Flow<ResBaseModel>

    /**
     * - 充值卡 - 收费优惠券查询
     */
    @POST("http://sett.backend.example/api/Member/GetCouponsTicketAll")
    fun getCouponsTicketAll(@Body req: ReqCouponsTicketAllModel): Flow<ResCouponsTicketAllModel>

    /**
     * - 充值卡 - 撤销充值
     */
    @POST("http://busi.backend.example/api/Member/AntiRechargeCard")
    fun rechargeAnti(@Body req: ReqRechargeAntiModel): Flow<ResModel<RetResultModel>>

    /**
     * - 充值卡 - 修改充值支付方式
     */
    @POST("http://busi.backend.example/api/Member/EditCardTradeDetail")
    fun updateRechargePayment(@Body req: ReqUpdateRechargePaymentModel): Flow<ResModel<RetResultModel>>

    /**
     * - 充值卡 - 修改充值销售人
     */
    @POST("http://busi.backend.example/api/Member/EditCardTradeSale")
    fun updateRechargeSales(@Body req: ReqUpdateRechargeSalesModel): Flow<ResModel<RetResultModel>>


    //endregion

    //region 清废接口
    /**
     * 清废数据
     */
    @POST("/api/Org/DelBusinessData")
    fun cleanData(@Body req: ReqCleanDataModel): Flow<ResBaseModel>

    /**
     * 清废历史
     */
    @POST("http://sett.backend.example/api/Org/GetDelBusinessDataLogList")
    fun cleanDataHistory(@Body req: ReqBaseModel): Flow<ResCleanDataHistoryModel>


    //endregion

    //region 结账接口
    /**
     * 结账
     */
    @POST("/api/Consume/DoSettle")
    fun doSettle(@Body req: ReqDoSettleModel): Flow<ResDoSettleModel>

    //endregion

    // region 黑房接口

    /**
     * 黑房 - 黑房房间
     */
    @POST("http://busi.backend.example/api/Room/GetBlackRoomList")
    fun getBlackRoomList(@Body req: ReqBaseModel): Flow<ResModel<List<BlackRoomModel>>>

    /**
     * 黑房 - 取消
     */
    @POST("http://busi.backend.example/api/Room/RemoveBlack")
    fun removeBlack(@Body req: ReqRemoveBlackModel): Flow<ResModel<RetDataRemoveBlackModel>>

    //endregion

    // region 营收统计
    /**
     * 营收统计 - 营业分析
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Business_Analysis")
    fun analyseBusiness(@Body req: ReqTimeRangModel): Flow<ResAnalyseBusinessModel>

    /**
     * 营收统计 - 卡项分析
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Card_Analysis")
    fun analyseCard(@Body req: ReqTimeRangModel): Flow<ResAnalyseCardModel>

    /**
     * 营收统计 - 项目分析
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Item_Analysis")
    fun analyseItem(@Body req: ReqTimeRangModel): Flow<ResAnalyseItemModel>

    /**
     * 营收统计 - 收款分析
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Payment_Analysis")
    fun analysePayment(@Body req: ReqTimeRangModel): Flow<ResAnalysePaymentModel>

    /**
     * 营收统计 - 项目销售分析
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Item_Sales_Analysis")
    fun analyseSell(@Body req: ReqTimeRangeChannelModel): Flow<ResStatisticsSellModel>

    /**
     * 营收统计 - 销售统计 - 项目
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Item_Sales_Sort_Analysis")
    fun rankSale(@Body req: ReqTimeRangeChannelModel): Flow<ResRankSaleModel>

    /**
     * 营收统计 - 销售统计 - 卡项
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Card_Sort_Analysis")
    fun rankVip(@Body req: ReqSortTimeRangeModel): Flow<ResRankVipModel>

    /**
     * 营收统计 - 售卡排行
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Card_Sales_Analysis")
    fun rankCharge(@Body req: ReqTimeRangeChannelModel): Flow<ResRankChargeModel>

    /**
     * 营收统计 - 清房排行
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_CleanRoom_Analysis")
    fun rankClean(@Body req: ReqTimeRangModel): Flow<ResRankCleanModel>

    /**
     * 营收统计 - 排钟统计
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_ClockNum_Analysis")
    fun rankClock(@Body req: ReqTimeRangeChannelModel): Flow<ResRankClockModel>
    //endregion

    // region 提成接口
    /**
     * 提成 - 员工提成
     */
    @POST("http://rept.backend.example/api/APP_V2/Get_Person_TC")
    fun personTc(@Body req: ReqPersonTCModel): Flow<ResPersonTcModel>

    /**
     * 提成 - 卖卡明细
     */
    @POST("http://rept.backend.example/api/APP_V2/Get_SaleCard_TC")
    fun tcCardDetail(@Body req: ReqTcCardDetailModel): Flow<ResTcCardDetailModel>

    /**
     * 提成 - 上钟明细
     */
    @POST("http://rept.backend.example/api/APP_V2/Get_Item_TC")
    fun tcClockDetail(@Body req: ReqTcClockDetailModel): Flow<ResTcClockDetailModel>

    /**
     * 提成 - 销售明细
     */
    @POST("http://rept.backend.example/api/APP_V2/Get_SaleItem_TC")
    fun tcSellDetail(@Body req: ReqTcSellDetailModel): Flow<ResTcSellDetailModel>

    /**
     * 提成 - 汇总
     */
    @POST("http://rept.backend.example/app/tech/comm")
    fun getCommissionList(@Body req: ReqCommissionModel): Flow<ResModel<CommissionModel>>

    /**
     * 提成 - 今日提成
     */
    @POST("http://rept.backend.example/app/tech/today/comm")
    fun getTechTodayComm(@Body req: ReqCommissionModel): Flow<ResModel<Double>>

    /**
     * 提成 - 上钟明细
     */
    @POST("http://rept.backend.example/app/tech/up-clock/detail")
    fun getCommissionUpClockDetail(@Body req: ReqCommissionModel): Flow<ResModel<RetCommissionDetailModel>>

    /**
     * 提成 - 卖卡明细
     */
    @POST("http://rept.backend.example/app/tech/selling-card/detail")
    fun getCommissionCardDetail(@Body req: ReqCommissionModel): Flow<ResModel<List<CommissionCardDetailModel>>>

    /**
     * 提成 - 清钟明细
     */
    @POST("http://rept.backend.example/app/tech/clean/detail")
    fun getCommissionCleanDetail(@Body req: ReqCommissionModel): Flow<ResModel<List<CommissionCleanDetailModel>>>

    /**
     * 提成 - 排行
     */
    @POST("http://rept.backend.example/app/tech/rank")
    fun getCommissionRankDetail(@Body req: ReqCommissionModel): Flow<ResModel<List<CommissionRankDetailModel>>>

    /**
     * 提成 - 销售明细
     */
    @POST("http://rept.backend.example/app/tech/sales/detail")
    fun getCommissionSalesDetail(@Body req: ReqCommissionModel): Flow<ResModel<List<CommissionSalesDetailModel>>>

    /**
     * 提成 - 分成明细
     */
    @POST("http://rept.backend.example/app/tech/share/detail")
    fun getCommissionShareDetail(@Body req: ReqCommissionModel): Flow<ResModel<List<CommissionShareDetailModel>>>
    //endregion

    // region 报表权限接口
    /**
     * 报表权限 - 配置
     */
    @POST("http://busi.backend.example/api/Person/GetAppReptManagerAuthConfig")
    fun getReportAuthList(@Body req: ReqReportAuthModel): Flow<ResAuthConfigModel>

    /**
     * 报表权限 - 人员列表
     */
    @POST("http://busi.backend.example/api/Person/GetAppReptManagerOrgPersonList")
    fun getReportAuthPersonList(@Body req: ReqReportAuthModel): Flow<ResReportAuthPersonModel>

    /**
     * 报表权限 - 人员权限配置
     */
    @POST("http://busi.backend.example/api/Person/GetAppReptManagerAuthConfigByOrgPerson")
    fun getPersonReportAuthList(@Body req: ReqReportAuthModel): Flow<ResPersonReportAuthModel>

    /**
     * 报表权限 - 设置
     */
    @POST("http://busi.backend.example/api/Person/SetAppReptManagerAuth")
    fun setReportAuthPerson(@Body req: ReqReportAuthModel): Flow<ResBaseModel>

    /**
     * 报表权限 - 删除
     */
    @POST("http://busi.backend.example/api/Person/DeleteAppReptManagerAuth")
    fun deleteReportAuthPerson(@Body req: ReqReportAuthModel): Flow<ResBaseModel>

    /**
     * 报表权限 - 连锁门店
     */
    @POST("http://busi.backend.example/api/Person/GetAppReptCorsOrgAuthList")
    fun getChainOrgReportAuthList(@Body req: ReqReportAuthModel): Flow<ResModel<List<RetOrgModel>>>
    //endregion

    // region 消费列表
    @POST("http://busi.backend.example/api/checkout/consume")
    fun getConsumeSettleList(@Body req: ReqConsumeListModel): Flow<ResConsumeListModel>

    /**
     * Posts to the V3 consume list path with its own request and response models. getConsumeList
     * below posts to the very same path, so both methods reach one endpoint and differ only in the
     * types used to serialize the body and decode the reply. A field the server adds or expects
     * has to be mirrored in whichever pair of models a screen uses, and changing
     * ReqConsumeList2Model or ResConsumeList2Model has no effect on callers of getConsumeList.
     */
    @POST("/api/Consume/GetConsumeListPC_V3")
    fun getConsumeList2(@Body req: ReqConsumeList2Model): Flow<ResConsumeList2Model>

    /**
     * Reaches the same endpoint as getConsumeList2 but reuses ReqConsumeListModel and
     * ResConsumeListModel. getConsumeListPC and getConsumeSettleList share that pair, so an edit
     * to either model changes what all three methods send or decode. Since only the endpoint
     * differs among these three, a caller can move between them by changing which method it
     * invokes, with no change to how it builds the request or reads the result. getConsumeListPC
     * uses the path without the V3 suffix, and getConsumeSettleList uses an absolute URL.
     */
    @POST("/api/Consume/GetConsumeListPC_V3")
    fun getConsumeList(@Body req: ReqConsumeListModel): Flow<ResConsumeListModel>

    //endregion

    // region 会员卡接口

    /**
     * 会员卡 - 检查会员卡密码是否有效
     */
    @POST("http://busi.backend.example/api/Member/CheckMemberCardPassword")
    fun checkCardPwd(@Body req: ReqCardPwdCheckModel): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 查询卡号是否重复
     */
    @POST("http://busi.backend.example/api/card-types/exists/card-no")
    fun isExitCardNo(@Body req: ReqMemberCardNo): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 根据会员搜索会员卡列表
     */
    @POST("http://busi.backend.example/api/recharges/ticket")
    fun queryMemberTicket(@Body req: ReqMemberUserId): Flow<ResModel<List<MemberCardModel>>>


    /**
     * 会员卡 - 根据会员搜索会员卡列表 1：计次卡，2：储值卡，3：权益卡
     */
    @POST("http://busi.backend.example/api/org-users/card")
    fun queryMemberStoredAndEquity(@Body req: ReqMemberUserId): Flow<ResModel<List<RetMemberSearchModel>>>


    /**
     * 会员卡 - 查询优惠券
     */
    @GET("http://busi.backend.example/api/org-user-coupons")
    fun queryMemberCoupon(@QueryMap map: Map<String, String>): Flow<ResModel<RetMemberCouponModel>>


    /**
     * 会员卡 - 查询优惠券详挤
     */
    @GET("http://busi.backend.example/api/ticket-types/detail")
    fun getTicketDetail(@QueryMap map: Map<String, String>): Flow<ResModel<MemberCouponModel>>

    /**
     * 会员卡 - 优惠券作废
     */
    @POST("http://busi.backend.example/api/org-user-coupons/abolish")
    fun updateCouponInvalid(@Body req: ReqCouponModel): Flow<ResModel<RetResultModel>>


    /**
     * 会员卡 - 优惠券延期
     */
    @POST("http://busi.backend.example/api/org-user-coupons/delay")
    fun updateCouponDelay(@Body req: ReqCouponModel): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 优惠券恢复
     */
    @POST("http://busi.backend.example/api/org-user-coupons/restore")
    fun updateCouponRestore(@Body req: ReqCouponModel): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 查询卡类型
     */
    @GET("http://busi.backend.example/api/card-types")
    fun getMemberCardType(@QueryMap map: Map<String, String>): Flow<ResModel<RetMemberCardModel>>

    /**
     * 会员卡 - 转卡
     */
    @POST("http://busi.backend.example/api/org-user-cards/transfer")
    fun cardTransfer(@Body req: ReqCardTransfer): Flow<ResModel<RetResultModel>>


    /**
     * 会员卡 - 结算创建卡
     */
    @POST("http://busi.backend.example/api/equity")
    fun paymentCardOpenEquity(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    /**
     * 会员卡 - 结算创建卡
     */
    @POST("http://busi.backend.example/api/stored")
    fun paymentCardOpenStored(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>


    /**
     * 会员卡 - 结算创建卡
     */
    @POST("http://busi.backend.example/api/org-user-tickets")
    fun paymentCardOpenTicket(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    /**
     * 会员卡 - 结算充值卡
     */
    @POST("http://busi.backend.example/api/equity/recharge")
    fun paymentCardRechargeEquity(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    /**
     * 会员卡 - 结算充值卡
     */
    @POST("http://busi.backend.example/api/stored/recharge")
    fun paymentCardRechargeStored(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    /**
     * 会员卡 - 结算充值卡
     */
    @POST("http://busi.backend.example/api/org-user-tickets/recharge")
    fun paymentCardRechargeTicket(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    // 计次卡
    /**
     * 会员卡 - 查询计次卡 - 详情
     */
    @GET("http://busi.backend.example/api/org-user-tickets/trade")
    fun cardTicketTradeRecord(@QueryMap map: Map<String, String>): Flow<ResModel<List<CardTradeRecordModel>>>


    /**
     * 会员卡 - 计次卡 - 设置状态 作废
     */
    @POST("http://busi.backend.example/api/org-user-tickets/abolish")
    fun updateTicketInvalid(@Body req: ReqCardTicketOpt): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 计次卡 - 设置状态 激活
     */
    @POST("http://busi.backend.example/api/org-user-tickets/restore")
    fun updateTicketRestore(@Body req: ReqCardTicketOpt): Flow<ResModel<RetResultModel>>

    // 储值卡
    /**
     * 会员卡 - 储值卡 - 详情
     */
    @GET("http://busi.backend.example/api/stored/trade")
    fun cardStoredTradeRecord(@QueryMap map: Map<String, String>): Flow<ResModel<List<CardTradeRecordModel>>>


    // 权益卡
    /**
     * 会员卡 - 权益卡 - 详情
     */
    @GET("http://busi.backend.example/api/equity/trade")
    fun cardEquityTradeRecord(@QueryMap map: Map<String, String>): Flow<ResModel<List<CardTradeRecordModel>>>


    /**
     * 会员卡 - 权益卡 - 修改卡到期时间
     */
    @POST("http://busi.backend.example/api/equity/delay")
    fun updateCardEquityExpireTime(@Body req: ReqUpdateCardExpireTime): Flow<ResModel<RetResultModel>>

    // 储值卡
    /**
     * 会员卡 - 储值卡 - 修改卡到期时间
     */
    @POST("http://busi.backend.example/api/stored/delay")
    fun updateCardStoreExpireTime(@Body req: ReqUpdateCardExpireTime): Flow<ResModel<RetResultModel>>

    // 计次卡
    /**
     * 会员卡 - 计次卡 - 修改卡到期时间
     */
    @POST("http://busi.backend.example/api/org-user-tickets/delay")
    fun updateCardTicketExpireTime(@Body req: ReqUpdateCardExpireTime): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡的基本操作
     */

    /**
     * 会员卡 - 权益卡 - 车牌解绑
     */
    @POST("http://busi.backend.example/api/org-user-cards/unlock")
    fun updateCardUnlock(@Body req: ReqUpdateCard): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 权益卡 - 修改卡状态
     */
    @POST("http://busi.backend.example/api/org-user-cards/card-state")
    fun updateCardState(@Body req: ReqUpdateCardState): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 权益卡 - 修改备注
     */
    @POST("http://busi.backend.example/api/org-user-cards/remark")
    fun updateCardRemark(@Body req: ReqUpdateRemark): Flow<ResModel<RetResultModel>>


    /**
     * 会员卡 - 权益卡 - 修改办卡
     */
    @POST("http://busi.backend.example/api/org-user-cards/open-info")
    fun updateCardOPerson(@Body req: ReqUpdateCardOPerson): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 权益卡 - 车卡续期 冻结卡状态
     */
    @POST("http://busi.backend.example/api/org-user-cards/overdue")
    fun updateCardOverdue(@Body req: ReqUpdateCardOverdue): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 权益卡 - 车卡替换卡号
     */
    @POST("http://busi.backend.example/api/org-user-cards/replace")
    fun updateCardNo(@Body req: ReqUpdateCardNo): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 权益卡 - 车卡抵扣积分
     */
    @POST("http://busi.backend.example/api/org-user-cards/deduct-integral")
    fun cardIntegralOffset(@Body req: ReqCardIntegralOffset): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 余额抵扣
     */
    @POST("http://busi.backend.example/api/org-user-cards/balance")
    fun cardBalanceOffset(@Body req: ReqCardBalanceOffset): Flow<ResModel<RetResultModel>>

    /**
     * 会员卡 - 还款
     */
    @POST("http://busi.backend.example/api/org-user-cards/replay")
    fun cardDebtRepayment(@Body req: ReqDebtRepayment): Flow<ResModel<RetResultModel>>

    //endregion

    /**
     * 经营分析 - 汇总
     */
    @POST("http://busi.backend.example/api/stored/summary")
    fun analyseMemberInfoSummary(@Body req: ReqAnalyseMemberModel): Flow<ResModel<RetAnalyseMemberInfoSummaryModel>>


    /**
     * 员工工资详情
     */
    @POST("http://rept.backend.example/api/APP_V2/Get_TechSalary")
    fun techSalary(@Body req: ReqSortTimeRangeTechModel): Flow<XinZiModel>

    /**
     * 经营分析 - 员工工资分析
     */
    @POST("http://rept.backend.example/api/performance/employee/salary")
    fun analysePerformanceSalary(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceSalaryModel>


    /**
     * 经营分析 - 员工业绩分析 ： 销售业绩
     */
    @POST("http://rept.backend.example/api/performance/sales/rank")
    fun analysePerformanceSales(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceSalesModel>

    /**
     * 经营分析 - 员工业绩分析 ： 卖卡分析
     */
    @POST("http://rept.backend.example/api/performance/selling/rank")
    fun analysePerformanceSellingCard(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceSellingCardModel>


    /**
     * 经营分析 - 员工业绩分析 ： 主钟分析
     */
    @POST("http://rept.backend.example/api/performance/main/rank")
    fun analysePerformanceClockMain(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceClockModel>


    /**
     * 经营分析 - 员工业绩分析 ： 非主钟分析
     */
    @POST("http://rept.backend.example/api/performance/extra/rank")
    fun analysePerformanceClockExtra(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceClockModel>


    /**
     * 经营分析 - 员工业绩分析 ： 清钟分析
     */
    @POST("http://rept.backend.example/api/performance/clean/rank")
    fun analysePerformanceClean(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceCleanModel>


    /**
     * 经营分析 - 会员消费统计
     */
    @POST("http://rept.backend.example/api/member/consume/rank")
    fun analyseMemberConsume(@Body req: ReqAnalyseMemberModel): Flow<ResModel<RetAnalyseMemberModel>>

    /**
     * 经营分析 - 会员充值统计
     */
    @POST("http://rept.backend.example/api/member/rechage/rank")
    fun analyseMemberRecharge(@Body req: ReqAnalyseMemberModel): Flow<ResModel<RetAnalyseMemberModel>>

    /**
     * 经营分析 - 会员访问统计
     */
    @POST("http://rept.backend.example/api/member/frequency/rank")
    fun analyseMemberFrequency(@Body req: ReqAnalyseMemberModel): Flow<ResModel<RetAnalyseMemberModel>>

    /**
     * 经营分析 - 会员信息分析
     */
    @POST("http://busi.backend.example/api/stored/page")
    fun analyseMemberInfo(@Body req: ReqAnalyseMemberModel): Flow<ResModel<RetAnalyseMemberInfoModel>>


    /**
     * 经营分析 - 会员信息分析明细
     */
    @POST("http://rept.backend.example/api/member/detail")
    fun getAnalyseMemberDetail(@Body req: ReqAnalyseMemberDetailModel): Flow<ResModel<RetAnalyseMemberDetailModel>>

    /**
     * 卡项消费列表
     */
    @GET("http://busi.backend.example/api/consume-bills/items")
    fun getAnalyseConsumeDetail(@QueryMap req: Map<String,String>): Flow<ResModel<List<AnalyseConsumeDetailModel>>>

    @GET("http://busi.backend.example/api/consume-bills")
    fun getAnalyseConsumeList(@QueryMap req: Map<String,String>): Flow<ResModel<RetAnalyseConsumeModel>>

    /**
     * Returns the consume totals as a RetAnalyseConsumeSummaryModel inside ResModel, from the
     * summary path beside the consume list. Query handling matches the list call. The map's
     * iteration order sets the order of parameters in the URL, and maps from mapOf or mutableMapOf
     * keep insertion order. For example, a map built from "a" to "1" and then "b" to "2" yields a
     * query string with a first and b second. Values are percent-encoded, so a value with a space
     * such as "x y" is sent as x%20y.
     */
    @GET("http://busi.backend.example/api/consume-bills/summary")
    fun getAnalyseConsumeSummary(@QueryMap req: Map<String,String>): Flow<ResModel<RetAnalyseConsumeSummaryModel>>

    /**
     * Lists deduction bills as a RetAnalyseDeductionModel wrapped in ResModel. Retrofit keeps the
     * full generic return type of the method, so the converter is asked for ResModel of that exact
     * model and decodes the inner data to it. Changing the type argument here changes how the
     * reply is parsed, with no change to the request. Filtering, paging or date keys are whatever
     * strings the caller puts in the map, because this interface fixes no parameter names.
     */
    @GET("http://busi.backend.example/api/balance-bills")
    fun getAnalyseDeductionList(@QueryMap req: Map<String,String>): Flow<ResModel<RetAnalyseDeductionModel>>

    /**
     * Fetches deduction totals as a RetAnalyseDeductionSummaryModel. Its parameter list is
     * identical to getAnalyseDeductionList, so the same map can be passed to both, and only the
     * declared result type distinguishes the two at compile time. The two calls are independent
     * requests: a screen that shows the list and the totals together issues both, and the results
     * can arrive in either order. Any failure of one leaves the other unaffected.
     */
    @GET("http://busi.backend.example/api/balance-bills/summary")
    fun getAnalyseDeductionSummary(@QueryMap req: Map<String,String>): Flow<ResModel<RetAnalyseDeductionSummaryModel>>

    /**
     * Lists recharge bills as RetAnalyseRechargeModel. It is one of three recharge methods:
     * getAnalyseRechargeSummary returns the totals and getAnalyseRechargeDetail returns a single
     * bill. That detail method is the only one in this interface that places a caller value in the
     * URL path. Like the other bill lists, every filter is a string query parameter built from the
     * map, and an empty map asks the endpoint for its unfiltered result.
     */
    @GET("http://busi.backend.example/api/recharge-bills")
    fun getAnalyseRechargeList(@QueryMap req: Map<String,String>): Flow<ResModel<RetAnalyseRechargeModel>>

    /**
     * Returns recharge totals as a RetAnalyseRechargeSummaryModel wrapped in ResModel, from the
     * summary path next to the recharge list. As with the other summary calls, it is a GET whose
     * only input is the query map. Keeping the same keys in the map passed here and in the one
     * passed to getAnalyseRechargeList is left to the caller, since each method builds its URL
     * from its own argument alone.
     */
    @GET("http://busi.backend.example/api/recharge-bills/summary")
    fun getAnalyseRechargeSummary(@QueryMap req: Map<String,String>): Flow<ResModel<RetAnalyseRechargeSummaryModel>>

    /**
     * Fetches one recharge bill. Retrofit substitutes id into the {id} segment, percent-encoding
     * it because encoded is false. A value containing "/" therefore stays inside that one segment
     * instead of adding a path level: for example "A/1" is sent as A%2F1, and "A 1" as A%201. The
     * query map is appended after the substituted path in the same way as for the list calls.
     * Kotlin's non-null String keeps a null id from reaching Retrofit, which would otherwise
     * reject it.
     */
    @GET("http://busi.backend.example/api/recharge-bills/{id}")
    fun getAnalyseRechargeDetail(@Path("id") id:String,@QueryMap req: Map<String,String>): Flow<ResModel<AnalyseRechargeDetailModel>>

    /**
     * Lists repayment bills as a RetAnalyseRepaymentModel inside ResModel, following the same
     * list-and-summary layout as the consume, deduction and recharge bills above. The only inputs
     * are string query parameters, so numeric or date filters must be formatted as strings by the
     * caller before they go into the map. The server then reads those strings as it chooses.
     */
    @GET("http://busi.backend.example/api/repay-bills")
    fun getAnalyseRepaymentList(@QueryMap req: Map<String,String>): Flow<ResModel<RetAnalyseRepaymentModel>>

    /**
     * Returns repayment totals as a RetAnalyseRepaymentSummaryModel, paired with
     * getAnalyseRepaymentList. Both methods use absolute URLs, so they always reach the same host
     * whatever base URL the Retrofit instance is built with. Their results arrive as separate
     * Flows, and a screen that needs both must combine them itself, for example by collecting each
     * Flow and merging the two results.
     */
    @GET("http://busi.backend.example/api/repay-bills/summary")
    fun getAnalyseRepaymentSummary(@QueryMap req: Map<String,String>): Flow<ResModel<RetAnalyseRepaymentSummaryModel>>

    /**
     * 自动组套
     */
    @POST("http://busi.backend.example/api/Consume/SetConsumeMeal")
    fun automaticGeneratePackage(@Body req: ReqAutomaticGPackage): Flow<ResModel<RetResultModel>>

    /**
     * 手动组套
     */
    @POST("http://busi.backend.example/api/checkout/setmeal")
    fun manualGeneratePackage(@Body req: ReqPackageModels): Flow<ResModel<RetResultModel>>

    /**
     * 获取后台设置套餐
     * 自动组套
     */
    @GET("http://busi.backend.example/api/checkout/setmeal")
    fun getConfigPackageList(@QueryMap req: Map<String, String>): Flow<ResModel<MutableList<PackageModel>>>

    /**
     * 团购消费
     * 团购列表
     */
    @GET("http://busi.backend.example/api/groupbuy/item/config")
    fun getGroupBuyItemList(@QueryMap req: Map<String, String>): Flow<ResModel<RetGroupByModel>>

    /**
     * 团购消费
     * 团购核销
     */
    @POST("http://busi.backend.example/api/groupbuy/receipt/consume")
    fun groupBuyReceipt(@Body req: ReqGroupByReceipt): Flow<ResModel<RetResultModel>>

    /**
     * 团购消费
     * 团购确认
     */
    @POST("http://busi.backend.example/api/groupbuy/confirm")
    fun groupBuyConfirm(@Body req: ReqGroupByReceipt): Flow<ResModel<RetResultModel>>

    /**
     * 团购消费
     * 团购撤销
     */
    @POST("http://busi.backend.example/api/groupbuy/cancel")
    fun groupByCancel(@Body req: ReqGroupByCancel): Flow<ResModel<RetResultModel>>

    /**
     * 团购消费
     * 消费券领取
     */
    @GET("http://busi.backend.example/api/equity/type/coupon")
    fun getEquityCoupon(@QueryMap req: Map<String, String>): Flow<ResModel<List<MemberCouponModel>>>

    /**
     * 团购消费
     * 折扣券领取
     */
    @GET("http://busi.backend.example/api/coupon-types")
    fun getCouponList(@QueryMap req: Map<String, String>): Flow<ResModel<List<MemberCouponModel>>>


    /**
     * 团购消费
     * 储值领取列表
     */
    @GET("http://busi.backend.example/api/stored/scheme")
    fun getStoredRechargeScheme(@QueryMap req: Map<String, String>): Flow<ResModel<List<CardRechargeSchemeModel>>>

    /**
     * 团购消费
     * 自定义储值领取
     */
    @POST("http://busi.backend.example/api/Member/GetCardTypeChargeList")
    fun getStoredCustomRechargeRule(@Body req: ReqRechargeRule): Flow<ResModel<List<CustomRechargeRuleModel>>>


    /**
     * 储值卡消费套餐
     * 方案详情
     */
    @GET("http://busi.backend.example/api/stored/scheme/coupon")
    fun getStoredRechargeSchemeCoupon(@QueryMap req: Map<String, String>): Flow<ResModel<List<MemberCouponModel>>>
}
