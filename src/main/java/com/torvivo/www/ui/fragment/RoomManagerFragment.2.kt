package com.torvivo.www.ui.fragment

import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.now
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withRecyclerView
import kotlin.math.abs

/**
 * 深色模式，1 为开启
 */
var isDeepColorMode = 0

/**
 * 房间自定义列表<ITEM>渲染
 */
fun EasyHolder<RoomModel>.loadRoomItem(click: (() -> Unit)? = null) {

    // Holders are reused across rows, so every view is set on each bind for every state. A branch
    // that skips a view leaves the value from the previous room.
    onHasItem {
        val i = this

        // Room state codes as the when branches below label them: 2 休息, 3 预约, 4 开房, 5 脏房, 6 待结房, 7
        // 维修, 8 等待.
        val roomState = i.roomState.getOe()

        /**
         * roomCode
         * @color
         */
        setText(R.id.item_manager_room_name, "${i.roomCode}")
        setTextColor(R.id.item_manager_room_name, getRoomCodeColor(roomState))

        /**
         * 状态
         * @gon/ON
         * @text
         */
        setText(R.id.item_manager_room_status, i.roomStateName.getOe())
        // States 3, 5 and 7 show their state through the icon and the pres label instead of this
        // text.
        setGone(R.id.item_manager_room_status, roomState in listOf(3, 5, 7))
        setTextColor(R.id.item_manager_room_status, getStatusTxtColor(roomState))

        // Room type stays visible only in states 1, 5 and 7, and for codes outside 1..8.
        setGone(R.id.room_type, roomState in listOf(2, 3, 4, 6, 8))
        setText(R.id.room_type, i.roomTypeName.getOe())
        setTextColor(R.id.room_type, getRoomTypeColor(roomState))

        /**
         * 休息
         * @gon/ON
         */
        setGone(R.id.item_manager_room_rest_txt, roomState in listOf(1, 4, 5, 6, 7, 8))
        setTextColor(R.id.item_manager_room_rest_txt, getRestColor(roomState))

        /**
         * 图标
         * @gon/ON
         */
        getStatusIcon(roomState)?.let { setImageResource(R.id.item_manager_room_icon, it) }
        // Visible exactly in the states getStatusIcon maps. Other states keep whatever image was
        // set before, but it is hidden.
        setVisible(R.id.item_manager_room_icon, roomState in listOf(2, 3, 5, 7))

        setGone(R.id.item_manager_pres, roomState in listOf(1, 4, 6, 8))
        setText(R.id.item_manager_pres, i.roomStateName.getOe())
        setTextColor(R.id.item_manager_pres, getPresColor(roomState))

        /**
         * 人间
         * @gon/ON
         * @text
         * @color
         */
        setGone(R.id.count, roomState in listOf(4, 6, 8))
        setText(R.id.count, "${i.bedCount}人间")
        setTextColor(R.id.count, getRootCapacityColor(roomState))

        /**
         * 背景色
         * @color
         */
        setBackgroundResource(R.id.item_manager_room_bottom_layout, getBottomRes(roomState))
        setBackgroundResource(R.id.item_manager_room_layout, getBgRes(roomState))

        /**
         * 联房
         * @gon/ON
         * @text
         */
        setGone(
            R.id.item_manager_room_linked,
            i.isLink == false || (i.roomState in listOf(4, 6, 8)).not()
        )
        // Falls back to "联" when linkName.isEmpty() holds.
        setText(
            R.id.item_manager_room_linked_text,
            if (i.linkName.isEmpty()) "联" else i.linkName.getOe()
        )

        /**
         * 夜房
         * @gon/ON
         * @text
         */
        setGone(
            R.id.item_manager_room_night,
            i.isNight == false || (i.roomState in listOf(4, 6, 8)).not()
        )

        /**
         * 留
         * @gon/ON
         * @text
         */
        setGone(
            R.id.item_manager_room_liu, roomState in listOf(1, 3, 5, 7)
                    || i.leaveMessage == "null" || i.leaveMessage.isEmpty()
        )

        val triggerTime =
            i.triggerTime.getOe()
        // True when triggerTime is empty. The countdown branches for 3, 6 and 8 are then skipped,
        // and the 预 badge is hidden.
        val isTrigger = TextUtils.isEmpty(triggerTime)
        val date = parseDate("yyyy-MM-dd HH:mm:ss", triggerTime)

        // Runs after the generic setText calls above and overrides their status, pres and rest
        // text for specific states. Moving it earlier would let those calls win.
        when (roomState) {
            // 休息
            2 -> {
                // Elapsed rest time in whole minutes, in either direction. A triggerTime 90,000 ms
                // away shows "休息1'".
                setText(R.id.item_manager_room_status, "休息${abs(date.time - now) / 1000 / 60}'")
                setTextColor(R.id.item_manager_room_status, Color.parseColor("#9B9B9B"))
                setText(R.id.item_manager_pres, "休息中")
            }
            // 预约
            3 -> {
                if (!isTrigger) {
                    // Minutes until triggerTime; Long division truncates toward zero. Trigger 30
                    // minutes ahead gives 30, "预计30'后到店". 5 minutes past gives -5, "已超时5'".
                    // Anything under a minute either way gives 0 and lands in the 已超时 branch.
                    val time = ((date.time.minus(now)) / (1000 * 60))
                    val format = if (time > 0) {
                        String.format("预计%d'后到店", time)
                    } else {
                        String.format("已超时%d'", abs(time))
                    }
                    setText(R.id.item_manager_room_rest_txt, format)
                }
                setText(R.id.item_manager_pres, "预约中")
            }
            // 开房
            4 -> {
                // A negative maxRemainTime means the room ran over. The sign is dropped, e.g. -12
                // shows "超时12'" in red. toInt() truncates any fraction.
                if (i.maxRemainTime.getOe() < 0) {
                    val format =
                        String.format("超时%d'", abs(i.maxRemainTime.getOe().toInt()))
                    setText(R.id.item_manager_room_status, format)
                    setTextColor(R.id.item_manager_room_status, Color.parseColor("#D0021B"))
                } else {
                    val format =
                        String.format("剩余%d'", i.maxRemainTime.getOe().toInt())
                    setText(R.id.item_manager_room_status, format)
                    setTextColor(
                        R.id.item_manager_room_status,
                        if (isDeepColorMode == 1)
                            Color.parseColor("#FFFFFF")
                        else
                            Color.parseColor("#6FD0C1")
                    )

                }
            }
            // 脏房
            5 -> {
                setText(R.id.item_manager_pres, "脏房")
            }
            // 待结房
            6 -> {
                if (!isTrigger) {
                    // Both branches print the absolute distance, so 20 minutes before or after the
                    // trigger both read "待结20'".
                    val time = ((date.time.minus(now)) / (1000 * 60))
                    val format = if (time > 0) {
                        String.format("待结%d'", time)
                    } else {
                        String.format("待结%d'", abs(time))
                    }
                    setText(R.id.item_manager_room_status, format)
                }
            }
            // 维修房
            7 -> {
                setText(R.id.item_manager_pres, "维修中")
            }
            // 等待
            8 -> {
                if (!isTrigger) {
                    // As in state 6, the sign is dropped and only the minute distance is shown.
                    val time = ((date.time.minus(now)) / (1000 * 60))
                    val format = if (time > 0) {
                        String.format("等待%d'", time)
                    } else {
                        String.format("等待%d'", abs(time))
                    }
                    setText(R.id.item_manager_room_status, format)
                }
            }
        }


        /**
         * 接待中
         * @gon/ON
         * @text
         * @color
         */
        (i.roomTechList ?: emptyList()).filterNotNull().filter { l ->
            val first = l.consumeState in listOf(3)
            val second = l.unClockOrWait == true
            first || second
        }.let { techList ->
            setVisible(R.id.item_manager_tech_img, techList.isNotEmpty())
            // The touch listener always returns true and calls click. Touches on the nested list
            // then act as a click on the room row, and the list itself never scrolls.
            getView<RecyclerView>(R.id.item_manager_tech_rv).setOnTouchListener { v, event ->
                click?.invoke()
                return@setOnTouchListener  true
            }
            // A comma follows every code but the last, so codes A, B, C read "A,B,C".
            adapterCreate(R.layout.item_room_manager_tech_code, techList) {
                onHasItem {
                    // 更新Item
                    setText(
                        R.id.item_tech_code,
                        "${techCode}${
                            if (position != data.size - 1) {
                                ","
                            } else ""
                        }"
                    )
                    setTextColorRes(
                        R.id.item_tech_code,
                        if (isDeepColorMode == 1)
                            R.color.item_tech_status_1
                        else
                            R.color.color_normal
                    )
                }
            }.withRecyclerView(getView(R.id.item_manager_tech_rv))

            (i.roomTechList ?: emptyList()).filterNotNull().filter { l ->
                l.consumeState in listOf(1, 2) && l.unClockOrWait == false
            }.let { l ->
                /**
                 * 等钟技师
                 * @text
                 * @gon/ON
                 */
                setText(
                    R.id.item_manager_room_tech_wait,
                    l.joinToString(separator = ",", transform = { "${it.techCode}" })
                )
                setTextColorRes(
                    R.id.item_manager_room_tech_wait,
                    if (isDeepColorMode == 1)
                        R.color.item_tech_status_1
                    else
                        R.color.color_normal
                )
                setGone(R.id.item_manager_room_tech_wait, l.isEmpty())
            }
        }

        // Same touch forwarding as the tech list, so taps on hand codes open the room.
        getView<RecyclerView>(R.id.item_manager_hand_code_rv).setOnTouchListener { v, event ->
            click?.invoke()
            return@setOnTouchListener  true
        }
        adapterCreate(R.layout.item_room_manager_tech_code, (i.handCardCodeList)) {
            onHasItem {
                // 更新Item
                setText(
                    R.id.item_tech_code,
                    "${this}${
                        if (position != data.size - 1) {
                            ","
                        } else ""
                    }"
                )
                // During rest, hand codes use color_normal in both modes.
                if (roomState == 2){
                    setTextColorRes(
                        R.id.item_tech_code,
                        R.color.color_normal
                    )
                }else{
                    setTextColorRes(
                        R.id.item_tech_code,
                        if (isDeepColorMode == 1)
                            R.color.item_tech_status_1
                        else
                            R.color.color_normal
                    )
                }

            }
        }.withRecyclerView(getView(R.id.item_manager_hand_code_rv))

        /**
         * 已结账
         * @text
         */
        val money = when {
            // Order matters: a settled room shows "已结账" even when totalConsume is set. Otherwise
            // 12.5 renders as "¥12.50", with the decimal mark from the default locale.
            i.isSettle == true -> {
                "已结账"
            }
            i.totalConsume != null -> {
                String.format("¥%.2f", i.totalConsume)
            }
            else -> {
                ""
            }
        }
        setText(R.id.item_manager_amount, money)
        setTextColor(R.id.item_manager_amount, getAmountTxtColor(roomState))
        // State 8 is handled first. Settled shows plain text with no background. Unsettled with an
        // amount shows the badge. Every other case falls to the state list below, which hides the
        // amount for 8.
        if (i.isSettle.getOe() && i.roomState == 8) {
            setGone(R.id.item_manager_amount, false)
            setBackgroundResource(R.id.item_manager_amount, 0)
        } else if (!i.isSettle.getOe() && i.roomState == 8 && (money.isNotEmpty())) {

            setGone(R.id.item_manager_amount, false)
            setBackgroundResource(R.id.item_manager_amount, getAmountBgColor(roomState))
        } else {
            /**
             * 金额
             * @gon/ON
             * @text
             * @color
             */
            setGone(R.id.item_manager_amount, i.roomState in listOf(1, 2, 3, 5, 7, 8))
            setBackgroundResource(R.id.item_manager_amount, getAmountBgColor(roomState))
        }

        /**
         * 预
         * @gon/ON
         */
        setGone(R.id.item_manager_pre, roomState != 3 || isTrigger)

        /**
         * 小钟
         * @gon/ON
         */
        setGone(R.id.item_manager_tech_layout, roomState in listOf(1, 2, 3, 5, 6, 7))

        /**
         * 等钟备注
         */
        setGone(R.id.item_manager_room_tech_wait, (i.roomTechList ?: emptyList()).filterNotNull().filter { l ->
            l.consumeState in listOf(1, 2) && l.unClockOrWait == false
        }.let { l ->
            l.isEmpty()
        })

        /**
         * 手牌号
         */
        setGone(R.id.item_manager_hand_code_layout, !( roomState !in listOf(
                1,
                3,
                5,
                7
            ) && context.isHandPlate()) || i.handCardCodeList.isNullOrEmpty())
    }

}

