/*
 * Loads numbered pages of sections into a paging adapter. It gives the loader the last title item
 * already shown so that a page can continue that section.
 */
package com.torvivo.www.utils

import androidx.paging.PagingDataAdapter
import androidx.paging.PagingSource
import androidx.paging.PagingState

class PagingStartSource(
    private val adapter: PagingDataAdapter<SectionModel, *>,
    private val data: suspend (page: Int, oldLast: SectionModel?) -> List<SectionModel>?,
) : PagingSource<Int, SectionModel>() {
    override fun getRefreshKey(state: PagingState<Int, SectionModel>): Int? {
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SectionModel> {
        val page = params.key ?: 1
        // Only an explicit key of 1 skips the lookup, and a null key also searches the current
        // snapshot.
        val lastOld =
            if (params.key == null
                || params.key != 1
            ) adapter.snapshot().findLast { it?.isTitle() == true } else null

        val dataPaging = data(page, lastOld) ?: emptyList()
        // A page starting without a title continues the last section, so refresh that section's title
        if (dataPaging.firstOrNull() != null && !dataPaging.firstOrNull()!!
                .isTitle()
        )
            adapter.notifyItemChanged(adapter.snapshot().indexOf(lastOld))
        // Titles are not counted here. With loadSize 20, a page of 2 titles and 20 items gives
        // page+1, while 2 titles and 15 items ends paging.
        val nextKey =
            if (dataPaging.filter {
                    !it.isTitle()
                }.size < params.loadSize
            ) null else page + 1
        return LoadResult.Page(dataPaging, null, nextKey)
    }
}
