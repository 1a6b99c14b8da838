/*
 * Holds a barcode payment reply whose data sits in a nested YsepayResp with trade number, status
 * and messages. Both levels are Parcelable: the outer one writes the nested object with
 * writeParcelable and reads it back with readParcelable using YsepayResp's class loader, while the
 * nested class writes its four strings in order and its Parcel constructor reads them in that same
 * order.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RetYSPaymentBarCardModel() : Parcelable {
    @SerializedName("YsepayResp")
    var ysepayResp: YsepayResp? = null

    constructor(parcel: Parcel) : this() {
        // The class loader lets readParcelable find YsepayResp's CREATOR; a null ysepayResp
        // written by writeParcelable comes back as null.
        ysepayResp = parcel.readParcelable(YsepayResp::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ysepayResp, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RetYSPaymentBarCardModel> {
        override fun createFromParcel(parcel: Parcel): RetYSPaymentBarCardModel {
            return RetYSPaymentBarCardModel(parcel)
        }

        override fun newArray(size: Int): Array<RetYSPaymentBarCardModel?> {
            return arrayOfNulls(size)
        }
    }

    class YsepayResp() : Parcelable {
        @SerializedName("TradeNo")
        var tradeNo: String? = null

        @SerializedName("TradeStatus")
        var tradeStatus: String? = null

        @SerializedName("Msg")
        var msg: String? = null

        @SerializedName("SubMsg")
        var subMsg: String? = null

        /**
         * Same order as writeToParcel below; the two must change together.
         */
        constructor(parcel: Parcel) : this() {
            tradeNo = parcel.readString()
            tradeStatus = parcel.readString()
            msg = parcel.readString()
            subMsg = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tradeNo)
            parcel.writeString(tradeStatus)
            parcel.writeString(msg)
            parcel.writeString(subMsg)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<YsepayResp> {
            override fun createFromParcel(parcel: Parcel): YsepayResp {
                return YsepayResp(parcel)
            }

            override fun newArray(size: Int): Array<YsepayResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
