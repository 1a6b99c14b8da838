/*
 * The stores whose reports the manager may read (getChainOrgReportAuthList), fetched once a
 * login and kept for the report screens' store choice and permission checks.
 */
package com.torvivo.www.repository

import android.content.Context
import com.torvivo.www.App
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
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

    /** The stores of the list whose reports grant code. */
    suspend fun orgsWith(ctx: Context, code: String): List<RetOrgModel> =
        getReportOrgAuth(ctx).orEmpty().filter { it.authCodeList?.contains(code) == true }

    /** The list's entry for the store in use: the one switched to, else the login's. */
    suspend fun currentOrg(ctx: Context): RetOrgModel? {
        val orgId = ctx.getOrg()?.orgId ?: getUser(ctx).orgId
        return getReportOrgAuth(ctx)?.firstOrNull { it.orgId == orgId }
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
