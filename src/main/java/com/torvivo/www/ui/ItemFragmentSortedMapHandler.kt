/*
 * Builds a label list and one pager page per label from persons grouped by a sorted key. Non-blank
 * keys become NamedCheckable items in a RecyclerView adapter whose clicks go to
 * LoadItemClickListener. The pager's page changes go to PageChangeListener with that same adapter.
 * Each page is a GoodsDetailList that gets its group as a parcelable list under "key_obj". Both
 * sides drop blank keys and keep key order, so list row i and page i match. For example, keys B, A
 * and "" give rows [B, A] and pages [B's group, A's group]. The fragment must already have a view,
 * or requireView throws.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.setOnPageChange
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.withViewPager
import java.util.SortedMap

internal class ItemFragmentSortedMapHandler(private val fragment: ItemFragment) :
    (SortedMap<String, List<PersonItem>>) -> Unit {
    override fun invoke(sub: SortedMap<String, List<PersonItem>>) {
        sub.keys.map { NamedCheckable(it) }.filter { !it.name.isNullOrBlank() }.let {
            adapterCreate(
                R.layout.simple_item_tv_selectable,
                it,
                block = LoadItemClickListener(fragment)
            )
        }.also {
            fragment.requireView().findViewById<ViewPager2>(R.id.fragment_consume_add_vp)
                .setOnPageChange(PageChangeListener(it))
            it.withRecyclerView(
                fragment.requireView().findViewById<RecyclerView>(R.id.fragment_consume_add_rv)
            )
        }

        // One page per labelled group, taken from each non-blank key's value in key order.
        fragment.adapterViewPager(sub.filterKeys { !it.isNullOrBlank() }.values.map { GoodsDetailList().apply { arguments = Bundle().apply { putParcelableArrayList("key_obj", it.toArrayList()) } } })
            .withViewPager(
                fragment.requireView().findViewById<ViewPager2>(R.id.fragment_consume_add_vp)
            )


        // The pager cannot be swiped, so its page changes only in code.
        fragment.requireView().findViewById<ViewPager2>(R.id.fragment_consume_add_vp)
            .isUserInputEnabled = false
    }
}
