// A small stand-in for zxing-lite's DecodeFormatManager, used by PaymentScanActivity: ZXing decode
// hints by purpose.
package com.king.zxing

import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType

object DecodeFormatManager {
    @JvmField
    val QR_CODE_HINTS: Map<DecodeHintType, Any> = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
        DecodeHintType.CHARACTER_SET to "UTF-8",
    )
}
