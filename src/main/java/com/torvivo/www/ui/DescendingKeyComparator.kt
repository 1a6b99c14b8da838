/*
 * Sorts nullable strings in reverse natural order; swapping compareValues arguments makes null
 * sort last.
 */
package com.torvivo.www.ui

import kotlin.comparisons.compareValues

/**
 * 逆序显示
 */
class DescendingKeyComparator : Comparator<String?> {
    override fun compare(a: String?, b: String?): Int {
        return compareValues(b, a)
    }
}
