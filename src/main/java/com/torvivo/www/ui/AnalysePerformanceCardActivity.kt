/*
 * Shows a card-sales performance screen: a time range, a time-channel toggle and a three-way card
 * type pick each lead to an analysePerformanceSellingCard request, whose result is stored and
 * rendered as totals plus a ranked list. Every input change either calls loadData directly or
 * triggers autoRefresh on the SmartRefreshLayout, whose listener calls loadData. When the result
 * arrives, loadData stores it, redraws and finishes the refresh. sTime, eTime and cardType are
 * shared between the handlers and the request, so each handler sets them before it starts a load.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceSellingCardModel
import com.torvivo.www.net.model.RetAnalysePerformanceSellingCardModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.AutoScrollTextView
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class AnalysePerformanceCardActivity : BaseActivity(R.layout.activity_analyse_performance_card)  {

	/**
	 * Start and end of the query range. They are copied from the range picker at start and on
	 * every change, and showData parses them with the seconds pattern.
	 */
	private var sTime: String? = null
	private var eTime: String? = null
	/**
	 * Either 1 or 2. It is seeded from the saved key_channel preference and then set to the picked
	 * index plus one.
	 */
	private var timeChannel = 1
	/**
	 * 1, 2 or 3, chosen by the three type labels and sent with each request. Any other value
	 * renders like 1.
	 */
	private var cardType = 1
	/**
	 * Last response, kept for the totals in showData. It is null until a load completes.
	 */
	private var respData: RetAnalysePerformanceSellingCardModel? = null
	/**
	 * Rows for the ranked list. They are replaced in place on each load, so the adapter built in
	 * showData always reads this same list.
	 */
	private val data = mutableListOf<AnalysePerformanceSellingCardModel>()
	/**
	 * Counts started loads so that only the latest response is applied.
	 */
	private var loadSeq = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		StatusBarUtil.shared().translucentStatusBar(this, false)
		(findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams).let {
			it.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
			findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = it
		}
		findViewById<AppCompatTextView>(R.id.baseBackView).onClick {
			onBackPressed()
		}

		findViewById<AppCompatTextView>(R.id.view_org_name).text = this.getOrg()?.orgName ?: getUser(this).orgName ?: ""
		findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
			authReportCheck("APP_YYFX_CZ", true) { org ->
				org?.let {
					findViewById<AppCompatTextView>(R.id.view_org_name).text = it.orgName
					findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
				}
			}
		}

		// The create label is index 0 and sell is index 1, so a stored 1 selects create and 2
		// selects sell.
		timeChannel = me.getShp().getInt("key_channel", 1)
		findViewById<AppCompatTextView>(R.id.rank_clock_time_sell).isSelected = timeChannel == 2
		findViewById<AppCompatTextView>(R.id.rank_clock_time_create).isSelected = timeChannel == 1
		arrayOf<View>(
			findViewById<AppCompatTextView>(R.id.rank_clock_time_create),
			findViewById<AppCompatTextView>(R.id.rank_clock_time_sell)
		).viewSelectSingle {
			timeChannel = it + 1
			findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
		}

		// Takes the picker's initial range so the first load has bounds before any user change.
		sTime = findViewById<DateTimeRangeDarkView>(R.id.item_time_range).fromDateTime
		eTime = findViewById<DateTimeRangeDarkView>(R.id.item_time_range).toDateTime
		findViewById<DateTimeRangeDarkView>(R.id.item_time_range).setOnDateTimeRange { s, e ->
			sTime = s
			eTime = e
			findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
		}

		// Only the chosen type label gets the accent color. Types 2 and 3 also show the new-card
		// and recharge count tiles, which type 1 hides.
		val renderCardTypeChangeUi = {
			when (cardType) {
				2 -> {
					findViewById<ShadowLayout>(R.id.layout_new_count).visibility = View.VISIBLE
					findViewById<ShadowLayout>(R.id.layout_recharge_count).visibility = View.VISIBLE
					findViewById<AppCompatTextView>(R.id.text_stored).setTextColor(Color.parseColor("#9B9B9B"))
					findViewById<AppCompatTextView>(R.id.text_equity).setTextColor(Color.parseColor("#3E31DE"))
					findViewById<AppCompatTextView>(R.id.text_ticket).setTextColor(Color.parseColor("#9B9B9B"))
				}
				3 -> {
					findViewById<ShadowLayout>(R.id.layout_new_count).visibility = View.VISIBLE
					findViewById<ShadowLayout>(R.id.layout_recharge_count).visibility = View.VISIBLE
					findViewById<AppCompatTextView>(R.id.text_stored).setTextColor(Color.parseColor("#9B9B9B"))
					findViewById<AppCompatTextView>(R.id.text_equity).setTextColor(Color.parseColor("#9B9B9B"))
					findViewById<AppCompatTextView>(R.id.text_ticket).setTextColor(Color.parseColor("#3E31DE"))
				}
				else -> {
					findViewById<ShadowLayout>(R.id.layout_new_count).visibility = View.GONE
					findViewById<ShadowLayout>(R.id.layout_recharge_count).visibility = View.GONE
					findViewById<AppCompatTextView>(R.id.text_stored).setTextColor(Color.parseColor("#3E31DE"))
					findViewById<AppCompatTextView>(R.id.text_equity).setTextColor(Color.parseColor("#9B9B9B"))
					findViewById<AppCompatTextView>(R.id.text_ticket).setTextColor(Color.parseColor("#9B9B9B"))
				}
			}
		}
		findViewById<AppCompatTextView>(R.id.text_stored).onClick {
			cardType = 1
			renderCardTypeChangeUi()
			// While a refresh is already in progress, this loads directly with the new type
			// instead of asking for another refresh.
			if (findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) loadData()
			else findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
		}
		findViewById<AppCompatTextView>(R.id.text_equity).onClick {
			cardType = 2
			renderCardTypeChangeUi()
			if (findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) loadData()
			else findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
		}
		findViewById<AppCompatTextView>(R.id.text_ticket).onClick {
			cardType = 3
			renderCardTypeChangeUi()
			if (findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) loadData()
			else findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
		}

		findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
			loadData()
		}
		// The first load runs directly, without the pull-to-refresh animation.
		loadData()
	}


	/**
	 * Requests data for the current range and card type, then stores the result, redraws and stops
	 * the refresh indicator.
	 */
	private fun loadData() {
		// A null result clears the list. Rows are sorted descending by commission through getOe, so
		// commissions 30, 10, 20 list as 30, 20, 10 and the first rank holds the largest.
		val completeLoad = { result: RetAnalysePerformanceSellingCardModel? ->
			respData = result
			data.clear()
			data.addAll((result?.data ?: emptyList()).sortedByDescending { it.commission.getOe() })
			showData()
			findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
		}
		val seq = ++loadSeq
		netClient.analysePerformanceSellingCard(sTime, eTime, cardType, timeChannel).sub {
			if (seq == loadSeq) completeLoad(retData)
		}
	}

	private fun showData() {
		// Converts the seconds-precision range strings to minute precision for the header by
		// dropping the seconds field.
		val tmpSTime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
		val tmpETime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
		findViewById<TextView>(R.id.item_time_range_show).text = String.format("%s 至 %s", tmpSTime, tmpETime)

		findViewById<AutoScrollTextView>(R.id.view_performance_total).text = respData?.sellingAmount.getMoney()
		findViewById<AutoScrollTextView>(R.id.view_post_total).text = respData?.commission.getMoney()
		// Counts default to 0.0 when there is no response and show two decimals.
		findViewById<AutoScrollTextView>(R.id.view_card_new).text = String.format("%.2f", respData?.openNum ?: 0.0)
		findViewById<AutoScrollTextView>(R.id.view_card_recharge).text = String.format("%.2f", respData?.rechargeNum ?: 0.0)

		// A new adapter is built over data on every render and attached to the list with an
		// empty-state layout.
		adapterCreate(R.layout.item_analyse_performance_card, data, block = RankItemBinder())
			.withRecyclerView(findViewById(R.id.rv_content))
			.withEmptyLayout(R.layout.empty_data_img2)

	}

}
