/*
 * Wraps each NetItFace endpoint in a method that builds a request model from the held Context,
 * fills in the caller's arguments, hands the service call to net from BaseClient and returns the
 * Flow that net yields. Every request model is constructed with ctx, so each request starts from
 * whatever ReqBaseModel takes from it. The performance queries also stamp orgId and personId,
 * taking them from the stored org and falling back to the stored user. No state is kept between
 * calls, so methods may run in any order. The shared boxUpdate and consumeDonate endpoints are
 * told apart only by the fields each method sets.
 */
package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ReqAnalysePerformanceModel
import com.torvivo.www.net.model.ReqBoxDetailModel
import com.torvivo.www.net.model.ReqBoxDeviceMacModel
import com.torvivo.www.net.model.ReqBoxUpdateModel
import com.torvivo.www.net.model.ReqConsumeCancelModel
import com.torvivo.www.net.model.ReqConsumeDonateModel
import com.torvivo.www.net.model.ReqKqSummaryModel
import com.torvivo.www.net.model.ReqKqTodayModel
import com.torvivo.www.net.model.ReqKqWifiAddModel
import com.torvivo.www.net.model.ReqKqWifiDeleteModel
import com.torvivo.www.net.model.ReqRankKqModel
import com.torvivo.www.net.model.ReqSortTimeRangeTechModel
import com.torvivo.www.net.model.ReqTechListModel
import com.torvivo.www.net.model.ResAnalysePerformanceCleanModel
import com.torvivo.www.net.model.ResAnalysePerformanceSalaryModel
import com.torvivo.www.net.model.ResAnalysePerformanceSalesModel
import com.torvivo.www.net.model.ResAnalysePerformanceSellingCardModel
import com.torvivo.www.net.model.ResBoxDetailModel
import com.torvivo.www.net.model.ResBoxListModel
import com.torvivo.www.net.model.ResBoxUpdateModel
import com.torvivo.www.net.model.ResKqSummaryModel
import com.torvivo.www.net.model.ResKqTodayModel
import com.torvivo.www.net.model.ResKqWifiListModel
import com.torvivo.www.net.model.ResRoomTechTypeListModel
import com.torvivo.www.net.model.ResRoomTypeListModel
import com.torvivo.www.net.model.ResTechModel
import com.torvivo.www.net.model.ResUpdateModel
import com.torvivo.www.net.model.XinZiModel
import com.torvivo.www.net.model.bean.DeviceBox
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.ResKqRankModel
import com.torvivo.www.ui.model.TechOrder
import kotlinx.coroutines.flow.Flow

/**
 * network 请求入口聚合
 */

class NetClient(private val ctx:Context, private val service: NetItFace):BaseClient() {

    /** 销售卡id 销售员id 时间段 */
    fun analysePerformanceSellingCard(
        sTime: String? = null,
        eTime: String? = null,
        cardType: Int? = null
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
                    // Elvis fallback: when getOrg returns null, or its orgId is null, the user's
                    // orgId is sent instead. For example, with no org stored and a user whose
                    // orgId is "A", orgId becomes "A".
                    this.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
                    // Same fallback for the person, but the user side supplies its id field rather
                    // than a personId, so without an org the request names the logged-in user.
                    this.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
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
                    this.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
                    this.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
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
                    this.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
                    this.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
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
                    this.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
                    // Without a stored org personId falls back to the user's id, as in the other
                    // performance queries.
                    this.personId = getOrg(ctx)?.personId ?:getUser(ctx).id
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
                    // The safe call writes the id only if the freshly built model already holds a
                    // deviceBox; when deviceBox is null, this line does nothing.
                    deviceBox?.id = id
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
}
