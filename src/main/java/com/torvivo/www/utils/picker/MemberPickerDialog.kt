/*
 * The members a search found, one row per card (a member without a card has one row of its own).
 * A tap picks the row; 选择, 管理 and 充值 hand the member and its cards, the picked card first, to
 * the block, which decides whether the dialog closes.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView

/** What is done with the member picked. */
enum class MemberOptType {
    /**
     * The value that reaches block tells which button was tapped: SELECTION comes from
     * member_picker_select, MANAGER from member_picker_manager and RECHARGE from
     * member_picker_recharge.
     */
    SELECTION,
    MANAGER,
    RECHARGE
}

/**
 * groupBlock is read by index alongside dataList, so groupBlock[i] holds the cards of dataList[i].
 * block receives the dialog itself, which it can dismiss or leave open.
 */
class MemberPickerDialog(
    activity: BaseActivity,
    dataList: List<MemberModel>,
    groupBlock: List<List<MemberCardModel>>,
    from: MemberCardFrom,
    block: (lifeCycle: DialogLifeCycle, opt: MemberOptType, member: MemberModel, cacheData: List<MemberCardModel>) -> Unit
) : DialogLifeCycle(activity) {

    /**
     * This is an index into the rows, not into dataList. It starts at 0, so the first row counts
     * as picked before any tap.
     */
    private var selected = 0

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_member_picker, null)
        setContentView(view)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(activity.resources.displayMetrics.widthPixels - 40.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // (member index, card) per row
        val rows = dataList.indices.flatMap { i ->
            groupBlock.getOrNull(i).orEmpty().ifEmpty { listOf(null) }.map { card -> i to card }
        }
        // Each row becomes one card entry. For example, member 0 with cards c1 and c2 plus member
        // 1 with no cards give the rows (0,c1), (0,c2), (1,null). The card-less row shows "无会员卡"
        // with balance 0.0.
        val cards = rows.map { (i, card) ->
            CardModel().apply {
                cardNo = card?.cardNo ?: "无会员卡"
                cardTypeName = card?.name
                memberName = dataList[i].userName
                memberPhone = dataList[i].userPhone
                balance = card?.balance ?: 0.0
                cardTicketListCount = card?.cardTicketListCount
                cardCouponListCount = card?.cardCouponListCount
                orgName = card?.orgName
            }
        }
        adapterCreate(R.layout.item_member_picker_card, cards) {
            CardBinder(this)(item)
            // The highlight is decided on each bind by comparing the row's position with selected.
            itemView.setBackgroundColor(Color.parseColor(if (layoutPosition == selected) "#F0EFFF" else "#FFFFFF"))
            onItemClick {
                selected = layoutPosition
                // Every row is rebound, so the old row loses its highlight and the new one gains
                // it.
                bindingAdapter?.notifyDataSetChanged()
            }
        }.withRecyclerView(view.findViewById(R.id.member_picker_rv))
        view.findViewById<View>(R.id.member_picker_empty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE

        // From SETTLE or TRANSFER only 选择 is shown; from anywhere else 管理 and 充值 are shown
        // instead.
        val pick = from == MemberCardFrom.SETTLE || from == MemberCardFrom.TRANSFER
        listOf(
            Triple(R.id.member_picker_select, MemberOptType.SELECTION, pick),
            Triple(R.id.member_picker_manager, MemberOptType.MANAGER, !pick),
            Triple(R.id.member_picker_recharge, MemberOptType.RECHARGE, !pick)
        ).forEach { (id, opt, shown) ->
            view.findViewById<View>(id).apply {
                // When there are no rows all three buttons are hidden, and the empty view shows
                // instead.
                visibility = if (shown && rows.isNotEmpty()) View.VISIBLE else View.GONE
                onClick {
                    // This guard keeps a tap from doing anything when selected falls outside the
                    // rows.
                    val (i, card) = rows.getOrNull(selected) ?: return@onClick
                    // The picked card comes first, followed by the member's other cards, matched
                    // by identity. Picking (0,c2) passes [c2, c1]. A card-less row passes the
                    // member's cards, which is an empty list.
                    block(this@MemberPickerDialog, opt, dataList[i], listOfNotNull(card) + groupBlock.getOrNull(i).orEmpty().filter { it !== card })
                }
            }
        }
        // Closing dismisses the dialog without calling block.
        view.findViewById<View>(R.id.member_picker_close).onClick { dismiss() }
    }
}
