/*
 * Fills one card list row from a CardModel: the balance to two decimals, the card number, the
 * member's name and phone, the card type, the issuing shop, and the ticket and coupon counts.
 */
package com.torvivo.www.ui

import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe1

internal class CardItemBinder(val holder: EasyHolder<CardModel>) : (CardModel) -> Unit {
    override fun invoke(p1: CardModel) {
        // Two decimals always show, so a balance of 12.5 reads "12.50".
        holder.setText(com.saas.qqinsoft.R.id.item_card_balance, String.format("%.2f", p1.balance))
        holder.setText(com.saas.qqinsoft.R.id.item_card_num,"${p1.cardNo}")
        holder.setText(com.torvivo.www.R.id.item_card_name,String.format("姓名：%s",p1.memberName))
        holder.setText(com.torvivo.www.R.id.item_card_phone, String.format("电话：%s",p1.memberPhone))
        holder.setText(com.saas.qqinsoft.R.id.item_card_logo, "${p1.cardTypeName.oe1}")
        // A null count shows as 0 instead of the text null; the coupon line below does the same.
        holder.setText(com.saas.qqinsoft.R.id.item_card_type, String.format("套票：%d/张",p1.cardTicketListCount?:0))
        holder.setText(com.saas.qqinsoft.R.id.item_card_shop, String.format("开卡门店：%s",p1.orgName))
        holder.setText(com.saas.qqinsoft.R.id.item_card_juan, String.format("优惠券：%d/张",p1.cardCouponListCount?:0))
    }
}
