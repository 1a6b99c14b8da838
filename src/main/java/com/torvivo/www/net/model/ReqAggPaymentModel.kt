/*
 * Gives payment request subclasses a shared describeContents of 0; each must implement
 * writeToParcel.
 */
package com.torvivo.www.net.model

import android.os.Parcelable

/**
 *   聚合支付 通道 请求数据结构（付款码支付）：随行付、银盛、富友 各自的请求继承于此
 */
abstract class ReqAggPaymentModel : Parcelable {

    override fun describeContents(): Int {
        return 0
    }
}
