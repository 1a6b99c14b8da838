// A small stand-in for camera-scan's Analyzer, used by PaymentScanActivity: reads one camera frame
// (given as ZXing luminance) and returns what it found, or null.
package com.king.camera.scan.analyze

import com.google.zxing.LuminanceSource
import com.king.camera.scan.AnalyzeResult

interface Analyzer<T> {
    fun analyze(frame: LuminanceSource): AnalyzeResult<T>?
}
