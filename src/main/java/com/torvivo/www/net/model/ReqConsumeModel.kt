/*
 * Carries one settled item's consume id with the discount id and amount applied to it, for Gson
 * and as a Parcelable. The two strings go first and the nullable amount last, in the same order on
 * write and on read.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 *   消费结算 菜品
 */
class ReqConsumeModel() : Parcelable {
    @SerializedName("ConsumeId")
    var consumeId: String? = null

    // 使用的优惠券或次卡
    @SerializedName("FavId")
    var favId: String? = null

    @SerializedName("FavAmount")
    var favAmount: Double? = null

    constructor(parcel: Parcel) : this() {
        consumeId = parcel.readString()
        favId = parcel.readString()
        // writeValue and readValue keep a missing favAmount null rather than 0.0.
        favAmount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(consumeId)
        parcel.writeString(favId)
        parcel.writeValue(favAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqConsumeModel> {
        override fun createFromParcel(parcel: Parcel): ReqConsumeModel {
            return ReqConsumeModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqConsumeModel?> {
            return arrayOfNulls(size)
        }
    }
}
