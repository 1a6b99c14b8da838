/*
 * Click handler for the business-metric rows of the statistics screen. It moves the single
 * selection to the tapped row and asks the activity to plot the matching chart series from
 * dataSeven, with its title and unit.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAnalyseBusinessModel
import com.torvivo.www.utils.AnalyseData
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.checkSingle

internal class AnalyseStatisticsDataItemClick(
    private val activity: AnalyseStatisticsActivity,
    private val dataSeven: ResAnalyseBusinessModel.RetData?,
) : (ItemModel<AnalyseData>) -> Unit {
    override fun invoke(item: ItemModel<AnalyseData>) {
        // The selection changes before the chart switch. Positions outside 0 to 9 change only the
        // selection.
        item.checkSingle()
        when (item.position) {
            // When dataSeven is null, each branch passes a null series to showData.
            0 -> activity.showData(dataSeven?.chartBusiIncome, "营业额", "元")
            1 -> activity.showData(dataSeven?.chartBusiVirtual, "优折免金额", "元")
            2 -> activity.showData(dataSeven?.chartBusiReal, "净营业额", "元")
            3 -> activity.showData(dataSeven?.chartCashFlow, "现金流", "元")
            4 -> activity.showData(dataSeven?.chartPassengerNum, "结账客流", "人")
            5 -> activity.showData(dataSeven?.chartConsumeAvg, "人均消费", "元")
            6 -> activity.showData(dataSeven?.chartCardMoneyRecharge, "储值充值", "元")
            7 -> activity.showData(dataSeven?.chartCardNumNew, "储值新开", "人")
            8 -> activity.showData(dataSeven?.chartCardNumRecharge, "储值续充", "人")
            9 -> activity.showData(dataSeven?.chartColckNumTotal, "总钟数", "个")
        }
    }
}
