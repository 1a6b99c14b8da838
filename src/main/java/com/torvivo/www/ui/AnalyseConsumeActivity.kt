/*
 * Shows a consumption analysis screen where a time range, store, payment type, bill state and one
 * keyword search filter a paged bill list and a summary header. Every filter change ends in a
 * pull-to-refresh, whose listener calls loadData. loadData fetches the summary only on a fresh
 * load, and fetches the list on both refresh and load-more. The summary response drives
 * renderHeaderUi, which fills in the totals and sizes the payment breakdown to three 21dp rows. A
 * tap on the toggle animates that breakdown open or shut.
 */
/*
 * Two extension functions on AnalyseConsumeActivity, each opening a titled picker dialog with a
 * single-choice list. Each one whitens the dialog root and turns fixed labels into checkable items
 * with to. It marks the preselected item and binds the list to the dialog's RecyclerView
 * through an item binder. The binder reports the choice to block and dismisses the dialog.
 * pickerBillState passes an Int with the name, while pickerSearchType passes only the name.
 */
package com.torvivo.www.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.animation.addListener
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ActionConsumeAnti
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetAnalyseConsumeModel
import com.torvivo.www.net.model.RetAnalyseConsumeSummaryModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.loadResult
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerPayment
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_analyse_consume.*
import kotlinx.coroutines.flow.debounce

/** 消费分析 */
class AnalyseConsumeActivity : BaseActivity(R.layout.activity_analyse_consume) {

    /**
     * Range start in "yyyy-MM-dd HH:mm:ss" form, as loadData parses it; it is set from
     * view_time_range before the first refresh.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String
    /**
     * Reset to 1 by a refresh and raised by one for each load-more.
     */
    private var pageIndex = 1
    var pageSize = 20
    lateinit var adapter: BaseQuickAdapter<AnalyseConsumeModel, EasyHolder<AnalyseConsumeModel>>

    /**
     * Search keywords, one per search type; a change of type clears all of these but searchPhone,
     * so only the current type's keyword is sent.
     */
    var searchCardNo: String? = null
    private var searchPhone: String? = null
    var searchSettleNo: String? = null
    var searchRoomCode: String? = null// 房间号
    var searchHandCardCode: String? = null// 手牌号
    var searchCName: String? = null// 开单人
    var searchOptName: String? = null// 结账人

