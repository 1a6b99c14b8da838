/*
 * Regroups each emitted list by itemTypeName into a map sorted by DescendingKeyComparator, so null
 * type names come last, and emits one map downstream per list.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import kotlinx.coroutines.flow.FlowCollector
import java.util.SortedMap

internal class GroupByTypeCollector(private val downstream: FlowCollector<SortedMap<String?, List<PersonItem>>>) : FlowCollector<List<PersonItem>> {

    override suspend fun emit(value: List<PersonItem>) {
        downstream.emit(value.groupBy<PersonItem, String?> { it.itemTypeName }.toSortedMap(DescendingKeyComparator()))
    }
}
