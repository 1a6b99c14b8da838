/*
 * Shows a repayment analysis screen where a time range, store, payment method and search filters
 * drive a paged list of repayment records and a summary header of totals per payment method. Every
 * filter change ends in loadData, either called directly while the SmartRefreshLayout is already
 * refreshing or through autoRefresh, whose refresh listener calls loadData(false). Load-more calls
 * loadData(true). A fresh load resets paging and also refetches the summary, which renderHeaderUi
 * draws into a payment list that shows at most three rows until expanded with an animated toggle.
 * The time range and search fields are activity state read by every request.
 */
package com.torvivo.www.ui

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.animation.addListener
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRepaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetAnalyseRepaymentModel
import com.torvivo.www.net.model.RetAnalyseRepaymentSummaryModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.loadResult
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerPayment
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.debounce
import android.graphics.Color
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to

class AnalyseRepaymentActivity : BaseActivity(R.layout.activity_analyse_repayment) {


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 沉浸层
        val layoutParams =
            findViewById<LinearLayoutCompat>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the action bar down by the status bar height so it sits below the status bar
        // instead of behind it.
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<LinearLayoutCompat>(R.id.layoutActionBar).layoutParams = layoutParams

        // 返回
        findViewById<AppCompatTextView>(R.id.baseBackView).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        // 时间
        sTime = findViewById<DateTimeRangeDarkView>(R.id.view_time_range).fromDateTime
        eTime = findViewById<DateTimeRangeDarkView>(R.id.view_time_range).toDateTime
        findViewById<DateTimeRangeDarkView>(R.id.view_time_range).setOnDateTimeRange { sTime, eTime ->
            this.sTime = sTime
            this.eTime = eTime
            // A refresh already in progress is not restarted, and loadData(false) is called
            // directly instead. Otherwise autoRefresh shows the refresh header and its listener
            // performs the load.
            if (findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) {
                loadData(false)
            } else {
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }
        // org 选择
        findViewById<AppCompatTextView>(R.id.view_org_name).text =
            getOrg()?.orgName ?: getUser(this).orgName ?: ""
        findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
            // Only a non-null model from the check updates the store label and reloads. A null
            // result leaves the screen as it was.
            authReportCheck("APP_YYFX_GL", true) { orgModel ->
                orgModel?.let {
                    findViewById<AppCompatTextView>(R.id.view_org_name).text = it.orgName
                    loadData(false)
                }
            }
        }
        // 支付方式
        findViewById<ShadowLayout>(R.id.layout_pay_way).onClick {
            // The picked payment type is stored in selPayment and handed back as the current
            // selection the next time the picker opens. Each pick reloads from page one.
            this@AnalyseRepaymentActivity.pickerPayment(
                2,
                this@AnalyseRepaymentActivity.selPayment
            ) { model ->
                this@AnalyseRepaymentActivity.selPayment = model
                this@AnalyseRepaymentActivity.loadData(false)
            }
        }

