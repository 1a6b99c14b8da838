/*
 * Carries six request fields for GSON and a Parcel. The abstract base holds no fields and only
 * supplies describeContents, so writeToParcel and the Parcel constructor here cover the whole
 * object and must keep the same order.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 *   富友 通道 请求数据结构（付款码支付）
 */
class ReqAggPaymentFyModel() : ReqAggPaymentModel() {

    @SerializedName("MchCd")
    var mchCd: String? = null

    @SerializedName("TradeNo")
    var tradeNo: String? = null

    @SerializedName("PayType")
    var payType: Int? = null

    @SerializedName("OutTradeNo")
    var outTradeNo: String? = null

    @SerializedName("ShopDate")
    var shopDate: String? = null

    @SerializedName("TotalAmount")
    var totalAmount: Double? = null

    constructor(parcel: Parcel) : this() {
        mchCd = parcel.readString()
        tradeNo = parcel.readString()
        // payType and totalAmount use tagged readValue so a null survives; the strings use
        // readString, which also keeps null.
        payType = parcel.readValue(Int::class.java.classLoader) as? Int
        outTradeNo = parcel.readString()
        shopDate = parcel.readString()
        totalAmount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mchCd)
        parcel.writeString(tradeNo)
        parcel.writeValue(payType)
        parcel.writeString(outTradeNo)
        parcel.writeString(shopDate)
        parcel.writeValue(totalAmount)
    }

    /**
     * Declared on the subclass because Android looks up CREATOR on the concrete class written into
     * the parcel; the abstract base has none.
     */
    companion object CREATOR : Parcelable.Creator<ReqAggPaymentFyModel> {
        override fun createFromParcel(parcel: Parcel): ReqAggPaymentFyModel {
            return ReqAggPaymentFyModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqAggPaymentFyModel?> {
            return arrayOfNulls(size)
        }
    }
}
