/*
 * Pairs each card state code with the display text returned by stateText.
 */
package com.torvivo.www.net.model

/** A member card's state: 1 正常, 2 挂失, 3 作废. */
enum class MemberCardState(val value: Int, private val text: String) {
    normal(1, "正常"),
    loss(2, "挂失"),
    invalid(3, "作废");

    fun stateText(): String = text

    companion object {
        /**
         * fromInt(2) gives loss; null, or an unlisted code such as 7, falls back to normal.
         */
        fun fromInt(value: Int?): MemberCardState = values().firstOrNull { it.value == value } ?: normal
    }
}
