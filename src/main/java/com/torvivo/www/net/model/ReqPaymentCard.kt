/*
 * Carries the request to buy a card and pay for it. Gson maps the annotated fields to JSON keys,
 * and the Parcelable part lets the whole object pass between Android components. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, because a Parcel
 * stores no field names and is read back strictly in sequence. The per-channel payment result
 * fields travel in the parcel alongside the request data.
 */
package com.torvivo.www.net.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   买卡 付款入参
 */
class ReqPaymentCard(ctx: Context? = null) : ReqBaseModel(ctx), Parcelable {

    //订单号
    var outTradeNo: String? = null

    //银盛 通道 支付结果
    var ysepayResult: RetYSPaymentBarCardModel? = null

    //富友 通道 支付结果
    var fypayResult: RetFYPaymentBarCardModel? = null

    //随行付 通道 支付结果
    var sxfpayResult: RetSxfPaymentBarCardModel? = null


    @SerializedName("User")
    var user: ReqUserModel? = null

    //购买卡 相关信息
    @SerializedName("Card")
    var card: ReqCardModel? = null

    //创建卡（储值/储次/计时）信息
    @SerializedName("Schema")
    var scheme: ReqCardSchemeModel? = null

    //项目
    @SerializedName("Sales")
    var sales: List<ReqCardSalesModel>? = null

    //优惠券
    @SerializedName("Coupons")
    var coupons: List<ReqCouponModel>? = null

    //小票
    @SerializedName("Tickets")
    var tickets: List<ReqTicketModel>? = null

    //支付的方式与金额列表
    @SerializedName("Payments")
    var payments: MutableList<ReqPaymentModel>? = null

    //随行付 通道 请求数据结构（付款码支付）
    @SerializedName("Sxf")
    var sxf: ReqAggPaymentSxfModel? = null

    //银盛 通道 请求数据结构（付款码支付）
    @SerializedName("Ys")
    var ys: ReqAggPaymentYsModel? = null

    //富友 通道 请求数据结构（付款码支付）
    @SerializedName("Fy")
    var fy: ReqAggPaymentFyModel? = null

    //本次充值金额
    @SerializedName("Recharge")
    var recharge: Double? = null

    //本次捐赠金额
    @SerializedName("Donate")
    var donate: Double? = null

    //总计金额
    @SerializedName("Total")
    var total: Double? = null


    /**
     * Rebuilds an instance by reading in exactly the order writeToParcel wrote. Adding, removing
     * or reordering a field on only one side shifts every later read onto the wrong data. It
     * delegates to this(), so the restored object is built with no Context.
     */
    constructor(parcel: Parcel) : this() {
        user = parcel.readParcelable(ReqUserModel::class.java.classLoader)
        card = parcel.readParcelable(ReqCardModel::class.java.classLoader)
        scheme = parcel.readParcelable(ReqCardSchemeModel::class.java.classLoader)
        // createTypedArrayList returns null when the writer stored a null list. A null sales,
        // coupons, tickets or payments list therefore comes back as null, not as an empty list.
        sales = parcel.createTypedArrayList(ReqCardSalesModel.CREATOR)
        coupons = parcel.createTypedArrayList(ReqCouponModel.CREATOR)
        tickets = parcel.createTypedArrayList(ReqTicketModel.CREATOR)
        payments = parcel.createTypedArrayList(ReqPaymentModel.CREATOR)
        sxf = parcel.readParcelable(ReqAggPaymentModel::class.java.classLoader)
        ys = parcel.readParcelable(ReqAggPaymentModel::class.java.classLoader)
        fy = parcel.readParcelable(ReqAggPaymentModel::class.java.classLoader)
        // readValue paired with writeValue keeps null distinct from 0.0. The as? cast yields null
        // for anything that is not a Double.
        recharge = parcel.readValue(Double::class.java.classLoader) as? Double
        donate = parcel.readValue(Double::class.java.classLoader) as? Double
        total = parcel.readValue(Double::class.java.classLoader) as? Double
        outTradeNo = parcel.readString()
        ysepayResult = parcel.readParcelable(RetYSPaymentBarCardModel::class.java.classLoader)
        fypayResult = parcel.readParcelable(RetFYPaymentBarCardModel::class.java.classLoader)
        sxfpayResult = parcel.readParcelable(RetSxfPaymentBarCardModel::class.java.classLoader)

    }

    /**
     * Writes each field in the same order the Parcel constructor reads it. flags is passed through
     * to the nested parcelables.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(card, flags)
        parcel.writeParcelable(scheme, flags)
        parcel.writeTypedList(sales)
        parcel.writeTypedList(coupons)
        parcel.writeTypedList(tickets)
        parcel.writeTypedList(payments)
        parcel.writeParcelable(sxf, flags)
        parcel.writeParcelable(ys, flags)
        parcel.writeParcelable(fy, flags)
        // The amounts are nullable, so writeValue is used instead of writeDouble. It stores a type
        // tag first, which lets a null recharge, donate or total be read back as null.
        parcel.writeValue(recharge)
        parcel.writeValue(donate)
        parcel.writeValue(total)
        parcel.writeString(outTradeNo)
        parcel.writeParcelable(ysepayResult, flags)
        parcel.writeParcelable(fypayResult, flags)
        parcel.writeParcelable(sxfpayResult, flags)

    }

    /**
     * Returns 0, meaning the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds Parcelables through a static field named CREATOR. Naming the companion
     * object CREATOR makes Kotlin expose it under that name.
     */
    companion object CREATOR : Parcelable.Creator<ReqPaymentCard> {
        override fun createFromParcel(parcel: Parcel): ReqPaymentCard {
            return ReqPaymentCard(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, which Android fills when
         * unparcelling arrays of this type.
         */
        override fun newArray(size: Int): Array<ReqPaymentCard?> {
            return arrayOfNulls(size)
        }
    }

}
