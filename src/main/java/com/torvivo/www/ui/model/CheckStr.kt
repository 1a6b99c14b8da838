package com.torvivo.www.ui.model

import com.torvivo.www.utils.ItemCheckable

/** A checkable text row. */
class CheckStr(val str: String) : ItemCheckable {
    override var checked: Boolean = false
}
