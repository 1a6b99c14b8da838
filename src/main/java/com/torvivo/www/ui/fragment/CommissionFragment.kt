/*
 * Shows commissions for a chosen date-time range: a range picker supplies sTime and eTime,
 * loadData fetches that range's commission data, and showData fills a list of per-day rows under a
 * summary header. onViewCreated must read the picker's initial range before the first loadData,
 * and a later range change goes through the refresh layout's autoRefresh, whose listener calls
 * loadData again. loadData's callback writes the shared state (summary, headerDayModel and the
 * data list) that showData then reads. Some sections appear only when getUser().isTech() is true.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionDayModel
import com.torvivo.www.net.model.CommissionDetailModel
import com.torvivo.www.net.model.CommissionModel
import com.torvivo.www.net.model.CommissionSummaryModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.CommissionRankingActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.DateTimeRangeDarkGridView
import com.torvivo.www.utils.*
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommissionFragment : BaseFragment(R.layout.fragment_commission) {

    /**
     * Reloaded from shared preferences on every loadData, under a key that depends on the user's
     * role; 1 is used when nothing is stored.
     */
    private var timeChannel = 1
    /**
     * Summary block of the latest response. It stays null until the first response arrives, and
     * again if the response has no summary; every read below falls back to 0.0 when it is null.
     */
    private var summary: CommissionSummaryModel? = null
    private val data = mutableListOf<CommissionDayModel>()
    /**
     * Totals for the whole range, rebuilt from scratch on each load by adding each day of the
     * response on top of the summary's figures.
     */
    var headerDayModel: CommissionDayModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only while a context is attached; tech users get the ranking button, and the range
        // picker is pushed down by the status-bar height.
        context?.let {
            if (getUser().isTech()) {
                requireView().findViewById<AppCompatTextView>(R.id.view_rank).visibility = View.VISIBLE
                requireView().findViewById<DateTimeRangeDarkGridView>(R.id.view_date_time).apply {
                    // The params are changed in place and then assigned back, because setting
                    // layoutParams is what makes the view lay itself out again with the new top
                    // margin.
                    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin =
                        StatusBarUtil.shared().getStatusBarHeight(it)
                    this.layoutParams = layoutParams
                }
            }
        }
        // sTime and eTime are read when the button is tapped, so the ranking screen gets whatever
        // range is selected at that moment.
        requireView().findViewById<AppCompatTextView>(R.id.view_rank).onClick {
            Bundle().apply {
                putString("sTime", sTime)
                putString("eTime", eTime)
            }.let { jump(CommissionRankingActivity::class.java, it) }
        }

        // Must run before the first loadData, which sends these values and parses them with the
        // "yyyy-MM-dd HH:mm:ss" pattern.
        sTime = requireView().findViewById<DateTimeRangeDarkGridView>(R.id.view_date_time).getFromDateTime()
        eTime = requireView().findViewById<DateTimeRangeDarkGridView>(R.id.view_date_time).getToDateTime()

        // A new range is stored first and then autoRefresh is called, so the refresh listener
        // below reloads with the new times.
        requireView().findViewById<DateTimeRangeDarkGridView>(R.id.view_date_time).onDateTimeRange = { from, to ->
            sTime = from
            eTime = to
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }
        // The first load is called directly rather than through the refresh listener.
        loadData()
    }


    /**
     * Range bounds in "yyyy-MM-dd HH:mm:ss" form, set from the picker and read by loadData,
     * showData and the ranking button.
     */
    var sTime: String? = null
    var eTime: String? = null

    private fun loadData() {
        // The channel is read on each call, so a stored value that has changed since the last load
        // takes effect on the next refresh.
        timeChannel = me.getShp().getInt(
            if (getUser().isTech()) "key_channel_tech" else "key_channel",
            1
        )
        // Runs when the response arrives. In order, it builds headerDayModel from the summary,
        // adds every day into it, sets summary.sellingCard.openNum and rechargeNum to the sums
        // over the header's card items, replaces data with the response's days, redraws, and ends
        // the refresh spinner. Example: card items with openNum 2 and 3 give summary openNum 5. A
        // null result leaves everything at zero and empties the list.
        val completeLoad: (CommissionModel?) -> Unit = { result ->
            summary = result?.summary

            headerDayModel = CommissionDayModel().apply {
                // The label keeps only the date part of both bounds, dropping the time.
                day = "${formatDate(
                    "yyyy-MM-dd",
                    parseDate("yyyy-MM-dd HH:mm:ss", sTime)
                )} 至 ${formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", eTime))}"
                // comm is still null on the new model, so this gives total.comm plus point.comm.
                // For example, 30 + 12 = 42, and the day loop then adds each day's comm, so days
                // of 10 and 5 bring it to 57.
                comm = (comm ?: 0.0) + (summary?.total?.comm ?: 0.0) + (summary?.point?.comm ?: 0.0)
                // Inside this apply, comm refers to the new detail model's own field, so
                // other.comm also starts at total plus point.
                other = CommissionDetailModel().apply {
                    comm =
                        (comm ?: 0.0) + (summary?.total?.comm ?: 0.0) + (summary?.point?.comm ?: 0.0)
                    total = summary?.total?.comm
                    point = summary?.point?.comm
                }
                // These are the summary's own card objects, not copies. They are tagged 1, 2 and 3
                // so that day items can be matched by cardType, and the openNum and rechargeNum
                // sums made in the loop are written onto the summary's sellingCards entries. A
                // card kind missing from the summary gets no slot.
                sellingCard = CommissionDetailModel().apply {
                    items = mutableListOf()

                    summary?.sellingCards?.stored?.let {
                        items?.add(it.apply { cardType = 1 })
                    }
                    summary?.sellingCards?.equity?.let {
                        items?.add(it.apply { cardType = 2 })
                    }
                    summary?.sellingCards?.ticket?.let {
                        items?.add(it.apply { cardType = 3 })
                    }
                }
                // An empty items list is created so each day's sales items can be appended; the
                // sales totals start from null and are treated as 0.0.
                sales = CommissionDetailModel().apply {
                    items = mutableListOf()

                }
                // main, extra and items are created up front so the per-day counters have non-null
                // targets; without them the safe-call assignments in the loop would be skipped.
                upClock = CommissionDetailModel().apply {
                    main = CommissionDetailModel()
                    extra = CommissionDetailModel()
                    items = mutableListOf()

                }
            }

            result?.days?.forEach { day ->
                headerDayModel?.comm = (headerDayModel?.comm ?: 0.0) + (day.comm ?: 0.0)
                // For each day, every numeric field is added into the header as (header ?: 0.0) +
                // (day ?: 0.0), so a null on either side counts as zero.
                headerDayModel?.other?.comm =
                    (headerDayModel?.other?.comm ?: 0.0) + (day.other?.comm ?: 0.0)
                headerDayModel?.other?.cleanComm =
                    (headerDayModel?.other?.cleanComm ?: 0.0) + (day.other?.cleanComm ?: 0.0)
                headerDayModel?.other?.shareComm =
                    (headerDayModel?.other?.shareComm ?: 0.0) + (day.other?.shareComm ?: 0.0)
                headerDayModel?.sales?.comm =
                    (headerDayModel?.sales?.comm ?: 0.0) + (day.sales?.comm ?: 0.0)
                headerDayModel?.sales?.turnover =
                    (headerDayModel?.sales?.turnover ?: 0.0) + (day.sales?.turnover ?: 0.0)
                headerDayModel?.sales?.income =
                    (headerDayModel?.sales?.income ?: 0.0) + (day.sales?.income ?: 0.0)
                headerDayModel?.sales?.items?.addAll(day.sales?.items ?: listOf())
                // 售卡
                headerDayModel?.sellingCard?.apply {
                    // Money totals for card sales, added up across the days.
                    comm = (comm ?: 0.0) + (day.sellingCard?.comm ?: 0.0)
                    turnover = (turnover ?: 0.0) + (day.sellingCard?.turnover ?: 0.0)
                    income = (income ?: 0.0) + (day.sellingCard?.income ?: 0.0)
                }
                // Each day's card item is added into the first header item with the same cardType.
                // An item whose type has no slot (because the summary lacked that card kind) is
                // dropped.
                day.sellingCard?.items?.forEach { item ->
                    headerDayModel?.sellingCard?.items?.find {
                        it.cardType == item.cardType
                    }?.apply {
                        openNum = (openNum ?: 0.0) + (item.openNum ?: 0.0)
                        rechargeNum = (rechargeNum ?: 0.0) + (item.rechargeNum ?: 0.0)
                    }
                }

                // Clock totals, followed by the five main and five extra counters, are summed the
                // same way; the days' clock items are appended afterwards.
                headerDayModel?.upClock?.comm =
                    (headerDayModel?.upClock?.comm ?: 0.0) + (day.upClock?.comm ?: 0.0)
                headerDayModel?.upClock?.turnover =
                    (headerDayModel?.upClock?.turnover ?: 0.0) + (day.upClock?.turnover ?: 0.0)
                headerDayModel?.upClock?.income =
                    (headerDayModel?.upClock?.income ?: 0.0) + (day.upClock?.income ?: 0.0)
                // The five upClock.main counters: wheel, point, call, add and buy.
                headerDayModel?.upClock?.main?.wheel =
                    (headerDayModel?.upClock?.main?.wheel ?: 0.0) + (day.upClock?.main?.wheel ?: 0.0)
                headerDayModel?.upClock?.main?.point =
                    (headerDayModel?.upClock?.main?.point ?: 0.0) + (day.upClock?.main?.point ?: 0.0)
                headerDayModel?.upClock?.main?.call =
                    (headerDayModel?.upClock?.main?.call ?: 0.0) + (day.upClock?.main?.call ?: 0.0)
                headerDayModel?.upClock?.main?.add =
                    (headerDayModel?.upClock?.main?.add ?: 0.0) + (day.upClock?.main?.add ?: 0.0)
                headerDayModel?.upClock?.main?.buy =
                    (headerDayModel?.upClock?.main?.buy ?: 0.0) + (day.upClock?.main?.buy ?: 0.0)


                // The same five counters for upClock.extra.
                headerDayModel?.upClock?.extra?.wheel =
                    (headerDayModel?.upClock?.extra?.wheel ?: 0.0) + (day.upClock?.extra?.wheel ?: 0.0)
                headerDayModel?.upClock?.extra?.point =
                    (headerDayModel?.upClock?.extra?.point ?: 0.0) + (day.upClock?.extra?.point ?: 0.0)
                headerDayModel?.upClock?.extra?.call =
                    (headerDayModel?.upClock?.extra?.call ?: 0.0) + (day.upClock?.extra?.call ?: 0.0)
                headerDayModel?.upClock?.extra?.add =
                    (headerDayModel?.upClock?.extra?.add ?: 0.0) + (day.upClock?.extra?.add ?: 0.0)
                headerDayModel?.upClock?.extra?.buy =
                    (headerDayModel?.upClock?.extra?.buy ?: 0.0) + (day.upClock?.extra?.buy ?: 0.0)
                headerDayModel?.upClock?.items?.addAll(day.upClock?.items ?: listOf())
            }
            summary?.sellingCard?.openNum = headerDayModel?.sellingCard?.items?.fold(0.0) { acc, cur ->
                acc.add(cur.openNum.getOe())
            }
            summary?.sellingCard?.rechargeNum = headerDayModel?.sellingCard?.items?.fold(0.0) { acc, cur ->
                acc.add(cur.rechargeNum.getOe())
            }
            data.clear()
            data.addAll(result?.days ?: listOf())
            showData()
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        // The request uses the current range and channel, and the callback passes the response's
        // retData to completeLoad.
        netClient.getCommissionList(sTime, eTime, timeChannel).sub { completeLoad(retData) }
    }

    /**
     * Both bounds are shown without seconds, joined by "至".
     */
    private fun showData() {
        val tmpSTime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val tmpETime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        requireView().findViewById<AppCompatTextView>(R.id.view_time_range).text = "%s 至 %s".format(tmpSTime, tmpETime)
        // A new adapter over the shared data list is built on every call; the empty layout is
        // shown when the range has no days.
        adapterCreate(
            R.layout.item_commission, data, R.layout.empty_data_img2
        ) {
            onHasItem {
                setText(R.id.item_day, day.getOe())
                // The clock block in each row is hidden for non-tech users.
                setGone(
                    R.id.layout_clock,
                    !getUser().isTech()
                )
                setText(
                    com.saas.qqinsoft.R.id.item_total_commission,
                    "当日提成合计：${comm.getMoney()}"
                )
                setText(com.saas.qqinsoft.R.id.item_clock_performance, upClock?.turnover.money1)
                setText(com.saas.qqinsoft.R.id.item_sales_performance, sales?.turnover.money1)
                setText(com.saas.qqinsoft.R.id.item_card_performance, sellingCard?.turnover.money1)
                setText(com.saas.qqinsoft.R.id.item_other_performance, other?.turnover.money1)
                setText(com.saas.qqinsoft.R.id.item_clock_disc, upClock?.income.money1)
                setText(com.saas.qqinsoft.R.id.item_sales_disc, sales?.income.money1)
                // The card column has no discount figure, so a fixed "--" is shown.
                setText(com.saas.qqinsoft.R.id.item_card_disc, "--")
                setText(com.saas.qqinsoft.R.id.item_other_disc, other?.income.money1)
                setText(com.saas.qqinsoft.R.id.item_clock_commission, upClock?.comm.money1)
                setText(com.saas.qqinsoft.R.id.item_sales_commission, sales?.comm.money1)
                setText(com.saas.qqinsoft.R.id.item_card_commission, sellingCard?.comm.money1)
                setText(com.saas.qqinsoft.R.id.item_other_commission, other?.comm.money1)
            }
            // The tapped row's state is read before all rows are collapsed, so tapping an
            // expanded row collapses it and tapping a collapsed one expands it alone.
            onItemClick {
                data.apply {
                    val expanded = item.isExpanded
                    forEach { item -> item.isExpanded = false }
                    item.isExpanded = !expanded
                    // The whole list is redrawn, because the previously expanded row and the
                    // tapped row may both have changed.
                    bindingAdapter?.notifyDataSetChanged()
                }
            }
        }
            .withRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_content))
            .withHeaderLayout(R.layout.header_commission_new) { view ->
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_total_commission).text =
                    "总提成：${summary?.comm.getMoney()}"
                // The header reads summary, not headerDayModel, except for the card counts that
                // completeLoad copied into summary.sellingCard.
                view.findViewById<View>(R.id.layout_clock).visibility =
                    if (getUser().isTech()) View.VISIBLE else View.GONE
                // The main-item line shows the counters in the order wheel, point, add, call, buy,
                // which is not the order in which they are summed.
                view.findViewById<AppCompatTextView>(R.id.item_clock_main).text = "主项 " +
                        "轮${getOnePoint(summary?.upClock?.main?.wheel)} " +
                        "点${getOnePoint(summary?.upClock?.main?.point)} " +
                        "加${getOnePoint(summary?.upClock?.main?.add)} " +
                        "C${getOnePoint(summary?.upClock?.main?.call)} " +
                        "M${getOnePoint(summary?.upClock?.main?.buy)}"
                view.findViewById<AppCompatTextView>(R.id.item_clock_ext).text = "附项 " +
                        "轮${getOnePoint(summary?.upClock?.extra?.wheel)} " +
                        "点${getOnePoint(summary?.upClock?.extra?.point)} " +
                        "加${getOnePoint(summary?.upClock?.extra?.add)} " +
                        "C${getOnePoint(summary?.upClock?.extra?.call)} " +
                        "M${getOnePoint(summary?.upClock?.extra?.buy)}"
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_clock_performance).text =
                    "上钟业绩" + summary?.upClock?.turnover.getMoney()
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_clock_disc).text =
                    "折后业绩" + summary?.upClock?.income.getMoney()
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_clock_commission).text =
                    "¥" + summary?.upClock?.comm.getMoney()
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_sales_performance).text =
                    "推销业绩" + summary?.sales?.turnover.getMoney()
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_sales_disc).text =
                    "折后业绩" + summary?.sales?.income.getMoney()
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_sales_commission).text =
                    "¥" + summary?.sales?.comm.getMoney()
                // Only the card kinds present in the summary are included. Turnover and commission
                // are folded over them, with null values treated as 0.0, so turnovers of 100 and
                // 50 show as 150, and no cards shows 0.
                val sellingCard = listOfNotNull(
                    summary?.sellingCards?.stored,
                    summary?.sellingCards?.equity,
                    summary?.sellingCards?.ticket
                )
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_card_performance).text =
                    "售卡业绩" + sellingCard.fold(0.0) { acc, cur ->
                        acc.add(cur.turnover.getOe())
                    }.getMoney()
                // These counts are the sums that completeLoad wrote into summary.sellingCard from
                // the day-merged card items.
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_card_num).text =
                    "新开" + getZeroPoint(summary?.sellingCard?.openNum) + "张 / 续充" + getZeroPoint(
                summary?.sellingCard?.rechargeNum) + "张"
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_card_commission).text =
                    "¥" + sellingCard.fold(0.0) { acc, cur ->
                        acc.add(cur.comm.getOe())
                    }.getMoney()
                view.findViewById<AppCompatTextView>(R.id.item_other_clean_comm).text =
                    "清房提成" + summary?.other?.cleanComm.getMoney()
                view.findViewById<AppCompatTextView>(R.id.item_other_share_comm).text =
                    "分摊提成" + summary?.other?.shareComm.getMoney()

                // The detail block is hidden for non-tech users, just like the clock section
                // above.
                view.findViewById<View>(R.id.layout_clock_info).visibility =
                    if (getUser().isTech()) View.VISIBLE else View.GONE
                view.findViewById<AppCompatTextView>(R.id.item_other_total_comm).text =
                    "¥" + summary?.total?.comm.getMoney()
                view.findViewById<AppCompatTextView>(R.id.item_other_point_comm).text =
                    "¥" + summary?.point?.comm.getMoney()
                // This total covers only the share and clean commissions, for example 8 + 2 = 10;
                // the total and point commissions are shown on their own lines above.
                view.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.item_other_commission).text =
                    "¥" + ((summary?.other?.shareComm ?: 0.0) + (summary?.other?.cleanComm ?: 0.0)).getMoney()
                view.onClick { }
            }

    }

}
