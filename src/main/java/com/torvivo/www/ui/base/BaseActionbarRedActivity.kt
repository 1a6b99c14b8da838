/*
 * Recolours the shared action bar once the parent has built it: a red background, with white
 * title, menu and back text.
 */
package com.torvivo.www.ui.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.torvivo.www.R

/** The action bar screen on the red bar, with white text. */
open class BaseActionbarRedActivity(@LayoutRes layoutId: Int) : BaseActionbarActivity(layoutId) {
    /**
     * The colours are set after super.onCreate, because the bar's views exist only once the parent
     * has set its layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.base_actionbar).setBackgroundColor(Color.parseColor("#D0021B"))
        findViewById<TextView>(R.id.base_title).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.base_menu).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.base_back).setTextColor(Color.WHITE)
    }
}
