/*
 * Binds one technician record onto a list cell: the extension withItem copies fields of
 * TechnicianInfo into views of an EasyHolder, choosing texts, colors and drawables from the person
 * state code. A private file-level variable holds the display mode, where 1 means the deep-color
 * mode. withItem writes it first, and every private Int? helper below reads it, so the helpers
 * give correct results only after withItem has set it for the current bind. TechnicianInfo is the
 * Gson-mapped record, and as a MultiItemEntity it also carries the adapter's itemType.
 */
package com.torvivo.www.ui.model

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import kotlin.math.abs

/**  人员状态 */
val PERSON_STATUS = mapOf<Int, String>(1 to "空闲", 2 to "上钟", 3 to "圈牌", 4 to "预约", 5 to "下班", 6 to "休假", 7 to "待钟", 8 to "退钟", 9 to "点钟", 10 to "离职")

/*** 人员性别 */
val PERSON_SEX = mapOf<Int, String>(0 to "女", 1 to "男")

// 是否是火爆模式  1，火爆模式
private var isDeepColorMode = 0

fun EasyHolder<TechnicianInfo>.withItem(item: TechnicianInfo, deepColorMode: Int) {
    // This must come before every helper call below, because the helpers read the shared variable
    // instead of taking the mode as a parameter; each bind overwrites the value left by the
    // previous cell.
    isDeepColorMode = deepColorMode
    // 技师编码
    setText(R.id.item_manager_tech_code, item.code)
    setTextColorRes(R.id.item_manager_tech_code, item.personState.getTechCodeColorRes())
    // 技师性别 :0:女  1：男
    setImageResource(R.id.item_manager_tech_sex, if (item?.sex == 1) item.personState.getMalRes() else item.personState.getFemalRes())
    setText(R.id.item_manager_tech_work_type, item.className)
    setTextColorRes(R.id.item_manager_tech_work_type, item.personState.getWorkTypeStrColor())

    // The room row is hidden when the room code is empty, but its text and colors are still
    // written below, so they are ready if a later bind shows it.
    setVisible(R.id.item_manager_tech_code_layout, !TextUtils.isEmpty(item.consumeRoomCode))
    setBackgroundResource(R.id.item_manager_tech_code_layout, item.personState.getRoomRes())
    // For example, room "A12" with clockType 2 reads "A12 / 点"; a null or unknown clockType reads
    // "轮".
    setText(R.id.item_manager_tech_room_code, item.consumeRoomCode + " / " + item.clockType.getClockTypeText())
    setTextColorRes(R.id.item_manager_tech_room_code, item.personState.getRoomTxtColorRes())
    setBackgroundResource(R.id.item_manager_tech_room_img, getRoomImgRes())

    setVisible(R.id.item_tech_item_layout, !TextUtils.isEmpty(item.consumeItemName))
    setBackgroundResource(R.id.item_tech_item_layout, item.personState.getRoomRes())
    setText(R.id.item_tech_item_name, item.consumeItemName)
    setTextColorRes(R.id.item_tech_item_name, item.personState.getRoomTxtColorRes())
    setBackgroundResource(R.id.item_tech_item_img, getProjImgRes())

    //  人员状态 :技师状态  1，空闲  2，上钟  3，圈牌  4，预约  5，下班  6 休假
    when (item.personState) {
        2 -> {
            // With consumeState 3 the duration is a countdown: 15 gives "剩余15'", and -5 gives
            // "超时5'" through abs. Any other consumeState shows "等待" with the absolute value.
            setText(R.id.item_manager_tech_status, if (item?.consumeState == 3) {
                if ((item.consumeDuration ?: 0) >= 0) "剩余" + "${item.consumeDuration ?: 0}" else "超时" + "${abs(item.consumeDuration ?: 0)}"
            } else {
                "等待" + "${abs(item.consumeDuration ?: 0)}"
            } + "\'")
            // In mode 1 the color is always white. Otherwise green needs a duration strictly above
            // 0, so 0 or null shows red even though the text reads "剩余0'".
            val color = if (isDeepColorMode == 1) R.color.white else
                if ((item.consumeDuration ?: 0) > 0) R.color.color_417505 else R.color.color_D0021B
            setTextColorRes(R.id.item_manager_tech_status, color)
        }
        // States 3, 4 and 6 show the name sent with the record in a fixed color, whatever the
        // mode.
        3 -> {
            setText(R.id.item_manager_tech_status, "${item.personStateName}")
            setTextColorRes(R.id.item_manager_tech_status, R.color.color_9013FE)
        }
        4 -> {
            setText(R.id.item_manager_tech_status, "${item.personStateName}")
            setTextColorRes(R.id.item_manager_tech_status, R.color.color_F5A623)
        }
        6 -> {
            setText(R.id.item_manager_tech_status, "${item.personStateName}")
            setTextColorRes(R.id.item_manager_tech_status, R.color.color_D0021B)
        }
        // This matches state 2, except that an overdue countdown reads "超过" instead of "超时".
        7 -> {
            setText(R.id.item_manager_tech_status, if (item?.consumeState == 3) {
                if ((item.consumeDuration ?: 0) >= 0) "剩余" + "${item.consumeDuration ?: 0}" else "超过" + "${abs(item.consumeDuration ?: 0)}"
            } else {
                "等待" + "${abs(item.consumeDuration ?: 0)}"
            } + "\'")
            val color = if (isDeepColorMode == 1) R.color.white else
                if ((item.consumeDuration ?: 0) > 0) R.color.color_417505 else R.color.color_D0021B
            setTextColorRes(R.id.item_manager_tech_status, color)
        }
        else -> {
            setText(R.id.item_manager_tech_status, item.personStateName)
            setTextColorRes(R.id.item_manager_tech_status, R.color.color_9B9B9B)
        }
    }

    // "%.0f" drops the decimals, so wheel 3.0 and point 1.0 give "轮3 点1". A null clockTypeNumInfo
    // makes run return null, which is passed to setText.
    setText(R.id.item_manager_tech_clock_info, item.clockTypeNumInfo?.run { String.format("轮%.0f 点%.0f", wheel, point) })
    setTextColorRes(R.id.item_manager_tech_clock_info, item.personState.getClockInfoColor())
    setBackgroundResource(R.id.rl_tean, item.personState.getBgRes())
    setBackgroundResource(R.id.item_manager_tech_bottom_layout, item.personState.getBottomLayoutRes())
    // The second argument of setGone hides the view when true, so each badge shows only when its
    // flag is exactly true; null hides it like false.
    setGone(R.id.tv_jia, item?.isAddClass != true)
    setGone(R.id.tv_zhi, item?.isDuty != true)
    setGone(R.id.tv_yu, item?.isAppointment != true)


}

