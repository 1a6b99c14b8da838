/*
 * One payment line holding an amount, a payment type, an id and a name. It carries Gson key names
 * and can also pass between Android components as a Parcelable. It does not extend ReqBaseModel,
 * so it has no base fields.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 *   支付的方式与金额
 */
class ReqPaymentModel() : Parcelable {

    @SerializedName("Pay")
    var pay: Double? = null

    @SerializedName("PaymentType")
    var paymentType: Int? = null

    @SerializedName("PaymentId")
    var paymentId: String? = null

    @SerializedName("PaymentName")
    var paymentName: String? = null

    /**
     * Reads values in exactly the order writeToParcel writes them: pay, paymentType, paymentId,
     * paymentName. Reordering either side shifts every later value. The readValue call with a safe
     * cast keeps a written null as null.
     */
    constructor(parcel: Parcel) : this() {
        pay = parcel.readValue(Double::class.java.classLoader) as? Double
        paymentType = parcel.readValue(Int::class.java.classLoader) as? Int
        paymentId = parcel.readString()
        paymentName = parcel.readString()
    }

    /**
     * writeValue is used instead of writeDouble or writeInt so that a null pay or paymentType
     * survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(pay)
        parcel.writeValue(paymentType)
        parcel.writeString(paymentId)
        parcel.writeString(paymentName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR when unparcelling; createFromParcel delegates to the Parcel
     * constructor above.
     */
    companion object CREATOR : Parcelable.Creator<ReqPaymentModel> {
        override fun createFromParcel(parcel: Parcel): ReqPaymentModel {
            return ReqPaymentModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqPaymentModel?> {
            return arrayOfNulls(size)
        }
    }
}
