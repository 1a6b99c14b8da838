/*
 * Carries a coupon id, a delay time and a count, both as a request built on ReqBaseModel and as a
 * Parcelable. Only these three fields go through the parcel; a copy rebuilt from a parcel starts
 * from the no-argument constructor, which passes a null Context to ReqBaseModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   优惠券
 */
class ReqCouponModel(ctx: Context? = null) : ReqBaseModel(ctx), Parcelable {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("DelayTime")
    var delayTime: String? = null

    @SerializedName("Num")
    var num: Int? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        delayTime = parcel.readString()
        // A null count survives because writeValue stores a type tag with each value.
        num = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(delayTime)
        parcel.writeValue(num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqCouponModel> {
        override fun createFromParcel(parcel: Parcel): ReqCouponModel {
            return ReqCouponModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqCouponModel?> {
            return arrayOfNulls(size)
        }
    }
}
