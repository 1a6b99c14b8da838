/*
 * Holds one member's profile as Gson maps it from JSON and as it is passed between Android
 * components in a Parcel. getCopy depends on the shared GSON instance from utils. The parcel
 * methods write the eight fields in a fixed order that the Parcel constructor reads back in the
 * same order.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.GSON

class MemberModel() : Parcelable {
    @SerializedName("UserId")
    var userId: String? = null

    @SerializedName("UserName")
    var userName: String? = null

    @SerializedName("UserPhone")
    var userPhone: String? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("Birthday")
    var birthday: String? = null

    @SerializedName("CTime")
    var cTime: String? = null

    @SerializedName("IsBindSMS")
    var isBindSMS: Boolean? = null

    // 积分
    @SerializedName("Integral")
    var integral: Int? = null

    // Deep copy via a JSON round trip, so edits to the copy leave this member unchanged
    fun getCopy(): MemberModel = GSON.fromJson(GSON.toJson(this), MemberModel::class.java)

    /**
     * Delegates to the empty constructor, then overwrites each field from the parcel; sex,
     * isBindSMS and integral use readValue, so a null written by writeValue comes back as null,
     * not 0 or false.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        userName = parcel.readString()
        userPhone = parcel.readString()
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        birthday = parcel.readString()
        cTime = parcel.readString()
        isBindSMS = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        integral = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(userPhone)
        parcel.writeValue(sex)
        parcel.writeString(birthday)
        parcel.writeString(cTime)
        parcel.writeValue(isBindSMS)
        // integral is written last as a tagged Int; unlike the Double integral in MemberCardModel
        // it holds whole numbers only.
        parcel.writeValue(integral)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberModel> {
        override fun createFromParcel(parcel: Parcel): MemberModel {
            return MemberModel(parcel)
        }

        override fun newArray(size: Int): Array<MemberModel?> {
            return arrayOfNulls(size)
        }
    }
}
