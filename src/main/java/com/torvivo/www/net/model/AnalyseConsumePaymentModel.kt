/*
 * A payment line with a name, an amount and a payment id, used by both settled bills and deduction
 * records; it is Parcelable so it can travel inside AnalyseConsumeModel's parcel as a typed list.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AnalyseConsumePaymentModel() : Parcelable {
    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    @SerializedName("PaymentId")
    var paymentId: String? = null

    /**
     * Reads the name, the amount and the id in writeToParcel's order; the amount uses readValue,
     * so a null amount stays null.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        paymentId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeValue(amount)
        parcel.writeString(paymentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * AnalyseConsumeModel passes this CREATOR to createTypedArrayList to rebuild its payments.
     */
    companion object CREATOR : Parcelable.Creator<AnalyseConsumePaymentModel> {
        override fun createFromParcel(parcel: Parcel): AnalyseConsumePaymentModel {
            return AnalyseConsumePaymentModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalyseConsumePaymentModel?> {
            return arrayOfNulls(size)
        }
    }
}
