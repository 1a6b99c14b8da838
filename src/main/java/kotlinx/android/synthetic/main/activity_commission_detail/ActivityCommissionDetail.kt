// View accessors for activity_commission_detail.xml, replacing the removed kotlin-android-extensions plugin (CommissionDetailActivity imports them).
package kotlinx.android.synthetic.main.activity_commission_detail

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R

/**
 * The four sections, clock, sales, card and other, each have a header, a layout_ block and an rv_
 * list. The tests expect a header click to set its block to GONE, a block click to open that
 * section's detail screen, and the clock header to be GONE for a manager.
 */
val Activity.header_comm_detail_clock: LinearLayout get() = findViewById(R.id.header_comm_detail_clock)
val Activity.header_comm_detail_sales: LinearLayout get() = findViewById(R.id.header_comm_detail_sales)
val Activity.header_comm_detail_card: LinearLayout get() = findViewById(R.id.header_comm_detail_card)
val Activity.header_comm_detail_other: LinearLayout get() = findViewById(R.id.header_comm_detail_other)
val Activity.layout_comm_detail_clock: LinearLayout get() = findViewById(R.id.layout_comm_detail_clock)
val Activity.layout_comm_detail_sales: LinearLayout get() = findViewById(R.id.layout_comm_detail_sales)
val Activity.layout_comm_detail_card: LinearLayout get() = findViewById(R.id.layout_comm_detail_card)
val Activity.layout_comm_detail_other: LinearLayout get() = findViewById(R.id.layout_comm_detail_other)
val Activity.rv_comm_detail_clock: RecyclerView get() = findViewById(R.id.rv_comm_detail_clock)
val Activity.rv_comm_detail_sales: RecyclerView get() = findViewById(R.id.rv_comm_detail_sales)
val Activity.rv_comm_detail_card: RecyclerView get() = findViewById(R.id.rv_comm_detail_card)
val Activity.rv_comm_detail_other: RecyclerView get() = findViewById(R.id.rv_comm_detail_other)
/**
 * view_day shows the day text as given, such as "2024-05-01 至 2024-05-02", and view_commission
 * shows the item's Comm with two decimals after 当日提成合计：.
 */
val Activity.view_day: TextView get() = findViewById(R.id.view_day)
val Activity.view_commission: TextView get() = findViewById(R.id.view_commission)
/**
 * The clock fields run from the amount through the main and extra counts to the base, over and add
 * commissions. All are TextViews that the screen fills with text.
 */
val Activity.view_clock_amount: TextView get() = findViewById(R.id.view_clock_amount)
val Activity.view_clock_total_performance: TextView get() = findViewById(R.id.view_clock_total_performance)
val Activity.view_clock_total_performance_disc: TextView get() = findViewById(R.id.view_clock_total_performance_disc)
val Activity.view_clock_main_count: TextView get() = findViewById(R.id.view_clock_main_count)
val Activity.view_clock_ext_count: TextView get() = findViewById(R.id.view_clock_ext_count)
val Activity.view_clock_base_comm: TextView get() = findViewById(R.id.view_clock_base_comm)
val Activity.view_clock_over_comm: TextView get() = findViewById(R.id.view_clock_over_comm)
val Activity.view_clock_add_comm: TextView get() = findViewById(R.id.view_clock_add_comm)
/**
 * The sales amount is the commission, such as 12.00. The two performance views carry their own
 * labels, 推销业绩： and 折后业绩：.
 */
val Activity.view_sales_amount: TextView get() = findViewById(R.id.view_sales_amount)
val Activity.view_sales_total_performance: TextView get() = findViewById(R.id.view_sales_total_performance)
val Activity.view_sales_total_performance_disc: TextView get() = findViewById(R.id.view_sales_total_performance_disc)
/**
 * view_card_amount holds the card commission and view_card_total_performance holds 总业绩：, while
 * view_other_amount is the other section's commission.
 */
val Activity.view_card_amount: TextView get() = findViewById(R.id.view_card_amount)
val Activity.view_card_total_performance: TextView get() = findViewById(R.id.view_card_total_performance)
val Activity.view_other_amount: TextView get() = findViewById(R.id.view_other_amount)
