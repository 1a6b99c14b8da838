/*
 * One person's row of the salary ranking, for the period and channel it was ranked over:
 * commission total and the clock, sales, card and other figures.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceSalaryModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.money1
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.parseDate

/**
 * Builds everything from the intent once and makes no requests.
 */
class SalaryDetailActivity : BaseActionbarActivity(R.layout.activity_salary_detail) {

    companion object {
        /**
         * Both time extras are expected in yyyy-MM-dd HH:mm:ss. They are shown without seconds,
         * joined by 至.
         */
        const val KEY_FROM_TIME = "key_from_time"
        const val KEY_TO_TIME = "key_to_time"
        /**
         * A value of 2 means the figures were counted by checkout time; any other value, or none,
         * means by order-open time.
         */
        const val KEY_CHANNEL = "key_time_channel"
        /**
         * Holds the row as a parcelable AnalysePerformanceSalaryModel.
         */
        const val KEY_DATA = "key_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("提成详情")
        val from = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", intent.getStringExtra(KEY_FROM_TIME)))
        val to = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", intent.getStringExtra(KEY_TO_TIME)))
        text(R.id.salary_detail_time, "$from 至 $to")
        text(R.id.salary_detail_channel, if (intent.getStringExtra(KEY_CHANNEL) == "2") "按结账时间统计" else "按开单时间统计")
        // A missing row falls back to an empty model, so data is never null below.
        val data = intent.getParcelableExtra<AnalysePerformanceSalaryModel>(KEY_DATA) ?: AnalysePerformanceSalaryModel()
        // The rank badge and rank number are hidden, since this screen shows one person's figures
        // without a position.
        findViewById<View>(R.id.item_rank_img).visibility = View.GONE
        findViewById<View>(R.id.item_rank_txt).visibility = View.GONE
        data.apply {
            // Shows the code, then the name, separated by a space.
            text(R.id.item_name_code, "%s %s".format(code.oe1, name.oe1))
            text(R.id.item_post, potName.oe1)
            // The total is formatted with getMoney, while the columns use money1.
            text(R.id.item_total_commission, "提成合计：${totalCommission.getMoney()}")
            text(R.id.item_clock_performance, upClockAmount.money1)
            text(R.id.item_sales_performance, salesAmount.money1)
            text(R.id.item_card_performance, sellingCardAmount.money1)
            text(R.id.item_other_performance, otherAmount.money1)
            text(R.id.item_clock_disc, upClofkAfterDisAmount.money1)
            text(R.id.item_sales_disc, salesAfterDisAmount.money1)
            // The card column has no after-discount figure, so it always shows --.
            text(R.id.item_card_disc, "--")
            text(R.id.item_other_disc, otherAfterDisAmount.money1)
            text(R.id.item_clock_commission, upClockCommission.money1)
            text(R.id.item_sales_commission, salesCommission.money1)
            text(R.id.item_card_commission, sellingCardCommission.money1)
            text(R.id.item_other_commission, otherCommission.money1)
        }
    }

    /**
     * Sets the text of the view with that id on this screen.
     */
    private fun text(id: Int, value: String) {
        findViewById<TextView>(id).text = value
    }
}
