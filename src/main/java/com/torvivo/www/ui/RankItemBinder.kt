/*
 * Binds one ranked card-sales row. The top three positions get a medal image and the rest get a
 * two-digit rank number, followed by code and name, counts, amounts and an alternating background.
 * The activity passes it as the adapter's convert function, so the row position is the rank after
 * the activity's sort.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceSellingCardModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.oe1

internal class RankItemBinder : (EasyHolder<AnalysePerformanceSellingCardModel>) -> Unit {
    override fun invoke(holder: EasyHolder<AnalysePerformanceSellingCardModel>) {
        holder.onHasItem {
            // The image and the number are mutually exclusive: positions 0 to 2 show the image,
            // all others show the text.
            holder.setVisible(com.saas.qqinsoft.R.id.item_rank_img, holder.layoutPosition in 0..2)
            when (holder.layoutPosition) {
                0 -> {
                    holder.setImageResource(com.saas.qqinsoft.R.id.item_rank_img, R.mipmap.ic_performance_rank1)
                }
                1 -> {
                    holder.setImageResource(com.saas.qqinsoft.R.id.item_rank_img, R.mipmap.ic_performance_rank2)
                }
                2 -> {
                    holder.setImageResource(com.saas.qqinsoft.R.id.item_rank_img, R.mipmap.ic_performance_rank3)
                }
            }
            holder.setVisible(com.saas.qqinsoft.R.id.item_rank_txt, holder.layoutPosition !in 0..2)
            // Rank is position plus one, zero-padded below 10. For example, position 4 gives 05
            // and position 11 gives 12.
            holder.setText(com.saas.qqinsoft.R.id.item_rank_txt, (if (holder.layoutPosition + 1 < 10) String.format("%02d", holder.layoutPosition + 1)
            else (holder.layoutPosition + 1).toString()))
            holder.setText(com.saas.qqinsoft.R.id.item_name_code, String.format("%s %s", code.oe1, name.oe1))
            // Counts print with no decimals and default to 0 when null.
            holder.setText(R.id.item_card_new, String.format("新开：%.0f张", openNum ?: 0.0))
            holder.setText(R.id.item_card_recharge, String.format("续充：%.0f次", rechargeNum ?: 0.0))
            holder.setText(R.id.item_card_sales, "售卡：${sellingAmount.getMoney()}")
            holder.setText(R.id.item_card_post, "提成：${commission.getMoney()}")
            // Even positions get white and odd ones the alternate color, which stripes the list.
            holder.setBackgroundResource(R.id.item_rank_clock_root, if (holder.layoutPosition % 2 == 0) R.color.white else R.color.color_FAFAFA)
        }
    }
}
