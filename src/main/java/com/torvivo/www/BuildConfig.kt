/*
 * Build constants, inlined at each place they are read: the debug flag and the version name.
 */
package com.torvivo.www

object BuildConfig {
    const val DEBUG = true
    const val VERSION_NAME = "1.5.6"
}
