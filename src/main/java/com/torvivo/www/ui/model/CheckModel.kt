package com.torvivo.www.ui.model

import com.torvivo.www.utils.ItemCheckable

/** Wraps a value as a checkable list row. */
class CheckModel<T>(val model: T) : ItemCheckable {
    override var checked: Boolean = false
}
