/*
 * Holds the request body for settling a consumption order: rooms, selected and kept cards,
 * discount and coupon choices, amounts, the dish list, cash payments and one optional
 * aggregated-payment request per channel. Gson maps each annotated field to its capitalised JSON
 * key. The class is also Parcelable. writeToParcel and the Parcel constructor must handle every
 * field in exactly the same order, because the parcel stores values by position and not by name.
 * The transaction number and the three bar-card payment results travel only through the parcel.
 */
package com.torvivo.www.net.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * 消费-结算
 *
 * @property roomCodes  未结算过的房间和子房间ID，主房间在前，子房间在后的结构
 * @property handCards  选中的卡ID（第一个是储值卡）
 * @property keepHandCards  保留的卡ID（支持删除勾选的非储值卡）
 * @property isAA   是否AA收款（默认true）
 * @property discId 全单折扣方案Id
 * @property discCardTypeId  全单折扣卡类型Id
 * @property totalAmount 菜品总额
 * @property payAmount  菜品折后待支付总额
 * @property userId 挂账客户ID
 * @property remark 备注
 * @property wholeCouponId  全单使用的抵扣券包Id
 * @property isCheckOutRoom  是否下房
 * @property vir  使用虚拟券
 * @property consumes  菜品列表，可以多个供应商
 * @property payments 支付的现金
 */
class ReqConsumeSettle(context: Context? = null): ReqBaseModel(context), Parcelable {
    @SerializedName("RoomCodes")
    var roomCodes: List<String>? = null
    @SerializedName("HandCards")
    var handCards: List<String>? = null
    @SerializedName("KeepHandCards")
    var keepHandCards: List<String>? = null
    @SerializedName("IsAA")
    var isAA = true
    @SerializedName("DiscId")
    var discId: String? = null
    @SerializedName("DiscCardTypeId")
    var discCardTypeId: String? = null
    @SerializedName("TotalAmount")
    var totalAmount: Double? = null
    @SerializedName("PayAmount")
    var payAmount: Double? = null
    @SerializedName("UserId")
    var userId: String? = null
    @SerializedName("Remark")
    var remark: String? = null
    @SerializedName("WholeCouponId")
    var wholeCouponId:String? = null
    @SerializedName("IsCheckOutRoom")
    var isCheckOutRoom: Boolean = false
    @SerializedName("Vir")
    var vir: ReqConsumeVirModel? = null
    @SerializedName("Consumes")
    var consumes: List<ReqConsumeModel>? = null
    @SerializedName("Payments")
    var payments: MutableList<ReqPaymentModel>? = null
    /**
     * Sxf, Ys and Fy each hold an optional aggregated-payment request. Any of them may stay null,
     * and each keeps its own fixed slot in the parcel.
     */
    @SerializedName("Sxf")
    var sxf: ReqAggPaymentSxfModel? = null
    @SerializedName("Ys")
    var ys: ReqAggPaymentYsModel? = null
    @SerializedName("Fy")
    var fy: ReqAggPaymentFyModel? = null

    /**
     * These four fields have no SerializedName. They are still written after fy and read back in
     * that order, so a settle request rebuilt from a parcel keeps its trade number and any
     * bar-card results.
     */
    var outTradeNo: String? = null
    var ysepayResult: RetYSPaymentBarCardModel? = null
    var fypayResult: RetFYPaymentBarCardModel? = null
    var sxfpayResult: RetSxfPaymentBarCardModel? = null

    /**
     * Reads fields in the same sequence writeToParcel wrote them. Inserting, removing or
     * reordering a line here without the same change there shifts every later value into the wrong
     * field.
     */
    constructor(parcel: Parcel) : this() {
        roomCodes = parcel.createStringArrayList()
        handCards = parcel.createStringArrayList()
        keepHandCards = parcel.createStringArrayList()
        // Booleans travel as one byte. isAA true is written as 1, and 1 != 0 reads back as true.
        // Any non-zero byte counts as true.
        isAA = parcel.readByte() != 0.toByte()
        discId = parcel.readString()
        discCardTypeId = parcel.readString()
        // readValue pairs with writeValue, so a null totalAmount comes back as null instead of
        // 0.0. The safe cast also yields null if the stored value is not a Double.
        totalAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        payAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        userId = parcel.readString()
        remark = parcel.readString()
        wholeCouponId = parcel.readString()
        isCheckOutRoom = parcel.readByte() != 0.toByte()
        vir = parcel.readParcelable(ReqConsumeVirModel::class.java.classLoader)
        // Each typed list is rebuilt through the element type's CREATOR. A null list written by
        // writeTypedList reads back as null, not as an empty list.
        consumes = parcel.createTypedArrayList(ReqConsumeModel.CREATOR)
        payments = parcel.createTypedArrayList(ReqPaymentModel.CREATOR)
        sxf = parcel.readParcelable(ReqAggPaymentModel::class.java.classLoader)
        ys = parcel.readParcelable(ReqAggPaymentModel::class.java.classLoader)
        fy = parcel.readParcelable(ReqAggPaymentModel::class.java.classLoader)
        outTradeNo = parcel.readString()
        ysepayResult = parcel.readParcelable(RetYSPaymentBarCardModel::class.java.classLoader)
        fypayResult = parcel.readParcelable(RetFYPaymentBarCardModel::class.java.classLoader)
        sxfpayResult = parcel.readParcelable(RetSxfPaymentBarCardModel::class.java.classLoader)
    }

    /**
     * The write order defines the parcel layout that the Parcel constructor consumes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(roomCodes)
        parcel.writeStringList(handCards)
        parcel.writeStringList(keepHandCards)
        parcel.writeByte(if (isAA) 1 else 0)
        parcel.writeString(discId)
        parcel.writeString(discCardTypeId)
        parcel.writeValue(totalAmount)
        parcel.writeValue(payAmount)
        parcel.writeString(userId)
        parcel.writeString(remark)
        parcel.writeString(wholeCouponId)
        parcel.writeByte(if (isCheckOutRoom) 1 else 0)
        parcel.writeParcelable(vir, flags)
        parcel.writeTypedList(consumes)
        parcel.writeTypedList(payments)
        parcel.writeParcelable(sxf, flags)
        parcel.writeParcelable(ys, flags)
        parcel.writeParcelable(fy, flags)
        parcel.writeString(outTradeNo)
        parcel.writeParcelable(ysepayResult, flags)
        parcel.writeParcelable(fypayResult, flags)
        parcel.writeParcelable(sxfpayResult, flags)
    }

    /**
     * Returns 0 because none of the fields carry file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when it
     * recreates this class from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ReqConsumeSettle> {
        override fun createFromParcel(parcel: Parcel): ReqConsumeSettle {
            return ReqConsumeSettle(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, for example size 3 gives [null, null,
         * null].
         */
        override fun newArray(size: Int): Array<ReqConsumeSettle?> {
            return arrayOfNulls(size)
        }
    }

}
