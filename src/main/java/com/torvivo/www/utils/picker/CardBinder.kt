/*
 * Fills a card row from a CardModel, writing each field into its own text view, most of them
 * behind a fixed label.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.utils.EasyHolder

internal class CardBinder(
    private val holder: EasyHolder<CardModel>
) : (CardModel) -> Unit {
    override fun invoke(p1: CardModel) {
        holder.setText(com.saas.qqinsoft.R.id.item_card_num, "%s".format(p1.cardNo))
        holder.setText(R.id.item_card_name, "姓名：%s".format(p1.memberName))
        holder.setText(R.id.item_card_phone, "电话：%s".format(p1.memberPhone))

        // Balance is shown with two decimals, so 12.5 becomes 12.50, using the default locale's
        // decimal separator.
        holder.setText(com.saas.qqinsoft.R.id.item_card_balance, "%.2f".format(p1.balance))
        holder.setText(com.saas.qqinsoft.R.id.item_card_logo, "%s".format(p1.cardTypeName))
        // The %s fields would print null for a missing value, but a missing count is shown as 0.
        holder.setText(com.saas.qqinsoft.R.id.item_card_type, "套票：%d/次".format(p1.cardTicketListCount ?: 0))
        holder.setText(com.saas.qqinsoft.R.id.item_card_shop, "开卡门店：%s".format(p1.orgName))
        holder.setText(
            com.saas.qqinsoft.R.id.item_card_juan, "优惠券：%d/张".format(p1.cardCouponListCount ?: 0)
        )
    }
}
