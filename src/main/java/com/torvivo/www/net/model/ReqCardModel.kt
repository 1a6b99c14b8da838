/*
 * Describes the card being bought, namely its type, id, number and type id, for Gson under the
 * annotated keys and for passing between Android components as a Parcelable. The parcel
 * constructor and writeToParcel walk the fields in one shared order, so adding a field means
 * adding it at the same position in both.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 *   购买卡 相关信息
 */
class ReqCardModel() : Parcelable {

    @SerializedName("CardType")
    var cardType: Int? = null

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, so a null card type stays null.
        cardType = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readString()
        cardNo = parcel.readString()
        cardTypeId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(cardType)
        parcel.writeString(id)
        parcel.writeString(cardNo)
        parcel.writeString(cardTypeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqCardModel> {
        override fun createFromParcel(parcel: Parcel): ReqCardModel {
            return ReqCardModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
