/*
 * Holds a nullable label with a mutable checked flag for checkable lists.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.ItemCheckable

class NameCheckable(var name: String?) : ItemCheckable {
    override var checked: Boolean = false
}