/**
 * 房间背景
 *
 * @return Int
 */
@DrawableRes
private fun getBgRes(bgRes: Int?): Int {
    // Every known state has a dark-mode drawable and a light variant with a doubled suffix. Null
    // or unknown codes get bg_none.
    return when (bgRes) {
        1 -> R.drawable.bg_room_state_1
        // 休息
        2 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_2
        else
            R.drawable.bg_room_state_22
        // 预约
        3 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_3
        else
            R.drawable.bg_room_state_33
        // 开房
        4 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_4
        else
            R.drawable.bg_room_state_44
        // 脏房
        5 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_5
        else
            R.drawable.bg_room_state_55
        // 待结
        6 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_6
        else
            R.drawable.bg_room_state_66
        // 维修
        7 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_7
        else
            R.drawable.bg_room_state_77
        // 等待
        8 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_8
        else
            R.drawable.bg_room_state_88
        else -> R.drawable.bg_none

    }
}

@DrawableRes
private fun getBottomRes(bottomRes: Int?): Int {
    // Only states 2, 3, 5 and 7 get a bottom strip, the same states that show a status icon.
    return when (bottomRes) {
        // 休息
        2 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_bottom_2
        else
            R.drawable.bg_room_state_bottom_22
        // 预约
        3 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_bottom_3
        else
            R.drawable.bg_room_state_bottom_33
        // 脏房
        5 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_bottom_5
        else
            R.drawable.bg_room_state_bottom_55
        // 维修
        7 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_bottom_7
        else
            R.drawable.bg_room_state_bottom_77
        else -> R.drawable.bg_none

    }
}

