/*
 * Wraps each screen's own layout in the shared action bar layout. The subclass passes its layout
 * id, and onCreate inflates it into base_content after the base layout is set. A subclass must
 * therefore call super.onCreate before it looks up its own views.
 */
package com.torvivo.www.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.torvivo.www.R
import com.torvivo.www.utils.onClick

/** A screen under the app's own action bar: back, a title and an optional text menu. */
open class BaseActionbarActivity(@LayoutRes private val layoutId: Int) : BaseActivity(R.layout.activity_base_actionbar) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // attachToRoot is true, so the inflated views become children of base_content.
        LayoutInflater.from(this).inflate(layoutId, findViewById<FrameLayout>(R.id.base_content), true)
        // Going through the dispatcher means any registered back callback runs before the screen
        // closes.
        findViewById<View>(R.id.base_back).onClick { onBackPressedDispatcher.onBackPressed() }
    }

    fun setTitleActivity(title: String?) {
        findViewById<TextView>(R.id.base_title).text = title
    }

    /**
     * The menu stays hidden until this is called. Calling it again replaces both the text and the
     * click action.
     */
    fun onMenu(text: String, block: () -> Unit) {
        findViewById<TextView>(R.id.base_menu).apply {
            this.text = text
            visibility = View.VISIBLE
            onClick { block() }
        }
    }
}
