/*
 * Shared network constants: OkHttp timeouts, a log switch, service base addresses, the WebSocket
 * address and a source type.
 */
package com.torvivo.www.net

/** 超时时间*/
const val NET_CONFIG_OKHTTP_CONNECT_TIME_OUT = 15L
const val NET_CONFIG_OKHTTP_READ_TIME_OUT = 20L
const val NET_CONFIG_OKHTTP_WRITE_TIME_OUT = 30L
/** 日志显示水平线*/
const val NET_CONFIG_OKHTTP_LOG = true

const val URL6600 = "http://base.service.example"
const val URL6610 = "http://busi.service.example"
const val URL6620 = "http://sett.service.example"
const val URL6681 = "http://third.service.example"
const val URL7730 = "http://rept.service.example"

/**
 * Default for SocketClient.socketUrl when no saved socket_url value exists.
 */
const val URL_SOCKET = "ws://socket.service.example"

const val SOURCE_TYPE = 3
