package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.TechnicianClockInfo

/** The clocks in the order they start (those without a start time last). */
fun List<TechnicianClockInfo>.getSort(): List<TechnicianClockInfo> =
    sortedWith(compareBy(nullsLast()) { it.sTime })

/** The clock the home's button follows: running (3), else waiting (2), else 4, else the first. */
fun List<TechnicianClockInfo>.getMaxLevelClockInfo(): TechnicianClockInfo? =
    getSort().let { list -> list.firstOrNull { it.state == 3 } ?: list.firstOrNull { it.state == 2 } ?: list.firstOrNull { it.state == 4 } ?: list.firstOrNull() }
