/*
 * Calls loadData with the search text once it stays unchanged for 300 ms; it suspends while
 * collecting, so callers launch it.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.utils.changeFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

suspend fun pickerHandLinkedSearch(
    viewSearch: EditText,
    loadData: (String) -> Unit
) {
    viewSearch.changeFlow
        .debounce(300)
        .collectLatest{
            loadData(it)
        }
}