/**
 * In mode 1, states 2, 6 and 7 use the alternate male icon; every other case uses the normal one.
 */
private fun Int?.getMalRes(): Int {
    return if ((this == 2 || this == 6 || this == 7) && isDeepColorMode == 1) R.mipmap.icon_sex_male_2 else R.mipmap.icon_sex_male
}

/**
 * In mode 1, only states 2 and 7 use the alternate female icon here.
 */
private fun Int?.getFemalRes(): Int {
    return if ((this == 2 || this == 7) && isDeepColorMode == 1) R.mipmap.icon_sex_female_2 else R.mipmap.icon_sex_female
}

//  技师卡片顶部背景
private fun Int?.getBgRes(): Int {
    // States 5 and 6 use one drawable in both modes; null and unlisted codes get the base
    // drawable.
    return when (this) {
        2 -> if (isDeepColorMode == 1) R.drawable.item_bg_tech_top_2 else R.drawable.item_bg_tech_top_22
        3 -> if (isDeepColorMode == 1) R.drawable.item_bg_tech_top_3 else R.drawable.item_bg_tech_top_33
        4 -> if (isDeepColorMode == 1) R.drawable.item_bg_tech_top_4 else R.drawable.item_bg_tech_top_44
        5 -> R.drawable.item_bg_tech_top_5
        6 -> R.drawable.item_bg_tech_top_6
        7 -> if (isDeepColorMode == 1) R.drawable.item_bg_tech_top_7 else R.drawable.item_bg_tech_top_77
        else -> R.drawable.item_bg_tech_top

    }
}

