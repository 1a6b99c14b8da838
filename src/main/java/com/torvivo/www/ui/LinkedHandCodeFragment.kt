/*
 * Shows the hand card codes linked to entries and lets the user pick more hand cards in a dialog
 * fed by the socket. A load asks netClient for the hand list, keeps the link code lists of entries
 * marked isLink, drops duplicates and binds the result to a fresh adapter. Pull-to-refresh runs
 * the same load again. pickerHandCard opens a picker and listens for socket replies of request
 * type 9. It lists the cards that are eligible and not already in has, and on submit passes the
 * checked ones to block.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.CheckModel
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.checkMultiple
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class LinkedHandCodeFragment : BaseFragment(R.layout.fragment_linked_hand_code) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        load()

        requireView().findViewById<SwipeRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            load()
        }
    }

    private fun load() {
        // Collect the hand card codes of all linked entries
        netClient.handList().mapNotNull { model ->
            model.retData?.filter { it?.isLink == true }?.mapNotNull {
                it?.linkHandCardCodeList
            } ?: listOf()
        }.sub {
            // A new adapter, and a linked_new handler bound to it, is made for each response.
            // toSet() keeps first-seen order, so entries [x, y, x] become [x, y].
            val adapter = adapterCreate(
                R.layout.item_linked_room_rv,
                toSet().toList(),
                R.layout.empty_data_img2,
                LinkedRoomClick(this@LinkedHandCodeFragment)
            )
            requireView().findViewById<Button>(R.id.linked_new)
                .onClick { NewHandCodeClick(this@LinkedHandCodeFragment, adapter)(it) }
            adapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.linked_room_rv))
            // Runs for every response; one whose retData is null is shown as an empty list.
            requireView().findViewById<SwipeRefreshLayout>(R.id.view_refresh).isRefreshing = false
        }
    }

    /**
     * has holds the codes to leave out, such as those already linked. block receives only the
     * cards that are checked when the dialog is submitted.
     */
    fun pickerHandCard(
        has: List<String> = listOf(),
        block: (List<HandCardInfo>) -> Unit
    ) {
        pickerTitle(R.layout.picker_linked, "选择手牌", 400.dp) {
            var progress = findDialogView<View>(R.id.picker_linked_progress)
            // Collection runs in the dialog's scope, so it stops with the dialog; every
            // reply of type 9 while it is open rebuilds the list.
            socketClient.getFilterBase().onEach {
                if (it.requestType == 9) {
                    val list = GSON.fromJson<List<HandCardInfo?>>(
                        it.retData,
                        object : TypeToken<List<HandCardInfo?>>() {}.type
                    )
                    // If parsing yields null, the progress view stays visible and nothing is
                    // listed. Example: with has = [A] and cards A (state 0), B (state 3) and C
                    // (state 2), only C is offered, since B's state is excluded and A is in has.
                    if (list != null) {
                        progress.visibility = View.GONE

                        // Skip cards in states 1, 3 and 7 and cards that are already linked
                        val adapter = adapterCreate(
                            R.layout.item_linked_room,
                            list.filterNotNull()
                                .filter { !listOf(1, 3, 7).contains(it.handCardState) }
                                .filter { !has.contains(it.code) }
                                .map { CheckModel(it) },
                            R.layout.empty_data_img
                        ) {
                            onHasItem {
                                setText(
                                    R.id.item_linked_room_tv,
                                    model.code
                                )
                                // The label's selected state follows the item's checked flag, so
                                // checked cards stand out.
                                setSelected(R.id.item_linked_room_tv, checked)
                            }
                            onItemClick { checkMultiple() }
                        }
                        onSubmitDismiss {
                            // adapter.data is read only at submit time, so every check made while
                            // the dialog was open is included.
                            block(adapter.data.filter { it.checked }.map { it.model })
                        }
                        adapter.withRecyclerView(
                            findDialogView<RecyclerView>(R.id.picker_linked_rv).withGrid(5)
                        )
                    }
                }
            }.launchIn(dialog.dialogScope)
            // The request goes out only after the collector above has been launched in the
            // dialog's scope.
            socketClient.sendByType(9)
        }
    }

}
