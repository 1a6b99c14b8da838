/*
 * Wraps each back-end call of NetItFace. Every method builds a request model from the stored
 * Context, fills it from its arguments and from the user or org read off that Context, and passes
 * it to the matching service method. The result then goes through the inherited net(). No state is
 * kept between calls beyond ctx and service, so the methods can be called in any order. Only
 * consumeChangeTech can bypass net(), and only getHandover sends a plain string map instead of a
 * model.
 */
package com.torvivo.www.net

import android.content.Context
import android.text.TextUtils
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.model.ReqAuthGrantModel
import com.torvivo.www.net.model.ReqAuthListModel
import com.torvivo.www.net.model.ReqBatchCancelConsumeModel
import com.torvivo.www.net.model.ReqConsumeAddWorkChangeModel
import com.torvivo.www.net.model.ReqConsumeChangeSex
import com.torvivo.www.net.model.ReqConsumeChangeTechModel
import com.torvivo.www.net.model.ReqConsumeClockTimeChangeModel
import com.torvivo.www.net.model.ReqConsumeClockTypeChangeModel
import com.torvivo.www.net.model.ReqConsumeCountChangeModel
import com.torvivo.www.net.model.ReqConsumeInviteChangeModel
import com.torvivo.www.net.model.ReqConsumePriceChangeModel
import com.torvivo.www.net.model.ReqConsumeSplitHandModel
import com.torvivo.www.net.model.ReqConsumeSplitModel
import com.torvivo.www.net.model.ReqConsumeTransNotice
import com.torvivo.www.net.model.ReqHandCardLinkModel
import com.torvivo.www.net.model.ReqNoticeExtCancelModel
import com.torvivo.www.net.model.ReqNoticeServiceCancelModel
import com.torvivo.www.net.model.ReqNoticeServiceDoneModel
import com.torvivo.www.net.model.ReqNoticeServiceModel
import com.torvivo.www.net.model.ReqOptRecListModel
import com.torvivo.www.net.model.ReqSetHandoverModel
import com.torvivo.www.net.model.RetCashDataModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.dateBy
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.now
import kotlinx.coroutines.flow.Flow

/**
 * Both constructor values are shared by every call: ctx seeds each request model and supplies the
 * signed-in user and org identities.
 */
class NetClient(private val ctx: Context, private val service: NetItFace) : BaseClient() {

    /**
     * Null ids or reason are passed to the model as they are; nothing here rejects an empty list.
     */
    fun batchCancelConsume(consumeIds: List<String>?, reason: String?) = net(
        service.batchCancelConsume(ReqBatchCancelConsumeModel(ctx).also { m ->
            m.setConsumeIds(consumeIds)
            m.setCancelReason(reason)
        })
    )

    fun consumeCountChange(consumeId: String?, count: Double) = net(
        service.consumeCountChange(ReqConsumeCountChangeModel(ctx).also { m ->
            m.setConsumeId(consumeId)
            m.setCount(count)
        })
    )

    /**
     * The second argument, though named count, is sent as the new price.
     */
    fun consumePriceChange(consumeId: String?, count: Double) = net(
        service.consumePriceChange(ReqConsumePriceChangeModel(ctx).also { m ->
            m.setConsumeId(consumeId)
            m.setPrice(count)
        })
    )

    /**
     * The clock type and the item id travel in the same request.
     */
    fun consumeClockTypeChange(consumeId: String?, type: Int, itemId: String?) = net(
        service.consumeClockTypeChange(ReqConsumeClockTypeChangeModel(ctx).also { m ->
            m.setConsumeId(consumeId)
            m.setClockType(type)
            m.setItemId(itemId)
        })
    )

    fun consumeAddWorkChange(consumeId: String?, isAddWork: Boolean) = net(
        service.consumeAddWorkChange(ReqConsumeAddWorkChangeModel(ctx).also { m ->
            m.setConsumeId(consumeId)
            m.setAddWork(isAddWork)
        })
    )

    fun consumeClockTimeChange(consumeId: String?, time: String) = net(
        service.consumeClockTimeChange(ReqConsumeClockTimeChangeModel(ctx).also { m ->
            m.setConsumeId(consumeId)
            m.setStartTime(time)
        })
    )

    fun consumeInviteChange(consumeId: String?, salesId: String?, salesCode: String?, salesName: String?) = net(
        service.consumeInviteChange(ReqConsumeInviteChangeModel(ctx).also { m ->
            m.setConsumeId(consumeId)
            m.setSalesId(salesId)
            m.setSalesCode(salesCode)
            m.setSalesName(salesName)
        })
    )

    /**
     * The vararg ids are copied into a list, so a call with no ids sends an empty list; roomCode
     * may be null.
     */
    fun consumeSplit(roomCode: String?, vararg consumeIds: String) = net(
        service.consumeSplit(ReqConsumeSplitModel(ctx).also { m ->
            m.setConsumeIdList(consumeIds.toList())
            m.setRoomCode(roomCode)
        })
    )

