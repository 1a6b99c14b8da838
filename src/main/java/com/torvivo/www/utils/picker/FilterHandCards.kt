/*
 * Handles a socket reply carrying a hand-card list. The reply is used only when requestType equals
 * type and isAll is true. retData is parsed from JSON, filtered by state, room and excludeCodes,
 * and written into data in place. The current search text is then passed to loadData.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText

import com.google.gson.reflect.TypeToken
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON

/**
 * 处理手卡列表响应：解析 retData、按状态/房间/已选过滤，更新 data 并 [loadData]。
 */
internal fun MsgSocketReceiver.filterHandCards(
    type: Int,
    data: MutableList<HandCardInfo>,
    loadData: (String?) -> Unit,
    viewSearch: EditText,
    isInRoom: Boolean?,
    chooseStatus: List<Int>,
    excludeCodes: List<String?>,
) {
    if (requestType != null && requestType == type) {
        retData?.let { s ->
            val list = GSON.fromJson<List<HandCardInfo>>(
                s, object : TypeToken<List<HandCardInfo>>() {}.type
            )
            if (list != null && isAll == true) {
                // Clearing happens only after a non-null parse with isAll true, so otherwise data
                // keeps its previous cards.
                data.clear()
                // With chooseStatus [1, 2] and isInRoom true, a state-2 card stays only if it has
                // a room code, while a state-1 card stays whatever its room. With isInRoom null,
                // both stay regardless of room.
                val filtered = list.filter {
                    (isInRoom == null && chooseStatus.contains(it.handCardState))
                            || (isInRoom != null && chooseStatus.filter { status ->
                        status != 1
                    }.contains(it.handCardState)
                            && (it.roomCode.isNullOrEmpty() == !isInRoom))
                            || (isInRoom != null && chooseStatus.filter { status ->
                        status == 1
                    }.contains(it.handCardState))
                }
                // Matching is by code, so a card with a null code is dropped only if excludeCodes
                // contains null.
                data.addAll(filtered.filter { !excludeCodes.contains(it.code) })
                loadData(viewSearch.text.toString())
            }
        }
    }
}
