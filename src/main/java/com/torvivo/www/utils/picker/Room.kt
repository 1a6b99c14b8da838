/*
 * Builds the room picker dialogs: a multi-select grid for linking rooms and a tabbed single-room
 * picker. Both run inside dialog helpers and start their search and filter work in
 * dialog.dialogScope. Each one starts collecting socketClient.getFilterBase() before it calls
 * sendByType(1). The linked picker shares one mutable list among the row click, the reload, the
 * filter and the submit handlers. The single picker takes the chosen room from a shared flow and
 * passes it to block when the dialog closes.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.toJson
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.toObject
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Maps a room state code to a row background: 6 gives bg_room_state_6, and any code other than 4,
 * 6 or 8 falls back to bg_none.
 */
private fun getRoomBg(roomBg: Int): Int {
    return when (roomBg) {
        4 -> R.drawable.bg_room_state_4
        6 -> R.drawable.bg_room_state_6
        8 -> R.drawable.bg_room_state_8
        else -> R.drawable.bg_none
    }
}

fun BaseActivity.pickerRoomForLinked(
    code: String,
    has: List<String>,
    want: List<Int>,
    block: (List<RoomModel>) -> Unit
) {
    pickerTitle(this, R.layout.simple_rv_grid_3, "联房", 500.dp) {
        // This one list is handed to the click handler, linkedLoadData, linkedFilter and
        // linkedSubmit, so they must all be given the same instance.
        val data = arrayListOf<CheckRoomModel>()
        val adapter = withRecyclerView(
            adapterCreate<CheckRoomModel>(
                R.layout.item_link,
                emptyList()
            ) {
                onHasItem {
                    // The state is passed through oe before getRoomBg picks the background.
                    val status = room.roomState.getOe()
                    setText(R.id.item_linked_code, room.roomCode)
                    setText(R.id.item_linked_status, room.roomStateName)
                    setText(R.id.item_linked_type, room.roomTypeName)
                    setText(R.id.item_linked_num, "%d".format(room.bedCount))
                    setBackgroundResource(
                        R.id.item_linked_layout,
                        getRoomBg(status)
                    )
                    // The check mark is visible only while the row's checked flag is set.
                    setVisible(R.id.item_linked_check, checked)
                }
                onItemClick(this@pickerTitle.linkedAdapterItemClick(data))
            },
            findDialogView(com.saas.qqinsoft.R.id.simple_rv_grid_3) as RecyclerView
        )
        // loadData is tied to this adapter and to data, and both the search field and the filter
        // use it to refresh the grid.
        val loadData = adapter.linkedLoadData(data)
        val viewSearch = findDialogView(com.saas.qqinsoft.R.id.view_search) as EditText

        viewSearch.visibility = View.VISIBLE
        // The search coroutine runs in the dialog's scope, as does the filter collection below.
        dialog.dialogScope.launch {
            viewSearch.linkedSearch(loadData)
        }

        // Type 1 is passed together with want, code and has, so the filter sees the requested
        // states and the already linked rooms.
        socketClient.getFilterBase().onEach(
            linkedFilter(
                1,
                data,
                loadData,
                viewSearch,
                want,
                code,
                has
            )
        ).launchIn(dialog.dialogScope)
        // onSubmitDismiss is given a handler built from the shared list and the caller's block.
        onSubmitDismiss(linkedSubmit(data, block))
        // The request is sent only after the collector above has been launched.
        socketClient.sendByType(1)
    }
}

/**
 * @param wanted 想要过滤的房态
 */
fun Fragment.pickerRoom(
    wanted: List<Int> = listOf(),
    filterRoom: List<String> = listOf(),
    block: (RoomModel) -> Unit
): FragmentActivity = requireActivity().apply {
    // If the host activity is not a BaseActivity, no dialog opens, but the activity is still
    // returned.
    if (this is BaseActivity) pickerRoom(wanted, filterRoom, "选择房间", block)
}

/**
 * @param wanted 想要过滤的房态
 */
fun BaseActivity.pickerRoomModel(
    wanted: IntArray,
    filterRoom: List<String> = listOf(),
    block: RoomModel.() -> Unit
) {
    // Each chosen room is turned into its JSON string and parsed back, and block then runs with
    // the parsed RoomModel as its receiver.
    pickerRoom(wanted.toList(), filterRoom, "选择房间") {
        it.toJson().toObject<RoomModel>().block()
    }
}

/**
 * @param wanted 想要过滤的房态
 */
fun BaseActivity.pickerRoom(
    wanted: List<Int> = listOf(),
    filterRoom: List<String> = listOf(),
    title: String = "选择房间",
    block: (RoomModel) -> Unit
) {
    // This holds the last room that came through selected, and the closing callback below reads
    // it.
    var selectedRoomInfo: RoomModel? = null
    dialogPickerTab(this, title, { onInit ->
        var fs: List<Pair<String, Fragment>> = listOf()
        // The flow keeps a replay of 5 and 5 extra slots, and with SUSPEND an emitter waits when
        // the buffer is full, so no selection is dropped.
        val selected = MutableSharedFlow<RoomModel>(
            5,
            5, BufferOverflow.SUSPEND
        )
        // Each emitted room updates selectedRoomInfo and is also passed to pickerRoomSelected
        // together with block.
        selected.onEach {
            selectedRoomInfo = it
            it.pickerRoomSelected(
                dialog = this@dialogPickerTab,
                block = block
            )
        }.launchIn(dialog.dialogScope)

        val viewSearch = findDialogView(R.id.picker_search) as EditText

        viewSearch.hint = "搜索房间号"
        viewSearch.visibility = View.VISIBLE
        dialog.dialogScope.launch {
            // The lambda reads fs each time it runs, so the search sees the tab list that
            // roomFilter last assigned.
            viewSearch.roomSearch { fs }
        }
        socketClient.getFilterBase().onEach(roomFilter(1, { fs = it }, onInit, wanted, filterRoom, selected))
            .launchIn(dialog.dialogScope)
        socketClient.sendByType(1)
    }) {
        // When nothing was selected, block is never called.
        selectedRoomInfo?.let { block(it) }
    }
}
