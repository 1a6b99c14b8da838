// A small stand-in for AndroidPicker's WheelView, used by the role-switch dialogs and
// DatimeWheelLayout: shows its items as a vertical wheel with the current one in the middle band.
// Dragging moves it row by row; a tap on a row above or below the middle selects that row.
package com.github.androidpicker.wheelview.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.roundToInt

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var items: List<Any?> = emptyList()
    var currentPosition = 0
        private set
    internal var onSelected: ((Int) -> Unit)? = null

    private val density = resources.displayMetrics.density
    private val rowHeight = 40 * density
    private val visibleRows = 5
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var offset = 0f
    private var downY = 0f
    private var lastY = 0f
    private var downPosition = 0
    private var moved = false

    fun setData(data: List<Any?>) {
        items = data
        currentPosition = currentPosition.coerceIn(0, (data.size - 1).coerceAtLeast(0))
        offset = 0f
        invalidate()
    }

    /** Moves to the item equal to [value]; an unknown value leaves the wheel where it is. */
    fun setDefaultValue(value: Any?) {
        val position = items.indexOf(value)
        if (position >= 0) {
            currentPosition = position
            offset = 0f
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wide = (items.maxOfOrNull { paint.measureText(it.toString()) } ?: 0f) + 32 * density
        setMeasuredDimension(
            resolveSize(wide.toInt(), widthMeasureSpec),
            resolveSize((rowHeight * visibleRows).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f
        paint.color = Color.parseColor("#DDDDDD")
        canvas.drawLine(0f, cy - rowHeight / 2, width.toFloat(), cy - rowHeight / 2, paint)
        canvas.drawLine(0f, cy + rowHeight / 2, width.toFloat(), cy + rowHeight / 2, paint)
        val baseline = (paint.descent() + paint.ascent()) / 2
        for (row in -(visibleRows / 2 + 1)..(visibleRows / 2 + 1)) {
            val item = items.getOrNull(currentPosition + row) ?: continue
            val y = cy + row * rowHeight + offset
            paint.color = if (row == 0) Color.parseColor("#333333") else Color.parseColor("#AAAAAA")
            canvas.drawText(item.toString(), width / 2f, y - baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (items.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                lastY = event.y
                downPosition = currentPosition
                moved = false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.y - downY) > slop) moved = true
                offset += event.y - lastY
                lastY = event.y
                while (offset > rowHeight / 2 && currentPosition > 0) {
                    currentPosition--
                    offset -= rowHeight
                }
                while (offset < -rowHeight / 2 && currentPosition < items.size - 1) {
                    currentPosition++
                    offset += rowHeight
                }
                offset = offset.coerceIn(-rowHeight / 2, rowHeight / 2)
                invalidate()
            }
            // Releasing only snaps the offset back to zero. There is no fling or settling scroll,
            // unlike AndroidPicker's WheelView, which keeps turning after a fast swipe.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!moved && event.actionMasked == MotionEvent.ACTION_UP) {
                    val row = ((event.y - height / 2f) / rowHeight).roundToInt()
                    currentPosition = (currentPosition + row).coerceIn(0, items.size - 1)
                    performClick()
                }
                offset = 0f
                invalidate()
                if (currentPosition != downPosition) onSelected?.invoke(currentPosition)
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
