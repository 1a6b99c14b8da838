/*
 * 经营统计: the business figures of a range (analyseBusiness), the one tapped drawn per day in the
 * chart (showData), and the clock types of the range (analyseItem), main or extra.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.torvivo.www.R
import com.torvivo.www.net.model.ResAnalyseBusinessModel
import com.torvivo.www.net.model.ResAnalyseItemModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.AnalyseData
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView

class AnalyseStatisticsActivity : BaseActionbarActivity(R.layout.activity_analyse_statistics) {

    /**
     * Set from the range view at start; a new range reloads both requests directly, without a
     * refresh layout.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String

    /**
     * Built once with the activity and shared by the main and extra selectors, which change what
     * it shows; a null value shows as 0.
     */
    private val clockAdapter = adapterCreate<ResAnalyseItemModel.ClockTypeAnalysis>(R.layout.item_layout_header_pay_method) {
        onHasItem {
            setText(R.id.item_name, name.getOe())
            setText(R.id.item_amount, (value ?: 0.0).getShow())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("经营统计")
        val range = findViewById<DateTimeRangeDarkView>(R.id.view_time_range)
        sTime = range.fromDateTime
        eTime = range.toDateTime
        range.setOnDateTimeRange { from, to ->
            sTime = from
            eTime = to
            loadData()
        }
        // Three columns lay out the ten figures in rows of 3, 3, 3 and 1.
        findViewById<RecyclerView>(R.id.analyse_statistics_rv).withGrid(3)
        clockAdapter.withRecyclerView(findViewById(R.id.analyse_statistics_clock_rv))
        loadData()
    }

    private fun loadData() {
        // The two requests run side by side and fill separate views, so their replies may land in
        // either order.
        netClient.analyseBusiness(sTime, eTime).sub {
            val data = retData
            // In the order AnalyseStatisticsDataItemClick reads the positions.
            val rows = listOf(
                AnalyseData("营业额", data?.busiIncome),
                AnalyseData("优折免金额", data?.busiVirtual),
                AnalyseData("净营业额", data?.busiReal),
                AnalyseData("现金流", data?.cashFlow),
                AnalyseData("结账客流", data?.passengerNum, -1),
                AnalyseData("人均消费", data?.consumeAvg),
                AnalyseData("储值充值", data?.cardMoneyRecharge),
                AnalyseData("储值新开", data?.cardNumNew, -1),
                AnalyseData("储值续充", data?.cardNumRecharge, -1),
                AnalyseData("总钟数", data?.colckNumTotal, -1),
            )
            // A new adapter on every load puts the check back on 营业额, which matches the chart
            // drawn below from chartBusiIncome.
            rows.first().checked = true
            adapterCreate(R.layout.item_analyse_statistics_data, rows) {
                onHasItem(AnalyseStatisticsDataRow(this))
                // The click handler gets this reply, so the per-day series it can draw are those
                // of the latest range.
                onItemClick(AnalyseStatisticsDataItemClick(this@AnalyseStatisticsActivity, data))
            }.withRecyclerView(findViewById(R.id.analyse_statistics_rv))
            showData(data?.chartBusiIncome, "营业额", "元")
        }
        netClient.analyseItem(sTime, eTime).sub {
            // A missing reply becomes an empty RetData, so both selectors still get a model.
            val sub = retData ?: ResAnalyseItemModel.RetData()
            val main = findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_main)
            val mainSelect = AnalyseStatisticsClockMainSelect(this@AnalyseStatisticsActivity, sub, clockAdapter)
            // The listeners are set again on each load, so they hold the latest reply.
            main.onClick(mainSelect)
            findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_ext)
                .onClick(AnalyseStatisticsClockExtraSelect(this@AnalyseStatisticsActivity, sub, clockAdapter))
            // Calling the selector with the view selects the main types first, as a tap would.
            mainSelect(main)
        }
    }

    /** Draws a figure's days: one slice a day, sized by its value. */
    fun showData(data: List<ResAnalyseBusinessModel.DayValue>?, name: String, unit: String) {
        // Full-width parentheses go around the unit, e.g. 营业额（元）.
        findViewById<TextView>(R.id.analyse_detail_chart_title).text = "$name（$unit）"
        // A null list gives an empty chart, and a day with no value still gets a slice of size 0,
        // labelled with its day.
        findViewById<PieChart>(R.id.analyse_detail_chart_1).data =
            PieData(PieDataSet(data.orEmpty().map { PieEntry((it.value ?: 0.0).toFloat(), it.day) }, name))
    }
}
