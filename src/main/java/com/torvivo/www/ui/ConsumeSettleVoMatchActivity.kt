/*
 * Lets the user match the member's vouchers to the lines of a bill. The lines arrive as JSON in
 * the intent and are shown in a list with two row types. Tapping a line whose type is not -1 opens
 * a coupon picker that receives that line. favs is filled from queryMemberCoupon's normal coupons
 * through toFav. After a pick the list is redrawn, and 确定 serializes the same lines list back into
 * the result.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.base.BaseActionbarRedActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.picker.CouponMchFavOnInit
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withRecyclerView

/**
 * 优惠券匹配: the lines of the bill (extra "lines", JSON), a voucher of the member (extra "userId")
 * chosen per line. 确定 hands the lines back as the result's "lines".
 */
class ConsumeSettleVoMatchActivity : BaseActionbarRedActivity(R.layout.simple_rv_vertical) {
    var lines: MutableList<Consume> = mutableListOf()
    var favs: List<ConsumeFavModel> = emptyList()
    private lateinit var adapter: BaseQuickAdapter<Consume, EasyHolder<Consume>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("优惠券匹配")
        // A missing extra parses as an empty list.
        lines = GSON.fromJson(intent.getStringExtra("lines") ?: "[]", object : TypeToken<MutableList<Consume>>() {}.type)
        // Type -1 rows use the settle-code layout and open no picker; type 0 rows are the bill's
        // lines.
        adapter = multiItemAdapterCreate(arrayOf(-1 to R.layout.item_layout_settle_code, 0 to R.layout.item_layout_consume_settle), lines) {
            onHasItem(ConsumeSettleItemBinder(this, this@ConsumeSettleVoMatchActivity))
            onItemClick {
                if (item.itemType != -1) pickerTitle(R.layout.simple_rv_vertical, "选择优惠券", 320.dp, CouponMchFavOnInit(this@ConsumeSettleVoMatchActivity, item) {
                    adapter.notifyDataSetChanged()
                })
            }
        }.withRecyclerView(findViewById(R.id.simple_rv_vertical))
        intent.getStringExtra("userId")?.let { userId ->
            netClient.queryMemberCoupon(userId).sub {
                // Only the normals of the response are kept; on failure, or with no userId, favs
                // stays empty.
                if (this?.isSuccess(me) == true) favs = this.retData?.normals.orEmpty().map { it.toFav() }
            }
        }
        onMenu("确定") {
            setResult(RESULT_OK, Intent().putExtra("lines", GSON.toJson(lines)))
            finish()
        }
    }

    /** A coupon (type 1) or a count card of the member as a voucher of a line. */
    private fun MemberCouponModel.toFav() = ConsumeFavModel().also {
        // Any type other than 2 is marked as a coupon.
        it.isCoupon = type != 2
        it.id = id
        it.couponType = TicketType.coupon.value
        it.couponTypeName = name
        it.deductionAmount = deductionAmount
        it.ticketId = id
        it.ticketName = name
        // ticketList holds the id once per unit, so a count of 3 gives three copies of the id.
        it.ticketList = List(count) { _ -> id.getOe() }
        it.expireTime = expireTime
        it.orgName = orgName
    }
}
