// A plain stand-in for camera-scan's CameraScan (the camera is a device), used by
// PaymentScanActivity. While its activity is resumed it takes a frame every FRAME_MS. What the
// camera sees is the text a run gives it: the Intent extra or, failing that, the system property
// named SCAN_TEXT. The frame shows that text as a QR code; while analysis is on, the analyzer reads
// it and a result goes to the activity's onScanResultCallback. A text is read once.
package com.king.camera.scan

import android.app.Activity
import android.graphics.Color
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.qrcode.QRCodeWriter
import com.king.camera.scan.analyze.Analyzer

class CameraScan<T> internal constructor(
    private val activity: Activity,
    private val analyzer: Analyzer<T>,
    private val onResult: (AnalyzeResult<T>) -> Unit,
) {
    private val handler = Handler(Looper.getMainLooper())
    private val frame = Runnable { takeFrame() }
    private var analyze = true
    private var playBeep = false
    private var tone: ToneGenerator? = null

    fun setPlayBeep(playBeep: Boolean) {
        this.playBeep = playBeep
    }

    fun setAnalyzeImage(analyze: Boolean) {
        this.analyze = analyze
    }

    internal fun startPreview() {
        handler.removeCallbacks(frame)
        handler.post(frame)
    }

    internal fun stopPreview() {
        handler.removeCallbacks(frame)
        tone?.release()
        tone = null
    }

    private fun takeFrame() {
        val text = activity.intent.getStringExtra(SCAN_TEXT) ?: System.getProperty(SCAN_TEXT)
        val result = if (analyze && !text.isNullOrEmpty()) render(text)?.let(analyzer::analyze) else null
        if (result != null) {
            activity.intent.removeExtra(SCAN_TEXT)
            System.clearProperty(SCAN_TEXT)
            if (playBeep) beep()
            onResult(result)
        }
        handler.postDelayed(frame, FRAME_MS)
    }

    /** The picture in front of the camera: [text] as a QR code filling half of a white frame. */
    private fun render(text: String): LuminanceSource? {
        val code = runCatching {
            QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 0))
        }.getOrNull() ?: return null
        val scale = (FRAME_SIZE / 2 / code.width).coerceAtLeast(2)
        val start = (FRAME_SIZE - code.width * scale) / 2
        val pixels = IntArray(FRAME_SIZE * FRAME_SIZE) { i ->
            val x = (i % FRAME_SIZE - start).floorDiv(scale)
            val y = (i / FRAME_SIZE - start).floorDiv(scale)
            val dark = x in 0 until code.width && y in 0 until code.height && code[x, y]
            if (dark) Color.BLACK else Color.WHITE
        }
        return RGBLuminanceSource(FRAME_SIZE, FRAME_SIZE, pixels)
    }

    private fun beep() {
        runCatching {
            val tone = tone ?: ToneGenerator(AudioManager.STREAM_MUSIC, 80).also { tone = it }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
        }
    }

    companion object {
        const val SCAN_TEXT = "camera.scan.text"
        private const val FRAME_MS = 100L
        private const val FRAME_SIZE = 480
    }
}
