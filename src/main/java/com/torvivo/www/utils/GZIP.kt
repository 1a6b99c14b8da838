package com.torvivo.www.utils

import android.util.Base64
import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

/** The socket may send its frames gzipped and base64 encoded. */
object GZIP {
    fun decodeBase64(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)

    fun unCompress(bytes: ByteArray): String = GZIPInputStream(ByteArrayInputStream(bytes)).bufferedReader().use { it.readText() }
}
