package com.torvivo.www.utils

/**
 * The room states the boards filter by; the first entry stands for all. The odd states are rooms
 * without guests (1 free, 3 booked, 5 dirty, 7 under repair), the even ones rooms in use.
 */
val ROOM_STATUS = listOf(
    0 to "全部", 1 to "空闲", 2 to "休息", 3 to "预约", 4 to "开房",
    5 to "脏房", 6 to "待结", 7 to "维修", 8 to "等待"
)

/**
 * The hand card states; the first entry stands for all. 1 is free (no info drawn, the target of 换牌);
 * 2, 6, 7 and 8 are open cards (linked, moved into rooms), of which 2, 7 and 8 carry an amount and
 * 6 not yet; 7 and 9 are over time ("超"); 3, 4 and 5 are closed states shown by name.
 */
val HAND_STATUS = listOf(
    0 to "全部", 1 to "空闲", 2 to "消费中", 3 to "预约", 4 to "已结账", 5 to "挂起",
    6 to "已开牌", 7 to "超时消费", 8 to "待结账", 9 to "超时"
)
