/*
 * Holds only the result message of a payment query reply.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetFYPaymentQueryModelModel {
    @SerializedName("ResultMsg")
    var resultMsg: String? = null
}
