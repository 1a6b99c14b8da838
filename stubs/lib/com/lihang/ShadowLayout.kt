// A small stand-in for the ShadowLayout library, used by the app's cards, filter rows and picker
// items: a FrameLayout that draws a rounded background, stroke and shadow behind its children.
// Colours come from setLayoutBackground/setStrokeColor, or from these optional XML attributes (the
// app declares them in res/values/attrs.xml): hl_layoutBackground, hl_layoutBackground_true and
// hl_strokeColor, hl_strokeColor_true (used while selected), hl_strokeWith, hl_cornerRadius,
// hl_shadowColor, hl_shadowLimit.
package com.lihang

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class ShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var bgColor = Color.WHITE
    private var bgSelected: Int? = null
    private var stroke = Color.TRANSPARENT
    private var strokeSelected: Int? = null
    private var strokeWidth = resources.displayMetrics.density
    private var corner = 0f
    private var shadowColor = Color.TRANSPARENT
    private var shadowLimit = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        setWillNotDraw(false)
        if (attrs != null) readAttrs(attrs)
        val pad = shadowLimit.toInt()
        setPadding(paddingLeft + pad, paddingTop + pad, paddingRight + pad, paddingBottom + pad)
    }

    private fun readAttrs(attrs: AttributeSet) {
        // Only these attributes are read here; others that the ShadowLayout library supports, such
        // as hl_shadowOffsetX and hl_shadowOffsetY, are ignored in this stub.
        val names = listOf(
            "hl_layoutBackground", "hl_layoutBackground_true", "hl_strokeColor", "hl_strokeColor_true",
            "hl_strokeWith", "hl_cornerRadius", "hl_shadowColor", "hl_shadowLimit"
        )
        // The attributes are found by name, so the layout only needs them declared, not a styleable.
        val ids = names.map { resources.getIdentifier(it, "attr", context.packageName) to it }
            .filter { it.first != 0 }.sortedBy { it.first }
        if (ids.isEmpty()) return
        val a = context.obtainStyledAttributes(attrs, ids.map { it.first }.toIntArray())
        ids.forEachIndexed { i, (_, name) ->
            if (!a.hasValue(i)) return@forEachIndexed
            when (name) {
                "hl_layoutBackground" -> bgColor = a.getColor(i, bgColor)
                "hl_layoutBackground_true" -> bgSelected = a.getColor(i, bgColor)
                "hl_strokeColor" -> stroke = a.getColor(i, stroke)
                "hl_strokeColor_true" -> strokeSelected = a.getColor(i, stroke)
                "hl_strokeWith" -> strokeWidth = a.getDimension(i, strokeWidth)
                "hl_cornerRadius" -> corner = a.getDimension(i, corner)
                "hl_shadowColor" -> shadowColor = a.getColor(i, shadowColor)
                "hl_shadowLimit" -> shadowLimit = a.getDimension(i, shadowLimit)
            }
        }
        a.recycle()
    }

    fun setLayoutBackground(color: Int) {
        bgColor = color
        invalidate()
    }

    fun setStrokeColor(color: Int) {
        stroke = color
        invalidate()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        // This stub's shadow is a solid, unblurred rounded rectangle shifted down by half of
        // shadowLimit, unlike the library, which draws a blurred shadow.
        if (shadowLimit > 0f && Color.alpha(shadowColor) > 0) {
            paint.color = shadowColor
            rect.set(0f, shadowLimit / 2, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(rect, corner + shadowLimit, corner + shadowLimit, paint)
        }
        rect.set(shadowLimit, shadowLimit, width - shadowLimit, height - shadowLimit)
        paint.color = if (isSelected) bgSelected ?: bgColor else bgColor
        canvas.drawRoundRect(rect, corner, corner, paint)
        val strokeColor = if (isSelected) strokeSelected ?: stroke else stroke
        if (Color.alpha(strokeColor) > 0) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = strokeColor
            rect.inset(strokeWidth / 2, strokeWidth / 2)
            canvas.drawRoundRect(rect, corner, corner, paint)
        }
    }
}
