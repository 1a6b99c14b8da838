/*
 * Fills one row of the consume settlement list and is passed around as a function that takes each
 * Consume. A row whose itemType is -1 is a header that shows either the hand-card pair of views or
 * the room pair. Every other row shows the item name, technician, clock, order time, the prices
 * and a voucher section. The voucher section has three branches, chosen by sFav: a coupon, some
 * other non-null sFav, or none.
 */
package com.torvivo.www.ui

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.parseDate

class ConsumeSettleItemBinder(
    private val holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
    private val activity: ConsumeSettleVoMatchActivity
) : (ResConsumeListModel.RetData.Consume) -> Unit {
    override fun invoke(consume: ResConsumeListModel.RetData.Consume) {
        // Both codes are always written, but only one of the two view pairs stays shown.
        if (consume.itemType == -1) {//展示手牌信息
            holder.setGone(R.id.image_hand_code, !activity.isHandPlate())
            holder.setGone(R.id.text_hand_code, !activity.isHandPlate())

            // This mirrors the lines above: when isHandPlate() is true the room views are gone,
            // and when it is false the hand-card views are gone.
            holder.setGone(R.id.image_room_code, activity.isHandPlate())
            holder.setGone(R.id.text_room_code, activity.isHandPlate())

            holder.setText(R.id.text_room_code, consume.roomCode.getOe())//房号
            holder.setText(R.id.text_hand_code, consume.handCardCode.getOe())//手牌码
        } else {//展示普通商品信息
            holder.setText(com.saas.qqinsoft.R.id.text_name, consume.itemName.getOe())
            // techSex 1 shows 男, 0 shows 女, and any other value shows 不限.
            holder.setText(
                R.id.text_tech_info,
                "技师：${consume.techCode.getOe()} ${
                    when (consume.techSex) {
                        1 -> "男"
                        0 -> "女"
                        else -> "不限"
                    }
                }"
            )
            // When itemCategory is 3, the tech and clock texts are still set but are hidden.
            holder.setVisible(R.id.text_tech_info, consume.itemCategory != 3)
            holder.setText(R.id.text_clock_info, "钟型：${consume.clockName.getOe()}")
            holder.setVisible(R.id.text_clock_info, consume.itemCategory != 3)
            // cTime is parsed with the full "yyyy-MM-dd HH:mm:ss" pattern, then shown without the
            // year.
            holder.setText(
                com.saas.qqinsoft.R.id.text_time,
                "下单时间：${
                    formatDate("MM-dd HH:mm:ss", parseDate("yyyy-MM-dd HH:mm:ss", consume.cTime))
                }"
            )
            holder.setText(R.id.text_origin_amount, "原价¥${consume.price.getMoney()}")
            holder.setText(R.id.text_reality_amount, "应付¥${consume.realAmount().getMoney()}")
            holder.setText(R.id.text_disc, "折扣：${consume.discount.getMoney()}")
            // The !! only runs after the null check on the same line, and only the coupon case
            // shows couponTypeName.
            if (consume.sFav != null && consume.sFav!!.isCoupon) {//优惠券
                holder.setText(
                    R.id.text_vo_info,
                    "优惠券：${consume.sFav?.couponTypeName.getOe()}¥${consume.favDeductionAmount.getMoney()}"
                )
                holder.setTextColor(R.id.text_vo_info, Color.parseColor("#D0021B"))
                holder.setText(
                    R.id.text_deduction,
                    "券抵：¥${consume.favDeductionAmount.getMoney()}"
                )
            } else if (consume.sFav != null) {//次卡
                holder.setText(R.id.text_vo_info, "次卡：${consume.sFav?.ticketName.getOe()}")
                holder.setTextColor(R.id.text_vo_info, Color.parseColor("#D0021B"))
                holder.setText(
                    R.id.text_deduction,
                    "券抵：¥${consume.favDeductionAmount.getMoney()}"
                )
            } else {//不使用
                // With no sFav, the row shows grey text and a fixed 0.00 deduction.
                holder.setText(R.id.text_vo_info, "不使用")
                holder.setTextColor(R.id.text_vo_info, Color.parseColor("#9B9B9B"))
                holder.setText(R.id.text_deduction, "暂无：0.00")
            }
        }
    }
}