/**
 * 获得状态色
 *
 * @return Int
 */
@ColorInt
private fun getStatusColor(statusColor: Int?): Int {
    return when (statusColor) {
        1 -> R.color.color_4A4A4A
        // 休息
        2 -> if (isDeepColorMode == 1)
            R.color.blue_light
        else
            R.color.color_4A4A4A
        // 预约
        3 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_3
        else
            R.drawable.bg_room_state_33
        // 开房
        4 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_4
        else
            R.drawable.bg_room_state_44
        // 脏房
        5 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_5
        else
            R.drawable.bg_room_state_55
        // 待结
        6 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_6
        else
            R.drawable.bg_room_state_66
        // 等待
        8 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_8
        else
            R.drawable.bg_room_state_88
        else -> -1
    }
}

/**
 * 状态色
 * @return Int
 */
@ColorInt
private fun getStatusTxtColor(statusTxtColor: Int?): Int {
    // A null or unknown state falls to white.
    return when (statusTxtColor) {
        1 -> R.color.color_4A4A4A
        // 灰色
        3,
        4,
        7 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            Color.parseColor("#9B9B9B")

        // 灰色
        5 -> Color.parseColor("#9B9B9B")
        // 微红
        6 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            Color.parseColor("#D0021B")
        // 紫色
        8 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            Color.parseColor("#8339C5")
        else -> Color.parseColor("#FFFFFF")

    }
}

