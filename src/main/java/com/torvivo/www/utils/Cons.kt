package com.torvivo.www.utils

/** The socket request types of the technician's clock button. */
object Cons {
    const val TECHNICIAN_SHANGZHONG = 10
    const val TECHNICIAN_XIAZHONG = 11
    const val TECHNICIAN_DELAY_TIME = 13
}