    private var summaryData: RetAnalyseConsumeSummaryModel? = null
    var selPayment: ResPaymentTypeListModel.RetData? = null
    /**
     * first is the value sent as the bill-state filter; second is the label handed back to the
     * picker as the current choice.
     */
    var selAntiSettle: Pair<Int, String>? = null
    /**
     * Flipped only when the height animation ends, not when the toggle is tapped.
     */
    var isPaymentExpanded = false   // 支付方式是否展开
    /**
     * Decides which search field the debounced text is written to; any value not matched below
     * lands in searchRoomCode.
     */
    var selSearchType = "房间号"

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置标题布局的状态栏偏移
        layoutActionBar.layoutParams = (layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Pushes the title bar down by the status bar height so it is not drawn under the
            // status bar.
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@AnalyseConsumeActivity)
        }
        baseBackView.onClick { onBackPressedDispatcher.onBackPressed() }
        sTime = view_time_range.fromDateTime
        eTime = view_time_range.toDateTime
        // The lambda parameters shadow the fields, hence the explicit this.
        view_time_range.setOnDateTimeRange { sTime, eTime ->
            this.sTime = sTime
            this.eTime = eTime
            view_refresh.autoRefresh()
        }
        view_org_name.text = this.getOrg()?.orgName ?: getUser(this).orgName ?: ""

        // 门店选择
        layout_org_name.onClick {
            // The refresh runs only in the callback, after the store check and choice succeed.
            authReportCheck("APP_YYFX_GL", true) { org ->
                org?.let { view_org_name.text = it.orgName }
                view_refresh.autoRefresh()
            }
        }

        // 支付方式选择
        layout_pay_way.onClick {
            pickerPayment(2, selPayment) { selPayment = it;view_refresh.autoRefresh()
            }
        }

        // 账单状态筛选
        item_filter.onClick { pickerBillState(selAntiSettle?.second) { selAntiSettle = it;view_refresh.autoRefresh() } }

        // 搜索类型选择
        item_search_type.onClick {
            pickerSearchType(selSearchType) {
                // Clearing the text and all keyword fields stops a keyword typed under the old
                // type from being sent under the new one.
                selSearchType = it;item_search_type.text = "$selSearchType:"
                item_search_text.setText("")
                searchCardNo = null;searchSettleNo = null;searchRoomCode = null;searchHandCardCode = null;searchCName = null;searchOptName = null
            }
        }

        // 按搜索类型记录输入的关键字，其他类型都按房间号处理
        item_search_text.changeFlow.debounce(300).sub {
            // The text arrives as the receiver after 300 ms without typing; it is only stored, and
            // a search runs on the next refresh.
            when (selSearchType) {
                "会员卡号" -> searchCardNo = this
                "流水号" -> searchSettleNo = this
                "手牌号" -> searchHandCardCode = this
                "开单人" -> searchCName = this
                "结账人" -> searchOptName = this
                else -> searchRoomCode = this
            }
        }
        // 搜索确认按钮
        item_search.onClick { view_refresh.autoRefresh() }

        // 刷新逻辑
        view_refresh.setOnRefreshListener { loadData() }
        view_refresh.setOnLoadMoreListener { loadData(true) }
        view_refresh.autoRefresh()

        // 列表初始化
        adapter = adapterCreate(R.layout.item_layout_analyse_consume, emptyList<AnalyseConsumeModel>()) {
            onHasItem {
                // Binds one bill row, which holds a nested payment list built per row into
                // item_list_payment.
                setText(com.saas.qqinsoft.R.id.item_settle_no, "账单${settleNo.getOe()}")// 账单号
                setGone(com.saas.qqinsoft.R.id.item_anti, !isAnti.getOe())                           // 账单状态
                setText(com.saas.qqinsoft.R.id.item_amount, consume.getMoney())                     // 金额
                setText(com.saas.qqinsoft.R.id.item_room_code, roomCode.getOe())                    // 房间号
                // The hand-plate icon and code are shown only when isHandPlate is true for this
                // context.
                setGone(R.id.item_image_hand, !this@AnalyseConsumeActivity.isHandPlate())                       // 手牌图标
                setGone(com.saas.qqinsoft.R.id.item_hand_code, !this@AnalyseConsumeActivity.isHandPlate())                        // 手牌号
                setText(com.saas.qqinsoft.R.id.item_hand_code, handCardCode.getOe())                // 手牌号
                setText(com.saas.qqinsoft.R.id.item_cashier, "收银：${optName.oe1}(${optCode.getOe()})")              // 收银
                setText(com.saas.qqinsoft.R.id.item_open_order, "开单：${cName.oe1}(${cCode.getOe()})")            // 开单
                setText(com.saas.qqinsoft.R.id.item_checkout_time, "结账时间：${optTime.getOe()}")  // 结账时间
                setText(R.id.item_reality, "实收：${pay.getMoney()}")              // 实收
                setText(com.saas.qqinsoft.R.id.item_excellent_disc, "优折：${virTotal.getMoney()}") // 优折
                adapterCreate(R.layout.item_layout_pay_method, payments) {
                    onHasItem(PaymentItemTextCallback(this@onHasItem, this))
                }.withRecyclerView(getView(com.saas.qqinsoft.R.id.item_list_payment))
            }
            onItemClick {
                // Opens the bill detail with the tapped row's model under the key "model".
                jump(AnalyseConsumeDetailActivity::class.java, "model", item)
            } //路由到详情
        }.withRecyclerView(view_list).withEmptyLayout(R.layout.empty_data_img2)

        hideParentSoftKeyboard(view_scroll)

        // A bus event delivers a room code and makes it the active search, then refreshes;
        // keywords of other types keep their values.
        busListen<String>(1017) { selSearchType = "房间号";item_search_type.text = "$selSearchType:"; searchRoomCode = it; view_refresh.autoRefresh() }
        busListen<String>(1016) { view_refresh.autoRefresh() }
        // A reversed bill (from its detail) turns its row anti; without a position the list reloads.
        busListen<ActionConsumeAnti>(1018) { a -> a.position?.let { p -> adapter.getItemOrNull(p)?.isAnti = a.antiSettle == 1; adapter.notifyItemChanged(p) } ?: view_refresh.autoRefresh() }

        busListen<Any?>(1008) {
            jump(RoomManagerActivity::class.java, "position", 0) }

    }

    @SuppressLint("SetTextI18n")
    fun loadData(isLoadMore: Boolean = false) {
        // Used only for the label: the seconds field is dropped for display, while the requests
        // still send sTime and eTime unchanged.
        val tmpSTime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val tmpETime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        view_time.text = "$tmpSTime 至 $tmpETime"
        pageIndex = if (isLoadMore) pageIndex + 1 else 1
        // Clears any no-more-data state left by an earlier load so load-more works again.
        view_refresh.setNoMoreData(false)
        // Puts the page into the list and ends whichever indicator this call started, the refresh
        // or the load-more one; it runs only when retData is non-null.
        val completeLoad: (RetAnalyseConsumeModel) -> Unit = {
            adapter.loadResult(isLoadMore, it.items, it.items?.size ?: 0, if (isLoadMore) null else view_refresh, if (isLoadMore) view_refresh else null, pageSize)
        }

        // Summary totals do not depend on the page, so a load-more skips them.
        if (!isLoadMore) netClient.getAnalyseConsumeSummary(
            searchCardNo, searchPhone, searchSettleNo, selAntiSettle?.first,
            searchRoomCode, searchHandCardCode, searchCName, searchOptName,
            sTime, eTime, selPayment?.id).sub { summaryData = retData; renderHeaderUi() }
        netClient.getAnalyseConsumeList(
            searchCardNo, searchPhone, searchSettleNo, selAntiSettle?.first,
            searchRoomCode, searchHandCardCode, searchCName, searchOptName,
            sTime, eTime, pageIndex, pageSize, selPayment?.id).sub { retData?.let(completeLoad) }
    }

    @SuppressLint("SetTextI18n")
    private fun renderHeaderUi() {
        // Missing amounts count as 0.0; e.g. realAmount 80.0 and virAmount 20.0 give a total of
        // 100.0.
        val total = (summaryData?.realAmount ?: 0.0) + (summaryData?.virAmount ?: 0.0)
        item_total_consume.text = total.getMoney()          // 总消费
        item_actual_receipt.text = summaryData?.realAmount.getMoney()  // 实收
        item_excellent_disc.text = summaryData?.virAmount.getMoney()// 优折
        item_discount.text = "折扣：${summaryData?.vir?.disc.getMoney()}"           // 折扣
        item_donate.text = "赠单：${summaryData?.vir?.donate.getMoney()}"           // 赠单
        item_coupon.text = "优惠：${summaryData?.vir?.fav.getMoney()}"              // 优惠
        item_full_cut.text = "减免：${summaryData?.vir?.fullcut.getMoney()}"        // 减免
        item_ticket.text = "次卡：${summaryData?.vir?.ticket.getMoney()}"           // 次卡
        item_group_coupon.text = "团优：${summaryData?.vir?.shoppromoAmount.getMoney()}"   // 团优
        item_coupon_disc.text = "券抵：${summaryData?.vir?.deduction.getMoney()}"   // 券抵
        item_integral.text = "积分：${summaryData?.vir?.integralAmount.getMoney()}" // 积分

        // 支付方式列表
        adapterCreate(R.layout.item_layout_header_pay_method, summaryData?.real) {
            onHasItem {
                setText(R.id.item_name, name.getOe())
                setText(R.id.item_amount, amount.getMoney())
            }
        }.withRecyclerView(item_list_payment).withEmptyLayout(R.layout.empty_data_2)
        // 计算高度
        val payCount = (summaryData?.real?.size ?: 1).let { if (it == 0) 1 else it }
        item_list_payment.layoutParams.height = if (payCount <= 3 || isPaymentExpanded) 21.dp * payCount else 21.dp * 3
        // The toggle appears only when there are more than three rows to hide.
        item_more.visibility = if (payCount <= 3) View.GONE else View.VISIBLE
        item_more.text = if (isPaymentExpanded) "收缩" else "展开"
        // Rebound on every render, so the click uses this render's payCount.
        item_more.onClick {
            // If expanded, shrink back to three rows; otherwise grow to all rows.
            val endHeight = if (isPaymentExpanded) 3 * 21.dp else payCount * 21.dp
            val animator = ValueAnimator.ofInt(item_list_payment.layoutParams.height, endHeight).apply {
                // Changing layoutParams alone does not relayout, so each frame calls
                // requestLayout.
                duration = 250; addUpdateListener { item_list_payment.layoutParams.height = it.animatedValue as Int; item_list_payment.requestLayout() }
                // A tap during the animation still sees the old flag, since the flag flips here.
                addListener(onEnd = {
                    isPaymentExpanded = endHeight == payCount * 21.dp
                    item_more.text = if (isPaymentExpanded) "收缩" else "展开"
                })
            }
            animator.start()
        }
        // Applies the height set above, which was written straight into layoutParams.
        item_list_payment.requestLayout()
    }
}


