/*
 * Fills one commission apportion row from a share detail model: item and count, commission, room,
 * hand card, time and settle number. The activity is passed in only to decide whether the hand
 * card line is shown.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionShareDetailModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe

internal class CommissionApportionDetailItemBinder(private val holder: EasyHolder<CommissionShareDetailModel>, private val activity: CommissionApportionDetailActivity)
	:
		(CommissionShareDetailModel) -> Unit {
	override fun invoke(onHasItem: CommissionShareDetailModel) {
		// The item name and count are joined with an asterisk, and the count has one decimal. For
		// example, name "A" with count 2 gives "A*2.0".
		val s = String.format("%s*%.1f", onHasItem.itemName, onHasItem.count)
		holder.setText(R.id.item_name, s)
		holder.setText(R.id.item_commission, "¥" + onHasItem.comm.getMoney())
		// The hand card line is hidden when the activity's isHandPlate is false, but its text is
		// still set below.
		holder.setGone(com.saas.qqinsoft.R.id.item_hand_code, activity.isHandPlate().not())
		holder.setText(com.saas.qqinsoft.R.id.item_room_code, "房间：" + onHasItem.roomCode.getOe())
		holder.setText(com.saas.qqinsoft.R.id.item_hand_code, "手牌：" + onHasItem.handCardCode.getOe())
		holder.setText(com.saas.qqinsoft.R.id.item_time, onHasItem.cTime.getOe())
		holder.setText(com.saas.qqinsoft.R.id.item_settle_no, onHasItem.settleNo.getOe())
	}
}
