package com.torvivo.www.net.model

import java.util.Locale

/** Coupon kinds by their type code; none for an unknown code. */
enum class TicketType(val value: Int) {
    none(0),
    free(1),
    discount(2),
    coupon(3),
    cash(4),
    deducation(5),
    fullDiscount(6);

    /** The deduction as shown on a coupon: a discount rate for the discount kinds, else an amount. */
    fun ticketDeduction(amount: Double?): String? = when (this) {
        none -> null
        free -> "全免"
        discount, deducation -> amount?.let { String.format(Locale.getDefault(), "%.1f折", it) }
        else -> amount?.let { String.format(Locale.getDefault(), "¥%.2f", it) }
    }

    companion object {
        fun fromInt(value: Int?): TicketType = values().firstOrNull { it.value == value } ?: none
    }
}
