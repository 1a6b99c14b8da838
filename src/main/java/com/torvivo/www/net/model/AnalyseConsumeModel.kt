/*
 * A settled bill as Gson reads it, with its payment lines, made Parcelable so it can be put whole
 * into a Bundle or Intent; the parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AnalyseConsumeModel() : Parcelable {
    @SerializedName("SettleId")
    var settleId: String? = null

    @SerializedName("SettleNo")
    var settleNo: String? = null

    @SerializedName("IsAnti")
    var isAnti: Boolean? = null

    @SerializedName("Consume")
    var consume: Double? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("OptName")
    var optName: String? = null

    @SerializedName("OptCode")
    var optCode: String? = null

    @SerializedName("CName")
    var cName: String? = null

    @SerializedName("CCode")
    var cCode: String? = null

    @SerializedName("OptTime")
    var optTime: String? = null

    @SerializedName("Pay")
    var pay: Double? = null

    @SerializedName("VirTotal")
    var virTotal: Double? = null

    @SerializedName("Payments")
    var payments: List<AnalyseConsumePaymentModel>? = null

    constructor(parcel: Parcel) : this() {
        settleId = parcel.readString()
        settleNo = parcel.readString()
        // Nullable Boolean and Double values go through readValue and writeValue, which keep a
        // type tag, so a null survives the round trip instead of turning into false or 0.
        isAnti = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        consume = parcel.readValue(Double::class.java.classLoader) as? Double
        roomCode = parcel.readString()
        handCardCode = parcel.readString()
        optName = parcel.readString()
        optCode = parcel.readString()
        cName = parcel.readString()
        cCode = parcel.readString()
        optTime = parcel.readString()
        pay = parcel.readValue(Double::class.java.classLoader) as? Double
        virTotal = parcel.readValue(Double::class.java.classLoader) as? Double
        // Needs the payment type's CREATOR; a null list is written as -1 and read back as null,
        // while an empty list stays empty.
        payments = parcel.createTypedArrayList(AnalyseConsumePaymentModel)
    }

    /**
     * Keep this order identical to the parcel constructor: adding or moving a field here without
     * the same change there shifts every later read onto the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(settleId)
        parcel.writeString(settleNo)
        parcel.writeValue(isAnti)
        parcel.writeValue(consume)
        parcel.writeString(roomCode)
        parcel.writeString(handCardCode)
        parcel.writeString(optName)
        parcel.writeString(optCode)
        parcel.writeString(cName)
        parcel.writeString(cCode)
        parcel.writeString(optTime)
        parcel.writeValue(pay)
        parcel.writeValue(virTotal)
        parcel.writeTypedList(payments)
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this named companion CREATOR to rebuild the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<AnalyseConsumeModel> {
        override fun createFromParcel(parcel: Parcel): AnalyseConsumeModel {
            return AnalyseConsumeModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalyseConsumeModel?> {
            return arrayOfNulls(size)
        }
    }
}
