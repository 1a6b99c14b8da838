/*
 * Shows a deduction analysis screen with a date range, organisation and payment filters, a search
 * box, a summary header and a paged list of deduction records. Every reload goes through loadData.
 * It is called directly when the SmartRefreshLayout is already refreshing, or otherwise through
 * autoRefresh, whose refresh listener calls loadData() and whose load-more listener calls
 * loadData(true). loadData reads shared fields (sTime/eTime, the search* fields and pageIndex), so
 * these must be set before a reload starts. A refresh also fetches the summary and draws the
 * header with renderHeaderUi, while load-more asks only for the next list page.
 */
package com.torvivo.www.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseDeductionModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetAnalyseDeductionSummaryModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerPayment
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AnalyseConsumePaymentModel
import com.torvivo.www.net.model.RetAnalyseDeductionModel
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.loadResult
import kotlinx.coroutines.flow.debounce

class AnalyseDeductionActivity : BaseActivity(R.layout.activity_analyse_reducation) {
    /**
     * Decides whether the header payment list shows all of its rows or at most three;
     * renderHeaderUi and the expand/collapse click both read it.
     */
    var isPaymentExpanded = false
    var selPayment: ResPaymentTypeListModel.RetData? = null

    /**
     * The range bounds are kept in yyyy-MM-dd HH:mm:ss form, the pattern loadData parses them
     * with, and are sent to the server unchanged.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String

    /**
     * One-based page number: a refresh resets it to 1 and each load-more adds one before the
     * request.
     */
    private var pageIndex = 1
    var pageSize = 20

    private var dataSummary: RetAnalyseDeductionSummaryModel? = null
    private var searchName: String? = null
    private var searchPhone: String? = null
    var searchCardNo: String? = null
    var searchSettleNo: String? = null

    /**
     * Chooses which search field the typed text is stored in; this starting value matches none of
     * the explicit branches below, so text goes to searchPhone until another type is picked.
     */
    var selSearchType = "手机号"

    lateinit var adapter: BaseQuickAdapter<AnalyseDeductionModel, EasyHolder<AnalyseDeductionModel>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the status bar height as top margin so the custom action bar starts below the
        // status bar.
        findViewById<LinearLayoutCompat>(R.id.layoutActionBar).layoutParams =
            (findViewById<LinearLayoutCompat>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = StatusBarUtil.shared().getStatusBarHeight(this@AnalyseDeductionActivity)
            }

