/*
 * Shows commission totals and a card list for the date range held by the host
 * CommissionCardDetailActivity (AchievementCardActivity), so this fragment must be hosted by that activity or the cast in
 * onViewCreated throws. onViewCreated reads the activity's timeRange and passes it to showOn.
 * showOn shows the start date and a progress bar, then calls tcCardDetail. The onBack callback
 * hides the progress bar, and the sub block fills three total labels and binds a list filtered by
 * type.
 */
package com.torvivo.www.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDataInt
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.onBack
import com.torvivo.www.utils.paddingVertical
import com.torvivo.www.utils.setBgColor
import com.torvivo.www.utils.withRecyclerView

class AchievementCardFragment:
    BaseFragment(R.layout.fragment_tc_clock) {
    /**
     * A getter, so getDataInt() is read again each time the filter below checks type.
     */
    val type get() = getDataInt()

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as CommissionCardDetailActivity)
            .timeRange.let {
                // Both ends go to the request, but only the first is shown in the date label.
                showOn(
                    it.first,
                    it.second
                )
            }
    }

    @SuppressLint("SetTextI18n")
    private fun showOn(
        start: String, end: String
    ) {
        requireView().findViewById<TextView>(
            R.id.tc_clock_date
        ).text = start

        requireView().findViewById<ProgressBar>(
            R.id.tc_clock_progress
        ).visibility = View.VISIBLE

        // The progress bar is hidden only through the onBack callback.
        netClient.tcCardDetail(start, end).onBack({
            requireView().findViewById<ProgressBar>(
                R.id.tc_clock_progress
            ).visibility = View.GONE
        }).sub {

            requireView().findViewById<TextView>(
                R.id.tc_clock_tc_total
            ).text = "共计：￥${
                sumTCTotal.getMoney()
            }"

            requireView().findViewById<TextView>(
                R.id.tc_clock_tc_item
            ).text = "开卡提成合计：￥${
                sumTCNewCard.getMoney()
            }"

            requireView().findViewById<TextView>(
                R.id.tc_clock_tc_add_work
            ).text ="续充提成合计：￥${
                sumTCRecharge.getMoney()
            }"

            // type 0 keeps every card, 1 only new cards, 2 only recharges
            val list = saleCardTCList
                ?.filter {
                    // A null item counts as not new, so it is kept when type is 0 or 2 and dropped
                    // when type is 1.
                    val newCard = it?.isNewCard ?: false
                    // Any type other than 0, 1 or 2 keeps nothing, so the adapter gets an empty
                    // list and falls back to emptyLayout.
                    type == 0 || (type == 1 && newCard) || (type == 2 && !newCard)
                }

            // Each row shows its card through CommissionCardDetailItemBinder.
            adapterCreate(
                R.layout.item_achievement_card,
                list,
                layoutEmpty = R.layout.empty_data_img,
                block = { onHasItem(CommissionCardDetailItemBinder(this)) }
            ).withRecyclerView(
                requireView().findViewById<RecyclerView>(
                    R.id.tc_rv
                ).apply {
                    // Padding and background are set again on each response that reaches this
                    // block.
                    paddingVertical(8)
                    setBgColor(R.color.color_bg_light)
                }
            )
        }
    }
}
