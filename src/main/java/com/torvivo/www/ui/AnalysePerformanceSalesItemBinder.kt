/*
 * Fills one row of a ranked sales-performance list. It uses the holder's layoutPosition for the
 * rank styling and the model for code, name, item sales, product sales and commission. It follows
 * the same rank and striping steps as the clean-count row binder and differs only in the three
 * totals written at the end.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceSalesModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.oe1

class AnalysePerformanceSalesItemBinder(private val adapter: EasyHolder<AnalysePerformanceSalesModel>) : (AnalysePerformanceSalesModel) -> Unit {

	override fun invoke(item: AnalysePerformanceSalesModel) {
		adapter.setVisible(com.saas.qqinsoft.R.id.item_rank_img,
			adapter.layoutPosition in arrayOf(0, 1, 2))
		// Only positions 0 to 2 set an image, which matches the rows where the setVisible call
		// above shows the image view.
		when (adapter.layoutPosition) {
			0 -> adapter.setImageResource(com.saas.qqinsoft.R.id.item_rank_img, R.mipmap.ic_performance_rank1)
			1 -> adapter.setImageResource(com.saas.qqinsoft.R.id.item_rank_img, R.mipmap.ic_performance_rank2)
			2 -> adapter.setImageResource(com.saas.qqinsoft.R.id.item_rank_img, R.mipmap.ic_performance_rank3)
		}
		adapter.setVisible(com.saas.qqinsoft.R.id.item_rank_txt,
			adapter.layoutPosition !in arrayOf(0, 1, 2))
		// The text is set for every row, even where it is hidden; position 9 gives 10 unpadded
		// because the check uses the one-based rank.
		adapter.setText(com.saas.qqinsoft.R.id.item_rank_txt,
			if (adapter.layoutPosition + 1 < 10) String.format("%02d", adapter.layoutPosition + 1) else "${adapter.layoutPosition + 1}")
		adapter.setBackgroundResource(R.id.item_rank_clock_root, if (adapter.layoutPosition % 2 == 0) R.color.white else R.color.color_FAFAFA)
		adapter.setText(com.saas.qqinsoft.R.id.item_name_code,
			String.format("%s %s", item.code.oe1, item.name.oe1))
		adapter.setText(com.saas.qqinsoft.R.id.item_proj_total,
			"项目：${item.itemSales.getMoney()}")
		adapter.setText(com.saas.qqinsoft.R.id.item_shop_total,
			"商品 ${item.productSales.getMoney()}")
		adapter.setText(com.saas.qqinsoft.R.id.item_post_total,
			"提成：${item.commission.getMoney()}")
	}

}
