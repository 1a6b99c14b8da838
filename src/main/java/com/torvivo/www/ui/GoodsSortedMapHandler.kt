/*
 * Builds the goods screen from items grouped by type. Each non-blank key becomes a selectable row
 * in the RecyclerView, and each group becomes a GoodsDetailList page in the ViewPager2. Row clicks
 * go to LoadItemClickListener and page changes to PageChangeListener.
 */
package com.torvivo.www.ui

import android.os.Bundle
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

internal class GoodsSortedMapHandler(private val fragment: GoodsFragment) : (SortedMap<String?, List<PersonItem>>) -> Unit {
    override fun invoke(s: SortedMap<String?, List<PersonItem>>) {
        val adapter = adapterCreate(R.layout.simple_item_tv_selectable, s.keys.map {
            NamedCheckable(it)
        }.filter {
            // Null or blank type names get no row.
            !it.name.isNullOrBlank()
        }, block = LoadItemClickListener(fragment))


        // This needs the fragment view to exist, because the !! throws otherwise.
        fragment.view!!.findViewById<ViewPager2>(R.id.fragment_consume_add_vp)
            .setOnPageChange(PageChangeListener(adapter))
        adapter.withRecyclerView(fragment.view!!.findViewById(R.id.fragment_consume_add_rv))

        fragment.adapterViewPager(
            s.values.map { objs ->
                GoodsDetailList().apply {
                    arguments = Bundle().apply {
                        // Each page receives its group under "key_obj", with null entries dropped.
                        putParcelableArrayList("key_obj", objs?.filterNotNull()?.toArrayList())
                    }
                }
            }
        ).withViewPager(
            fragment.view!!.findViewById(R.id.fragment_consume_add_vp))

        // Swiping is disabled, so the pager changes pages only from code.
        fragment.view!!.findViewById<ViewPager2>(R.id.fragment_consume_add_vp).isUserInputEnabled =
            false
    }
}
