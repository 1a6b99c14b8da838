/*
 * The manager home's analysis page: today's figures (d1Data), shown only for a store whose report
 * permissions grant APP_YYFX_GL, and the tiles of the reports.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.ui.AnalyseConsumeActivity
import com.torvivo.www.ui.AnalyseDeductionActivity
import com.torvivo.www.ui.AnalyseMemberActivity
import com.torvivo.www.ui.AnalyseMemberInfoActivity
import com.torvivo.www.ui.AnalysePerformanceCardActivity
import com.torvivo.www.ui.AnalyseRechargeActivity
import com.torvivo.www.ui.AnalyseRepaymentActivity
import com.torvivo.www.ui.AnalyseStatisticsActivity
import com.torvivo.www.ui.SalaryListActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.IconModel
import com.torvivo.www.utils.adapterIconVertical
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.now
import com.torvivo.www.utils.setText
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.launch

/**
 * Builds the analysis home page: a four-column grid of report tiles, each opening a report screen,
 * and four figures for today. Two coroutines run in the view lifecycle scope. One fetches the
 * store's report permissions from ReportAuthRepository and hands them to
 * HomeAnalyseFragmentOrgAuthCallback. The other loads today's figures with d1Data and writes them
 * into the four text views. The two do not wait for each other, so either may finish first.
 */
class HomeAnalyseFragment : BaseFragment(R.layout.fragment_home_analyse) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three ranking tiles all open AnalyseMemberActivity and differ only in
        // key_member_channel, 1, 2 or 3.
        adapterIconVertical(
            IconModel(R.mipmap.icon_home_manager_fun_1, "经营统计") { jump(AnalyseStatisticsActivity::class.java) },
            IconModel(R.mipmap.icon_home_fun_consume, "消费分析") { jump(AnalyseConsumeActivity::class.java) },
            IconModel(R.mipmap.icon_home_manager_fun_2, "扣款分析") { jump(AnalyseDeductionActivity::class.java) },
            IconModel(R.mipmap.icon_home_fun_pay, "还款分析") { jump(AnalyseRepaymentActivity::class.java) },
            IconModel(R.mipmap.icon_home_fun_charge, "充值分析") { jump(AnalyseRechargeActivity::class.java) },
            IconModel(R.mipmap.icon_home_manager_fun_3, "充值排名") { jump(AnalyseMemberActivity::class.java, "key_member_channel", 1) },
            IconModel(R.mipmap.icon_home_manager_fun_4, "消费排名") { jump(AnalyseMemberActivity::class.java, "key_member_channel", 2) },
            IconModel(R.mipmap.icon_home_manager_fun_5, "消费频次") { jump(AnalyseMemberActivity::class.java, "key_member_channel", 3) },
            IconModel(R.mipmap.icon_home_manager_fun_6, "会员信息") { jump(AnalyseMemberInfoActivity::class.java) },
            IconModel(R.mipmap.icon_home_manager_fun_7, "售卡排行") { jump(AnalysePerformanceCardActivity::class.java) },
            IconModel(R.mipmap.icon_home_manager_fun_8, "工资排行") { jump(SalaryListActivity::class.java) },
        ).withRecyclerView(view.findViewById<RecyclerView>(R.id.analyse_rv).withGrid(4))

        // Both launches use viewLifecycleOwner's scope, so they are cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            HomeAnalyseFragmentOrgAuthCallback(this@HomeAnalyseFragment)(ReportAuthRepository.shared().getReportOrgAuth(requireContext()))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Today, as the store's business day: from its start today to its start tomorrow.
            val result = runCatching {
                // The range is today's date to the date of now plus 24 × 3600 × 1000 = 86,400,000
                // ms, both as yyyy-MM-dd.
                d1Data(formatDate("yyyy-MM-dd", now), formatDate("yyyy-MM-dd", now + 24 * 3600 * 1000L))
            }
            // runCatching turns any exception from d1Data into a failure, and each figure then
            // shows -- in place of a number.
            if (result.isFailure) {
                setText(view, R.id.home_analyse_income, "营业额\n--")
                setText(view, R.id.home_analyse_real, "净营业额\n--")
                setText(view, R.id.home_analyse_passenger, "结账客流\n--")
                setText(view, R.id.home_analyse_clock, "总钟数\n--")
                return@launch
            }
            // A success with no retData still goes on: the money fields reach getMoney as null,
            // and the two counts fall back to 0.0 before getShow.
            val data = result.getOrNull()?.retData
            setText(view, R.id.home_analyse_income, "营业额\n${data?.busiIncome.getMoney()}")
            setText(view, R.id.home_analyse_real, "净营业额\n${data?.busiReal.getMoney()}")
            setText(view, R.id.home_analyse_passenger, "结账客流\n${(data?.passengerNum ?: 0.0).getShow()}")
            setText(view, R.id.home_analyse_clock, "总钟数\n${(data?.colckNumTotal ?: 0.0).getShow()}")
        }
    }
}
