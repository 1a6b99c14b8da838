/*
 * Holds only the business code of a payment query reply.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetSxfPaymentQueryModelModel {
    @SerializedName("BizCode")
    var bizCode: String? = null
}
