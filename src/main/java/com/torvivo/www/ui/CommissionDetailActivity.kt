/*
 * Shows one day's commission breakdown from a record passed in the launching intent, in four
 * sections: on-clock service, sales, card selling and other. onCreate reads the extras and fills
 * the day header. loadData then waits for the organisation settings request before showData builds
 * the lists and totals. showData fills each section's list and summary, makes each header toggle
 * its section, and sends the section bodies to drill-down screens. Each drill-down gets the same
 * sTime/eTime range.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionDayModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getMoney2
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toggleVisible
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_commission_detail.*

class CommissionDetailActivity : BaseActionbarActivity(R.layout.activity_commission_detail) {

    // Read again from the "from" extra in onCreate, where a missing extra gives 0. showData uses
    // it to pick the labels of the "other" section.
    private var from = 1
    private var salesWay = 1 //销售单方式
    // The range bounds are passed unchanged to every drill-down screen this activity opens.
    private lateinit var sTime: String
    private lateinit var eTime: String

    // The day record that every section and total is read from. It must be set in onCreate before
    // showData runs.
    private lateinit var itemData: CommissionDayModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        from = intent.getIntExtra("from", 0)
        setTitleActivity("提成详情")
        // The !! makes sTime, eTime and itemData required extras: if any is missing, a
        // NullPointerException stops the activity at startup.
        sTime = intent.getStringExtra("sTime")!!
        eTime = intent.getStringExtra("eTime")!!
        itemData = intent.getParcelableExtra("itemData")!!
        // The clock section is only shown to technicians
        header_comm_detail_clock.visibility =
            if (getUser(this).isTech().not()) View.GONE else View.VISIBLE
        view_day.text = itemData.day.orEmpty()
        view_commission.text = "当日提成合计：${itemData.comm.getMoney()}"
        // Rendering is delayed until the settings request answers, so the lists stay empty until
        // then.
        loadData()
    }

    private fun loadData() {
        netClient.getSysOrgSet().sub {
            // salesWay changes only on a successful response, and falls back to 1 when saleCardWay
            // is null. showData runs either way, so a failed request still shows the data.
            if (isSuccess(this@CommissionDetailActivity)) salesWay = retData?.saleCardWay ?: 1
            showData()
        }
    }

    private fun showData() {
        // A null upClock or items list is passed straight to adapterCreate.
        val clockAdapter = adapterCreate(R.layout.item_commission_detail_clock, itemData.upClock?.items) {
            onHasItem {
                // itemCategory picks the icon: 1, 2 and 3 have their own icons, and any other
                // value reuses the category 1 icon.
                setImageResource(
                    R.id.item_image, when (itemCategory) {
                        1 -> R.mipmap.icon_item_type_principal
                        2 -> R.mipmap.icon_item_type_deputy
                        3 -> R.mipmap.icon_item_type_shang
                        else -> R.mipmap.icon_item_type_principal
                    }
                )
                setText(R.id.item_name, "$itemName（${turnover.getMoney()}）")
                setText(R.id.item_commission, comm.getMoney2())

                // Null counts add as 0. For example, wheel=1.0, add=0.5 and the rest null or 0
                // give 1.5.
                val mainCount = listOf(wheel, point, add, call, buy).sumOf { it ?: 0.0 }
                // The filter drops only values exactly equal to 0.0. A null passes the filter and
                // prints as 0.0. With wheel=1.0, point=null, add=0.5, call=0.0 and buy=null, the
                // text is "轮1.0,点0.0,加0.5,M0.0".
                val mainCountDes =
                    mapOf("轮" to wheel, "点" to point, "加" to add, "Call" to call, "M" to buy)
                        .filter { it.value != 0.0 }
                        .map { "%s%.1f".format(it.key, it.value ?: 0.0) }
                        .joinToString(",")
                setText(R.id.item_clock_main_count, "%.1f个钟(%s)".format(mainCount.getOe(), mainCountDes))

                setText(com.saas.qqinsoft.R.id.item_clock_performance, "业绩金额：${turnover.getMoney()}")
                setText(R.id.item_clock_performance_disc, "折后业绩：${income.getMoney()}")
                setText(R.id.item_clock_base_comm, "基本提成${basicComm.getMoney()}")
                setText(R.id.item_clock_over_comm, "加班提成¥${overComm.getMoney()}")
                setText(R.id.item_clock_add_comm, "加钟类型${addClockComm.getMoney()}")
                // The visibility of the separator depends on whether this row is the last one.
                // bindingAdapter being null counts as zero items.
                setGone(R.id.item_separator, layoutPosition != (bindingAdapter?.itemCount ?: 0) - 1)
            }
            onItemClick { }
        }
        clockAdapter.withRecyclerView(rv_comm_detail_clock)
        val salesAdapter =
            adapterCreate(R.layout.item_commission_detail_sales, itemData.sales?.items) {
                onHasItem {
                    setImageResource(
                        R.id.item_image, when (itemCategory) {
                            1 -> R.mipmap.icon_item_type_principal
                            2 -> R.mipmap.icon_item_type_deputy
                            3 -> R.mipmap.icon_item_type_shang
                            else -> R.mipmap.icon_item_type_principal
                        }
                    )
                    setText(R.id.item_name, "$itemName（${turnover.getMoney()}）")
                    // Category 3 rows show the total field instead of the five-way breakdown.
                    if (itemCategory != 3) {
                        val countDes = mapOf(
                            "轮" to wheel,
                            "点" to point,
                            "加" to add,
                            "Call" to call,
                            "M" to buy
                        )
                            .filter { it.value != 0.0 }
                            .map { "%s%.1f".format(it.key, it.value ?: 0.0) }
                            .joinToString(",")
                        // countDes is empty only when all five counts are exactly 0.0, since nulls
                        // still make it through the filter. In that case the count is summed
                        // through getOe and shown without a breakdown.
                        if (countDes.isEmpty()) {
                            val count = wheel.getOe() + point.getOe() + add.getOe() + call.getOe() + buy.getOe()
                            setText(R.id.item_clock_main_count, "数量：%.1f".format(count))
                        } else {
                            // When a breakdown exists, null counts add as 0 and getOe is applied
                            // to the sum.
                            val count = listOf(wheel, point, add, call, buy).sumOf { it ?: 0.0 }
                            setText(R.id.item_clock_main_count, "数量：%.1f(%s)".format(count.getOe(), countDes))
                        }
                    } else {
                        setText(R.id.item_clock_main_count, "数量：%.1f".format(total.getOe()))
                    }
                    setText(com.saas.qqinsoft.R.id.item_clock_performance, "业绩金额：${turnover.getMoney()}")
                    setText(R.id.item_clock_performance_disc, "折后业绩：${income.getMoney()}")
                    setText(R.id.item_commission, comm.getMoney2())
                    setGone(R.id.item_separator, layoutPosition != (bindingAdapter?.itemCount ?: 0) - 1)
                }
                onItemClick { }
            }
        salesAdapter.withRecyclerView(rv_comm_detail_sales)
        val cardAdapter =
            adapterCreate(R.layout.item_commission_detail_card, itemData.sellingCard?.items) {
                onHasItem {
                    setText(R.id.item_name, "$itemName（${turnover.getMoney()}）")
                    setText(R.id.item_commission, comm.getMoney2())
                }
                onItemClick { }
            }
        cardAdapter.withRecyclerView(rv_comm_detail_card)
        // A from value of 0 gives two fixed labels. Any other value adds two more ahead of them.
        // The rows are plain strings, not data from itemData.
        val otherList = if (from == 0) listOf("清房提成", "酒水分摊") else listOf("总钟奖", "点钟奖", "清房提成", "酒水分摊")
        val otherAdapter = adapterCreate(R.layout.item_commission_detail_other, otherList) {
            onHasItem {
                setText(R.id.item_name, this)
            }
            // 酒水分摊 opens the drinks apportion detail for the same range.
            onItemClick {
                // Only this label responds to a tap. The other rows have no action.
                if (item == "酒水分摊") jump(CommissionApportionDetailActivity::class.java, "sTime", sTime, "eTime", eTime)
            }
        }
        otherAdapter.withRecyclerView(rv_comm_detail_other)

        // Tapping the clock section body opens its detail screen for the same date range. The
        // sales and card sections below work the same way.
        layout_comm_detail_clock.onClick {
            jump(CommissionClockDetailActivity::class.java, Bundle().apply {
                putString("sTime", sTime)
                putString("eTime", eTime)
            })
        }
        // Section totals read from upClock through safe calls, so a missing section is handed to
        // getMoney as null.
        view_clock_amount.text = itemData.upClock?.comm.getMoney()
        view_clock_total_performance.text = "上钟业绩：${itemData.upClock?.turnover.getMoney()}"
        view_clock_total_performance_disc.text = "折后业绩：${itemData.upClock?.income.getMoney()}"
        // Unlike the per-item rows, this text filters nothing: all five labels always appear,
        // space-separated, and a missing value shows as 0.0. For example: "主项 轮2.0 点0.0 加1.0
        // Call0.0 M0.0".
        view_clock_main_count.text = "主项 ${
            mapOf(
                "轮" to itemData.upClock?.main?.wheel,
                "点" to itemData.upClock?.main?.point,
                "加" to itemData.upClock?.main?.add,
                "Call" to itemData.upClock?.main?.call,
                "M" to itemData.upClock?.main?.buy
            ).map { "%s%.1f".format(it.key, it.value ?: 0.0) }.joinToString(" ")
        }"
        // Same format as the main line, built from the extra counts.
        view_clock_ext_count.text = "附项 ${
            mapOf(
                "轮" to itemData.upClock?.extra?.wheel,
                "点" to itemData.upClock?.extra?.point,
                "加" to itemData.upClock?.extra?.add,
                "Call" to itemData.upClock?.extra?.call,
                "M" to itemData.upClock?.extra?.buy
            ).map { "%s%.1f".format(it.key, it.value ?: 0.0) }.joinToString(" ")
        }"
        view_clock_base_comm.text = "基本提成${itemData.upClock?.basicComm.getMoney()}"
        view_clock_over_comm.text = "加班提成${itemData.upClock?.overComm.getMoney()}"
        view_clock_add_comm.text = "加钟类型${itemData.upClock?.addClockComm.getMoney()}"

        layout_comm_detail_sales.onClick {
            jump(CommissionSalesDetailActivity::class.java, Bundle().apply {
                putString("sTime", sTime)
                putString("eTime", eTime)
            })
        }
        view_sales_amount.text = itemData.sales?.comm.getMoney()
        view_sales_total_performance.text = "推销业绩：${itemData.sales?.turnover.getMoney()}"
        view_sales_total_performance_disc.text = "折后业绩：${itemData.sales?.income.getMoney()}"

        layout_comm_detail_card.onClick {
            jump(CommissionCardDetailActivity::class.java, Bundle().apply {
                putString("sTime", sTime)
                putString("eTime", eTime)
            })
        }
        // The card section shows a commission total and turnover, but no discounted figure.
        view_card_amount.text = itemData.sellingCard?.comm.getMoney()
        view_card_total_performance.text = "总业绩：${itemData.sellingCard?.turnover.getMoney()}"

        // The other section shows only a commission amount, read from itemData.other.
        view_other_amount.text = itemData.other?.comm.getMoney()

        // Each header only toggles its own body. The clock header can be hidden entirely for
        // non-technicians in onCreate, and then this toggle cannot be reached.
        header_comm_detail_clock.onClick {
            layout_comm_detail_clock.toggleVisible()
        }
        header_comm_detail_sales.onClick {
            layout_comm_detail_sales.toggleVisible()
        }
        header_comm_detail_card.onClick {
            layout_comm_detail_card.toggleVisible()
        }
        header_comm_detail_other.onClick {
            layout_comm_detail_other.toggleVisible()
        }
    }
}
