/*
 * Fills one recharge-record row in this order: header texts, the payment total, the anti flag, the
 * member line, a block chosen by item.category, the operator fields, and finally a nested list of
 * payments. The total and the nested list both read item.payments, so they describe the same
 * payments. Category 3 and category 2 each have their own set of visible views, and any other
 * value falls to the capital-and-donate branch.
 */
package com.torvivo.www.ui

import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRechargeModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.withRecyclerView

class AnalyseRechargeItemBinder(private val adapter: EasyHolder<AnalyseRechargeModel>) : (AnalyseRechargeModel) -> Unit {

	override fun invoke(item: AnalyseRechargeModel) {
		adapter.setText(com.saas.qqinsoft.R.id.item_settle_no,
			item.cardName + item.cardOptType + "：${item.snNo.getOe()}")
		adapter.setText(com.saas.qqinsoft.R.id.item_amount,
			item.payments?.map { it.amount ?: 0.0 }?.sum().getMoney())
		// The anti view is gone unless item.isAnti.oe is true.
		adapter.setGone(com.saas.qqinsoft.R.id.item_anti,
			!item.isAnti.getOe())
		adapter.setText(R.id.item_member_info,
			"${item.memberName.oe1}：${item.memberPhone}")
		// Every branch sets visibility for all four of layout_amount, item_capital, item_donate
		// and item_coupon_num, so nothing shown for an item previously bound to this holder
		// carries over.
		when (item.category) {
			3 -> {
				adapter.setText(com.saas.qqinsoft.R.id.item_card_type,
					"总次数：${item.ticketEquity.getOe()}")
				adapter.setGone(R.id.layout_amount,
					true)
				adapter.setGone(com.saas.qqinsoft.R.id.item_capital,
					true)
				adapter.setGone(com.saas.qqinsoft.R.id.item_donate,
					true)
				adapter.setGone(com.saas.qqinsoft.R.id.item_coupon_num,
					true)
				// The coupon text is written even though this branch has just hidden the view.
				adapter.setText(com.saas.qqinsoft.R.id.item_coupon_num,
					"赠券：${item.couponNum.getOe()}张")
			}
			2 -> {
				adapter.setText(com.saas.qqinsoft.R.id.item_card_type,
					"卡号：${item.cardNo.getOe()}")
				adapter.setGone(R.id.layout_amount,
					false)
				adapter.setGone(com.saas.qqinsoft.R.id.item_capital,
					false)
				// In category 2 the capital view shows ticketEquity, not total.
				adapter.setText(com.saas.qqinsoft.R.id.item_capital,
					"权益延期：${item.ticketEquity.getOe()}")
				adapter.setGone(com.saas.qqinsoft.R.id.item_donate,
					true)
				adapter.setGone(com.saas.qqinsoft.R.id.item_coupon_num,
					false)
				adapter.setText(com.saas.qqinsoft.R.id.item_coupon_num,
					"赠券：${item.couponNum.getOe()}张")
			}
			else -> {
				adapter.setText(com.saas.qqinsoft.R.id.item_card_type,
					"卡号：${item.cardNo.getOe()}")
				adapter.setGone(R.id.layout_amount,
					false)
				adapter.setGone(com.saas.qqinsoft.R.id.item_capital,
					false)
				adapter.setText(com.saas.qqinsoft.R.id.item_capital,
					"本金：${item.total.getMoney()}")
				adapter.setGone(com.saas.qqinsoft.R.id.item_donate,
					false)
				adapter.setText(com.saas.qqinsoft.R.id.item_donate,
					"赠金：${item.donate.getMoney()}")
				adapter.setGone(com.saas.qqinsoft.R.id.item_coupon_num,
					false)
				adapter.setText(com.saas.qqinsoft.R.id.item_coupon_num,
					"赠券：${item.couponNum.getOe()}张")
			}
		}
		adapter.setText(R.id.item_org,
			"开卡门店：${item.corsOrgName.getOe()}")
		adapter.setText(com.saas.qqinsoft.R.id.item_cashier,
			"收银员：${item.optName}(${item.optCode})")
		adapter.setText(com.saas.qqinsoft.R.id.item_time,
			"操作时间：${item.optTime.getOe()}")
		// A new adapter is built on every bind and attached to the row's payment RecyclerView;
		// each payment is bound by a ReportItemRechargePaymentBinder created with the parent item.
		adapterCreate(R.layout.item_layout_pay_method,
			item.payments) { ReportItemRechargePaymentBinder(item).invoke(this) }
			.withRecyclerView(adapter.getView<RecyclerView>(com.saas.qqinsoft.R.id.item_list_payment))
	}

}
