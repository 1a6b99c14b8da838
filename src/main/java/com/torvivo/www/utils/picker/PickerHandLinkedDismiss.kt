/*
 * Builds a submit callback that passes only the checked hand cards to block.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.HandCardInfo

fun pickerHandLinkedDismiss(
    block: (List<HandCardInfo>) -> Unit,
    data: List<HandCardInfo>
): () -> Unit = {
    block(data.filter { it.checked })
}
