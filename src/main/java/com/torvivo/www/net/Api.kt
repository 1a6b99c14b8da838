/*
 * The technician home's figures as plain calls, through the app's NetClient (the same Retrofit
 * service and backend): a suspending one, and one whose reply toRes() turns into a ResModel.
 */
package com.torvivo.www.net

import com.torvivo.www.App
import com.torvivo.www.net.model.ResClockDeskRoomModel
import com.torvivo.www.net.model.ResPersonDetailModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class Api(private val netClient: NetClient) {
    /** Today's output and the month's commission; a failed request throws. */
    suspend fun getPersonDetail(): ResPersonDetailModel = netClient.getPersonDetailed().first()

    fun getClockDeskRoom(code: String): Flow<ResClockDeskRoomModel> = netClient.getClockDeskRoom(code)
}

val api: Api get() = Api(App.instance!!.netClient)
