/*
 * Sorts strings in descending order by swapping the arguments, so "b" comes before "a".
 */
package com.torvivo.www.ui

class ReverseStringComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int = compareValues(b, a)
}