        // 筛选类型
        findViewById<AppCompatTextView>(R.id.item_search_type).onClick {
            // Changing the search type only relabels the field. It neither clears values already
            // stored for other types nor reloads.
            this@AnalyseRepaymentActivity.pickerSearchType(selSearchType) { str ->
                selSearchType = str
                findViewById<AppCompatTextView>(R.id.item_search_type).text = str
                // A keyword typed under the old type is not sent under it any more.
                findViewById<AppCompatEditText>(R.id.item_search_text).setText("")
                searchName = null; searchCardNo = null; searchSettleNo = null; searchPhone = null
            }
        }
        // 筛选文字
        findViewById<AppCompatEditText>(R.id.item_search_text).changeFlow.debounce(300).sub {
            when (selSearchType) {
                "会员名称" -> searchName = this
                "会员卡号" -> searchCardNo = this
                "流水号" -> searchSettleNo = this
                else -> searchPhone = this
            }
        }
        findViewById<ShadowLayout>(R.id.item_search).onClick {
            if (findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) {
                loadData(false)
            } else {
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // refresh
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData(false)
        }
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnLoadMoreListener {
            loadData(true)
        }
        // Starts the first load through the refresh listener.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()

        // list adapter
        this.adapter = adapterCreate(
            R.layout.item_layout_analyse_repayment,
            emptyList<AnalyseRepaymentModel>()
        ) {
            val holder = this
            // Each record row builds its own nested adapter for that record's payments and binds
            // it to the row's item_list_payment view.
            onHasItem {
                holder.setText(R.id.item_settle_no, snNo.getOe())
                holder.setText(R.id.item_member_info, memberName.getOe() + "：" + memberPhone.getOe())
                holder.setText(R.id.item_card_type, "卡号：${cardNo.getOe()}")
                holder.setText(R.id.item_repayment_amount, "还款金额：${pay.getMoney()}")
                holder.setText(R.id.item_org, "开卡门店：${corsOrgName.getOe()}")
                holder.setText(R.id.item_cashier, "操作人：${optName.oe1}(${optCode.getOe()})")
                holder.setText(R.id.item_time, "操作时间：${optTime.getOe()}")

                adapterCreate(
                    R.layout.item_layout_pay_method,
                    payments
                ) {
                    val subHolder = this
                    onHasItem {
                        subHolder.setText(R.id.item_pay_name, paymentName.getOe())
                        subHolder.setText(R.id.item_pay, amt.getMoney())
                    }
                }.withRecyclerView(holder.getView(R.id.item_list_payment))
            }
        }.withRecyclerView(findViewById(R.id.view_list)).withEmptyLayout(
            R.layout.empty_data_img2
        )


        hideParentSoftKeyboard(findViewById<NestedScrollView>(R.id.view_scroll))

    }


