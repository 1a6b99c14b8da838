/*
 * Fills one sales commission row, choosing an icon from the item's category and clock type and
 * filling the name, room, hand card, time, commission and performance texts. Instances act as the
 * function type, so they can be passed wherever a row callback taking the model is expected. The
 * holder is fixed for each instance, and hand-card visibility is read from the fragment on every
 * bind.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionSalesDetailModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe

/**
 * [CommissionSalesDetailFragment] 的列表项绑定器。
 * 根据 [CommissionSalesDetailModel.itemCategory] 区分钟类 / 商品类并设置图标与文案。
 */
internal class CommissionSalesItemBinder(
    private val holder: EasyHolder<CommissionSalesDetailModel>,
    private val fragment: CommissionSalesDetailFragment,
) : (CommissionSalesDetailModel) -> Unit {

    override fun invoke(item: CommissionSalesDetailModel) {
        // Only categories 1 and 2 look at clockType; any other category gets the product icon, so
        // category 3 with clockType 2 shows ic_product.
        val imageRes = when (item.itemCategory) {
            1, 2 -> when (item.clockType) {
                2 -> R.mipmap.ic_clock_point
                3 -> R.mipmap.ic_clock_call
                4 -> R.mipmap.ic_clock_add
                6 -> R.mipmap.ic_clock_buy
                else -> R.mipmap.ic_clock_wheel
            }
            else -> R.mipmap.ic_product
        }
        holder.setImageResource(R.id.item_image, imageRes)
        holder.setText(R.id.item_name, item.itemName.getOe())
        holder.setText(R.id.item_room, "房间：${item.roomCode.getOe()}")
        holder.setVisible(com.saas.qqinsoft.R.id.item_hand_code, fragment.isHandPlate())
        holder.setText(com.saas.qqinsoft.R.id.item_hand_code, "手牌：${item.handCardCode.getOe()}")
        // The time comes from cTime and the amount from commission, not from the clock-detail
        // fields.
        holder.setText(R.id.item_date_time, item.cTime.getOe())
        holder.setText(R.id.item_commission, "¥${item.commission.getMoney()}")
        holder.setText(com.saas.qqinsoft.R.id.item_clock_performance, "业绩金额：${item.turnover.getMoney()}")
        holder.setText(R.id.item_clock_performance_disc, "折后业绩：${item.income.getMoney()}")
    }
}
