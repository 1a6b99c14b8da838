/*
 * Shows the room list as nested lists grouped by room type, kept up to date from socket messages.
 * Only messages of request type 1 are handled: their JSON is parsed into room models, and a full
 * list builds new adapters. A partial list is merged by room code into the last full state and
 * regrouped. The subscription is set up before type 1 is requested.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.fragment.loadRoomItem
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.onEach

/**
 * 钟房管理
 */
class RoomOrderActivity : BaseActionbarActivity(R.layout.activity_room_order) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("钟房管理")

        // Outer adapter. It stays null until a full list arrives, so any partial update before
        // that changes nothing on screen.
        var adapterRoom: BaseQuickAdapter<Pair<String?, List<RoomModel>>, *>? = null

        // Last known full room state. Partial updates are merged into it, not into what the
        // adapter holds.
        var oldRooms: List<RoomModel>? = null

        //接收消息
        socketClient.getFilterBase()
            .onEach {
                when (it.requestType) {
                    1 -> it.retData?.let { ret ->
                        val roomList: List<RoomModel>? =
                            GSON.fromJson(ret, object : TypeToken<List<RoomModel>>() {}.type)
                        if (roomList != null) {
                            // A full list replaces the state and rebuilds both adapter levels. A
                            // partial list only swaps data in the existing outer adapter.
                            if (it.isAll == true) {
                                oldRooms = roomList
                                // groupBy keeps groups in the order their room type first appears,
                                // and rooms with a null type name form their own group.
                                val map = roomList.groupBy { it.roomTypeName }
                                adapterRoom = adapterCreate(R.layout.item_room_section, map.toList()) {
                                    onHasItem {
                                        setText(R.id.item_room_section_title, getStr(first))
                                        getView<RecyclerView>(R.id.item_room_section_rv).let { rv ->
                                            adapterCreate(R.layout.item_room_manager_room, second) {
                                                onHasItem { loadRoomItem() }
                                            }.withRecyclerView(rv)
                                        }
                                    }
                                }.withRecyclerView(findViewById<RecyclerView>(R.id.room_order_rv))

                            } else {
                                //如果是更新需要以更新的为基准
                                val newRooms = oldRooms?.map { old ->
                                    roomList.find { new ->
                                        new.roomCode == old.roomCode
                                    } ?: old
                                }
                                // Merge example: old [A, B] with update [B'] gives [A, B']. Rooms
                                // in the update that are not already in the old list are dropped.
                                oldRooms = newRooms
                                val map = newRooms?.groupBy { it.roomTypeName }?.toList()
                                adapterRoom?.setNewInstance(map?.toMutableList())
                            }
                        }
                    }
                }
            }.sub()
        socketClient.sendByType(1)
    }
}
