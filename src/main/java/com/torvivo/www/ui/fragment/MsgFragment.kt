/*
 * Shows the technician's messages in a list. onViewCreated attaches the adapter and the
 * pull-to-refresh, then loadData fetches the list and replaces every row with the answer. The
 * spinner is turned off in the answer's block before success is checked.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView

/** A message: its type, its text and its time ("yyyy-MM-dd HH:mm:ss", or as the notices give it). */
class MsgModel(
    @SerializedName("MsgType") val type: Int?,
    @SerializedName("Content") val content: String?,
    @SerializedName("CTime") val time: String?,
)

/** The technician's messages (`getPersonMsgList`), newest as the backend orders them; pull reloads. */
class MsgFragment : BaseFragment(R.layout.fragment_msg) {

    /**
     * Created with the fragment, not with its view, so each time onViewCreated runs it attaches
     * this same adapter to the new RecyclerView.
     */
    private val adapter = adapterCreate<MsgModel>(R.layout.item_msg) {
        onHasItem {
            setText(R.id.item_msg_content, content.oe1)
            setText(R.id.item_msg_time, time.oe1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.withRecyclerView(view.findViewById<RecyclerView>(R.id.msg_rv)).withEmptyLayout(R.layout.empty_data_img2)
        // A pull runs the same load as the first showing.
        view.findViewById<SwipeRefreshLayout>(R.id.msg_refresh).setOnRefreshListener { loadData() }
        loadData()
    }

    private fun loadData() {
        netClient.getPersonMsgList().sub {
            // requireView throws if the answer arrives after the view is gone.
            requireView().findViewById<SwipeRefreshLayout>(R.id.msg_refresh).isRefreshing = false
            // setList replaces the rows rather than appending to them.
            if (isSuccess(requireContext())) adapter.setList(retData)
        }
    }
}
