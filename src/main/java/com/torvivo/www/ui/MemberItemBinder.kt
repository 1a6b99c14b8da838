/*
 * Binds one member row in the member analysis list, choosing which totals to show from the
 * activity's channel and drawing a rank badge from the row's layout position.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseMemberModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.oe2

internal class MemberItemBinder(
    private val holder: EasyHolder<AnalyseMemberModel>,
    private val activity: AnalyseMemberActivity
) : (AnalyseMemberModel) -> Unit {
    override fun invoke(model: AnalyseMemberModel) {
        holder.setText(com.saas.qqinsoft.R.id.view_name, model.memberName.oe2)
        holder.setText(
            R.id.view_card_num,
            "%s".format(model.cardNo.oe2),
        )
        // Channel 1 labels recharge totals and channel 2 consumption totals; any other channel
        // puts the count in the hint itself, e.g. totalNumber 3.0 gives "消费次数：3.00次", and a null
        // count reads as 0.
        holder.setText(R.id.view_amount_hint, when(activity.channel) {
            1 -> "累计充值："
            2 -> "累计消费："
            else -> "消费次数：${"%.2f次".format(model.totalNumber ?: 0.0)}"
        })
        holder.setText(R.id.view_card_type_name, "%s".format(model.cardTypeName.oe2))
        // Channels 1 and 2 show money then count, e.g. " <money> / 3.00次"; other channels leave
        // this empty because the hint already carries the count.
        holder.setText(R.id.view_amount, when(activity.channel) {
            1, 2 ->
                " ${when(activity.channel) {
                    1 -> model.totalRecharge?.getMoney()
                    else -> model.totalPay?.getMoney()
                }} / ${"%.2f次".format(model.totalNumber ?: 0.0)}"
            else -> ""
        })
        /**
         * 名次：前三名显示名次图标，其余显示名次数字
         * */
        holder.setGone(
            R.id.view_rank_img,
            !listOf(0, 1, 2).contains(holder.layoutPosition)
        )
        // Image and number never show together: positions 0 to 2 get an image, while position 4
        // shows the text "5".
        holder.setGone(
            R.id.view_rank_txt,
            listOf(0, 1, 2).contains(holder.layoutPosition)
        )
        holder.setText(R.id.view_rank_txt, "${holder.layoutPosition + 1}")
        holder.setBackgroundResource(R.id.view_rank_img, when(holder.layoutPosition) {
            0 -> R.mipmap.ic_rank1
            1 -> R.mipmap.ic_rank2
            2 -> R.mipmap.ic_rank3
            else -> R.drawable.bg_rank_vip_index_more
        })
    }
}
