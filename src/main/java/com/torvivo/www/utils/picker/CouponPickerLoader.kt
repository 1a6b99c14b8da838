/*
 * Fills the coupon picker dialog. load hides the progress bar, then binds dataList to the dialog's
 * simple_rv_vertical list with CouponItemHolderBinder, which gets the picker, tmpCoupons, dataList
 * and block.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

class CouponPickerLoader(
    private val loading: ProgressBar,
    private val dataList: MutableList<MemberCouponModel>,
    private val pickerTitle: PickerModel,
    private val tmpCoupons: MutableList<MemberCouponModel>,
    private val block: (MutableList<MemberCouponModel>) -> Unit
) {

    /**
     * Call this once dataList holds the coupons: the adapter is built over the list as it stands,
     * and nothing here refreshes it afterwards.
     */
    fun load() {
        loading.visibility = View.GONE
        adapterCreate(
            R.layout.picker_item_layout_coupon,
            dataList,
            block = CouponItemHolderBinder(
                pickerTitle,
                tmpCoupons,
                dataList,
                block
            )
        ).withRecyclerView(
            pickerTitle.findDialogView(com.saas.qqinsoft.R.id.simple_rv_vertical) as RecyclerView,
        )
    }

}
