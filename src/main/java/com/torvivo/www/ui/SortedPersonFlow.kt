/*
 * Wraps a person-list flow. Each collect collects upstream through SortedPersonCollector, so every
 * upstream list arrives as one reverse-sorted grouping by type name.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import java.util.SortedMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SortedPersonFlow(
    private val upstream: Flow<List<PersonItem>>
) : Flow<SortedMap<String, List<PersonItem>>> {

    override suspend fun collect(collector: FlowCollector<SortedMap<String, List<PersonItem>>>) {
        return upstream.collect(SortedPersonCollector(collector))
    }
}
