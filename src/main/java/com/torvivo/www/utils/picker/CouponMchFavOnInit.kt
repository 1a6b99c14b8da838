package com.torvivo.www.utils.picker

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import com.torvivo.www.ui.ConsumeSettleVoMatchActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

/**
 * The voucher picker of one line: a tap marks a voucher (again: drops it), submitting puts the
 * marked one on the line with what it takes off the line's price.
 */
class CouponMchFavOnInit(
    private val activity: ConsumeSettleVoMatchActivity,
    private val consume: Consume,
    private val done: () -> Unit
) : (PickerModel) -> Unit {
    var selectedFav: ConsumeFavModel? = consume.sFav

    override fun invoke(picker: PickerModel) {
        // A count card's uses left count those of the other lines only.
        val others = activity.lines.filter { it !== consume }
        adapterCreate(R.layout.picker_item_layout_coupon, activity.favs) {
            onHasItem(CouponFavBinder(this, this@CouponMchFavOnInit, others))
            onItemClick {
                val fav = item
                val same = if (fav.isCoupon) selectedFav?.id == fav.id else selectedFav?.ticketId == fav.ticketId
                selectedFav = if (same) null else fav
                bindingAdapter?.notifyDataSetChanged()
            }
        }.withRecyclerView(picker.findDialogView<RecyclerView>(R.id.simple_rv_vertical))
        picker.setTextColor(R.id.dialog_base_submit, Color.parseColor("#D0021B"))
        picker.onSubmitDismiss {
            val fav = selectedFav
            consume.sFav = fav
            consume.favDeductionAmount = when {
                fav == null -> null
                fav.isCoupon -> minOf(fav.deductionAmount.getOe(), consume.realAmount())
                else -> consume.realAmount()
            }
            done()
        }
    }
}
