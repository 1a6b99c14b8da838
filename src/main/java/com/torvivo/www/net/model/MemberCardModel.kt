package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MemberCardModel() : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Type")
    var type: Int? = null

    @SerializedName("CardType")
    var cardType: Int? = null

    @SerializedName("CardState")
    var cardState: Int? = null

    @SerializedName("Balance")
    var balance: Double? = null

    @SerializedName("BuyTime")
    var buyTime: String? = null

    @SerializedName("IsExpired")
    var isExpired: Boolean? = null

    @SerializedName("IsTimeOutDisable")
    var isTimeOutDisable: Boolean? = null

    var checked: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        cardType = parcel.readValue(Int::class.java.classLoader) as? Int
        cardState = parcel.readValue(Int::class.java.classLoader) as? Int
        balance = parcel.readValue(Double::class.java.classLoader) as? Double
        buyTime = parcel.readString()
        isExpired = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isTimeOutDisable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        checked = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(type)
        parcel.writeValue(cardType)
        parcel.writeValue(cardState)
        parcel.writeValue(balance)
        parcel.writeString(buyTime)
        parcel.writeValue(isExpired)
        parcel.writeValue(isTimeOutDisable)
        parcel.writeByte(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberCardModel> {
        override fun createFromParcel(parcel: Parcel): MemberCardModel {
            return MemberCardModel(parcel)
        }

        override fun newArray(size: Int): Array<MemberCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
