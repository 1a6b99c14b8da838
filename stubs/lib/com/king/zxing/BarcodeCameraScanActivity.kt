// A plain stand-in for zxing-lite's BarcodeCameraScanActivity (the camera is a device), used by
// PaymentScanActivity: shows getLayoutId(), runs a CameraScan with createAnalyzer() while resumed
// and passes what it reads to onScanResultCallback.
package com.king.zxing

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer

abstract class BarcodeCameraScanActivity : AppCompatActivity() {
    lateinit var cameraScan: CameraScan<Result>
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        cameraScan = CameraScan(this, createAnalyzer()) { onScanResultCallback(it) }
        initCameraScan(cameraScan)
    }

    override fun onResume() {
        super.onResume()
        cameraScan.startPreview()
    }

    override fun onPause() {
        cameraScan.stopPreview()
        super.onPause()
    }

    abstract fun getLayoutId(): Int

    open fun initCameraScan(cameraScan: CameraScan<Result>) {}

    abstract fun createAnalyzer(): Analyzer<Result>

    abstract fun onScanResultCallback(result: AnalyzeResult<Result>)
}
