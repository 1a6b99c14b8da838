/*
 * Pairs a nullable display name with a checked flag that starts false.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.ItemCheckable

/**
 * 自定义Checkable对象
 */
class NamedCheckable(var name: String?) :
    ItemCheckable {
    override var checked = false
}
