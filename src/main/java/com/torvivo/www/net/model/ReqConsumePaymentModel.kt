package com.torvivo.www.net.model

/**
 *   消费结算 支付的方式与金额：与 ReqPaymentModel 是同一条支付记录（加入同一 payments 列表）
 */
typealias ReqConsumePaymentModel = ReqPaymentModel
