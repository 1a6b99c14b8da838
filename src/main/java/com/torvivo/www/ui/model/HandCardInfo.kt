/*
 * Gson fills HandCardInfo from JSON, and screens pass it as a Parcelable; the picker pages filter
 * on code and mark choices in checked. The Parcel constructor and writeToParcel handle the fields
 * in one shared order, which is not the declaration order, since checked sits before
 * handCardAreaId and handCardTypeId. A new field has to be added to both at the same place, or
 * every later read shifts.
 */
package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.HAND_STATUS

/** A hand card (手牌) as pushed on socket type 9. */
class HandCardInfo() : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("HandCardState")
    var handCardState: Int? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("OpenHandCardTime")
    var openHandCardTime: String? = null

    @SerializedName("Money")
    var money: Double? = null

    /**
     * Defaults to false when the JSON has no IsLink.
     */
    @SerializedName("IsLink")
    var isLink: Boolean = false

    @SerializedName("LinkHandCardCodeList")
    var linkHandCardCodeList: String? = null

    @SerializedName("LeaveMessage")
    var leaveMessage: String? = null

    /** The area and type the hand-card board filters by (ResHandCardBasicModel's ids). */
    @SerializedName("HandCardAreaId")
    var handCardAreaId: String? = null

    @SerializedName("HandCardTypeId")
    var handCardTypeId: String? = null

    /**
     * Set by taps in the picker pages; the parcel and copy carry it.
     */
    var checked: Boolean = false

    /** The state's name as HAND_STATUS lists it. */
    val handCardStateStr: String?
        get() = HAND_STATUS.toMap()[handCardState]

    /** The tab a card is listed under when picking: 女, 男, 儿童, else 其他. */
    val sexText: String
        get() = when (sex) {
            // A sex of 2 or null falls to 其他.
            0 -> "女"
            1 -> "男"
            3 -> "儿童"
            else -> "其他"
        }

    /**
     * Unlike sexText, 0, null and any other value get the female icon, so a 其他 card shows as
     * female.
     */
    val sexImg: Int
        get() = when (sex) {
            1 -> R.mipmap.icon_sex_male
            3 -> R.mipmap.icon_sex_child_1
            else -> R.mipmap.icon_sex_female
        }

    // Deep copy via a JSON round trip, with the checked flag set as given
    fun copy(checked: Boolean = this.checked): HandCardInfo =
        GSON.fromJson(GSON.toJson(this), HandCardInfo::class.java).also { it.checked = checked }

    /**
     * Must read in writeToParcel's order. readValue returns null where null was written, and as?
     * turns a value of any other type into null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        code = parcel.readString()
        handCardState = parcel.readValue(Int::class.java.classLoader) as? Int
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        roomCode = parcel.readString()
        openHandCardTime = parcel.readString()
        money = parcel.readValue(Double::class.java.classLoader) as? Double
        // Any byte other than 0 means true.
        isLink = parcel.readByte() != 0.toByte()
        linkHandCardCodeList = parcel.readString()
        leaveMessage = parcel.readString()
        // checked comes before the area and type ids here, as in writeToParcel.
        checked = parcel.readByte() != 0.toByte()
        handCardAreaId = parcel.readString()
        handCardTypeId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(code)
        // writeValue rather than writeInt, so a null state survives the trip.
        parcel.writeValue(handCardState)
        parcel.writeValue(sex)
        parcel.writeString(roomCode)
        parcel.writeString(openHandCardTime)
        parcel.writeValue(money)
        parcel.writeByte(if (isLink) 1 else 0)
        parcel.writeString(linkHandCardCodeList)
        parcel.writeString(leaveMessage)
        parcel.writeByte(if (checked) 1 else 0)
        parcel.writeString(handCardAreaId)
        parcel.writeString(handCardTypeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR becomes the static field that Android's Parcel looks up.
     */
    companion object CREATOR : Parcelable.Creator<HandCardInfo> {
        override fun createFromParcel(parcel: Parcel): HandCardInfo {
            return HandCardInfo(parcel)
        }

        override fun newArray(size: Int): Array<HandCardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
