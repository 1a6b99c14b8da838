/*
 * Shows a fixed list of rooms as a grid, styling each cell by its state code and marking the room
 * whose id was last emitted on the shared selected flow. Clicking a cell emits that room into the
 * flow. The fragment also collects the same flow to record the selected id and redraw. loadData
 * filters the list by room code, and update copies fresh fields into matching entries in place.
 * Both act only after onViewCreated, because adapter stays null until then.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onEach

class RoomFragment(
    val selected: MutableSharedFlow<RoomModel>,
    val data: List<RoomModel>
                   ) : BaseFragment(R.layout.simple_rv_grid_3)
{
    private var adapter: BaseQuickAdapter<RoomModel, EasyHolder<RoomModel>>? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        val cWhite = resources.getColor(R.color.white)
        val cTitle = resources.getColor(R.color.color_title)
        val c666 = resources.getColor(R.color.color_666)
        val c999 = resources.getColor(R.color.color_999)
        // room states shown with dark text colours
        var blackList = listOf(1, 3)

        // Captured by the item binder and the flow collector; while null, no cell shows the
        // selected mark.
        var selectedRoomId: String? = null
        adapter = adapterCreate<RoomModel>(R.layout.item_room, emptyList(), R.layout.empty_room) {
            onHasItem {
                setVisible(R.id.item_room_selected, selectedRoomId == this.roomId)
                setText(R.id.item_room_name, this.roomName ?: "")
                setText(R.id.item_room_status, this.roomStateName ?: "")
                setText(R.id.item_room_type, this.roomTypeName ?: "")
                // States 1 and 3 get dark text; every other state, null included, gets white.
                setTextColor(R.id.item_room_name, if (blackList.contains(this.roomState)) cTitle else cWhite)
                setTextColor(R.id.item_room_status, if (blackList.contains(this.roomState)) c666 else cWhite)
                setTextColor(R.id.item_room_type, if (blackList.contains(this.roomState)) c999 else cWhite)
                setText(R.id.item_room_cap, (this.totalNum ?: "").toString())
                // Cell background by state, for example 4 and 5 share one drawable, while 3 and
                // any unlisted state fall to the same image as 1.
                setBackgroundResource(R.id.item_room_bg, when(this.roomState){
                    5,4->R.drawable.a_fangj_xc
                    1->R.mipmap.bg_room_1
                    2,8->R.drawable.a_fangj_xc2
                    6->R.drawable.a_fangj_xc1
                    else->R.mipmap.bg_room_1
                })


            }
            // tryEmit does not suspend and its result is ignored, so a click that the flow cannot
            // accept at once is dropped.
            onItemClick { selected.tryEmit(item) }
        }.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.simple_rv_grid_3).apply { itemAnimator = null })
        loadData()
        // Each selection redraws the whole list, because the previously marked cell is not
        // tracked.
        selected.onEach { selectedRoomId = it.roomId }.onEach { adapter?.notifyDataSetChanged() }.sub()
    }

    fun loadData(key: String? = null)
    {
        // A null key keeps every room; each call hands the adapter a new filtered list.
        adapter?.setNewInstance(data.filter { key == null || it.roomCode?.contains(key).getOe() }.toMutableList())
    }

    fun update(d: List<RoomModel>)
    {
        // Rooms are matched by roomId and their fields are copied into the existing objects rather
        // than replaced. Each incoming room scans all of data and notifies every index, matched or
        // not.
        d.forEach {
            data.forEachIndexed { index, roomModel ->
                if (roomModel.roomId == it.roomId)
                {
                    roomModel.roomName = it.roomName
                    roomModel.roomState = it.roomState
                    roomModel.roomStateName = it.roomStateName
                    roomModel.roomTypeName = it.roomTypeName
                    roomModel.totalNum = it.totalNum
                }
                adapter?.notifyItemChanged(index)
            }
        }
    }
}
