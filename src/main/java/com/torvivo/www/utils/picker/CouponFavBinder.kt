/*
 * Binds one favour row in a consume picker, either a coupon or a ticket card. A coupon gets a type
 * label and background chosen by TicketType, a selection stroke when its id matches
 * owner.selectedFav, and deduction text. A ticket card gets a fixed label, a stroke matched on
 * ticketId, and the count of uses left after the entries already in consumeList. Both kinds end
 * with the expiry time and org name.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color

import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

class CouponFavBinder(
        private val holder: EasyHolder<ConsumeFavModel>,
        private val owner: CouponMchFavOnInit,
        private val consumeList: List<ResConsumeListModel.RetData.Consume>?
) : (ConsumeFavModel) -> Unit {
    override fun invoke(item: ConsumeFavModel) {
        // isCoupon picks the branch, and each branch matches the selection by its own key: id for
        // coupons, ticketId for cards.
        if (item.isCoupon) {
            // For a type outside the six listed, this binder leaves the text_type_name text and
            // background unchanged.
            when (TicketType.fromInt(item.couponType)) {
                TicketType.free -> {
                    holder.setText(R.id.text_type_name, "全免券")
                    holder.setBackgroundColor(R.id.text_type_name, Color.parseColor("#D0021B"))
                }
                TicketType.discount -> {
                    holder.setText(R.id.text_type_name, "折扣券")
                    holder.setBackgroundColor(R.id.text_type_name, Color.parseColor("#F5A623"))
                }
                TicketType.coupon -> {
                    holder.setText(R.id.text_type_name, "优惠券")
                    holder.setBackgroundColor(R.id.text_type_name, Color.parseColor("#7ED321"))
                }
                TicketType.cash -> {
                    holder.setText(R.id.text_type_name, "现金券")
                    holder.setBackgroundColor(R.id.text_type_name, Color.parseColor("#3D31DE"))
                }
                // deducation gets the same label text and colour as discount.
                TicketType.deducation -> {
                    holder.setText(R.id.text_type_name, "折扣券")
                    holder.setBackgroundColor(R.id.text_type_name, Color.parseColor("#F5A623"))
                }
                TicketType.fullDiscount -> {
                    holder.setText(R.id.text_type_name, "满减券")
                    holder.setBackgroundColor(R.id.text_type_name, Color.parseColor("#7ED321"))
                }
                else -> {}
            }

            // If selectedFav is null, the comparison becomes null == item.id. A row then counts as
            // selected only when item.id is also null. Unselected rows pass 0 as the stroke
            // colour.
            val isSelected = owner.selectedFav?.id == item.id
            (holder.getView(com.saas.qqinsoft.R.id.layout_content) as ShadowLayout).setStrokeColor(if (isSelected) Color.parseColor("#D0021B") else 0)
            holder.setText(com.saas.qqinsoft.R.id.text_name, item.couponTypeName.getOe())
            holder.setText(R.id.text_deduction_amount, TicketType.fromInt(item.couponType).ticketDeduction(item.deductionAmount))
        } else {
            holder.setText(R.id.text_type_name, "次卡")
            holder.setBackgroundColor(R.id.text_type_name, Color.parseColor("#9013FE"))

            // For the count below: a card with 5 tickets, and 2 consume entries whose sFav is a
            // non-coupon with this ticketId, shows 剩余3次. Entries with a null sFav or a coupon sFav
            // are not subtracted.
            val isSelected = owner.selectedFav?.ticketId == item.ticketId
            (holder.getView(com.saas.qqinsoft.R.id.layout_content) as ShadowLayout).setStrokeColor(if (isSelected) Color.parseColor("#D0021B") else 0)
            holder.setText(com.saas.qqinsoft.R.id.text_name, item.ticketName.getOe())
            // Remaining uses: tickets of this card minus those already taken by ticket-card entries in the consume list
            holder.setText(R.id.text_deduction_amount, "剩余${item.ticketList?.size.getOe() - consumeList?.filter { it.sFav != null && !it.sFav!!.isCoupon }?.filter { it.sFav?.ticketId == item.ticketId }?.size.getOe()}次")
        }
        holder.setText(com.saas.qqinsoft.R.id.text_expire_time, "过期时间：${item.expireTime}")
        holder.setText(com.saas.qqinsoft.R.id.text_org_name, item.orgName.getOe())
    }
}
