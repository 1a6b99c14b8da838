/*
 * Builds the request bodies for the store's analysis and ranking endpoints, hands each matching
 * call on the service to the inherited net helper, and returns the Flow it produces. Every method
 * follows the same path: create a request model from ctx, fill in its fields in an apply block,
 * pass it to the service, and wrap the result with net. The analysis methods also stamp each
 * request with an organisation id and a person id from the stored org, or from the stored user
 * when that is missing. The ranking methods instead clear or skip those identity fields. No state
 * is kept between calls, so the methods can be called in any order.
 */
package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ReqAnalyseMemberModel
import com.torvivo.www.net.model.ReqAnalysePerformanceModel
import com.torvivo.www.net.model.ReqSortTimeRangeModel
import com.torvivo.www.net.model.ReqTimeRangModel
import com.torvivo.www.net.model.ReqTimeRangeChannelModel
import com.torvivo.www.net.model.ResAnalyseCardModel
import com.torvivo.www.net.model.ResAnalyseItemModel
import com.torvivo.www.net.model.ResAnalysePerformanceClockModel
import com.torvivo.www.net.model.ResRankChargeModel
import com.torvivo.www.net.model.ResRankCleanModel
import com.torvivo.www.net.model.ResRankClockModel
import com.torvivo.www.net.model.ResRankSaleModel
import com.torvivo.www.net.model.ResRankVipModel
import com.torvivo.www.net.model.ResStatisticsSellModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoSummaryModel
import com.torvivo.www.net.model.RetAnalyseMemberModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import kotlinx.coroutines.flow.Flow

/**
 * ctx is used twice per request: to build the request model and to look up the current org and
 * user. service supplies one call per endpoint.
 */
class NetClient(private val ctx: Context, private val service: NetItFace): BaseClient() {

    /**分析：项目统计*/
    fun analyseItem(start: String, end: String): Flow<ResAnalyseItemModel> = net(
        service.analyseItem(ReqTimeRangModel(ctx, start, end).apply {
            // The elvis operator falls back to the user's orgId when getOrg() returns null or when
            // its orgId is null.
            orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
            // getOrg() is called again here, so the two fields are resolved separately. If an org
            // exists with an orgId but a null personId, orgId comes from the org and personId from
            // the user's id.
            personId = ctx.getOrg()?.personId ?: ctx.getUser().id
        })
    )

    /**分析：储值卡统计*/
    fun analyseCard(start: String, end: String): Flow<ResAnalyseCardModel> = net(
        service.analyseCard(ReqTimeRangModel(ctx, start, end).apply {
            orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
            personId = ctx.getOrg()?.personId ?: ctx.getUser().id
        })
    )

    /**分析：销售统计*/
    fun analyseSell(start: String, end: String, channel: Int): Flow<ResStatisticsSellModel> = net(
        service.analyseSell(ReqTimeRangeChannelModel(ctx, start, end, channel).apply {
            // Same org/user fallback as the other analysis requests, here on the channel-aware
            // request model.
            orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
            personId = ctx.getOrg()?.personId ?: ctx.getUser().id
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
                orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
                personId = ctx.getOrg()?.personId ?: ctx.getUser().id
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
                orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
                personId = ctx.getOrg()?.personId ?: ctx.getUser().id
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
                orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
                personId = ctx.getOrg()?.personId ?: ctx.getUser().id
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
                orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
                personId = ctx.getOrg()?.personId ?: ctx.getUser().id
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
                orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
                personId = ctx.getOrg()?.personId ?: ctx.getUser().id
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
                orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
                personId = ctx.getOrg()?.personId ?: ctx.getUser().id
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
                orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
                personId = ctx.getOrg()?.personId ?: ctx.getUser().id
            }
        )
    )



}