        findViewById<AppCompatTextView>(R.id.baseBackView).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        sTime = findViewById<DateTimeRangeDarkView>(R.id.view_time_range).fromDateTime
        eTime = findViewById<DateTimeRangeDarkView>(R.id.view_time_range).toDateTime
        // A new range is stored first so the reload uses it; if a refresh is already running,
        // loadData is called directly, because autoRefresh would not start a second one.
        findViewById<DateTimeRangeDarkView>(R.id.view_time_range).setOnDateTimeRange { from, to ->
            sTime = from
            eTime = to
            if (findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) {
                loadData()
            } else {
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // Uses the selected organisation's name, falls back to the user's organisation name, and
        // shows an empty label if both are null.
        findViewById<AppCompatTextView>(R.id.view_org_name).text =
            this@AnalyseDeductionActivity.getOrg()?.orgName ?: getUser(this@AnalyseDeductionActivity).orgName ?: ""

        findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
            this@AnalyseDeductionActivity.authReportCheck("APP_YYFX_GL", true,
                OrgCheckCallback(
                    this@AnalyseDeductionActivity
                )
            )
        }
        findViewById<ShadowLayout>(R.id.layout_pay_way).onClick {
            this@AnalyseDeductionActivity.pickerPayment(
                2, selPayment
            ) {
                PaymentPickCallback(
                    this@AnalyseDeductionActivity
                ).invoke(it)
            }
        }

        findViewById<AppCompatTextView>(R.id.item_search_type).onClick {
            this@AnalyseDeductionActivity.pickerSearchType(
                selSearchType,
                { type ->
                    SearchTypeCallback(this@AnalyseDeductionActivity)(type)
                    // A keyword typed under the old type is not sent under it any more.
                    findViewById<AppCompatEditText>(R.id.item_search_text).setText("")
                    searchSettleNo = null; searchCardNo = null; searchName = null; searchPhone = null
                }
            )
        }

        // Typing only updates the stored search field, after 300 ms without changes; it does not
        // reload, and the search button below starts the query.
        findViewById<AppCompatEditText>(R.id.item_search_text).also { item ->
            item.changeFlow.debounce(300).sub {
                if (selSearchType == "流水号") {
                    searchSettleNo = this
                } else if (selSearchType == "会员卡号") {
                    searchCardNo = this
                } else if (selSearchType == "会员名称") {
                    searchName = this
                } else {
                    searchPhone = this
                }
            }
        }

        findViewById<ShadowLayout>(R.id.item_search).onClick {
            if (this@AnalyseDeductionActivity.findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) {
                loadData()
            } else {
                this@AnalyseDeductionActivity.findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener { loadData() }
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnLoadMoreListener { loadData(true) }
        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()

        adapter = adapterCreate(
            R.layout.item_layout_analyse_reducation, listOf(),
            block = AnalyseDeductionHolderFactory
        ).withRecyclerView(findViewById<RecyclerView>(R.id.view_list)).withEmptyLayout(R.layout.empty_data_img2)

        hideParentSoftKeyboard(findViewById<NestedScrollView>(R.id.view_scroll))
    }

    /**
     * Starts one page request, plus the summary request on a refresh, using the current filter
     * fields. isLoadMore=false restarts at page 1, and true moves to the next page.
     */
    private fun loadData(isLoadMore: Boolean = false) {
        // The seconds are dropped only for the visible range label; the requests still use the
        // full sTime/eTime strings.
        val tmpSTime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val tmpETime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))

        findViewById<AppCompatTextView>(R.id.view_time).text = "%s 至 %s".format(tmpSTime, tmpETime)

        if (isLoadMore) {
            pageIndex++
        } else {
            pageIndex = 1
        }

        // Clears any earlier no-more-data state so paging can go on after the filters change.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setNoMoreData(false)

        val repLoadComplete = LoadCompleteCallback(isLoadMore, this@AnalyseDeductionActivity)
        // The summary covers the whole filtered range, so it is fetched only on a refresh and not
        // on each extra page.
        if (!isLoadMore) {
            netClient.getAnalyseDeductionSummary(
                    searchCardNo, searchName, searchPhone, searchSettleNo, sTime, eTime, selPayment?.id
                ).sub {
                dataSummary = retData
                renderHeaderUi()
            }
        }

        netClient.getAnalyseDeductionList(
                searchCardNo, searchName, searchPhone, searchSettleNo, sTime, eTime, pageIndex, pageSize, selPayment?.id
            ).sub(
        LoadListCallback(repLoadComplete)
        )

    }

    /**
     * Fills the totals from dataSummary and sizes the payment breakdown list. Null summary values
     * are passed to getMoney as they are.
     */
    private fun renderHeaderUi() {
        findViewById<AppCompatTextView>(R.id.item_total_pay).text = dataSummary?.payments?.total.getMoney()

        findViewById<AppCompatTextView>(R.id.item_total).text = dataSummary?.stored?.total.getMoney()

        findViewById<AppCompatTextView>(R.id.item_capital).text = "本金：${dataSummary?.stored?.reality.getMoney()}"

        findViewById<AppCompatTextView>(R.id.item_donate).text = "赠金：${dataSummary?.stored?.donate.getMoney()}"

        // A new adapter is built and attached on every render, so the old breakdown rows are
        // replaced each time.
        adapterCreate(
            R.layout.item_layout_header_pay_method,
            dataSummary?.payments?.items,
            block = PaymentHeaderBinder
        ).withRecyclerView(findViewById<RecyclerView>(R.id.item_list_payment))
            .withEmptyLayout(R.layout.empty_data_2)

        // An empty or missing payment list still reserves one row for the empty layout
        var count = dataSummary?.payments?.items?.size ?: 1
        if (count == 0) count = 1

        // Rows are 21dp high; collapsed, at most 3 rows are shown
        val lp = findViewById<RecyclerView>(R.id.item_list_payment).layoutParams
        // For example, 5 payment methods collapsed give 21dp × 3 = 63dp, and expanded give 105dp;
        // 2 methods always give 42dp.
        lp.height = if (count <= 3 || isPaymentExpanded) 21.dp * count else 21.dp * 3

        findViewById<AppCompatTextView>(R.id.item_more).also {
            it.isVisible = count > 3
            it.text = if (isPaymentExpanded) "收缩" else "展开"
        }
        // The click listener is set again on every render and captures that render's count, so an
        // expansion always targets the current number of rows.
        findViewById<AppCompatTextView>(R.id.item_more).onClick {
            val start = this@AnalyseDeductionActivity.findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height
            // The animation runs from the list's present height to the other state: 3 rows when
            // expanded, all rows when collapsed (with 5 rows, 63dp to 105dp).
            val end = if (isPaymentExpanded) 21.dp * 3 else count * 21.dp

            ValueAnimator.ofInt(start, end).apply {
                duration = 250
                addUpdateListener {
                    this@AnalyseDeductionActivity.findViewById<RecyclerView>(R.id.item_list_payment).apply {
                        layoutParams.height = it.animatedValue as Int
                        requestLayout()
                    }
                }
                addListener(HeaderAnimationListener(this@AnalyseDeductionActivity))
            }.start()
        }

        // A final layout pass makes the height set above take effect.
        findViewById<RecyclerView>(R.id.item_list_payment).requestLayout()
    }
}

