/*
 * A member's coupons. A tap on a coupon voids, extends or restores it; on success the subject
 * tells the member screen to reload, which hands the coupons to update().
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.RetMemberCouponModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Keeps the coupons in a field so that update can swap them in before or after the view exists.
 */
class CardCouponFragment(
    sUser: MemberModel?,
    private var coupon: RetMemberCouponModel?,
    subject: MutableSharedFlow<Boolean>
) : MemberCardsFragment(sUser, subject) {

    /**
     * Stays null until onViewCreated. An earlier call to update only stores the coupons, and the
     * list is later built from that stored value.
     */
    private var adapter: BaseQuickAdapter<MemberCouponModel, EasyHolder<MemberCouponModel>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the normals list is shown. A null or empty list shows the empty layout.
        adapter = adapterCreate<MemberCouponModel>(R.layout.item_member_coupon, coupon?.normals) {
            // The deduction text depends on the coupon type: TicketType.fromInt maps the type and
            // formats the amount to match.
            setText(R.id.text_deduction_amount, TicketType.fromInt(item.type).ticketDeduction(item.deductionAmount).getOe())
            setText(R.id.text_type_name, item.typeText.getOe())
            setText(R.id.text_name, item.name.getOe())
            setText(R.id.text_expire_time, "到期：${item.expireTime.getOe()}")
            onItemClick { showMenu(item) }
        }.withRecyclerView(view.findViewById(R.id.card_rv)).withEmptyLayout(R.layout.empty_data)
    }

    fun update(coupon: RetMemberCouponModel?) {
        this.coupon = coupon
        // Replaces the rows in place; before the view exists, adapter is null and only the field
        // changes.
        adapter?.setList(coupon?.normals)
    }

    private fun showMenu(item: MemberCouponModel) {
        // 作废 asks for confirmation first. 延期 hands the current expiry to delay and sends the value
        // it returns. Any other choice, which here is only 恢复, restores at once without a
        // confirmation.
        pickerList("优惠券操作", listOf("作废", "延期", "恢复"), null) { name ->
            when (name) {
                "作废" -> dialogConfirm("作废", "确定作废该优惠券？") { send(netClient.updateCouponInvalid(item.id)) }
                "延期" -> delay(item.expireTime) { send(netClient.updateCouponDelay(item.id, it)) }
                else -> send(netClient.updateCouponRestore(item.id))
            }
        }
    }
}
