// A small stand-in for camera-scan's AnalyzeResult, used by PaymentScanActivity: what an analyzer
// read from a camera frame.
package com.king.camera.scan

class AnalyzeResult<T>(val result: T)
