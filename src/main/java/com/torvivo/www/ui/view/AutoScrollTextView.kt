/*
 * A one-line figure that scrolls sideways (marquee) when it is wider than its place.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AutoScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    /** The marquee runs only on a focused view. */
    override fun isFocused(): Boolean = true
}
