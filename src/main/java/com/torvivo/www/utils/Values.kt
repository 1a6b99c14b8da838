package com.torvivo.www.utils

import android.content.res.Resources
import java.math.BigDecimal
import java.math.RoundingMode

// "Or empty": null reads as the type's empty value.
fun String?.getOe(): String = this ?: ""
fun Int?.getOe(): Int = this ?: 0
fun Long?.getOe(): Long = this ?: 0L
fun Double?.getOe(): Double = this ?: 0.0
fun Boolean?.getOe(): Boolean = this ?: false

/** Null or empty text shows as "--". */
val String?.oe1: String
    get() = if (isNullOrEmpty()) "--" else this

/** Null or empty text shows as "无". */
val String?.oe2: String
    get() = if (isNullOrEmpty()) "无" else this

fun CharSequence?.isEmpty(): Boolean = this == null || length == 0

fun CharSequence?.isNotEmpty(): Boolean = !isEmpty()

/** Text of any value, "" for null. */
fun getStr(value: Any?): String = value?.toString() ?: ""

/** A finite number, or text holding one; null otherwise. */
fun getDoubleValue(value: Any?): Double? = when (value) {
    null -> null
    is Number -> value.toDouble()
    else -> value.toString().trim().toDoubleOrNull()
}?.takeIf { it.isFinite() }

/** A number, or text holding one, truncated to Int; 0 otherwise. */
fun getIntValue(value: Any?): Int = getDoubleValue(value)?.toInt() ?: 0

private fun decimal(value: Any?) = BigDecimal.valueOf(getDoubleValue(value) ?: 0.0)

/** Two decimals, e.g. 12.5 gives "12.50"; null gives "0.00". */
fun Any?.getMoney(): String = "%.2f".format(getDoubleValue(this) ?: 0.0)

/** Up to two decimals without trailing zeros, e.g. 12.50 gives "12.5" and 12.00 gives "12". */
val Any?.money1: String
    get() = decimal(this).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

/** [getMoney] with the ¥ sign. */
fun Any?.getMoney2(): String = "¥" + getMoney()

/** The number as it is, without trailing zeros, e.g. 2.0 gives "2" and 1.5 gives "1.5". */
fun Any?.getShow(): String = decimal(this).stripTrailingZeros().toPlainString()

/** One decimal. */
fun getOnePoint(value: Any?): String = "%.1f".format(getDoubleValue(value) ?: 0.0)

/** No decimals, cut toward zero so the text never exceeds the value, e.g. 5.5 gives "5". */
fun getZeroPoint(value: Any?): String = decimal(value).setScale(0, RoundingMode.DOWN).toPlainString()

// Exact decimal arithmetic for amounts, so 0.1 + 0.2 gives 0.3.
fun Double.add(other: Number): Double = BigDecimal.valueOf(this).add(BigDecimal(other.toString())).toDouble()

fun Double.subtract(other: Number): Double = BigDecimal.valueOf(this).subtract(BigDecimal(other.toString())).toDouble()

fun Double?.multiply(other: Number): Double =
    BigDecimal.valueOf(this ?: 0.0).multiply(BigDecimal(other.toString())).toDouble()

/** A mainland mobile number: 11 digits starting with 1. */
fun String?.isPhoneNumber(): Boolean = this != null && Regex("1\\d{10}").matches(this)

/** A resident ID number: 15 digits, or 17 digits and a digit or X. */
fun String?.isIdCard(): Boolean = this != null && Regex("\\d{15}|\\d{17}[\\dXx]").matches(this)

fun <T> Iterable<T>.toArrayList(): ArrayList<T> = toCollection(ArrayList())

/** Clock type names, as the clock pickers number them. */
fun getClockTypeName(clockType: Int?): String = when (clockType) {
    1 -> "轮钟"
    2 -> "点钟"
    3 -> "Call钟"
    4 -> "加钟"
    5 -> "选钟"
    6 -> "M钟"
    else -> ""
}

/** Density-independent pixels to pixels. */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
