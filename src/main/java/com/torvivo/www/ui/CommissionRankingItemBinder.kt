/*
 * Fills one commission ranking row. It shows a rank label, the metric name and a value whose
 * format depends on that name. It also switches between a medal image for ranks one to three and a
 * plain rank number for the others.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionRankDetailModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe

internal class CommissionRankingItemBinder(private val holder: EasyHolder<CommissionRankDetailModel>)
	:
		(CommissionRankDetailModel) -> Unit {
	override fun invoke(onHasItem: CommissionRankDetailModel) {
		holder.setText(R.id.item_rank_index, "第" + onHasItem.rank.getOe().numberToChinese() + "名")
		holder.setText(R.id.item_name, onHasItem.index.getOe())
		// When the metric name contains 业绩 the value is shown as money with ¥. Otherwise it is
		// shown with one decimal and the 个 suffix, so 3 becomes "3.0个".
		val s = if (onHasItem.index.getOe().contains("业绩")) "¥" + onHasItem.value.getOe().getMoney() else String.format("%.1f个", onHasItem.value.getOe())
		holder.setText(R.id.item_value, s)
		// the first three ranks show a medal image, the others their number
		holder.setGone(com.saas.qqinsoft.R.id.item_rank_img, listOf(1, 2, 3).contains(onHasItem.rank).not())
		holder.setGone(com.saas.qqinsoft.R.id.item_rank_txt, listOf(1, 2, 3).contains(onHasItem.rank))
		holder.setText(com.saas.qqinsoft.R.id.item_rank_txt, onHasItem.rank.toString())
		// Ranks 1 to 3 pick their own medal image. Any other rank gets the generic drawable, even
		// though that image view is hidden for them by the setGone above.
		val index = when (onHasItem.rank.getOe()) {
			1 -> R.mipmap.ic_rank1
			2 -> R.mipmap.ic_rank2
			3 -> R.mipmap.ic_rank3
			else -> R.drawable.bg_rank_vip_index_more
		}
		holder.setBackgroundResource(com.saas.qqinsoft.R.id.item_rank_img, index)
	}
}
