// A small stand-in for NewbieGuide's Controller, used by HomeActivity and UserProfileFragment: lays
// a shaded overlay over the activity's content with holes over the page's highlighted views, shows
// each page's layout in turn and tells the listeners.
package com.app.hubert.guide.core

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage

class Controller internal constructor(
    private val activity: Activity,
    private val pages: List<GuidePage>,
    private val guideListener: OnGuideChangedListener?,
    private val pageListener: ((Int) -> Unit)?,
) {
    private var overlay: GuideOverlay? = null
    private var index = 0

    internal fun show() {
        // Only an empty page list or an overlay already showing stops this. NewbieGuide's
        // Controller also keeps a count of shows per label in SharedPreferences and skips the
        // guide once that count is reached, unless it is set to always show; this stub keeps no
        // count and shows the guide on every call.
        if (pages.isEmpty() || overlay != null) return
        val overlay = GuideOverlay(activity)
        this.overlay = overlay
        activity.findViewById<ViewGroup>(android.R.id.content).addView(
            overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        guideListener?.onShowed(this)
        showPage(0)
    }

    private fun showPage(position: Int) {
        val overlay = overlay ?: return
        index = position
        val page = pages[position]
        overlay.removeAllViews()
        overlay.highLights = page.highLights
        // The overlay always takes the touches; a tap on it moves on only when the page allows.
        overlay.setOnClickListener { if (page.everywhereCancelable) next() }
        if (page.layoutRes != 0) {
            val view = LayoutInflater.from(activity).inflate(page.layoutRes, overlay, false)
            overlay.addView(view)
            page.nextIds.forEach { id -> view.findViewById<View>(id)?.setOnClickListener { next() } }
            page.onLayoutInflated?.invoke(view, this)
        }
        pageListener?.invoke(position)
        overlay.invalidate()
    }

    private fun next() {
        if (index + 1 < pages.size) showPage(index + 1) else remove()
    }

    fun remove() {
        val overlay = overlay ?: return
        (overlay.parent as? ViewGroup)?.removeView(overlay)
        this.overlay = null
        guideListener?.onRemoved(this)
    }
}

private class GuideOverlay(context: Context) : FrameLayout(context) {
    var highLights: List<View> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(180, 0, 0, 0) }
    private val path = Path()
    private val own = IntArray(2)
    private val at = IntArray(2)

    init {
        setWillNotDraw(false)
        isClickable = true
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        getLocationInWindow(own)
        highLights.forEach { view ->
            view.getLocationInWindow(at)
            val left = (at[0] - own[0]).toFloat()
            val top = (at[1] - own[1]).toFloat()
            path.addRect(left, top, left + view.width, top + view.height, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }
}