    private fun loadData(isLoadMore: Boolean) {
        // The range strings carry seconds, and the label shows them reformatted to minute
        // precision.
        val sTime1 = sTime
        val eTime1 = eTime
        val startDayFormat = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime1))
        val endDayFormat = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime1))
        findViewById<AppCompatTextView>(R.id.view_time).text = String.format("%s 至 %s", startDayFormat, endDayFormat)

        // A fresh load resets to page 1 and each load-more advances by one. After a refresh and
        // three load-mores, the request is for page 4 with pageSize 20.
        if (isLoadMore) {
            pageIndex++
        } else {
            pageIndex = 1
        }
        // Clears any earlier no-more-data state so load-more is enabled again before the new
        // results arrive.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setNoMoreData(false)

        // The refresh layout is passed to loadResult only for a fresh load, and load-more passes
        // null. The count falls back to 0 when the response or its items are null.
        val completeLoad: (RetAnalyseRepaymentModel?) -> Unit = { t ->
            adapter.loadResult(
                isLoadMore,
                t?.items,
                t?.items?.size ?: 0,
                if (isLoadMore) null else findViewById<SmartRefreshLayout>(
                    R.id.view_refresh
                ),
                if (isLoadMore) findViewById<SmartRefreshLayout>(R.id.view_refresh) else null,
                pageSize
            )
        }

        // The summary takes the filters but no page arguments, so it is fetched only on a fresh
        // load and not on load-more.
        if (!isLoadMore) {
            netClient.getAnalyseRepaymentSummary(
                    searchCardNo,
                    searchName,
                    searchPhone,
                    searchSettleNo,
                    sTime,
                    eTime,
                    selPayment?.id,
                ).sub {
                dataSummary = retData
                renderHeaderUi()
            }
        }

        netClient.getAnalyseRepaymentList(
                searchCardNo, searchName, searchPhone, searchSettleNo, sTime, eTime, pageIndex, pageSize, selPayment?.id,
            ).sub {
            completeLoad(retData)
        }
    }

    private fun renderHeaderUi() {
        findViewById<AppCompatTextView>(R.id.item_total_pay).text = dataSummary?.payments?.total.getMoney()
        // A new header adapter is built on every summary render and bound to item_list_payment,
        // replacing the previous one.
        adapterCreate(
            R.layout.item_layout_header_pay_method,
            dataSummary?.payments?.items
        ) {
            val holder = this
            onHasItem {
                holder.setText(R.id.item_pay_name, paymentName.getOe())
                holder.setText(R.id.item_pay, amt.getMoney())
            }
        }.withRecyclerView(findViewById(R.id.item_list_payment)).withEmptyLayout(
            R.layout.empty_data_2
        )

        // payment list height
        val paymentCount = (dataSummary?.payments?.items?.size ?: 1).let {
            // A null or empty payment list counts as one row, so the list keeps room for the empty
            // layout instead of shrinking to zero height.
            if (it == 0) 1 else it
        }
        // Each row is 21dp, and at most three rows show while collapsed. Five methods give 63dp
        // collapsed and 105dp expanded, while two methods give 42dp either way. The toggle below
        // is visible only above three rows.
        val it = findViewById<RecyclerView>(R.id.item_list_payment)
        it.layoutParams.height =
            if (paymentCount <= 3 || isPaymentExpanded) (paymentCount * 21.dp) else (3 * 21.dp)
        // expanded ui
        findViewById<AppCompatTextView>(R.id.item_more).visibility =
            if (paymentCount > 3) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.item_more).text = if (isPaymentExpanded) {
            "收缩"
        } else {
            "展开"
        }
        // The listener is set again on each render, so it always uses this render's paymentCount.
        findViewById<AppCompatTextView>(R.id.item_more).onClick {
            val finalHeight = if (isPaymentExpanded) (3 * 21.dp) else (paymentCount * 21.dp)
            // Animates from the list's current height rather than a fixed start, so the target
            // depends only on the flag.
            val anim = ValueAnimator.ofInt(findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height, finalHeight)
            anim.duration = 250
            anim.addUpdateListener {
                val lp = findViewById<RecyclerView>(R.id.item_list_payment).layoutParams
                lp.height = it.animatedValue as Int
                findViewById<RecyclerView>(R.id.item_list_payment).requestLayout()
            }
            // isPaymentExpanded flips only when the animation ends, so a tap during a running
            // animation still computes its target from the old state. The flag is never reset by
            // reloads, so a later render keeps the expanded height.
            anim.addListener(onEnd = {
                this@AnalyseRepaymentActivity.isPaymentExpanded = this@AnalyseRepaymentActivity.isPaymentExpanded.not()
                findViewById<AppCompatTextView>(R.id.item_more).text = if (this@AnalyseRepaymentActivity.isPaymentExpanded) {
                    "收缩"
                } else {
                    "展开"
                }
            })

            anim.start()
        }
        // Makes the height assigned above take effect.
        findViewById<RecyclerView>(R.id.item_list_payment).requestLayout()
    }

    /**
     * Range bounds in the yyyy-MM-dd HH:mm:ss form that loadData parses. They are set in onCreate
     * and on each range change.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String
    /**
     * Each search value stays null until text is typed under its type, and all four go into every
     * list and summary request.
     */
    private var searchCardNo: String? = null
    private var searchName: String? = null
    private var searchPhone: String? = null
    private var searchSettleNo: String? = null

    private var dataSummary: RetAnalyseRepaymentSummaryModel? = null

    private var selPayment: ResPaymentTypeListModel.RetData? = null

    /**
     * Initial search type. It matches none of the named branches in the text handler.
     */
    private var selSearchType = "手机号"

    /**
     * 1-based page number, managed only by loadData.
     */
    private var pageIndex = 1
    private var pageSize = 20

    private var isPaymentExpanded = false

    /**
     * Assigned in onCreate after the first autoRefresh call, and loadData's completion hands
     * results to it.
     */
    private lateinit var adapter: BaseQuickAdapter<AnalyseRepaymentModel, EasyHolder<AnalyseRepaymentModel>>
}

/**
 * 搜索类型选择
 */
fun AnalyseRepaymentActivity.pickerSearchType(
    default: String? = null,
    block: (String) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        "搜索类型",
        267.dp,
    ) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        // The types the screen's search text is kept under: phone, member name, card and serial number.
        val tmpData = listOf(
            "手机号",
            "会员名称",
            "会员卡号",
            "流水号"
        ).to
        if (default == null) tmpData.firstOrNull()?.checked = true
        else {
            // With a default given, only an item whose name equals it is checked. If none matches,
            // nothing is checked.
            tmpData.forEach {
                it.checked = it.name == default
            }
        }
        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData,
            block = SearchTypeItemBinder(
                this,
                block
            )
        ).withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}
