/*
 * Handles a tap on the extra-clock tab. It moves the highlight from the main tab to the tapped
 * view, then shows sub's extra-clock total, list and pie chart. AnalyseStatisticsClockMainSelect
 * writes the same count view, adapter and chart, so the last tab tapped decides what is shown.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.PieChart
import com.torvivo.www.R
import com.torvivo.www.net.model.ResAnalyseItemModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.withData

internal class AnalyseStatisticsClockExtraSelect(
    private val activity: AnalyseStatisticsActivity,
    private val sub: ResAnalyseItemModel.RetData,
    private val adapter: BaseQuickAdapter<ResAnalyseItemModel.ClockTypeAnalysis, EasyHolder<ResAnalyseItemModel.ClockTypeAnalysis>>,
) : (AppCompatTextView) -> Unit {
    override fun invoke(clicked: AppCompatTextView) {
        clicked.isSelected = true
        activity.findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_main).isSelected =
            false

        activity.findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_count).text =
            "合计：¥${
                sub.clockExtraList?.sumOf { it?.value ?: 0.0 }.getMoney()
            }"
        adapter.setNewInstance(sub.clockExtraList?.filterNotNull()?.toMutableList())

        activity
            .findViewById<PieChart>(R.id.analyse_detail_chart_3)
            .withData(sub.clockExtraChartData)
    }
}
