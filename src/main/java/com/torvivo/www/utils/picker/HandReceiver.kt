/*
 * Handles a socket reply for the hand-card picker. Only replies whose requestType equals type are
 * used; retData is parsed from JSON into HandCardInfo objects with GSON. When isAll is true, the
 * shared data list is replaced, and loadData reapplies the current search text.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText

import com.google.gson.reflect.TypeToken
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON

suspend fun handleHandReceiver(receiver: MsgSocketReceiver, type: Int, data: MutableList<HandCardInfo>, loadData: (String) -> Unit, viewSearch: EditText, wanted: List<Int>, linkedData: List<String?>) {
    if (receiver.requestType != type) return
    receiver.retData?.let {
        val hand = GSON.fromJson<List<HandCardInfo>?>(it, object : TypeToken<List<HandCardInfo>>() {}.type)
        hand?.let {hands->
            if (receiver.isAll == true) {
                data.clear()
                // Keep only cards in a wanted state and mark those already linked as checked
                data.addAll(hands.filter { h -> wanted.contains(h.handCardState) }.onEach { h -> h.checked = linkedData.contains(h.code) })
                // Runs after data is refilled so the shown list is filtered against the new cards.
                loadData(viewSearch.text.toString())
            }
        }
    }
}
