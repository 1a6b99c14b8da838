/*
 * Holds the member details for buying a card. Gson serializes it, and as a Parcelable it can
 * travel between Android components. The Parcel constructor must read the five fields in exactly
 * the order that writeToParcel writes them.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 *   买卡 会员信息
 */
class ReqUserModel() : Parcelable {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("Birthday")
    var birthday: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        phone = parcel.readString()
        // readValue pairs with writeValue, so a null sex survives the round trip. The as? cast
        // yields null rather than throwing when the value is not an Int.
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        birthday = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeValue(sex)
        parcel.writeString(birthday)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android reads that field to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ReqUserModel> {
        override fun createFromParcel(parcel: Parcel): ReqUserModel {
            return ReqUserModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
