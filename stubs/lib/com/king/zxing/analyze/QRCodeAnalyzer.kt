// A small stand-in for zxing-lite's QRCodeAnalyzer, used by PaymentScanActivity: decodes a QR code
// in the configured area of a frame with ZXing's QRCodeReader.
package com.king.zxing.analyze

import com.google.zxing.BinaryBitmap
import com.google.zxing.LuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.DecodeConfig
import kotlin.math.min

class QRCodeAnalyzer(private val config: DecodeConfig) : Analyzer<Result> {
    private val reader = QRCodeReader()

    override fun analyze(frame: LuminanceSource): AnalyzeResult<Result>? {
        val area = if (config.fullArea) frame else {
            val side = (min(frame.width, frame.height) * config.areaRatio).toInt().coerceIn(1, min(frame.width, frame.height))
            val left = ((frame.width - side) / 2 + config.horizontalOffset).coerceIn(0, frame.width - side)
            val top = ((frame.height - side) / 2 + config.verticalOffset).coerceIn(0, frame.height - side)
            frame.crop(left, top, side, side)
        }
        return try {
            AnalyzeResult(reader.decode(BinaryBitmap(HybridBinarizer(area)), config.decodeHints))
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }
}