    /**
     * Works like consumeSplit, but the ids move to a target room and hand card, which are stored
     * in the model's New fields.
     */
    fun consumeSplitHand(roomCode: String?, handCode: String?, vararg consumeIds: String) = net(
        service.consumeSplitHand(ReqConsumeSplitHandModel(ctx).also { m ->
            m.setConsumeIdList(consumeIds.toList())
            m.setNewRoomCode(roomCode)
            m.setNewHandCardCode(handCode)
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
        r.setSex(sex)
        // Every field is set even when its argument is null, so an omitted value reaches the model
        // as null rather than being left out.
        r.setConsumeId(consumeId)
        r.setNewTechCode(newTechCode)
        r.setTechCode(oldTechCode)
        r.setRoomCode(roomCode)
        r.setItemCode(itemCode)
        r.setCircle(isCircle)
        // techId is always cleared, so the technicians are named only by their codes.
        r.setTechId(null)
        // isForce defaults to false, so a caller must pass true to confirm the change.
        r.setForceChange(isForce)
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
            r.setSex(sex)
            r.setConsumeId(consumeId)
            r.setTechCode(null)
            r.setTechId(null)
        })
    )

    fun consumeTransNotice(consumeId: String? = null, roomId: String? = null) = net(
        service.consumeTransNotice(ReqConsumeTransNotice(ctx).also { m ->
            m.setConsumeId(consumeId)
            m.setRoomId(roomId)
        })
    )

    fun authList(vararg type: Int) = net(
        service.authList(ReqAuthListModel(ctx).also { m ->
            m.setAuditId(ctx.getUser().id)
            // The vararg states become the filter list, and the audit id is the signed-in user's
            // id.
            m.setAuditStateList(type.toList())
            // The window ends at now and starts at whatever dateBy(-7, 5) returns, and both ends
            // are formatted as yyyy-MM-dd HH:mm:ss.
            m.setSTime(formatDate("yyyy-MM-dd HH:mm:ss", dateBy(-7, 5)))
            m.setETime(formatDate("yyyy-MM-dd HH:mm:ss", now))
        })
    )

    /**
     * Hits the same authList endpoint with the same time window, but filters by a single LogOptId
     * instead of by audit states.
     */
    fun authDetail(id: String) = net(
        service.authList(ReqAuthListModel(ctx).also { m ->
            m.setAuditId(ctx.getUser().id)
            m.setLogOptId(id)
            m.setSTime(formatDate("yyyy-MM-dd HH:mm:ss", dateBy(-7, 5)))
            m.setETime(formatDate("yyyy-MM-dd HH:mm:ss", now))
        })
    )

    fun authGrant(id: String?, grant: Boolean, remark: String? = null) = net(
        service.authGrant(ReqAuthGrantModel(ctx).also { m ->
            m.setGrant(grant)
            m.setLogOptId(id)
            // The auditor is identified by the current user's code, not by the id that authList
            // sends.
            m.setAuditCode(ctx.getUser().code)
            m.setRemark(remark)
        })
    )

    /**
     * The caller builds the whole request, and it is forwarded unchanged.
     */
    fun handCardLink(req: ReqHandCardLinkModel) = net(service.handCardLink(req))

    fun optRecList(type: Int) = net(
        service.optRecList(ReqOptRecListModel(ctx).also { m ->
            m.setOptType(type)
        })
    )

    fun noticeService() = net(
        service.noticeService(ReqNoticeServiceModel(ctx).also { m ->
            m.setShowNoticeDetail(true)
        })
    )

    fun noticeServiceCancel(vararg ids: String?) = net(
        service.noticeServiceCancel(ReqNoticeServiceCancelModel(ctx).also { m ->
            m.setConsumeIdList(ids.filterNotNull())
        })
    )

    fun noticeServiceDone(vararg ids: String?) = net(
        service.noticeServiceDone(ReqNoticeServiceDoneModel(ctx).also { m ->
            m.setConsumeIdList(ids.filterNotNull())
            // The signed-in user's id is recorded as the server id on the completed notices.
            m.setServerId(ctx.getUser().id)
        })
    )

    /**
     * Sends only what a bare ReqBaseModel takes from ctx.
     */
    fun noticeExt() = net(service.noticeExt(ReqBaseModel(ctx)))

    fun noticeExtCancel(vararg ids: String?) = net(
        service.noticeExtCancel(ReqNoticeExtCancelModel(ctx).also { m ->
            m.setConsumeIdList(ids.filterNotNull())
        })
    )

    /**
     * Keys are sent exactly as written here. Each nullable value passes through getOe, because the
     * map holds only non-null strings. SysId is the fixed string "5".
     */
    fun getHandover(sTime: String? = null, eTime: String? = null) = net(
        service.getHandover(mutableMapOf<String, String>().also { o ->
            o["OptId"] = ctx.getUser().id.getOe()
            o["OptCode"] = ctx.getUser().code.getOe()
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
            m.setCashData(cashData)
            // toCode becomes the handover code and tips becomes the remark.
            m.setHandoverCode(toCode)
            m.setRemark(tips)
            // sourceType and techId are always sent as null, whoever calls this.
            m.setSourceType(null)
            m.setTechId(null)
        })
    )

}
