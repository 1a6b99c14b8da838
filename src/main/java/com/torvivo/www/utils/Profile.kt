/*
 * Small helpers of the profile screens.
 */
package com.torvivo.www.utils

import android.view.View

/** The block runs once the view is tapped the given number of times, each within a second of the last. */
fun <V : View> V.onClick(times: Int, block: (V) -> Unit) {
    var count = 0
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        count = if (now - last < 1000) count + 1 else 1
        last = now
        if (count >= times) {
            count = 0
            block(this)
        }
    }
}
