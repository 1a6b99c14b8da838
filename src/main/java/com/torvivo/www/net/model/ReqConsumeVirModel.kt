/*
 * Carries the discount amounts applied at settlement, one nullable Double for each kind of
 * discount plus a favAmount, for Gson under the annotated keys and as a Parcelable. All seven
 * values use writeValue and readValue, so each keeps null apart from zero, and the two methods
 * must keep the same order because a Parcel stores no field names.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 *   消费结算 使用的虚拟券与优惠金额
 */
class ReqConsumeVirModel() : Parcelable {

    @SerializedName("DonateAmount")
    var donateAmount: Double? = null

    @SerializedName("FullcutAmount")
    var fullcutAmount: Double? = null

    @SerializedName("IntegralAmount")
    var integralAmount: Double? = null

    @SerializedName("CouponAmount")
    var couponAmount: Double? = null

    @SerializedName("DiscountAmount")
    var discountAmount: Double? = null

    @SerializedName("WholeCouponAmount")
    var wholeCouponAmount: Double? = null

    @SerializedName("FavAmount")
    var favAmount: Double? = null

    /**
     * Reads in write order: if couponAmount were read before integralAmount, a parcel written with
     * integral 5.0 and coupon 2.0 would come back as integral 2.0 and coupon 5.0.
     */
    constructor(parcel: Parcel) : this() {
        donateAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        fullcutAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        integralAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        couponAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        discountAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        wholeCouponAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        favAmount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(donateAmount)
        parcel.writeValue(fullcutAmount)
        parcel.writeValue(integralAmount)
        parcel.writeValue(couponAmount)
        parcel.writeValue(discountAmount)
        parcel.writeValue(wholeCouponAmount)
        parcel.writeValue(favAmount)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqConsumeVirModel> {
        override fun createFromParcel(parcel: Parcel): ReqConsumeVirModel {
            return ReqConsumeVirModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqConsumeVirModel?> {
            return arrayOfNulls(size)
        }
    }
}