/**
 * 状态图标
 * @return Int
 */
@DrawableRes
private fun getStatusIcon(statusIcon: Int?): Int? {
    // Null for states without an icon, so the caller skips setImageResource.
    return when (statusIcon) {
        // 休息
        2 -> if (isDeepColorMode == 1)
            R.mipmap.icon_status_2
        else
            R.mipmap.icon_status_22
        // 预约
        3 -> if (isDeepColorMode == 1)
            R.mipmap.icon_status_3
        else
            R.mipmap.icon_status_33
        // 脏房
        5 -> if (isDeepColorMode == 1)
            R.mipmap.icon_status_5
        else
            R.mipmap.icon_status_55
        // 维修
        7 -> if (isDeepColorMode == 1)
            R.mipmap.icon_status_7
        else
            R.mipmap.icon_status_77
        else -> null
    }
}

/**
 * 房号色
 * @return Int
 */
@ColorInt
private fun getRoomCodeColor(roomCodeColor: Int?): Int {
    // States 1, 2, 3, 5 and 7 keep #222222 in both modes. State 6 is red in light mode. The rest
    // turn white in dark mode.
    return when (roomCodeColor) {
        // 黑色
        1,
        2,
        3,
        5,
        7,
        -> Color.parseColor("#222222")
        // 红色
        6 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            Color.parseColor("#D0021B")
        else ->
            if (isDeepColorMode == 1)
                Color.parseColor("#FFFFFF")
            else
                Color.parseColor("#222222")

    }
}

