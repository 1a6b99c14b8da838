/*
 * Filters tmpData by key and emits the matching items once to the given collector.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.isEmpty
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

 class HandleDataFilter (
    private val tmpData: List<PersonItem>,
    private val key: String?,
) {
    suspend fun handleData(collector: FlowCollector<List<PersonItem>>){
        // An item matches when its name contains key as given or its letter contains key
        // uppercased with Locale.ROOT; when key.isEmpty() holds, every item passes.
        val list = tmpData.filter {
            when {
                key.isEmpty() -> true
                else -> key != null && (it.name?.contains(key) == true || it.letter?.contains(
                    key.uppercase(
                        Locale.ROOT
                    )
                ) == true)
            }
        }
        collector.emit(list)
    }
}
