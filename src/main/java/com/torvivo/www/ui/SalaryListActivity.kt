/*
 * Shows a ranked list of staff salary performance and commission for a chosen time range, time
 * channel and post, with a summary header above the rows. The channel tabs, the post dialog and
 * the date-range view each update the filter fields and then call autoRefresh. The refresh
 * listener turns that into loadData, which stores the response in data and retData. showData then
 * rebuilds the adapter and header from those fields. sTime and eTime must be set before the first
 * loadData call. Tapping a row opens SalaryDetailActivity with the same filters.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceSalaryModel
import com.torvivo.www.net.model.RetAnalysePerformanceSalaryModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.money1
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withHeaderLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import es.dmoral.toasty.Toasty

class SalaryListActivity : BaseActivity(
    R.layout.activity_analyse_performance_salary
) {
    /**
     * Entry placed first in the post dialog; only its name is set, so picking it sends PostModel's
     * default id as postId.
     */
    internal val MODL_ALL = PostModel().also { it.name = "全部岗位" }

    /**
     * Post filter sent with every load; it stays null until a post is picked in the dialog.
     */
    internal var postId: String? = null
    /**
     * Either 1 or 2: the first tab (create) gives 1 and the second (sell) gives 2, because the
     * handler adds 1 to the tab index.
     */
    private var timeChannel: Int = 1
    /**
     * lateinit, so it is filled from the date view before the first loadData; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String
    /**
     * The adapter's backing list; every load clears and refills it rather than replacing the
     * instance.
     */
    private val data = mutableListOf<AnalysePerformanceSalaryModel>()
    /**
     * Last response, kept so the header can read its summary; null after a null response, and the
     * header then formats null values.
     */
    private var retData: RetAnalysePerformanceSalaryModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the action bar's top margin to the status bar height, so the bar sits below the
        // status bar.
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams =
            (findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams).also { c ->
                c.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
            }

        findViewById<AppCompatTextView>(R.id.baseBackView).onClick {
            onBackPressed()
        }

        // Falls back from the selected organisation to the user's organisation, then to an empty
        // string.
        findViewById<AppCompatTextView>(R.id.view_org_name).text =
            this.getOrg()?.orgName ?: getUser(this).orgName ?: ""

        // Requires the report permission; if it is denied, a toast is shown and nothing opens.
        findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
            authReportCheck(
                "APP_YYFX_JSXZ",
                isCheck = true
            ) {
                if (!it) {
                    Toasty.error(this@SalaryListActivity, "暂无查看权限，请联系管理员").show()
                    return@authReportCheck
                }
                // Finishes any SwitchOrgActivity still held in its static field before launching a
                // new one, so only one instance stays open.
                if (SwitchOrgActivity.activitySwitchOrg != null) {
                    SwitchOrgActivity.activitySwitchOrg?.finish()
                    SwitchOrgActivity.activitySwitchOrg = null
                }
                SwitchOrgActivity.launch(this@SalaryListActivity)
            }
        }

        // Restores the saved channel, defaulting to 1, before the tab selection below is drawn.
        timeChannel = me.getShp().getInt("key_channel", 1)

        // Marks the tab that matches the restored channel as selected, e.g. channel 2 selects the
        // sell tab.
        findViewById<TextView>(R.id.rank_clock_time_sell).isSelected = timeChannel == 2
        findViewById<TextView>(R.id.rank_clock_time_create).isSelected = timeChannel == 1
        arrayOf<View>(
            findViewById<TextView>(R.id.rank_clock_time_create),
            findViewById<TextView>(R.id.rank_clock_time_sell),
        ).viewSelectSingle {
            // autoRefresh fires the refresh listener below, so the reload goes through loadData
            // with the refresh indicator shown.
            timeChannel = it + 1
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        // Captured by the dialog closures so the current choice survives between openings; it
        // starts as MODL_ALL.
        var cp = MODL_ALL
        // The post-button handler is attached only inside this success callback, so the button
        // does nothing until the post list arrives.
        netClient.getAllPostList(orgId = this.getOrg()?.orgId)
            .sub {
                findViewById<AppCompatTextView>(R.id.salary_post).text = cp.name
                findViewById<AppCompatTextView>(R.id.salary_post).onClick {
                    // "All posts" first, then the posts loaded for the organisation
                    val posts = mutableListOf(MODL_ALL).apply { addAll(this@sub.retData ?: listOf()) }
                    AlertDialog.Builder(this@SalaryListActivity)
                        .setItems(posts.map { p -> p.name ?: "" }.toTypedArray()) { _, which ->
                            cp = posts[which]
                            postId = cp.id
                            findViewById<AppCompatTextView>(R.id.salary_post).text = cp.name
                            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
                        }
                        .show()
                }
            }
        // The initial range is taken from the view here, and this has to happen before the
        // loadData call at the end of onCreate.
        sTime = findViewById<DateTimeRangeDarkView>(R.id.salary_date_time).fromDateTime
        eTime = findViewById<DateTimeRangeDarkView>(R.id.salary_date_time).toDateTime
        findViewById<DateTimeRangeDarkView>(R.id.salary_date_time).setOnDateTimeRange { from, to ->
            sTime = from
            eTime = to
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        // Every autoRefresh from the filters ends up here.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }

        // First load, run without the pull animation.
        loadData()
    }

    private fun loadData() {
        // Stores the result, refills the list, rebuilds the views and stops the refresh indicator.
        // A null result leaves an empty list and a null retData.
        val completeLoad: (RetAnalysePerformanceSalaryModel?) -> Unit = { result ->
            retData = result
            data.clear()
            data.addAll(result?.data ?: listOf())
            showData()
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        // Inside sub, this.data is the response field, not the activity's list.
        netClient
            .analysePerformanceSalary(sTime, eTime, timeChannel, postId)
            .sub { completeLoad(this.data) }
    }

    /**
     * Rebuilds the time label, adapter and header from the current fields, so it must run after
     * retData and data are updated.
     */
    private fun showData() {

        // Drops the seconds from the stored times, e.g. "08:30:00" becomes "08:30"; sTime must
        // match the seconds pattern to parse.
        val tmpSTime =
            formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val tmpETime =
            formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        findViewById<AppCompatTextView>(R.id.salary_time).text = "$tmpSTime 至 $tmpETime"

        // A new adapter is created on every call; the empty layout is shown when data has no rows.
        adapterCreate(R.layout.item_analyse_performance_salary, data, R.layout.empty_data_img2) {
            onHasItem {

                // The rank is taken straight from layoutPosition; positions 1 to 3 show a medal
                // image and the rank text is hidden.
                setVisible(R.id.item_rank_img, layoutPosition in listOf(1, 2, 3))
                when (layoutPosition) {
                    1 -> setImageResource(
                        R.id.item_rank_img,
                        R.mipmap.ic_performance_rank1
                    )

                    2 -> setImageResource(
                        R.id.item_rank_img,
                        R.mipmap.ic_performance_rank2
                    )

                    3 -> setImageResource(
                        R.id.item_rank_img,
                        R.mipmap.ic_performance_rank3
                    )
                }

                setVisible(R.id.item_rank_txt, layoutPosition !in listOf(1, 2, 3))
                // Pads ranks below 10 to two digits, e.g. 4 becomes "04", while 12 stays "12".
                setText(
                    R.id.item_rank_txt,
                    if (layoutPosition < 10) {
                        String.format("%02d", layoutPosition)
                    } else {
                        layoutPosition.toString()
                    }
                )

                // Shows code and name joined by a single space.
                setText(
                    R.id.item_name_code,
                    String.format(
                        "%s %s",
                        code.oe1,
                        name.oe1
                    )
                )

                setText(R.id.item_post, potName.oe1)

                // The total uses money, while the per-category cells below use money1.
                setText(
                    R.id.item_total_commission,
                    "提成合计：${totalCommission.getMoney()}"
                )

                setText(R.id.item_clock_performance, upClockAmount.money1)
                setText(R.id.item_sales_performance, salesAmount.money1)
                setText(R.id.item_card_performance, sellingCardAmount.money1)
                setText(R.id.item_other_performance, otherAmount.money1)

                setText(R.id.item_clock_disc, upClofkAfterDisAmount.money1)
                setText(R.id.item_sales_disc, salesAfterDisAmount.money1)
                setText(R.id.item_card_disc, "--")
                setText(R.id.item_other_disc, otherAfterDisAmount.money1)

                setText(R.id.item_clock_commission, upClockCommission.money1)
                setText(R.id.item_sales_commission, salesCommission.money1)
                setText(R.id.item_card_commission, sellingCardCommission.money1)
                setText(R.id.item_other_commission, otherCommission.money1)

            }

            // Passes the current range and channel, plus the tapped item, to the detail screen.
            onItemClick {
                this@SalaryListActivity.jump(SalaryDetailActivity::class.java,
                    SalaryDetailActivity.KEY_FROM_TIME, sTime,
                    SalaryDetailActivity.KEY_TO_TIME, eTime,
                    SalaryDetailActivity.KEY_CHANNEL, timeChannel.toString(),
                    SalaryDetailActivity.KEY_DATA, item,
                )
            }

        }.withRecyclerView(findViewById(R.id.salary_rv))
            .withHeaderLayout(R.layout.header_analyse_performance) { h ->

                val v = h.findViewById<View>(R.id.layout_header)
                // Every header value is read from retData, which completeLoad assigns before
                // showData runs.
                val layoutContent = h.findViewById<View>(R.id.layout_content)

                h.findViewById<AppCompatTextView>(R.id.view_total_commission).text =
                    retData?.summary?.totalCommission.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_clock_amount).text =
                    retData?.summary?.upClockAmount.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_clock_disc).text =
                    retData?.summary?.upClofkAfterDisAmount.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_clock_commission).text =
                    retData?.summary?.upClockCommission.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_sales_amount).text =
                    retData?.summary?.salesAmount.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_sales_disc).text =
                    retData?.summary?.salesAfterDisAmount.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_sales_commission).text =
                    retData?.summary?.salesCommission.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_card_amount).text =
                    retData?.summary?.sellingCardAmount.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_card_disc).text =
                    retData?.summary?.sellingCardAfterDisAmount.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_card_disc).text =
                    retData?.summary?.sellingCardAfterDisAmount.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_card_commission).text =
                    retData?.summary?.sellingCardCommission.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_other_amount).text =
                    retData?.summary?.otherAmount.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_other_disc).text =
                    retData?.summary?.otherAfterDisAmount.getMoney()

                h.findViewById<AppCompatTextView>(R.id.view_other_commission).text =
                    retData?.summary?.otherCommission.getMoney()

                // Tapping the header expands or collapses the summary content
                v.onClick {
                    // Toggles between VISIBLE and GONE, so the collapsed content takes no space in
                    // the layout.
                    layoutContent.visibility =
                        if (layoutContent.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }

    }

}
