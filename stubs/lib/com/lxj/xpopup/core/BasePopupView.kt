// A small stand-in for XPopup's BasePopupView, used by RoomManagerFragment and the app's popups:
// shows its content (getImplLayoutId, or a view built in code) in a full-screen dialog over a
// shaded background; a tap on the shade dismisses it.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lxj.xpopup.interfaces.SimpleCallback

open class BasePopupView(context: Context) : FrameLayout(context) {
    var popupImplView: View? = null
        private set
    internal var shadowBg = true
    internal var destroyOnDismiss = false
    internal var callback: SimpleCallback? = null
    private var dialog: Dialog? = null

    protected open fun getImplLayoutId(): Int = 0

    /** Called once the content is built; find its views here. */
    protected open fun onCreate() {}

    protected open fun onDismiss() {}

    internal open fun createImplView(): View =
        LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)

    internal open val implGravity: Int get() = Gravity.CENTER
    internal open val implWidth: Int get() = (resources.displayMetrics.widthPixels * 0.8f).toInt()

    open fun show(): BasePopupView {
        if (dialog != null) return this
        if (popupImplView == null) {
            val impl = createImplView()
            impl.isClickable = true
            popupImplView = impl
            addView(impl, LayoutParams(implWidth, LayoutParams.WRAP_CONTENT, implGravity))
            onCreate()
        }
        setBackgroundColor(if (shadowBg) Color.argb(128, 0, 0, 0) else Color.TRANSPARENT)
        setOnClickListener { dismiss() }
        callback?.beforeShow(this)
        (parent as? ViewGroup)?.removeView(this)
        dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar).apply {
            setContentView(this@BasePopupView)
            setOnDismissListener { dismissed() }
            show()
        }
        return this
    }

    open fun dismiss() {
        dialog?.dismiss()
    }

    private fun dismissed() {
        dialog = null
        onDismiss()
        if (destroyOnDismiss) {
            removeAllViews()
            popupImplView = null
        }
    }
}
