/*
 * When invoked, passes the first checked card in data to block and does nothing if none is
 * checked.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.HandCardInfo

/** 若有选中卡片则回传 */
internal class CheckedHandAction(
    private val data: List<HandCardInfo>,
    private val block: (HandCardInfo) -> Unit,
) : () -> Unit {
    override fun invoke() {
        data.find { it.checked }?.let(block)
    }
}
