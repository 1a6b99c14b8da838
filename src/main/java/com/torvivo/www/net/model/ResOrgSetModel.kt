package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The store's settings (sysOrgSet).
 */
class ResOrgSetModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("SaleCardWay")
        var saleCardWay: Int? = null

        // 聚合支付渠道, see AggPaymentType
        @SerializedName("PayType")
        var payType: Int? = null

        @SerializedName("FyMchCd")
        var fyMchCd: String? = null

        @SerializedName("FyPrefix")
        var fyPrefix: String? = null

        // 0 女, 1 男, 2 不限
        @SerializedName("DefaultSex")
        var defaultSex: Int? = null

        // 2: a cleaner is picked when a room is cleaned
        @SerializedName("CleanType")
        var cleanType: Int? = null

        @SerializedName("DispatchOpenHandCard")
        var dispatchOpenHandCard: Int? = null

        @SerializedName("IsTechOrderGoods")
        var isTechOrderGoods: Boolean? = null

        // member payments verify by SMS rather than password
        @SerializedName("SettleSms")
        var settleSms: Boolean? = null

        // the store keys its consumption by hand cards
        @SerializedName("IsHandPlate")
        var isHandPlate: Boolean? = null

        // 积分抵扣: integralUnit points are worth integralAmountUnit yuan
        @SerializedName("IntegralUnit")
        var integralUnit: Double? = null

        @SerializedName("IntegralAmountUnit")
        var integralAmountUnit: Double? = null
    }
}
