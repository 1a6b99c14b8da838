package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AnalyseRechargePaymentModel() : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(amount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AnalyseRechargePaymentModel> {
        override fun createFromParcel(parcel: Parcel) = AnalyseRechargePaymentModel(parcel)
        override fun newArray(size: Int): Array<AnalyseRechargePaymentModel?> = arrayOfNulls(size)
    }
}
