/*
 * Fetches business analysis for a date range, with each date stamped with the user's work start
 * time.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResAnalyseBusinessModel
import com.torvivo.www.net.model.getUser
import kotlinx.coroutines.flow.firstOrNull

suspend fun HomeAnalyseFragment.d1Data(start: String, end: String): ResAnalyseBusinessModel? {
    val startTime = "%s %s".format(start, getUser().workTimeStart)
    val endTime = "%s %s".format(end, getUser().workTimeStart)
    // Returns the flow's first value, or null if it emits none.
    return netClient.analyseBusiness(startTime,endTime).firstOrNull()


}
