/*
 * The socket's side of the net layer: the frames the backend pushes, parsed and filtered by type,
 * and the frames the app sends asking for a type.
 */
package com.torvivo.www.net

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.repository.merge
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.socket.AppActionModel
import com.torvivo.www.utils.GSON
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

/** A frame from the backend: its type, whether it holds the whole list, and its data as JSON text. */
class MsgSocketReceiver {
    @SerializedName("RequestType")
    var requestType: Int? = null

    @SerializedName("IsAll")
    var isAll: Boolean? = null

    @SerializedName("RetData")
    var retData: String? = null
}

/** The backend's frames; the app's own actions (sendInter) and text that isn't a frame are left out. */
fun SocketClient.getFilterBase(): Flow<MsgSocketReceiver> = busReceive.mapNotNull {
    runCatching { GSON.fromJson(it, MsgSocketReceiver::class.java) }.getOrNull()?.takeIf { m -> m.requestType != null }
}

/** The app's own actions posted with sendInter. */
fun SocketClient.getFilterInter(): Flow<AppActionModel> = busReceive.mapNotNull {
    runCatching { GSON.fromJson(it, AppActionModel::class.java) }.getOrNull()?.takeIf { m -> m.code != null }
}

/** Frames of one type, their data parsed as a list of T and handed on. */
inline fun <reified T> Flow<MsgSocketReceiver>.filterOne(type: Int, crossinline block: (List<T>) -> Unit): Flow<MsgSocketReceiver> =
    onEach { msg ->
        if (msg.requestType == type) msg.retData?.let {
            GSON.fromJson<List<T>>(it, object : TypeToken<List<T>>() {}.type)
        }?.let { block(it) }
    }

/** Type 90 asks every screen to reload: the socket's lists are asked for again. */
fun Flow<MsgSocketReceiver>.filterOne(type: Int): Flow<MsgSocketReceiver> =
    filter { it.requestType == type }.onEach {
        App.instance?.socketClient?.run { listOf(1, 2, 9).forEach { t -> sendByType(t) } }
    }

/** Asks the backend for the data of one type. */
fun SocketClient.sendByType(type: Int): Boolean = send(type, null)

/** Sends a request of one type with its data (already JSON, or an object to write as JSON). */
fun SocketClient.send(type: Int, data: Any?): Boolean = send(GSON.toJson(MsgRequest().apply {
    val user = getUser(ctx)
    requestType = type
    orgId = user.orgId
    personId = user.id
    this.data = if (data is String?) data else GSON.toJson(data)
}))

/** The hand card frames of the type, merged into the repository. */
fun Flow<MsgSocketReceiver>.filterOne(type: Int, repository: HandCardRepository): Flow<MsgSocketReceiver> =
    onEach { msg ->
        if (msg.requestType == type) msg.retData?.let {
            GSON.fromJson<List<HandCardInfo>>(it, object : TypeToken<List<HandCardInfo>>() {}.type)
        }?.let { repository.merge(it, msg.isAll == true) }
    }
