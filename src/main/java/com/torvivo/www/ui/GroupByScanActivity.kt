/*
 * Opens a camera view that decodes QR codes. The first decoded text is posted on the app bus under
 * 1027, and then the screen closes.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.QRCodeAnalyzer
import com.torvivo.www.App
import com.torvivo.www.R
import com.torvivo.www.utils.onClick

/** Scans a group-buy voucher code and hands it to the voucher dialog (bus 1027). */
class GroupByScanActivity : BarcodeCameraScanActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatImageView>(R.id.view_back).onClick { finish() }
    }

    override fun getLayoutId(): Int = R.layout.activity_payment_scan

    /**
     * QR_CODE_HINTS limit decoding to the QR format.
     */
    override fun createAnalyzer(): Analyzer<Result> =
        QRCodeAnalyzer(DecodeConfig().setHints(DecodeFormatManager.QR_CODE_HINTS))

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis stops before the send. Without this, frames that arrive before finish takes
        // effect could post the code again.
        cameraScan.setAnalyzeImage(false)
        (application as App).bus.send(1027, result.result.text)
        finish()
    }
}
