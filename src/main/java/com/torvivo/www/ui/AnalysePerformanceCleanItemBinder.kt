/*
 * Fills one row of a ranked clean-count performance list. It uses the holder's layoutPosition to
 * choose the rank styling, then writes the model's fields into the row. The binder is a function
 * object, so the list calls invoke once for each bound row, passing that row's model.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceCleanModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.oe1

class AnalysePerformanceCleanItemBinder(private val adapter: EasyHolder<AnalysePerformanceCleanModel>) : (AnalysePerformanceCleanModel) -> Unit {

	override fun invoke(item: AnalysePerformanceCleanModel) {
		// Positions 0 to 2 show a rank image and hide the rank text, and every later row does the
		// reverse, so exactly one of the two views is visible.
		adapter.setVisible(com.saas.qqinsoft.R.id.item_rank_img,
			adapter.layoutPosition in arrayOf(0, 1, 2))
		when (adapter.layoutPosition) {
			0 -> adapter.setImageResource(com.saas.qqinsoft.R.id.item_rank_img, R.mipmap.ic_performance_rank1)
			1 -> adapter.setImageResource(com.saas.qqinsoft.R.id.item_rank_img, R.mipmap.ic_performance_rank2)
			2 -> adapter.setImageResource(com.saas.qqinsoft.R.id.item_rank_img, R.mipmap.ic_performance_rank3)
		}
		adapter.setVisible(com.saas.qqinsoft.R.id.item_rank_txt,
			adapter.layoutPosition !in arrayOf(0, 1, 2))
		// The rank is the position plus one, zero-padded below 10, so position 4 shows 05 and
		// position 11 shows 12.
		adapter.setText(com.saas.qqinsoft.R.id.item_rank_txt,
			if (adapter.layoutPosition + 1 < 10) String.format("%02d", adapter.layoutPosition + 1) else "${adapter.layoutPosition + 1}")
		// Even positions get white and odd positions get the alternate colour, which stripes the
		// rows.
		adapter.setBackgroundResource(R.id.item_rank_clock_root, if (adapter.layoutPosition % 2 == 0) R.color.white else R.color.color_FAFAFA)
		adapter.setText(com.saas.qqinsoft.R.id.item_name_code,
			String.format("%s %s", item.code.oe1, item.name.oe1))
		// A null clean count prints as 0, and %.0f rounds the double, so 3.6 prints as 4.
		adapter.setText(R.id.item_clean_count,
			String.format("清房次数：%.0f次", item.cleanCount ?: 0.0))
		adapter.setText(com.saas.qqinsoft.R.id.item_post_total,
			"提成：${item.commission.getMoney()}")
	}

}
