/*
 * The rows of the coupon picker: each drawn by CouponMemberCouponBinder with its count; the
 * coupons given a count are the ones picked, handed on by the picker's 确定.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.utils.EasyHolder

/** A count set on a coupon row: the coupon is among the picked ones while its count is above 0. */
class CouponCountListener(
    private val tmpCoupons: MutableList<MemberCouponModel>,
    private val dataList: MutableList<MemberCouponModel>,
    private val holder: EasyHolder<MemberCouponModel>,
    private val item: MemberCouponModel
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        item.num = count
        tmpCoupons.removeAll { it.id == item.id }
        if (count > 0 && item in dataList) tmpCoupons.add(item)
    }
}

class CouponItemHolderBinder(
    private val pickerTitle: PickerModel,
    private val tmpCoupons: MutableList<MemberCouponModel>,
    private val dataList: MutableList<MemberCouponModel>,
    private val block: (MutableList<MemberCouponModel>) -> Unit
) : (EasyHolder<MemberCouponModel>) -> Unit {
    override fun invoke(holder: EasyHolder<MemberCouponModel>) {
        holder.onHasItem(CouponMemberCouponBinder(holder, tmpCoupons, dataList))
        pickerTitle.onSubmitDismiss { block(tmpCoupons) }
    }
}
