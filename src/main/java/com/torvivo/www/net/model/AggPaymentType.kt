package com.torvivo.www.net.model

/** The aggregate payment channel the store's settings choose (sysOrgSet.payType); none when unset or unknown. */
enum class AggPaymentType(val value: Int) {
    none(0),
    ys(1),
    fy(2),
    sxf(3);

    fun payTypeName(): String? = when (this) {
        ys -> "银盛支付"
        fy -> "富友支付"
        sxf -> "随行付"
        none -> null
    }

    companion object {
        fun fromInt(value: Int?): AggPaymentType = values().firstOrNull { it.value == value } ?: none
    }
}
