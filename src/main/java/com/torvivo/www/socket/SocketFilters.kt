/*
 * ClockService's socket filters. socketClosed and socketLoggedIn pick the app's own actions
 * (SocketClient.sendInter codes 1 socket closed, 2 logged in). The others sit in the chain of the
 * backend's frames: each acts on frames of its type and hands every frame on.
 */
package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.model.GoodsNoticeInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.playStart
import com.torvivo.www.utils.updateNotify
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach

/** The socket closed. */
fun Flow<AppActionModel>.socketClosed(): Flow<AppActionModel> = filter { it.code == 1 }

/** The socket logged in. */
fun Flow<AppActionModel>.socketLoggedIn(): Flow<AppActionModel> = filter { it.code == 2 }

/** Frames count only while someone is logged in. */
fun Flow<MsgSocketReceiver>.whileLoggedIn(app: App): Flow<MsgSocketReceiver> = filter { app.isLogin() }

/** The technician's clocks changed (type 12): the clock list (8) is asked for again. */
fun Flow<MsgSocketReceiver>.askClocksOn(type: Int, app: App): Flow<MsgSocketReceiver> =
    onEach { if (it.requestType == type) app.socketClient.sendByType(8) }

/** The backend took this login offline (type -999): the service ends the app (cleared login). */
fun Flow<MsgSocketReceiver>.exitAppOn(type: Int, service: ClockService): Flow<MsgSocketReceiver> =
    onEach { if (it.requestType == type) service.exitApp() }

/** Type 80: the service's standing notification is drawn again. */
fun Flow<MsgSocketReceiver>.redrawNotifyOn(type: Int, service: ClockService): Flow<MsgSocketReceiver> =
    onEach { if (it.requestType == type) service.updateNotify() }

/** The technicians' states changed (type 32): the list (2) is asked for again. */
fun Flow<MsgSocketReceiver>.askTechniciansOn(type: Int, app: App): Flow<MsgSocketReceiver> =
    onEach { if (it.requestType == type) app.socketClient.sendByType(2) }

/** Goods notices (type 4): one for the room of a technician's current clock sounds NEW_CLOCK_INFO_ADD. */
fun Flow<MsgSocketReceiver>.soundClockRoomNotices(type: Int, app: App, service: ClockService): Flow<MsgSocketReceiver> =
    onEach { msg ->
        if (msg.requestType != type || !getUser(service).isTech()) return@onEach
        val room = app.clockInfo?.roomCode ?: return@onEach
        val notices: List<GoodsNoticeInfo> = msg.retData?.let {
            GSON.fromJson(it, object : TypeToken<List<GoodsNoticeInfo>>() {}.type)
        } ?: return@onEach
        if (notices.any { it.groupKey?.roomCode == room }) app.playStart("NEW_CLOCK_INFO_ADD")
    }
