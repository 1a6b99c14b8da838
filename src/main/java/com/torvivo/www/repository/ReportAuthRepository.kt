/*
 * The stores whose reports the manager may read (getChainOrgReportAuthList), fetched once a
 * login and kept for the report screens' store choice and permission checks.
 */
package com.torvivo.www.repository

import android.content.Context
import com.torvivo.www.App
import com.torvivo.www.net.model.RetOrgModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull

class ReportAuthRepository {
    var orgList: List<RetOrgModel>? = null
        private set

    /** Fetches the list unless it is kept already; null when the request fails. */
    suspend fun getReportOrgAuth(ctx: Context): List<RetOrgModel>? {
        orgList?.let { return it }
        val app = ctx.applicationContext as App
        val res = app.netClient.getChainOrgReportAuthList().catch { }.firstOrNull()
        if (res?.isSuccess() == true) orgList = res.retData
        return orgList
    }

    /** At logout and store switch the kept list is let go. */
    fun clear() {
        orgList = null
    }

    companion object {
        private val instance = ReportAuthRepository()
        fun shared() = instance
    }
}