//  房间img
private fun getRoomImgRes(): Int {
    return if (isDeepColorMode == 1) R.mipmap.icon_tech_room_white else R.mipmap.icon_tech_room_gray
}

//  项目img
private fun getProjImgRes(): Int {
    return if (isDeepColorMode == 1) R.mipmap.icon_tech_proj_white else R.mipmap.icon_tech_proj_gray
}

//    ClockRoomInfo卡牌(房间)背景色
private fun Int?.getRoomRes(): Int {
    // State 7 shares state 2's drawable in mode 1 but state 4's drawable otherwise; null and
    // unlisted codes share state 2's non-deep drawable.
    return when (this) {
        2 -> {
            if (isDeepColorMode == 1) {
                R.drawable.item_bg_qp_top//  火爆模式  简约模式
            } else R.drawable.item_bg_qp_top2
        }
        3 -> if (isDeepColorMode == 1) R.drawable.item_bg_qp_top3 else R.drawable.item_bg_qp_top33
        4 -> if (isDeepColorMode == 1) R.drawable.item_bg_qp_top4 else R.drawable.item_bg_qp_top44
        7 -> if (isDeepColorMode == 1) R.drawable.item_bg_qp_top2 else R.drawable.item_bg_qp_top44
        else -> R.drawable.item_bg_qp_top2
    }
}

// 房间、项目文字颜色
private fun Int?.getRoomTxtColorRes(): Int {
    // The same colors serve both the room text and the project text, since withItem calls this for
    // each.
    return when (this) {
        2 -> if (isDeepColorMode == 1) R.color.white else  //  火爆模式  简约模式
            R.color.color_9B9B9B
        3 -> if (isDeepColorMode == 1) R.color.color_9013FE else R.color.color_4A4A4A
        4 -> if (isDeepColorMode == 1) R.color.color_F5A623 else R.color.color_9B9B9B
        7 -> if (isDeepColorMode == 1) R.color.white else R.color.color_9B9B9B
        else -> R.color.color_9B9B9B
    }
}

/**
 * 技师底部item背景图
 */
private fun Int?.getBottomLayoutRes(): Int {
    // Each of states 2 to 7 has a pair of drawables keyed by mode; state 1, null and unlisted
    // codes use the base drawable.
    return when (this) {
        2 -> {
            if (isDeepColorMode == 1) {
                R.drawable.item_bg_tech_bottom_2//  火爆模式  简约模式
            } else R.drawable.item_bg_tech_bottom_22
        }
        3 -> if (isDeepColorMode == 1) R.drawable.item_bg_tech_bottom_3 else R.drawable.item_bg_tech_bottom_33
        4 -> if (isDeepColorMode == 1) R.drawable.item_bg_tech_bottom_4 else R.drawable.item_bg_tech_bottom_44
        5 -> if (isDeepColorMode == 1) R.drawable.item_bg_tech_bottom_5 else R.drawable.item_bg_tech_bottom_55
        6 -> if (isDeepColorMode == 1) R.drawable.item_bg_tech_bottom_6 else R.drawable.item_bg_tech_bottom_66
        7 -> if (isDeepColorMode == 1) R.drawable.item_bg_tech_bottom_7 else R.drawable.item_bg_tech_bottom_77
        else -> R.drawable.item_bg_tech_bottom
    }
}
/**
 * 轮钟/点钟信息文字颜色
 */
