/*
 * Holds one member card as mapped from JSON by Gson and handed between Android components as a
 * Parcelable. The Parcel constructor must read the 19 fields in the same order, and with the same
 * kind of call, that writeToParcel writes them: strings through writeString, nullable numbers and
 * flags through writeValue, and checked as one byte. A field added to one method and not the other
 * misaligns every later read.
 */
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

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    @SerializedName("OrgName")
    var orgName: String? = null

    @SerializedName("Integral")
    var integral: Double? = null

    @SerializedName("ExpireTime")
    var expireTime: String? = null

    @SerializedName("IsOverdue")
    var isOverdue: Boolean? = null

    @SerializedName("Price")
    var price: Double? = null

    @SerializedName("CardTicketListCount")
    var cardTicketListCount: Int? = null

    @SerializedName("CardCouponListCount")
    var cardCouponListCount: Int? = null

    /**
     * Runs the empty primary constructor first, so every field starts at its declared default
     * before the reads overwrite it.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        // type, cardType and cardState are tagged values: a card whose JSON had no CardState
        // arrives here as null, not 0.
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        cardType = parcel.readValue(Int::class.java.classLoader) as? Int
        cardState = parcel.readValue(Int::class.java.classLoader) as? Int
        balance = parcel.readValue(Double::class.java.classLoader) as? Double
        buyTime = parcel.readString()
        // The Boolean flags stay nullable tagged values, so an unknown flag remains distinct from
        // false after the round trip.
        isExpired = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isTimeOutDisable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // Any nonzero byte counts as true; writeToParcel only ever writes 1 or 0.
        checked = parcel.readByte() != 0.toByte()
        cardNo = parcel.readString()
        cardTypeId = parcel.readString()
        orgName = parcel.readString()
        integral = parcel.readValue(Double::class.java.classLoader) as? Double
        expireTime = parcel.readString()
        isOverdue = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        cardTicketListCount = parcel.readValue(Int::class.java.classLoader) as? Int
        cardCouponListCount = parcel.readValue(Int::class.java.classLoader) as? Int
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
        parcel.writeString(cardNo)
        parcel.writeString(cardTypeId)
        parcel.writeString(orgName)
        parcel.writeValue(integral)
        parcel.writeString(expireTime)
        parcel.writeValue(isOverdue)
        parcel.writeValue(price)
        parcel.writeValue(cardTicketListCount)
        parcel.writeValue(cardCouponListCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static field when it recreates a card from a parcel
     * or a typed list.
     */
    companion object CREATOR : Parcelable.Creator<MemberCardModel> {
        override fun createFromParcel(parcel: Parcel): MemberCardModel {
            return MemberCardModel(parcel)
        }

        override fun newArray(size: Int): Array<MemberCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
