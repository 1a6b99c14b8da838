package com.torvivo.www.net.model

/**
 * Member card kinds: 1 储值卡, 2 权益卡, 3 次卡. 次卡 and 计次卡 name the equity and ticket kinds where the
 * trade records are chosen; fromInt returns the first kind with the value.
 */
enum class MemberCardType(val value: Int) {
    stored(1),
    equity(2),
    ticket(3),
    次卡(2),
    计次卡(3);

    companion object {
        fun fromInt(value: Int?): MemberCardType? = values().firstOrNull { it.value == value }
    }
}