private fun Int?.getClockInfoColor(): Int {
    // In mode 1 every state except 1 turns white, null included.
    return if (this != 1 && isDeepColorMode == 1) R.color.white else R.color.color_normal
}

private fun Int?.getWorkTypeStrColor(): Int {
    // Unlike the clock info color, only states 2 and 7 turn white in mode 1.
    return if ((this == 2 || this == 7) && isDeepColorMode == 1) R.color.white else R.color.color_normal
}

//  技师编码颜色
private fun Int?.getTechCodeColorRes(): Int {
    return when (this) {
        // Outside states 2 and 7 the code color ignores the mode.
        2, 7 -> if (isDeepColorMode == 1) R.color.white else R.color.color_title
        else -> R.color.black2
    }
}

private fun Int?.getClockTypeText(): String {
    // Maps clockType to the short label shown after the room code; 1, null and unknown codes fall
    // to "轮".
    return when ((this)) {
        5 -> "选"
        4 -> "加"
        3 -> "Call"
        2 -> "点"
        else -> "轮"
    }
}

/** A technician as pushed on socket type 2; itemType 1 marks a post header row of the boards. */
class TechnicianInfo : MultiItemEntity {
    /**
     * Gson fills each field from the JSON key named in its SerializedName; a missing key leaves
     * the default declared here.
     */
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String = ""

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("SexName")
    var sexName: String = ""

    @SerializedName("ClassName")
    var className: String? = null

    @SerializedName("PostName")
    var postName: String? = null

    @SerializedName("PostType")
    var postType: Int? = null

    @SerializedName("PostState")
    var postState: String? = null

    @SerializedName("IsEndShift")
    var isEndShift: String? = null

    @SerializedName("BeginTime")
    var beginTime: String? = null

    @SerializedName("EndTime")
    var endTime: String? = null

    @SerializedName("RemainTime")
    var remainTime: Int? = null

    @SerializedName("ClockRoom")
    var clockRoom: String? = null

    @SerializedName("PersonState")
    var personState: Int? = null

    @SerializedName("PersonStateName")
    var personStateName: String? = null

    @SerializedName("PersonStateStr")
    var personStateStr: String? = null

    @SerializedName("ConsumeState")
    var consumeState: Int? = null

    /**
     * withItem tests this with TextUtils.isEmpty, which is also true for null, so the room row
     * hides on either.
     */
    @SerializedName("ConsumeRoomCode")
    var consumeRoomCode: String = ""

    /**
     * Likewise, an empty item name hides the project row.
     */
    @SerializedName("ConsumeItemName")
    var consumeItemName: String = ""

    /**
     * withItem reads this as minutes: a value of 0 or more is time left, and a negative value is
     * time past when consumeState is 3.
     */
    @SerializedName("ConsumeDuration")
    var consumeDuration: Int? = null

    @SerializedName("TotalDuration")
    var totalDuration: Int? = null

    /**
     * The codes 2 to 5 have labels in getClockTypeText; any other value shows as "轮".
     */
    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ClockTypeNumInfo")
    var clockTypeNumInfo: ClockTypeNumInfo? = null

    @SerializedName("IsAddClass")
    var isAddClass: Boolean? = null

    @SerializedName("IsDuty")
    var isDuty: Boolean? = null

    @SerializedName("IsAppointment")
    var isAppointment: Boolean? = null

    @SerializedName("IsAddWork")
    var isAddWork: Boolean? = null

    /**
     * It has no SerializedName and defaults to 0, so a fresh record gets item type 0 unless
     * something sets it.
     */
    override var itemType: Int = 0
    var techListSize: Int = 0
    var expanded: Boolean = false

    /**
     * withItem formats wheel and point as whole numbers in the clock info line.
     */
    class ClockTypeNumInfo {
        @SerializedName("Wheel")
        var wheel: Double? = null

        @SerializedName("Point")
        var point: Double? = null
    }
}
