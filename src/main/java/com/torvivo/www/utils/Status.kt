package com.torvivo.www.utils

/** The room states the boards filter by; the first entry stands for all. */
val ROOM_STATUS = listOf(
    0 to "全部", 1 to "空闲", 2 to "休息", 3 to "预约", 4 to "消费中",
    5 to "待清扫", 6 to "超时", 7 to "待维修", 8 to "待结账"
)

/** The hand card states. */
val HAND_STATUS = listOf(
    1 to "空闲", 2 to "消费中", 3 to "已开牌", 4 to "已入房", 5 to "已出房",
    6 to "挂起", 7 to "超时", 8 to "待结账", 9 to "超时待结"
)
