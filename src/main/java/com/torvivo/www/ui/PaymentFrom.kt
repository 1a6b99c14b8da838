package com.torvivo.www.ui

/** Which business a payment settles; travels between the payment screens as extra "from" (its value). */
enum class PaymentFrom(val value: Int) {
    memberOpen(0),      // 开卡
    memberRecharge(1),  // 充值
    debtPayment(2),     // 挂账还款
    consumeFIT(3),      // 散客结账
    consumeMember(4);   // 会员结账

    companion object {
        fun fromInt(value: Int): PaymentFrom = values().firstOrNull { it.value == value } ?: memberOpen
    }
}
