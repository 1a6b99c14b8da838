package com.torvivo.www.repository

import com.torvivo.www.App
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.showToast
import kotlinx.coroutines.flow.onEach

/**
 * Asks the server for the card of this code (getHandCardByCodes); the block gets it, on the main
 * thread, when it is found. Otherwise the server's message, or 未找到该手牌, is shown.
 */
fun HandCardRepository.findByCode(code: String?, block: (HandCardInfo) -> Unit) {
    val app = App.instance ?: return
    app.netClient.getHandCardByCodes(listOfNotNull(code)).onEach { res ->
        val hand = res.retData?.firstOrNull { it?.code == code }
        when {
            hand != null -> block(hand)
            res.isSuccess(app) -> app.showToast("未找到该手牌")
        }
    }.launchIn(appScope)
}
