// A small stand-in for MPAndroidChart's PieChart, used by AnalyseStatisticsActivity's clock chart:
// draws one arc per entry of its data, sized by value, with the entry's label on the slice.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.data.PieData
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var data: PieData? = null
        set(value) {
            field = value
            invalidate()
        }

    private val palette = listOf("#4F4A96", "#6FD0C1", "#81CAE8", "#F5A623", "#D0021B", "#417505", "#9B9B9B")
        .map { Color.parseColor(it) }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        val set = data?.dataSet
        val entries = set?.entries.orEmpty().filter { it.value > 0f }
        val total = entries.sumOf { it.value.toDouble() }.toFloat()
        val cx = width / 2f
        val cy = height / 2f
        // This stub draws 暂无数据 when data is null, has no entries or has no value above zero.
        // MPAndroidChart shows its own no-data text ("No chart data available." by default) when
        // no data is set.
        if (total <= 0f) {
            textPaint.color = Color.GRAY
            canvas.drawText("暂无数据", cx, cy, textPaint)
            return
        }
        val radius = min(width, height) / 2f * 0.9f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        val colors = set?.colors.orEmpty().ifEmpty { palette }
        textPaint.color = Color.WHITE
        var start = -90f
        entries.forEachIndexed { i, entry ->
            val sweep = 360f * entry.value / total
            paint.color = colors[i % colors.size]
            // Each slice is a full wedge to the centre, with no centre hole, unlike
            // MPAndroidChart's PieChart, which draws a hole by default.
            canvas.drawArc(oval, start, sweep, true, paint)
            val label = entry.label
            if (!label.isNullOrEmpty()) {
                val mid = Math.toRadians((start + sweep / 2).toDouble())
                canvas.drawText(label, cx + radius * 0.6f * cos(mid).toFloat(), cy + radius * 0.6f * sin(mid).toFloat(), textPaint)
            }
            start += sweep
        }
    }
}