// The screen's handlers: the store switch, payment and search-type picks, the page loads, the
// summary's rows and the end of the payment breakdown's animation.

private val AnalyseDeductionActivity.refresh: SmartRefreshLayout get() = findViewById(R.id.view_refresh)

/** A store picked for the report: its name shows and the list reloads; null leaves all as it was. */
internal class OrgCheckCallback(private val activity: AnalyseDeductionActivity) : (RetOrgModel?) -> Unit {
    override fun invoke(org: RetOrgModel?) {
        org ?: return
        activity.findViewById<AppCompatTextView>(R.id.view_org_name).text = org.orgName
        activity.refresh.autoRefresh()
    }
}

internal class PaymentPickCallback(private val activity: AnalyseDeductionActivity) : (ResPaymentTypeListModel.RetData?) -> Unit {
    override fun invoke(payment: ResPaymentTypeListModel.RetData?) {
        activity.selPayment = payment
        activity.refresh.autoRefresh()
    }
}

/** The picked type decides where the typed text is kept; the label shows it. */
internal class SearchTypeCallback(private val activity: AnalyseDeductionActivity) : (String) -> Unit {
    override fun invoke(type: String) {
        activity.selSearchType = type
        activity.findViewById<AppCompatTextView>(R.id.item_search_type).text = "$type:"
    }
}

/** A page arrived: a refresh replaces the rows, a load-more adds them. */
internal class LoadCompleteCallback(
    private val isLoadMore: Boolean,
    private val activity: AnalyseDeductionActivity,
) : (RetAnalyseDeductionModel?) -> Unit {
    override fun invoke(ret: RetAnalyseDeductionModel?) {
        activity.adapter.loadResult(
            isLoadMore, ret?.items, ret?.items?.size ?: 0,
            if (isLoadMore) null else activity.refresh, if (isLoadMore) activity.refresh else null, activity.pageSize
        )
    }
}

internal class LoadListCallback(private val complete: (RetAnalyseDeductionModel?) -> Unit) :
    (ResModel<RetAnalyseDeductionModel>) -> Unit {
    override fun invoke(res: ResModel<RetAnalyseDeductionModel>) = complete(res.retData)
}

internal object AnalyseDeductionHolderFactory : (EasyHolder<AnalyseDeductionModel>) -> Unit {
    override fun invoke(holder: EasyHolder<AnalyseDeductionModel>) = holder.onHasItem(AnalyseDeductionItemBinder(holder))
}

/** One payment type of the summary: its name and total. */
internal object PaymentHeaderBinder : (EasyHolder<AnalyseConsumePaymentModel>) -> Unit {
    override fun invoke(holder: EasyHolder<AnalyseConsumePaymentModel>) = holder.onHasItem {
        holder.setText(R.id.item_name, name.getOe())
        holder.setText(R.id.item_amount, amount.getMoney())
    }
}

/** The breakdown finished opening or closing: the flag and the toggle's text follow. */
internal class HeaderAnimationListener(private val activity: AnalyseDeductionActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.isPaymentExpanded = !activity.isPaymentExpanded
        activity.findViewById<AppCompatTextView>(R.id.item_more).text = if (activity.isPaymentExpanded) "收缩" else "展开"
    }
}
