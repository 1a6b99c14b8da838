/*
 * The sales commission rows of a range (getCommissionSalesDetail), bound by
 * CommissionSalesItemBinder; pulled down it loads again.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionSalesDetailModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.withRecyclerView

/**
 * Loads the sales commission rows for the sTime and eTime held in its arguments, once when the
 * view is created and again on each pull-to-refresh. Each load reads a time channel from shared
 * preferences, under a separate key for technicians and defaulting to 1, and passes it with the
 * range to getCommissionSalesDetail. A successful reply replaces the list with a new adapter whose
 * rows are bound by CommissionSalesItemBinder.
 */
class CommissionSalesDetailFragment : BaseFragment(R.layout.fragment_commission_tab_detail) {

    companion object {
        /**
         * Use this factory so the range reaches loadData through arguments; either bound may be
         * null.
         */
        fun newInstance(sTime: String?, eTime: String?) = CommissionSalesDetailFragment().apply {
            arguments = Bundle().apply {
                putString("sTime", sTime)
                putString("eTime", eTime)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener { loadData() }
        loadData()
    }

    private fun loadData() {
        val timeChannel = me.getShp().getInt(if (getUser().isTech()) "key_channel_tech" else "key_channel", 1)
        netClient.getCommissionSalesDetail(arguments?.getString("sTime"), arguments?.getString("eTime"), timeChannel).sub {
            // Finished before the success check, so a failed reply still ends the refresh
            // animation.
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            if (!isSuccess(me)) return@sub
            adapterCreate<CommissionSalesDetailModel>(R.layout.item_commission_sales_detail, retData, R.layout.empty_data_img2) {
                onHasItem(CommissionSalesItemBinder(this, this@CommissionSalesDetailFragment))
            }.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_content))
        }
    }
}
