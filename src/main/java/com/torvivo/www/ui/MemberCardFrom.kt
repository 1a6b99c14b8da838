package com.torvivo.www.ui

/** Where the member search (MemberCardActivity) was started from: its "from" extra is the value. */
enum class MemberCardFrom(val value: Int) {
    // 会员管理 (manager home): manage, recharge, open a card
    OPEN(0),
    // 会员充值 (technician home): recharge under APP_JSD_CZ_CZ, no managing
    TECH(1),
    // 会员结账 (settle): the card picked goes out on bus 1028
    SETTLE(2),
    // 会员转账 (card transfer): the card to transfer to goes out on bus 1028
    TRANSFER(3);

    companion object {
        fun fromInt(value: Int): MemberCardFrom = values().firstOrNull { it.value == value } ?: OPEN
    }
}
