/*
 * The reports' helpers: the store permission check behind every report screen (per
 * ReportAuthRepository), the business statistics' rows and the clock chart's data.
 */
package com.torvivo.www.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.torvivo.www.net.model.ResAnalyseItemModel
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.ui.SwitchOrgActivity
import kotlinx.coroutines.launch

/**
 * Runs block with the store in use when it grants the report permission code, else tells the
 * user so. isCheck: a store is to be chosen instead: SwitchOrgActivity lists the stores that grant
 * code, and the one picked (saved as getOrg()) is handed to block; null when none grants it.
 */
fun Context.authReportCheck(code: String, isCheck: Boolean = false, block: (RetOrgModel?) -> Unit) {
    ((this as? LifecycleOwner)?.lifecycleScope ?: appScope).launch {
        val repository = ReportAuthRepository.shared()
        if (isCheck) {
            if (repository.orgsWith(this@authReportCheck, code).isEmpty()) block(null)
            else SwitchOrgActivity.launch(this@authReportCheck, code, block)
        } else {
            val org = repository.currentOrg(this@authReportCheck)
            if (org?.authCodeList?.contains(code) == true) block(org) else showToast("暂无权限，请联系管理员")
        }
    }
}

/** A figure of the business statistics: its name, value and decimals (-1: as it comes). */
class AnalyseData(val name: String, value: Double?, val dot: Int = 2) : ItemCheckable {
    val value: Double = value ?: 0.0
    override var checked = false
}

/** Draws the clock types' shares. */
fun PieChart.withData(list: List<ResAnalyseItemModel.ClockTypeAnalysis>?) {
    data = PieData(PieDataSet(list.orEmpty().map { PieEntry((it.value ?: 0.0).toFloat(), it.name) }, null))
}
