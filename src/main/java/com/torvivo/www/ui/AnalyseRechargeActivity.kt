/*
 * 充值分析: the recharge bills of a range, searched by one keyword of the picked type and filtered
 * by new card / renewal and normal / reversed (getAnalyseRechargeSummary/List); a bill opens its
 * detail.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRechargeModel
import com.torvivo.www.net.model.AnalyseRechargePaymentModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.loadResult
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView

class AnalyseRechargeActivity : BaseActionbarActivity(R.layout.activity_analyse_recharge) {

    /**
     * Seeded from the range view's starting values in onCreate and replaced on each range change;
     * every summary and list request sends both.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String
    /**
     * Page 1 is the first page; a refresh resets it and each load more raises it by one before
     * asking, so after two load mores page 3 is requested.
     */
    private var pageIndex = 1
    private val pageSize = 20

    /** 卡号, 姓名, 手机, 充值单号 or 推荐人工号: the filter the keyword is sent as. */
    private var selSearchType = "卡号"

    /** "开卡", "续充" or "" (all). */
    private var selRecharge = ""

    /** "正常", "反结" or "" (all). */
    private var selBillState = ""

    private lateinit var adapter: BaseQuickAdapter<AnalyseRechargeModel, EasyHolder<AnalyseRechargeModel>>

    private val refresh: SmartRefreshLayout get() = findViewById(R.id.view_refresh)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("充值分析")
        val range = findViewById<DateTimeRangeDarkView>(R.id.view_time_range)
        sTime = range.fromDateTime
        eTime = range.toDateTime
        range.setOnDateTimeRange { from, to ->
            sTime = from
            eTime = to
            refresh.autoRefresh()
        }
        // Picking a type only relabels the button, e.g. 手机:, and keeps the choice; the list
        // reloads on the next search or refresh.
        findViewById<TextView>(R.id.item_search_type).onClick { view ->
            pickerSearchType(selSearchType) {
                selSearchType = it
                view.text = "$it:"
            }
        }
        findViewById<TextView>(R.id.item_search).onClick { refresh.autoRefresh() }
        findViewById<TextView>(R.id.item_filter).onClick {
            pickerFilter(selRecharge, selBillState) { recharge, billState ->
                selRecharge = recharge
                selBillState = billState
                refresh.autoRefresh()
            }
        }

        // One adapter serves the whole life of the screen; a tapped bill is handed whole to the
        // detail screen as the "model" extra.
        adapter = adapterCreate(R.layout.item_layout_analyse_reducation, emptyList<AnalyseRechargeModel>()) {
            onHasItem(AnalyseRechargeItemBinder(this))
            onItemClick { jump(AnalyseRechargeDetailActivity::class.java, "model", item) }
        }.withRecyclerView(findViewById(R.id.view_list)).withEmptyLayout(R.layout.empty_data_img2)

        // Pull to refresh asks for page 1 and a new summary; load more asks for the next page
        // only.
        refresh.setOnRefreshListener { loadData() }
        refresh.setOnLoadMoreListener { loadData(true) }
        refresh.autoRefresh()
    }

    private fun loadData(isLoadMore: Boolean = false) {
        pageIndex = if (isLoadMore) pageIndex + 1 else 1
        refresh.setNoMoreData(false)
        // An empty field becomes null, so no keyword is sent at all.
        val keyword = findViewById<EditText>(R.id.item_search_text).text.toString().ifEmpty { null }
        // Fills only the slot of the chosen type: with 手机 and keyword 138, the five keyword
        // arguments are null, null, 138, null, null.
        val of = { type: String -> keyword.takeIf { selSearchType == type } }
        // The filter labels map to codes 1 and 2, and the empty choice is sent as null; billState
        // below follows the same rule.
        val recharge = when (selRecharge) {
            "开卡" -> 1
            "续充" -> 2
            else -> null
        }
        val billState = when (selBillState) {
            "正常" -> 1
            "反结" -> 2
            else -> null
        }
        // The summary covers the whole filtered range rather than one page, so only a refresh asks
        // for it again.
        if (!isLoadMore) netClient.getAnalyseRechargeSummary(
            of("卡号"), of("姓名"), of("手机"), of("充值单号"), of("推荐人工号"), recharge, billState, sTime, eTime
        ).sub {
            findViewById<TextView>(R.id.item_total_pay).text = retData?.total.getMoney()
            // Each summary reply builds a fresh payment-method adapter and sets it on its list,
            // replacing the one before.
            adapterCreate(R.layout.item_layout_header_pay_method, retData?.items) {
                onHasItem {
                    setText(R.id.item_name, name.getOe())
                    setText(R.id.item_amount, amount.getMoney())
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.item_list_payment)).withEmptyLayout(R.layout.empty_data_2)
        }
        netClient.getAnalyseRechargeList(
            of("卡号"), of("姓名"), of("手机"), of("充值单号"), of("推荐人工号"), recharge, billState, sTime, eTime, pageIndex, pageSize
        ).sub {
            // On a refresh the layout goes in the refresh slot, and on load more in the load-more
            // slot, with the other slot null; the page's item count and pageSize go with it.
            adapter.loadResult(
                isLoadMore, retData?.items, retData?.items?.size ?: 0,
                if (isLoadMore) null else refresh, if (isLoadMore) refresh else null, pageSize
            )
        }
    }
}

/** One payment line of a recharge bill: its name and amount, " / " after all but the last. */
class ReportItemRechargePaymentBinder(private val model: AnalyseRechargeModel) : (EasyHolder<AnalyseRechargePaymentModel>) -> Unit {
    override fun invoke(holder: EasyHolder<AnalyseRechargePaymentModel>) = holder.onHasItem {
        // The payment count minus one marks the last row: with 3 payments, positions 0 and 1 end
        // in " / " and position 2 does not; null payments count as 1.
        val last = (model.payments?.size ?: 1) - 1 == holder.layoutPosition
        holder.setText(R.id.item_pay, name.getOe() + amount.getMoney() + if (last) "" else " / ")
    }
}
