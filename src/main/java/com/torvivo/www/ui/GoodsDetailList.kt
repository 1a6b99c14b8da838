/*
 * Shows the goods from getDataList() in a vertical RecyclerView, binding each row with
 * GoodsDetailItemBinder. When the host is ConsumeAddActivity, it also subscribes a
 * GoodsDetailCountUpdater to carAdd, so count changes redraw the matching rows.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

class GoodsDetailList : BaseFragment(R.layout.simple_rv_vertical) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val con = adapterCreate(
            R.layout.item_goods, list
        ) { onHasItem(GoodsDetailItemBinder(this@GoodsDetailList, this)) }

        (requireActivity() as? ConsumeAddActivity)?.apply {
            // Any other host activity gets no count updates.
            carAdd.sub(GoodsDetailCountUpdater(con))
        }

        requireView().findViewById<RecyclerView>(R.id.simple_rv_vertical)
            .apply {
                // With no animator, the frequent notifyItemChanged calls redraw rows without
                // change animations.
                itemAnimator = null
                con.withRecyclerView(this)
            }
    }

    /**
     * The getter calls getDataList() on every read.
     */
    val list: ArrayList<PersonItem>
        get() = getDataList()

    /** The page's items, handed in under "key_obj". */
    private fun getDataList(): ArrayList<PersonItem> =
        arguments?.getParcelableArrayList<PersonItem>("key_obj") ?: arrayListOf()
}
