/*
 * Shows one period's clock commission details: it takes the start time, end time and clock type
 * from its arguments, writes the time range and totals into views owned by the host
 * CommissionClockDetailActivity, and fills a list of clock records. Data loads once when the view
 * is created and again on every pull-to-refresh. Each response replaces the retData and data
 * state, then showData rebuilds the adapter and the refresh indicator is stopped. Header updates
 * happen only when the host is CommissionClockDetailActivity; under any other host they are
 * skipped.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionClockDetailModel
import com.torvivo.www.net.model.RetCommissionDetailModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.CommissionClockDetailActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommissionClockDetailFragment : BaseFragment(R.layout.fragment_commission_tab_detail) {

    companion object {
        /**
         * Stores the arguments under the keys that onCreate reads back, so the keys in both places
         * must match; clockType is 0 when the caller leaves it out.
         */
        fun newInstance(
            sTime: String?,
            eTime: String?,
            clockType: Int = 0,
        ): CommissionClockDetailFragment = CommissionClockDetailFragment().apply {
            arguments = Bundle().apply {
                putString("sTime", sTime)
                putString("eTime", eTime)
                putInt("clockType", clockType)
            }
        }
    }

    private var sTime: String? = null
    private var eTime: String? = null
    private var clockType: Int = 0
    /**
     * Starts at 1 and is read again from preferences before every request, so a changed channel
     * takes effect on the next refresh.
     */
    private var timeChannel = 1

    /**
     * Last response, kept so that showData can read the total and overtime counts from it.
     */
    private var retData: RetCommissionDetailModel? = null
    /**
     * Backing list handed to the adapter; each load clears it and refills it in place.
     */
    private val data = mutableListOf<CommissionClockDetailModel>()

    // <editor-fold desc="Life Cycle">

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults: both times null and clockType 0.
        arguments?.let {
            sTime = it.getString("sTime")
            eTime = it.getString("eTime")
            clockType = it.getInt("clockType")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as? CommissionClockDetailActivity)
            ?.findViewById<AppCompatTextView>(com.saas.qqinsoft.R.id.view_time_range)?.apply {
                text = "$sTime - $eTime"
            }
        // Refresh reruns the same load; the indicator is only stopped inside loadData's completion
        // lambda.
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }
        loadData()
    }

    // </editor-fold>

    // <editor-fold desc="Private">

    private fun loadData() {
        // Falls back to channel 1 when the key has never been stored. Tech and non-tech users
        // use separate keys, as in CommissionFragment.
        timeChannel = me.getShp().getInt(if (getUser().isTech()) "key_channel_tech" else "key_channel", 1)
        // A null result, or a result without items, leaves the list empty but still runs showData
        // and finishRefresh, so the indicator never stays spinning after a callback; three items
        // in the result give three rows.
        val completeLoad = { result: RetCommissionDetailModel? ->
            retData = result
            data.clear()
            data.addAll(retData?.items ?: emptyList())
            showData()
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        // Parameter order matters here: sTime, eTime, timeChannel, then clockType.
        netClient.getCommissionUpClockDetail(sTime, eTime, timeChannel, clockType).sub {
            completeLoad(retData)
        }
    }

    /**
     * The total line falls back to 0 when either retData or its total is null; the overtime line
     * has no fallback.
     */
    private fun showData() {
        (requireActivity() as? CommissionClockDetailActivity)
            ?.findViewById<AppCompatTextView>(R.id.view_total_clock)?.apply {
                text = "上钟合计：${retData?.total ?: 0}个"
            }
        (requireActivity() as? CommissionClockDetailActivity)
            ?.findViewById<AppCompatTextView>(R.id.view_total_over)?.apply {
                text = "其中加班：${retData?.addWork}个"
            }

        // A new adapter is built and attached on every load, not notified, so rows always reflect
        // the current contents of data.
        adapterCreate<CommissionClockDetailModel>(R.layout.item_commission_clock_detail, data) {
            val holder = this
            onHasItem {
                val item = this
                // Clock types 2 to 6 each get their own icon; every other value, such as 0, 1 or
                // 7, gets the wheel icon.
                holder.setImageResource(
                    R.id.item_image,
                    when (item.clockType) {
                        2 -> R.mipmap.ic_clock_point
                        3 -> R.mipmap.ic_clock_call
                        4 -> R.mipmap.ic_clock_add
                        5 -> R.mipmap.ic_clock_choose
                        6 -> R.mipmap.ic_clock_buy
                        else -> R.mipmap.ic_clock_wheel
                    }
                )
                holder.setText(R.id.item_name, item.itemName.getOe())
                holder.setText(R.id.item_room, "房间：${item.roomCode.getOe()}")

                // Hand Plate
                holder.setVisible(com.saas.qqinsoft.R.id.item_hand_code, isHandPlate())
                holder.setText(com.saas.qqinsoft.R.id.item_hand_code, "手牌：${item.handCardCode.getOe()}")


                holder.setText(R.id.item_date_time, item.settleTime.getOe())
                holder.setText(R.id.item_commission, "¥${item.comm.getMoney()}")

                holder.setText(com.saas.qqinsoft.R.id.item_clock_performance, "业绩金额：${item.turnover.getMoney()}")
                holder.setText(R.id.item_clock_performance_disc, "折后业绩：${item.income.getMoney()}")
                holder.setText(R.id.item_clock_base_comm, "基本提成${item.basicComm.getMoney()}")
                holder.setText(R.id.item_clock_over_comm, "加班提成${item.overComm.getMoney()}")

                // 加钟提成
                holder.setGone(R.id.item_clock_over_type_comm, item.clockType != 4)
                holder.setText(
                    R.id.item_clock_over_type_comm,
                    "${item.addClockDesc}提成${item.addClockTypeComm.getMoney()}"
                )

            }
        }.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_content))
            .withEmptyLayout(R.layout.empty_data_img2)
    }

    // </editor-fold>

}
