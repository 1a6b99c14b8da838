/*
 * Shows one of three member ranking reports, picked by the "key_member_channel" intent extra: 1,
 * 2, or any other value. The channel chooses the permission key, background image, endpoint and
 * summary labels. The refresh layout drives all loading: its refresh and load-more listeners call
 * loadData, which rebuilds the paging state and calls one endpoint. The endpoint's reply fills the
 * adapter and retData, and showData reads retData to fill the totals. The date range view and the
 * filter dialog only update sTime, eTime, selCardType and number, then trigger a refresh, so every
 * request reads those fields at call time.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseMemberModel
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.net.model.RetAnalyseMemberModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerCustom
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import java.util.ArrayList

class AnalyseMemberActivity : BaseActivity(R.layout.activity_analyse_member) {

    /**
     * Empty starting list handed to the adapter. Later pages go through the adapter, not through
     * this field.
     */
    private var data: List<AnalyseMemberModel> = ArrayList()
    /**
     * Latest response body, kept so showData can read its summary and number after each request.
     */
    private var retData: RetAnalyseMemberModel? = null
    private var adapter: BaseQuickAdapter<AnalyseMemberModel, EasyHolder<AnalyseMemberModel>>? = null


    /**
     * 1, 2 or anything else. Any value other than 1 or 2 behaves as the third report in every
     * when.
     */
    var channel = 1
    var number: String? = null
    var selCardType: ResCardTypeListModel.RetData? = null
    /**
     * Sent with every request but never reassigned in this class, so it always stays 0.
     */
    private var sort = 0

    private var pageIndex = 1
    /**
     * Also the page-end test: a load-more reply shorter than this marks the last page.
     */
    private var pageSize = 20

    /**
     * Full "yyyy-MM-dd HH:mm:ss" strings taken from the range view. They must be set before the
     * first refresh, because loadData reads them and lateinit would throw if they were unset.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.shared().translucentStatusBar(this, false)
        // The status bar is made translucent, so pushing the action bar down by the status bar
        // height keeps it from drawing under the status bar.
        val layoutParams =
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutParams

        channel = intent.getIntExtra("key_member_channel", 1)

        findViewById<TextView>(R.id.baseBackView).onClick {
            onBackPressed()
        }

        // Only channels 1 and 2 have totals to show, which matches the empty strings showData
        // writes for other channels.
        findViewById<LinearLayoutCompat>(R.id.layout_statistics).visibility =
            if (channel in listOf(1, 2)) View.VISIBLE else View.GONE



        findViewById<AppCompatTextView>(R.id.view_org_name).also {
            val org = this.getOrg()
            // Falls back from the stored org to the user's org name, then to an empty label.
            val orgName = org?.orgName ?: getUser(this).orgName ?: ""
            it.text = orgName
        }
        findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
            // Each channel checks its own report permission, and only a passed check triggers the
            // refresh.
            val perm =
                if (channel == 1) "APP_YYFX_HY" else (if (channel == 2) "APP_YYFX_XFPM" else "APP_YYFX_XFPC")
            authReportCheck(perm, true) {
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // Seeds the range from the view's current values, so the first request uses the view's
        // defaults.
        sTime = findViewById<DateTimeRangeDarkView>(R.id.rank_vip_time_range).fromDateTime
        eTime = findViewById<DateTimeRangeDarkView>(R.id.rank_vip_time_range).toDateTime

        findViewById<DateTimeRangeDarkView>(R.id.rank_vip_time_range).setOnDateTimeRange { f, t ->
            sTime = f
            eTime = t

            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        findViewById<TextView>(R.id.rank_vip_channel).onClick {
            showDialogFilter()
        }

        findViewById<AppCompatImageView>(R.id.layout_bg).also { layoutBg ->
            val bgId = when (channel) {
                1 -> R.mipmap.bg_member_czpm
                2 -> R.mipmap.bg_member_xfpm
                3 -> R.mipmap.bg_member_xfpc
                else -> R.mipmap.bg_member_czpm
            }
            layoutBg.setBackgroundResource(bgId)
        }

        findViewById<SmartRefreshLayout>(R.id.view_refresh).also {
            it.setOnRefreshListener {
                loadData()
            }
        }.also {
            it.setOnLoadMoreListener {
                loadData(true)
            }
        }

        // Created before the first autoRefresh below, because the load callback writes to adapter
        // and would silently skip a null one.
        adapter = adapterCreate<AnalyseMemberModel>(R.layout.item_analyse_member_rank, data) {
            onHasItem(MemberItemBinder(this, this@AnalyseMemberActivity))
        }.withRecyclerView(findViewById<RecyclerView>(R.id.rank_vip_rv))
            .withEmptyLayout(R.layout.empty_data_img2)

        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
    }

    /**
     * 显示筛选弹窗
     */
    private fun showDialogFilter() {
        pickerCustom(R.layout.picker_layout_member_filter) {

            val viewCardType = findDialogView<AppCompatTextView>(R.id.view_card_type)
            val viewNum = findDialogView<AppCompatEditText>(R.id.view_num)

            // The dialog opens showing the committed filters, with "0" when no number has been
            // chosen yet.
            viewCardType.text = selCardType?.name ?: "全部类型"
            viewNum.setText(number ?: "0")

            // 选择数据
            var sCard: ResCardTypeListModel.RetData? = selCardType
            // sCard and sNum hold uncommitted choices and reach the fields only when ensure is
            // tapped. sNum stays null unless the text is edited, so an untouched field leaves
            // number as it was.
            var sNum: String? = null
            setClick(R.id.layout_card_type) {
                CardTypeSelectClick(this@AnalyseMemberActivity, sCard) {
                    sCard = it
                    viewCardType.text = sCard?.name ?: "全部类型"
                }()
            }

            dialog.dialogScope.launch {
                viewNum.doAfterTextChanged {
                    sNum = it?.toString()
                }
            }

            setClick(R.id.view_cancel) {
                dialog.dismiss()
            }
            // Commits the pending choices and refreshes from page 1 so the list matches the new
            // filters.
            setClick(com.saas.qqinsoft.R.id.view_ensure) {
                selCardType = sCard
                sNum?.let { number = it }
                dialog.dismiss()
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }
    }

    private fun loadData(isLoadMore: Boolean = false) {
        // Reparses the stored second-precision strings and formats them without seconds, only for
        // the visible range label. Requests still send the full sTime and eTime.
        val tmpSTime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val tmpETime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        findViewById<TextView>(R.id.rank_vip_time_range_show).text =
            "%s 至 %s".format(tmpSTime, tmpETime)

        // A refresh restarts at page 1. Load-more advances the page before the request, so with
        // pageSize 20 the second page is asked for as pageIndex 2.
        pageIndex = if (isLoadMore) pageIndex + 1 else 1
        // Clears any earlier no-more-data state so a new refresh can page again after the list was
        // exhausted.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setNoMoreData(false)

        val completeLoad: (RetAnalyseMemberModel?) -> Unit = {
            retData = it
            it?.data?.also { ll ->
                if (isLoadMore) {
                    adapter?.addData(ll)
                    // For example, 20 items means more pages may follow, while 12 items ends
                    // paging. An exactly full last page shows no end until a later load returns
                    // fewer items.
                    if (ll.size < pageSize) {
                        findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMore()
                    }
                } else {
                    adapter?.setList(ll)
                    findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
                }
            } ?: run {
                if (isLoadMore) {
                    findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMoreWithNoMoreData()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
                }
            }
        }
        // All three requests take the same arguments. Each reply goes through completeLoad first,
        // so showData reads the retData it just stored.
        when (channel) {
            1 -> {
                // 充值排名
                netClient.analyseMemberRecharge(
                        sTime, eTime, number, selCardType?.id, pageIndex, pageSize, sort
                    ).sub {
                    completeLoad(retData)
                    showData()
                }
            }
            2 -> {
                // 消费排名
                netClient.analyseMemberConsume(
                        sTime, eTime, number, selCardType?.id, pageIndex, pageSize, sort
                    ).sub {
                    completeLoad(retData)
                    showData()
                }
            }
            else -> {
                // 消费频率排名
                netClient.analyseMemberFrequency(
                        sTime, eTime, number, selCardType?.id, pageIndex, pageSize, sort
                    ).sub {
                    completeLoad(retData)
                    showData()
                }
            }
        }
    }

    fun showData() {
        // getMoney is applied to the possibly-null summary, and the count falls back to 0. Other
        // channels get empty text because their statistics row is hidden.
        findViewById<AppCompatTextView>(R.id.view_total).text = when (channel) {
            1 -> "充值合计：${retData?.summary.getMoney()}"
            2 -> "消费合计：${retData?.summary.getMoney()}"
            else -> ""
        }
        findViewById<AppCompatTextView>(R.id.view_count).text = when (channel) {
            1 -> "充值次数：${retData?.number ?: 0}"
            2 -> "消费次数：${retData?.number ?: 0}"
            else -> ""
        }

    }
}
