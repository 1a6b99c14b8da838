/*
 * Fills one member-coupon row with its deduction text, type, name and expiry labels. It also sets
 * a counter capped at 30 that reports changes through CouponCountListener, and a nested list of
 * the coupon's items. The holder and both coupon lists are handed to the listener so it works on
 * this same row and these same lists.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView

import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.view.CounterView1
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

class CouponMemberCouponBinder(
        private val holder: EasyHolder<MemberCouponModel>,
        private val tmpCoupons: MutableList<MemberCouponModel>,
        private val dataList: MutableList<MemberCouponModel>
) : (MemberCouponModel) -> Unit {
    override fun invoke(item: MemberCouponModel) {
        holder.setText(R.id.text_deduction_amount, TicketType.fromInt(item.type).ticketDeduction(item.deductionAmount).getOe())
        holder.setText(R.id.text_type_name, item.typeText.getOe())
        holder.setText(com.saas.qqinsoft.R.id.text_name, item.name.getOe())
        holder.setText(com.saas.qqinsoft.R.id.text_expire_time, "指定到期：${item.expireTime.getOe()}")

        val counter = holder.getView(R.id.counter_coupon) as CounterView1
        counter.setCount(item.num.getOe())
        // The cap is always 30, whatever item.num holds; the count is set before the cap is
        // applied.
        counter.setMax(30)
        counter.setOnCount(CouponCountListener(tmpCoupons, dataList, holder, item))

        // A new adapter is created on every bind and attached to this row's rv_partic_proj, so the
        // nested list shows the current item's items, each drawn by CouponPersonItemBinder.
        adapterCreate(
                R.layout.item_layout_partic_proj,
                item.items,
                block = CouponPersonItemBinder
        ).withRecyclerView(
                holder.getView(R.id.rv_partic_proj) as RecyclerView,
        )
    }
}
