/*
 * Checks the store statistics screen. Its first two requests carry the range's start time and the
 * signed-in store o1. Its figure list and first pie chart follow the business reply, and its clock
 * list, total and third chart follow the item reply. Tapping a figure swaps the charted series,
 * the 额外钟 tab swaps the main clocks for the extra ones, and the 昨日 range asks for both analyses
 * again.
 */
package com.torvivo.www.reports

import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.torvivo.www.R
import com.torvivo.www.ui.AnalyseStatisticsActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import org.junit.Assert.assertEquals
import org.junit.Test

class StatisticsTest : ReportTest() {

    /**
     * Flattens the chart's data set into label=value strings, giving an empty list when no data is
     * set, so a whole series compares in one assert.
     */
    private fun PieChart.slices() = data?.dataSet?.entries.orEmpty().map { "${it.label}=${it.value}" }

    @Test
    fun figuresOfTheRangeTheTappedOneChartedAndTheClockTypes() {
        ok("/api/App_Manager/Get_Business_Analysis", """{"Busi_Income":1280.5,"Passenger_Num":12,
            "Chart_Busi_Income":[{"Day":"12-15","Value":800},{"Day":"12-16","Value":480.5}],"Chart_Passenger_Num":[{"Day":"12-16","Value":12}]}""")
        ok("/api/App_Manager/Get_Item_Analysis", """{"ClockTypeAnalysisList":[{"Name":"排钟","Value":10},{"Name":"点钟","Value":5.5}],
            "ClockExtraList":[{"Name":"加钟","Value":3}],"ClockMainChartData":[{"Name":"排钟","Value":10}],"ClockExtraChartData":[{"Name":"加钟","Value":3}]}""")
        val a = start(AnalyseStatisticsActivity::class.java)
        val range = a.findViewById<DateTimeRangeDarkView>(R.id.view_time_range)
        val q = sent("/api/App_Manager/Get_Business_Analysis")
        // Taken only to consume the first item request, so that the request read after 昨日 is the
        // reload.
        sent("/api/App_Manager/Get_Item_Analysis")
        assertEquals(range.fromDateTime, q.str("STime"))
        assertEquals("o1", q.str("OrgId"))
        val figures = a.rows(R.id.analyse_statistics_rv)
        assertEquals("1280.50 营业额", figures.row(0))
        // Row 4 is Passenger_Num 12, drawn without decimals, unlike the income's 1280.50.
        assertEquals("12 结账客流", figures.row(4))
        val chart = a.findViewById<PieChart>(R.id.analyse_detail_chart_1)
        val title = a.findViewById<TextView>(R.id.analyse_detail_chart_title)
        assertEquals("营业额（元）", title.text.toString())
        assertEquals(listOf("12-15=800.0", "12-16=480.5"), chart.slices())
        // Tapping the passenger figure charts Chart_Passenger_Num in place of the income series
        // and retitles the chart.
        figures.click(4)
        assertEquals("结账客流（人）", title.text.toString())
        assertEquals(listOf("12-16=12.0"), chart.slices())

        val clocks = a.rows(R.id.analyse_statistics_clock_rv)
        val count = a.findViewById<TextView>(R.id.analyse_statistics_clock_count)
        settle { count.text.isNotEmpty() }
        // ClockTypeAnalysisList holds 10 and 5.5, which total 15.50.
        assertEquals("合计：¥15.50", count.text.toString())
        assertEquals("排钟  10 ", clocks.row(0))
        a.tap("额外钟")
        assertEquals("合计：¥3.00", count.text.toString())
        assertEquals("加钟  3 ", clocks.row(0))
        assertEquals(listOf("加钟=3.0"), a.findViewById<PieChart>(R.id.analyse_detail_chart_3).slices())

        a.tap("昨日")
        val yesterday = sent("/api/App_Manager/Get_Business_Analysis")
        // By now the range view's start time has moved to yesterday, and both reloads must carry
        // it.
        assertEquals(range.fromDateTime, yesterday.str("STime"))
        assertEquals(range.fromDateTime, sent("/api/App_Manager/Get_Item_Analysis").str("STime"))
    }
}
