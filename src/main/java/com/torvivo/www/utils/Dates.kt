package com.torvivo.www.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Current time in milliseconds. */
val now: Long
    get() = System.currentTimeMillis()

/** Formats [date], a Date or epoch milliseconds, with [pattern]. */
fun formatDate(pattern: String, date: Any): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

private fun parseOrNull(pattern: String, text: String?): Date? =
    text?.let { runCatching { SimpleDateFormat(pattern, Locale.getDefault()).parse(it) }.getOrNull() }

/** Parses [text] with [pattern]; null or unparsable text gives the current time. */
fun parseDate(pattern: String, text: String?): Date = parseOrNull(pattern, text) ?: Date()

/** Re-formats a date text from one pattern to another; null or unparsable text gives "". */
fun String?.transFormatDate(from: String = "yyyy-MM-dd HH:mm:ss", to: String): String =
    parseOrNull(from, this)?.let { formatDate(to, it) } ?: ""

/** Now moved by [amount] in the Calendar [field], e.g. dateBy(-7, Calendar.DATE) is a week ago. */
fun dateBy(amount: Int, field: Int): Date = Calendar.getInstance().apply { add(field, amount) }.time

/** Milliseconds of a "yyyy-MM-dd HH:mm:ss" text. */
fun String?.getTimestamp1(): Long = parseDate("yyyy-MM-dd HH:mm:ss", this).time

/** Seconds from now to this "yyyy-MM-dd HH:mm:ss" time, negative once it has passed. */
fun String?.getTimeRemain(): Long = (getTimestamp1() - now) / 1000

/** A length in seconds as "mm:ss", or "H:mm:ss" from an hour on. */
fun Long.getMilli2Str(): String {
    val h = this / 3600
    val m = this % 3600 / 60
    val s = this % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}

/** True when now is after this "yyyy-MM-dd HH:mm:ss" time; false for null or unparsable text. */
fun String?.nowAfterThisDate(): Boolean = parseOrNull("yyyy-MM-dd HH:mm:ss", this)?.let { now > it.time } ?: false

/** True when now is before this "yyyy-MM-dd HH:mm:ss" time; false for null or unparsable text. */
fun String?.nowBeforeThisDate(): Boolean = parseOrNull("yyyy-MM-dd HH:mm:ss", this)?.let { now < it.time } ?: false

/** Today as "yyyy-MM-dd". */
fun getTODAY_FIX(context: Context): String = formatDate("yyyy-MM-dd", Date())

/** Tomorrow as "yyyy-MM-dd". */
fun getTOMORROW_FIX(context: Context): String = formatDate("yyyy-MM-dd", dateBy(1, Calendar.DATE))
