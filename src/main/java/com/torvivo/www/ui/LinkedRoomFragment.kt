/*
 * 联房 tab of LinkedActivity: the link groups of rooms (the group of the screen's "roomCode" when
 * one is given, else every group); a tap on a group re-picks its rooms, 新建联房 picks a new group,
 * both sent by roomLink. Its file also holds the rows and the new-group button of the 联牌 tab
 * (LinkedHandCodeFragment), whose groups go to handCardLink.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqHandCardLinkModel
import com.torvivo.www.net.model.ReqRoomLinkModel
import com.torvivo.www.net.model.ResRoomLinkModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerRoomForLinked
import com.torvivo.www.utils.withRecyclerView

class LinkedRoomFragment : BaseFragment(R.layout.fragment_linked_room) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeRefreshLayout>(R.id.view_refresh).setOnRefreshListener { load() }
        view.findViewById<Button>(R.id.linked_new).onClick {
            me.pickerRoomForLinked(requireActivity().intent.getStringExtra("roomCode").getOe(), listOf(), LINKED_STATES) { link(null, it.mapNotNull { room -> room.roomCode }) }
        }
        load()
    }

    private fun load() {
        val roomCode = requireActivity().intent.getStringExtra("roomCode")
        (if (roomCode == null) netClient.roomLinkList() else netClient.roomLinkListByRoomCode(roomCode)).sub {
            adapterCreate(R.layout.item_linked_room_rv, retData?.filterNotNull(), R.layout.empty_data_img2) {
                val group = item
                val pick = {
                    // The group is asked for again, so the rooms offered checked are its rooms now.
                    netClient.roomLinkListByLinkId(group.linkId.getOe()).sub {
                        val rooms = retData?.firstOrNull()?.roomCodeList ?: group.roomCodeList.orEmpty()
                        me.pickerRoomForLinked(roomCode ?: rooms.firstOrNull().getOe(), rooms, LINKED_STATES) { picked ->
                            link(group.linkId, listOfNotNull(roomCode) + picked.mapNotNull { it.roomCode })
                        }
                    }
                }
                adapterCreate(R.layout.item_linked_room, group.roomCodeList) {
                    setText(R.id.item_linked_room_tv, item)
                    onItemClick { pick() }
                }.withRecyclerView(getView(R.id.item_linked_room_rv))
                onItemClick { pick() }
            }.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.linked_room_rv))
            requireView().findViewById<SwipeRefreshLayout>(R.id.view_refresh).isRefreshing = false
        }
    }

    /** The rooms become one link group (a new one for no linkId). */
    private fun link(linkId: String?, codes: List<String>) {
        netClient.roomLink(ReqRoomLinkModel(requireContext()).apply {
            this.linkId = linkId
            roomCodeList = codes.distinct()
        }).sub {
            if (isSuccess(requireContext())) {
                showToast("联房成功")
                load()
            }
        }
    }

    private companion object {
        // Rooms in use can be linked.
        val LINKED_STATES = listOf(2, 4, 6, 8)
    }
}

/** The cards become one link group; done gets the group's codes once it is saved. */
private fun BaseFragment.handLink(codes: List<String>, done: (String) -> Unit) {
    netClient.handCardLink(ReqHandCardLinkModel(requireContext()).apply { handCardCodeList = codes }).sub {
        if (isSuccess(requireContext())) {
            showToast("联牌成功")
            done(codes.joinToString(","))
        }
    }
}

/** A group row of 联牌: its card codes; a tap adds picked cards to the group. */
class LinkedRoomClick(private val fragment: LinkedHandCodeFragment) : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        val codes = holder.item.split(",").filter { it.isNotEmpty() }
        val pick = {
            fragment.pickerHandCard(codes) { picked ->
                fragment.handLink(codes + picked.mapNotNull { it.code }) { group ->
                    @Suppress("UNCHECKED_CAST")
                    (holder.bindingAdapter as? BaseQuickAdapter<String, *>)?.setData(holder.bindingAdapterPosition, group)
                }
            }
        }
        adapterCreate(R.layout.item_linked_room, codes) {
            setText(R.id.item_linked_room_tv, item)
            onItemClick { pick() }
        }.withRecyclerView(holder.getView(R.id.item_linked_room_rv))
        holder.onItemClick { pick() }
    }
}

/** 新建联牌: the picked cards, none of a group already, become a new group. */
class NewHandCodeClick(
    private val fragment: LinkedHandCodeFragment,
    private val adapter: BaseQuickAdapter<String, EasyHolder<String>>
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.pickerHandCard(adapter.data.flatMap { it.split(",") }) { picked ->
            fragment.handLink(picked.mapNotNull { it.code }) { group -> adapter.addData(group) }
        }
    }
}
