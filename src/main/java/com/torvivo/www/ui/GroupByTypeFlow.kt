/*
 * Collecting this starts a fresh collection of upstream and feeds each emitted list through
 * GroupByTypeCollector, so the collector receives grouped maps.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.SortedMap

internal class GroupByTypeFlow(private val upstream: Flow<List<PersonItem>>) : Flow<SortedMap<String?, List<PersonItem>>> {

    override suspend fun collect(collector: FlowCollector<SortedMap<String?, List<PersonItem>>>) {
        upstream.collect(GroupByTypeCollector(collector))
    }
}
