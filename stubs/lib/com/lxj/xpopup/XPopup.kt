// A small stand-in for the XPopup library, used by RoomManagerFragment: a builder for the popups in
// core/, and a centred list popup that returns the chosen row through its listener.
package com.lxj.xpopup

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

object XPopup {
    class Builder(private val context: Context) {
        private var shadowBg = true
        private var destroyOnDismiss = false
        private var callback: SimpleCallback? = null

        fun hasShadowBg(hasShadowBg: Boolean) = apply { shadowBg = hasShadowBg }

        // The popups here are always centred horizontally.
        fun isCenterHorizontal(isCenterHorizontal: Boolean) = this

        fun isDestroyOnDismiss(isDestroyOnDismiss: Boolean) = apply { destroyOnDismiss = isDestroyOnDismiss }

        fun setPopupCallback(callback: SimpleCallback) = apply { this.callback = callback }

        /** Builds (does not show) a list popup; a tap on a row dismisses it and calls [listener]. */
        fun asCenterList(title: CharSequence?, data: Array<String>, listener: (position: Int, text: String) -> Unit): BasePopupView =
            asCustom(CenterListPopupView(context, title, data, listener))

        fun asCustom(popupView: BasePopupView): BasePopupView = popupView.also {
            it.shadowBg = shadowBg
            it.destroyOnDismiss = destroyOnDismiss
            it.callback = callback
        }
    }
}

private class CenterListPopupView(
    context: Context,
    private val title: CharSequence?,
    private val data: Array<String>,
    private val listener: (Int, String) -> Unit,
) : BasePopupView(context) {
    override fun createImplView(): View {
        val pad = (resources.displayMetrics.density * 14).toInt()
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        if (!title.isNullOrEmpty()) box.addView(row(title, pad).apply { setTypeface(typeface, Typeface.BOLD) })
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        data.forEachIndexed { position, text ->
            list.addView(row(text, pad).apply {
                setTextColor(Color.parseColor("#333333"))
                setOnClickListener {
                    dismiss()
                    listener(position, text)
                }
            })
        }
        box.addView(ScrollView(context).apply { addView(list) })
        return box
    }

    private fun row(text: CharSequence, pad: Int) = TextView(context).apply {
        this.text = text
        textSize = 15f
        gravity = Gravity.CENTER
        setPadding(pad, pad, pad, pad)
    }
}
