package com.torvivo.www.net.ext

import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

open class ResModel<out T> : ResBaseModel() {
    @SerializedName("RetData")
    val retData: T? = null

    /** A successful reply, as toRes() hands it on. */
    class ResModelSuccess<out T>(val res: T) : ResModel<T>()
}

/** The request's reply: ResModelSuccess when it succeeded, else (failed or not sent) a plain ResModel. */
suspend fun <T : ResBaseModel> Flow<T>.toRes(): ResModel<T> =
    runCatching { first() }.onFailure { if (it is CancellationException) throw it }
        .getOrNull()?.takeIf { it.isSuccess() }?.let { ResModel.ResModelSuccess(it) } ?: ResModel()