fun AnalyseConsumeActivity.pickerBillState(
    s: String? = null,
    block: (Pair<Int, String>) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        title = "账单状态",
        width = 220.dp
    ) {
        // The dialog root gets a fixed white background before any rows are bound.
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))

        val tmpData = listOf(
            "全部",
            "正常",
            "反结"
        ).to

        // With no prior selection, the first label is checked, so the dialog never opens with
        // nothing highlighted.
        if (s == null) {
            tmpData.firstOrNull()?.checked = true
        } else {
            // A name that matches no label leaves every item unchecked.
            tmpData.forEachIndexed { _, item ->
                item.checked = item.name == s
            }
        }

        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData,
            block = BillStateItemBinder(
                this,
                block
            )
        ).withRecyclerView(
            findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical)
        )

    }
}

fun AnalyseConsumeActivity.pickerSearchType(
    s: String? = null,
    block: (String) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        title = "搜索类型",
        width = 267.dp
    ) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))

        // When isHandPlate is true, an extra label is inserted before the last one, giving six
        // options instead of five.
        val tmpData = if (this@pickerSearchType.isHandPlate()) {
            listOf(
                "房间号",
                "流水号",
                "结账人",
                "会员卡号",
                "手牌号",
                "开单人",
            )
        } else {
            listOf(
                "房间号",
                "流水号",
                "结账人",
                "会员卡号",
                "开单人",
            )
        }.to

        if (s == null) {
            tmpData.firstOrNull()?.checked = true
        } else {
            // Only the name is reported, so the extra entry shifting positions does not change
            // what block receives.
            tmpData.forEachIndexed { _, item ->
                item.checked = item.name == s
            }
        }

        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData,
            block = SearchTypeItemBinder(
                this,
                block
            )
        ).withRecyclerView(
            findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical)
        )

    }
}
