// View accessors for activity_analyse_consume.xml, replacing the removed kotlin-android-extensions plugin (AnalyseConsumeActivity imports them).
package kotlinx.android.synthetic.main.activity_analyse_consume

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.ui.view.DateTimeRangeDarkView

/**
 * Each getter runs findViewById again on every read, and nothing is cached. The receiver is any
 * Activity, so the accessor only makes sense after activity_analyse_consume is set as the content
 * view. On another layout the missing id fails at Kotlin's null check on the platform-typed
 * result. Names such as layoutActionBar, view_refresh and view_org_name are declared again in
 * other synthetic packages with other types, so the import decides the cast, and a view of another
 * class fails with ClassCastException at its first read.
 */
val Activity.layoutActionBar: LinearLayoutCompat get() = findViewById(R.id.layoutActionBar)
val Activity.baseBackView: AppCompatTextView get() = findViewById(R.id.baseBackView)
val Activity.view_time_range: DateTimeRangeDarkView get() = findViewById(R.id.view_time_range)
val Activity.view_refresh: SmartRefreshLayout get() = findViewById(R.id.view_refresh)
val Activity.view_org_name: AppCompatTextView get() = findViewById(R.id.view_org_name)
/**
 * layout_org_name, layout_pay_way, item_filter and item_search are typed only as View, so call
 * sites get clicks and visibility from them but nothing class-specific.
 */
val Activity.layout_org_name: View get() = findViewById(R.id.layout_org_name)
val Activity.layout_pay_way: View get() = findViewById(R.id.layout_pay_way)
val Activity.item_filter: View get() = findViewById(R.id.item_filter)
val Activity.item_search_type: AppCompatTextView get() = findViewById(R.id.item_search_type)
/**
 * item_search_text must be an AppCompatEditText in the XML, and item_search_type only a text view.
 */
val Activity.item_search_text: AppCompatEditText get() = findViewById(R.id.item_search_text)
val Activity.item_search: View get() = findViewById(R.id.item_search)
val Activity.view_list: RecyclerView get() = findViewById(R.id.view_list)
val Activity.view_scroll: NestedScrollView get() = findViewById(R.id.view_scroll)
val Activity.view_time: AppCompatTextView get() = findViewById(R.id.view_time)
/**
 * item_total_consume through item_integral are all AppCompatTextView. Changing any of them in the
 * layout to another view class breaks the cast at its first read, not at inflation.
 */
val Activity.item_total_consume: AppCompatTextView get() = findViewById(R.id.item_total_consume)
val Activity.item_actual_receipt: AppCompatTextView get() = findViewById(R.id.item_actual_receipt)
val Activity.item_excellent_disc: AppCompatTextView get() = findViewById(R.id.item_excellent_disc)
val Activity.item_discount: AppCompatTextView get() = findViewById(R.id.item_discount)
val Activity.item_donate: AppCompatTextView get() = findViewById(R.id.item_donate)
val Activity.item_coupon: AppCompatTextView get() = findViewById(R.id.item_coupon)
val Activity.item_full_cut: AppCompatTextView get() = findViewById(R.id.item_full_cut)
val Activity.item_ticket: AppCompatTextView get() = findViewById(R.id.item_ticket)
val Activity.item_group_coupon: AppCompatTextView get() = findViewById(R.id.item_group_coupon)
val Activity.item_coupon_disc: AppCompatTextView get() = findViewById(R.id.item_coupon_disc)
val Activity.item_integral: AppCompatTextView get() = findViewById(R.id.item_integral)
val Activity.item_list_payment: RecyclerView get() = findViewById(R.id.item_list_payment)
val Activity.item_more: AppCompatTextView get() = findViewById(R.id.item_more)
