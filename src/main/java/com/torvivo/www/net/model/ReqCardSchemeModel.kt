/*
 * Carries the scheme id with a recharge amount and a donate amount when a card is created, for
 * Gson and for Parcel transport. Both amounts go through writeValue and readValue, which keep null
 * apart from zero.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 *   创建卡（储值/储次/计时）信息
 */
class ReqCardSchemeModel() : Parcelable {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Recharge")
    var recharge: Double? = null

    @SerializedName("Donate")
    var donate: Double? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        // Recharge is read before donate to match the write order; swapping either side would swap
        // the two amounts.
        recharge = parcel.readValue(Double::class.java.classLoader) as? Double
        donate = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(recharge)
        parcel.writeValue(donate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqCardSchemeModel> {
        override fun createFromParcel(parcel: Parcel): ReqCardSchemeModel {
            return ReqCardSchemeModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqCardSchemeModel?> {
            return arrayOfNulls(size)
        }
    }
}
