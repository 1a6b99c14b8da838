package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 支付方式 of the store. */
class ResPaymentTypeListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData?>? = null

    class RetData {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("Name")
        var name: String? = null

        @SerializedName("PaymentType")
        var paymentType: Int? = null

        // 0 all, 1 member and debt payments, 2 consumption
        @SerializedName("Area")
        var area: Int? = null

        @SerializedName("Sort")
        var sort: Int? = null

        @SerializedName("IsCash")
        var isCash: Boolean? = null

        @SerializedName("IsEnabled")
        var isEnabled: Boolean? = null

        @SerializedName("IsSysHide")
        var isSysHide: Boolean? = null

        // List state: the amount typed for this payment, the picked row, 0 for a payment row
        var inputAmount: Double? = null
        var checked: Boolean = false
        var itemType: Int = 0
    }
}
