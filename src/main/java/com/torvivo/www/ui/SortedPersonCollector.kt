/*
 * Groups each emitted person list by itemTypeName into a map sorted by ReverseStringComparator,
 * then emits that map downstream once per list.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import java.util.SortedMap
import kotlinx.coroutines.flow.FlowCollector

class SortedPersonCollector(
    private val downstream: FlowCollector<SortedMap<String, List<PersonItem>>>
) : FlowCollector<List<PersonItem>> {
    override suspend fun emit(value: List<PersonItem>) {
        downstream.emit(
            value.groupBy { it.itemTypeName }.toSortedMap(ReverseStringComparator())
        )
    }
}
