/*
 * Builds request objects from the Android context and sends them through the NetItFace service for
 * staff, items, clocks, cards, charges, appointments, reports, hand cards and rooms. Two suspend
 * methods await the service result and return the response model directly. Every other method
 * passes the service call's return value to the inherited net helper and returns the resulting
 * Flow. Because Kotlin evaluates arguments first, the service method runs when the wrapper is
 * called, before net receives its result. Some defaults are read from the stored user or from
 * shared preferences, so they reflect their state at the moment of the call.
 */
package com.torvivo.www.net

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ReqAppointmentAddModel
import com.torvivo.www.net.model.ReqAppointmentCancelModel
import com.torvivo.www.net.model.ReqAppointmentDoneModel
import com.torvivo.www.net.model.ReqAppointmentEditModel
import com.torvivo.www.net.model.ReqCardChargeModel
import com.torvivo.www.net.model.ReqCardSearchModel
import com.torvivo.www.net.model.ReqCardTypeChargeModel
import com.torvivo.www.net.model.ReqChangeItemModel
import com.torvivo.www.net.model.ReqChargeModel
import com.torvivo.www.net.model.ReqChargeQrModel
import com.torvivo.www.net.model.ReqClockAddTechModel
import com.torvivo.www.net.model.ReqCouponsTicketAllModel
import com.torvivo.www.net.model.ReqDispatchModel
import com.torvivo.www.net.model.ReqDoOrderModel
import com.torvivo.www.net.model.ReqDoSettleModel
import com.torvivo.www.net.model.ReqGetHandCodeModel
import com.torvivo.www.net.model.ReqNewCardModel
import com.torvivo.www.net.model.ReqOrderModel
import com.torvivo.www.net.model.ReqPaymentTypeListModel
import com.torvivo.www.net.model.ReqPersonItemModel
import com.torvivo.www.net.model.ReqPersonModel
import com.torvivo.www.net.model.ReqPersonTCModel
import com.torvivo.www.net.model.ReqPhoneChangeModel
import com.torvivo.www.net.model.ReqRoomChangeModel
import com.torvivo.www.net.model.ReqRoomListModel
import com.torvivo.www.net.model.ReqRoomModel
import com.torvivo.www.net.model.ReqTcCardDetailModel
import com.torvivo.www.net.model.ReqTcClockDetailModel
import com.torvivo.www.net.model.ReqTcSellDetailModel
import com.torvivo.www.net.model.ReqTimeChannelModel
import com.torvivo.www.net.model.ReqVerifyCodeModel
import com.torvivo.www.net.model.ResAppointmentCancelModel
import com.torvivo.www.net.model.ResCardModel
import com.torvivo.www.net.model.ResCardTypeChargeListModel
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.net.model.ResChargeListModel
import com.torvivo.www.net.model.ResChargeQrModel
import com.torvivo.www.net.model.ResCouponsTicketAllModel
import com.torvivo.www.net.model.ResDoSettleModel
import com.torvivo.www.net.model.ResGetHandCodeListModel
import com.torvivo.www.net.model.ResOrgImgListModel
import com.torvivo.www.net.model.ResOrgRoomListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.ResPersonDetailModel
import com.torvivo.www.net.model.ResPersonItemListModel
import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.ResPersonTcModel
import com.torvivo.www.net.model.ResRoomSalasPersonListModel
import com.torvivo.www.net.model.ResTcCardDetailModel
import com.torvivo.www.net.model.ResTcClockDetailModel
import com.torvivo.www.net.model.ResTcSellDetailModel
import com.torvivo.www.net.model.ResTechListModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.ResClockTypeRet
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import kotlinx.coroutines.flow.Flow

/**
 * The context is kept for the whole client's life and is passed into every request model it
 * builds, and the service performs the actual endpoint calls.
 */
class NetClient(private val ctx: Context, private val service: NetItFace) : BaseClient() {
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
        net(service.getPersonDetailed(ReqTimeChannelModel(ctx, getShp(ctx).getInt("key_channel_tech", 2))))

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
            val shp: SharedPreferences? = getShp(ctx)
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
}
