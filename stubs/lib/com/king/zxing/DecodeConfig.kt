// A small stand-in for zxing-lite's DecodeConfig, used by PaymentScanActivity: the hints and the scan
// area (a centred square of areaRectRatio of the frame's shorter side, moved by the offsets) that
// QRCodeAnalyzer decodes with.
package com.king.zxing

import com.google.zxing.DecodeHintType

class DecodeConfig {
    internal var decodeHints: Map<DecodeHintType, Any> = emptyMap()
    internal var fullArea = false
    internal var areaRatio = 0.8f
    internal var verticalOffset = 0
    internal var horizontalOffset = 0

    fun setHints(hints: Map<DecodeHintType, Any>) = apply { decodeHints = hints }

    fun setFullAreaScan(fullAreaScan: Boolean) = apply { fullArea = fullAreaScan }

    fun setAreaRectRatio(areaRectRatio: Float) = apply { areaRatio = areaRectRatio }

    fun setAreaRectVerticalOffset(offset: Int) = apply { verticalOffset = offset }

    fun setAreaRectHorizontalOffset(offset: Int) = apply { horizontalOffset = offset }
}
