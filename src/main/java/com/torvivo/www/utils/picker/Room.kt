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
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.ItemCheckable
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.toJson
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.toObject
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.withViewPager
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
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
    pickerTitle(R.layout.simple_rv_grid_3, "联房", 500.dp) {
        // This one list is handed to the click handler, linkedLoadData, linkedFilter and
        // linkedSubmit, so they must all be given the same instance.
        val data = arrayListOf<CheckRoomModel>()
        val adapter = (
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
            }).withRecyclerView(
            findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_grid_3)
        )
        // loadData is tied to this adapter and to data, and both the search field and the filter
        // use it to refresh the grid.
        val loadData = adapter.linkedLoadData(data)
        val viewSearch = findDialogView<EditText>(com.saas.qqinsoft.R.id.view_search)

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

        val viewSearch = findDialogView<EditText>(R.id.picker_search)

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

/** 选择房间（反结账）: a free room, the bill's own room left out. */
fun BaseActivity.dialogRoomCode(roomCode: String? = null, block: (RoomModel) -> Unit) =
    pickerRoom(listOf(1), listOfNotNull(roomCode), "请选择房间", block)

/**
 * Runs the request behind a progress dialog: on success the message shows and done runs; a failure
 * shows the server's message.
 */
fun <T : ResBaseModel> Flow<T>.doNet(activity: BaseActivity, msg: String, done: () -> Unit) = with(activity) {
    this@doNet.dialogProgress(activity).sub {
        if (isSuccess(activity)) {
            showToast(msg)
            done()
        }
    }
}

/** A room of the link picker, checked or not. */
class CheckRoomModel(val room: RoomModel, override var checked: Boolean = false) : ItemCheckable

/** A tap checks or unchecks the room in the picker's list. */
fun PickerModel.linkedAdapterItemClick(data: List<CheckRoomModel>): EasyHolder<CheckRoomModel>.() -> Unit = {
    data.firstOrNull { it === item }?.let { it.checked = !it.checked }
    bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
}

/** Shows the rooms whose code holds the key, all of them for none. */
fun BaseQuickAdapter<CheckRoomModel, *>.linkedLoadData(data: List<CheckRoomModel>): (String?) -> Unit = { key ->
    setList(data.filter { key.isNullOrEmpty() || it.room.roomCode.getOe().contains(key) })
}

/** The typed text filters the grid, once typing pauses. */
suspend fun EditText.linkedSearch(loadData: (String?) -> Unit) = changeFlow.debounce(300).collectLatest { loadData(it) }

/**
 * A whole room list of the type rebuilds the rooms to link with code: those in the wanted states,
 * code itself left out; the rooms of has, or those checked before, come checked.
 */
fun linkedFilter(
    type: Int,
    data: MutableList<CheckRoomModel>,
    loadData: (String?) -> Unit,
    viewSearch: EditText,
    want: List<Int>,
    code: String,
    has: List<String>
): suspend (MsgSocketReceiver) -> Unit = { msg ->
    if (msg.requestType == type && msg.isAll != false) msg.retData?.toObject<List<RoomModel>?>()?.let { rooms ->
        val checked = if (data.isEmpty()) has else data.filter { it.checked }.map { it.room.roomCode.getOe() }
        data.clear()
        rooms.filter { it.roomCode != code && (want.isEmpty() || it.roomState in want) }
            .mapTo(data) { CheckRoomModel(it, checked.contains(it.roomCode)) }
        loadData(viewSearch.text.toString())
    }
}

/** 确定 hands on the checked rooms. */
fun linkedSubmit(data: List<CheckRoomModel>, block: (List<RoomModel>) -> Unit): () -> Unit = {
    block(data.filter { it.checked }.map { it.room })
}

/**
 * A titled picker of named pages in tabs, over a search field. init fills it and gets onInit, which
 * puts the pages on the tabs; onDismiss runs when the picker closes.
 */
fun dialogPickerTab(
    activity: BaseActivity,
    title: String,
    init: PickerModel.(onInit: (List<Pair<String, Fragment>>) -> Unit) -> Unit,
    onDismiss: () -> Unit
) {
    activity.pickerTitle(R.layout.picker_tab, title) {
        var pages: List<Pair<String, Fragment>> = listOf()
        dialog.setOnDismissListener {
            // The pages live in the screen's fragments; they go with the picker.
            activity.supportFragmentManager.beginTransaction().apply { pages.forEach { remove(it.second) } }
                .commitAllowingStateLoss()
            onDismiss()
        }
        init { list ->
            pages = list
            activity.adapterViewPager(list.map { it.second })
                .withViewPager(findDialogView<ViewPager2>(R.id.picker_tab_vp), findDialogView<TabLayout>(R.id.picker_tab_layout), list.map { it.first })
        }
    }
}

/** A room tapped in the room picker: 确定 shows, and closing the picker hands the room to the caller's block. */
fun RoomModel.pickerRoomSelected(dialog: PickerModel, block: (RoomModel) -> Unit) = dialog.onSubmitDismiss {}

/** The typed text narrows every page to the rooms whose code holds it. */
suspend fun EditText.roomSearch(pages: () -> List<Pair<String, Fragment>>) = changeFlow.debounce(300).collectLatest { key ->
    pages().forEach { (it.second as? RoomFragment)?.loadData(key.ifEmpty { null }) }
}

/**
 * Rooms of the type: the first whole list builds the pages (全部, then one a room type) of the rooms
 * in the wanted states (all for none) that filterRoom leaves in; later lists update the rooms shown.
 */
fun roomFilter(
    type: Int,
    setPages: (List<Pair<String, Fragment>>) -> Unit,
    onInit: (List<Pair<String, Fragment>>) -> Unit,
    wanted: List<Int>,
    filterRoom: List<String>,
    selected: MutableSharedFlow<RoomModel>
): suspend (MsgSocketReceiver) -> Unit {
    var pages: List<Pair<String, RoomFragment>>? = null
    return { msg ->
        if (msg.requestType == type) msg.retData?.toObject<List<RoomModel>?>()?.let { list ->
            val shown = pages
            if (shown == null) {
                if (msg.isAll == false) return@let
                val rooms = list.filter { (wanted.isEmpty() || it.roomState in wanted) && !filterRoom.contains(it.roomCode) }
                val built = listOf("全部" to RoomFragment(selected, rooms)) +
                        rooms.groupBy { it.roomTypeName.getOe() }.map { (name, l) -> name to RoomFragment(selected, l) }
                pages = built
                setPages(built)
                onInit(built)
            } else shown.forEach { it.second.update(list) }
        }
    }
}
