package com.torvivo.www.utils

/**
 * The room states the boards filter by; the first entry stands for all. The odd states are rooms
 * without guests (1 free, 3 booked, 5 dirty, 7 under repair), the even ones rooms in use.
 */
val ROOM_STATUS = listOf(
    0 to "全部", 1 to "空闲", 2 to "休息", 3 to "预约", 4 to "开房",
    5 to "脏房", 6 to "待结", 7 to "维修", 8 to "等待"
)

/** The hand card states. */
val HAND_STATUS = listOf(
    1 to "空闲", 2 to "消费中", 3 to "已开牌", 4 to "已入房", 5 to "已出房",
    6 to "挂起", 7 to "超时", 8 to "待结账", 9 to "超时待结"
)
