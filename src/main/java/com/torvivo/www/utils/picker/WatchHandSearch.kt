/*
 * Collects the search box's text changes and calls onSearch only after 300 ms without another
 * change.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText

import com.torvivo.www.utils.changeFlow

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

/** 监听搜索框变化，防抖后通知搜索 */
internal suspend fun watchHandSearch(viewSearch: EditText, onSearch: (String?) -> Unit) {
    viewSearch.changeFlow.debounce(300).collectLatest { onSearch(it) }//延迟300ms执行
}
