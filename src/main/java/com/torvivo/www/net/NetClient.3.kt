/*
 * Wraps each NetItFace endpoint in a one-line method that builds the request model from ctx, fills
 * in the caller's arguments and, for most endpoints, passes the service call to the inherited
 * net() so callers get back a Flow of the response model. Any field a method does not set keeps
 * whatever the model's constructor gave it. Where the caller supplies no id, several methods fall
 * back to the logged-in user from getUser(ctx) or the selected organization from getOrg(ctx). The
 * class holds no state beyond ctx and service, so the methods can be called in any order.
 */
package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ReqConsumeList2Model
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ReqDoAttCardModel
import com.torvivo.www.net.model.ReqGetPerMonAttModel
import com.torvivo.www.net.model.ReqHandCardInOutRoomModel
import com.torvivo.www.net.model.ReqHandCardOpenModel
import com.torvivo.www.net.model.ReqHandListModel
import com.torvivo.www.net.model.ReqNightModel
import com.torvivo.www.net.model.ReqPersonHolidayModel
import com.torvivo.www.net.model.ReqPersonModel
import com.torvivo.www.net.model.ReqPostListModel
import com.torvivo.www.net.model.ReqRoomCleanModel
import com.torvivo.www.net.model.ReqRoomHandMsgModel
import com.torvivo.www.net.model.ReqRoomLinkListModel
import com.torvivo.www.net.model.ReqRoomLinkModel
import com.torvivo.www.net.model.ReqRoomModel
import com.torvivo.www.net.model.ReqRoomMsgModel
import com.torvivo.www.net.model.ReqRoomOpenModel
import com.torvivo.www.net.model.ReqRoomRepairModel
import com.torvivo.www.net.model.ReqSplitConsumeModel
import com.torvivo.www.net.model.ReqTechDetailModel
import com.torvivo.www.net.model.ReqTimeRangModel
import com.torvivo.www.net.model.ReqUpdatePersonStateModel
import com.torvivo.www.net.model.ReqVailWifiModel
import com.torvivo.www.net.model.ResAnalyseBusinessModel
import com.torvivo.www.net.model.ResAnalysePaymentModel
import com.torvivo.www.net.model.ResRoomLinkModel
import com.torvivo.www.net.model.ResVailWifiModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import kotlinx.coroutines.flow.Flow

/**
 * Request methods for consumption, rooms, hand cards, staff and analysis.
 */
class NetClient(private val ctx:Context,private val service: NetItFace):BaseClient(){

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
            orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
            // personId uses the same fallback as orgId but is resolved separately. If the selected
            // organization has an orgId but a null personId, the request pairs the organization's
            // orgId with the user's id.
            personId = getOrg(ctx)?.personId ?: getUser(ctx).id
        })
    )
    /**
     * Builds its time range and ids exactly as analyseBusiness does, differing only in the
     * endpoint and the response type.
     */
    fun analysePayment(start: String?, end: String?): Flow<ResAnalysePaymentModel> = net(
        service.analysePayment(ReqTimeRangModel(ctx, start, end).apply {
            orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
            personId = getOrg(ctx)?.personId ?: getUser(ctx).id
        })
    )

}
