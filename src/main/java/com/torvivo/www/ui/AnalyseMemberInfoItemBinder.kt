/*
 * Fills one member row of the member analysis list from an AnalyseMemberInfoModel. It also makes
 * the row's call view run DialPhoneOnClick with the activity. Text fields pass through the oe1,
 * oe2, getOe and getMoney helpers before display. The card-state label and its colour are worked
 * out separately.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseMemberInfoModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.oe2
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate

internal class AnalyseMemberInfoItemBinder(
    private val holder: EasyHolder<AnalyseMemberInfoModel>,
    private val activity: AnalyseMemberInfoActivity,
) : (AnalyseMemberInfoModel) -> Unit {
    override fun invoke(item: AnalyseMemberInfoModel) {
        holder.setText(com.saas.qqinsoft.R.id.view_name, "${item.name.oe2}：${item.cardNo.oe2}")
        holder.setText(R.id.view_card_type_name, item.cardTypeName.oe1)
        // Drops the seconds: a time read with yyyy-MM-dd HH:mm:ss is shown as yyyy-MM-dd HH:mm.
        holder.setText(
            R.id.view_expired_time,
            formatDate(
                "yyyy-MM-dd HH:mm",
                parseDate("yyyy-MM-dd HH:mm:ss", item.expireTime.getOe()),
            ),
        )
        holder.setText(R.id.view_balance, item.balance.getMoney())
        holder.setText(R.id.view_reality_balance, item.realityBalance.getMoney())
        holder.setText(com.saas.qqinsoft.R.id.view_donate, item.donateBalance.getMoney())
        // %.0f rounds the day count, so 12.6 shows as 沉默13天. A null count shows 沉默0天.
        holder.setText(R.id.view_silent_days, "沉默%.0f天".format(item.silentDays ?: 0.0))
        // Only states 2 and 3 get their own labels; any other value reads 正常.
        holder.setText(
            R.id.view_card_state,
            "${
                when (item.cardState) {
                    2 -> "挂失"
                    3 -> "作废"
                    else -> "正常"
                }
            }",
        )
        // The colour is chosen apart from the label: only state 1 gets the first colour, and every
        // other state gets the second.
        holder.setTextColor(
            R.id.view_card_state,
            Color.parseColor(if (item.cardState == 1) "#7ED321" else "#D0021B"),
        )
        holder.getView<View>(R.id.view_call).onClick(DialPhoneOnClick(item, activity))
    }
}
