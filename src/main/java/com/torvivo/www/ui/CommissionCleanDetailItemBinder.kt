/*
 * Fills one commission cleaning row from a clean detail model: room code, commission, room type
 * name, bed count and end time.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionCleanDetailModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe

private class CommissionCleanDetailItemBinder(private val holder: EasyHolder<CommissionCleanDetailModel>)
	:
		(CommissionCleanDetailModel) -> Unit {
	override fun invoke(onHasItem: CommissionCleanDetailModel) {
		holder.setText(com.saas.qqinsoft.R.id.item_room_code, "房间：" + onHasItem.roomCode.getOe())
		holder.setText(R.id.item_commission, "¥" + onHasItem.comm.getMoney())
		holder.setText(R.id.item_room_type, onHasItem.roomTypeName.getOe())
		// The bed count is formatted with no decimals, so a value of 2.0 shows as "床位2" and any
		// fractional part is rounded away.
		val s = String.format("床位%.0f", onHasItem.bedCount)
		holder.setText(R.id.item_bed_count, s)
		holder.setText(com.saas.qqinsoft.R.id.item_time, onHasItem.eTime.getOe())
	}
}
