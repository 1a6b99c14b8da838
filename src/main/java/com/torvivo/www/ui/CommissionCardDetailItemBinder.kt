/*
 * Fills one commission card row from a card detail model: a new-card or renew icon, the serial
 * number, turnover shown with the 业绩 prefix, and the operation time.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionCardDetailModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe

class CommissionCardDetailItemBinder(private val holder: EasyHolder<CommissionCardDetailModel>)
	:
		(CommissionCardDetailModel) -> Unit {
	override fun invoke(onHasItem: CommissionCardDetailModel) {
		// The comparison with true treats a null isNewCard like false, so only a confirmed new
		// card gets icon_kai.
		holder.setBackgroundResource(R.id.item_image, if (onHasItem.isNewCard == true) R.mipmap.icon_kai else R.mipmap.icon_xu)
		holder.setText(com.saas.qqinsoft.R.id.item_settle_no, onHasItem.snNo.getOe())
		holder.setText(R.id.item_commission, "业绩" + onHasItem.turnover.getMoney())
		holder.setText(com.saas.qqinsoft.R.id.item_time, onHasItem.optTime.getOe())
	}
}