/**
 * 房间类型色
 * @return Int
 */
@ColorInt
private fun getRoomTypeColor(roomTypeColor: Int?): Int {
    return when (roomTypeColor) {
        // 黑色
        1,
        2,
        3,
        5,
        7,
        -> Color.parseColor("#222222")
        else ->
            if (isDeepColorMode == 1)
                Color.parseColor("#FFFFFF")
            else
                Color.parseColor("#222222")

    }
}

/**
 * 休息色
 * @return Int
 */
@ColorInt
private fun getRestColor(restColor: Int?): Int {
    return when (restColor) {
        2 -> R.color.color_1BA9FB
        3 -> R.color.color_4A4A4A
        else -> Color.parseColor("#FFFFFF")
    }
}

/**
 * 状态色
 * @return Int
 */
@ColorInt
private fun getPresColor(presColor: Int?): Int {
    return when (presColor) {
        2 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            R.color.color_4A4A4A
        3 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            R.color.color_4A4A4A
        else -> Color.parseColor("#FFFFFF")

    }
}

/**
 * 人数色
 * @return Int
 */
@ColorInt
private fun getRootCapacityColor(rootCapacityColor: Int?): Int {
    return when {
        rootCapacityColor == 1 -> {
            Color.parseColor("#9B9B9B")
        }
        rootCapacityColor in listOf(2, 3) -> {
            if (isDeepColorMode == 1)
                Color.parseColor("#FFFFFF")
            else
                Color.parseColor("#9B9B9B")
        }
        rootCapacityColor == 5 -> {
            Color.parseColor("#FFFFFF")
        }
        rootCapacityColor == 7 -> {
            if (isDeepColorMode == 1) {
                Color.parseColor("#FFFFFF")
            } else {
                R.color.color_4A4A4A
            }
        }
        else -> Color.parseColor("#FFFFFF")

    }
}

/**
 * 金额色
 * @return Int
 */
@ColorInt
private fun getAmountTxtColor(amountTxtColor: Int?): Int {
    return when {
        amountTxtColor in listOf(4, 8) -> {
            if (isDeepColorMode == 1)
                Color.parseColor("#FFFFFF")
            else
                R.color.color_4A4A4A
        }
        else -> {
            Color.parseColor("#FFFFFF")
        }
    }
}

/**
 * 金额背景色
 * @return Int
 */
@DrawableRes
private fun getAmountBgColor(amountBgColor: Int?): Int {
    // Only states 4, 6 and 8 have a mode-specific badge. Every other state uses bg_white_11.
    return when (amountBgColor) {
        4 -> if (isDeepColorMode == 1)
            R.drawable.a_resource_r_bj2
        else
            R.drawable.a_resource_r_bj22
        6 -> if (isDeepColorMode == 1)
            R.drawable.a_resource_r_bj3
        else
            R.drawable.a_resource_r_bj33
        8 -> if (isDeepColorMode == 1)
            R.drawable.a_resource_r_bj4
        else
            R.drawable.a_resource_r_bj44
        else -> R.drawable.bg_white_11

    }
}

/**
 * Prepends "全部" as the first option: ["A","B"] becomes ["全部","A","B"], and an empty list becomes
 * ["全部"].
 */
fun List<String>.getAll(): List<String> = listOf("全部") + this
