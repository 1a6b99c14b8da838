/*
 * Holds an OkHttp WebSocket, sending outgoing text through busSend and publishing incoming text on
 * busReceive. Messages that fail to send while logged in are queued in failedMsg and replayed
 * after the next onOpen. Incoming base64 frames are decoded and GZIP-uncompressed before emission,
 * and nothing is forwarded while logged out. reConnect replaces the socket only when logged in and
 * not already connecting. destroy closes the scope, the replay job, the socket and the dispatcher.
 */
package com.torvivo.www.net

import android.content.Context
import android.util.Log
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.App
import com.torvivo.www.BuildConfig
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.socket.AppActionModel
import com.torvivo.www.utils.GZIP
import com.torvivo.www.utils.SafeCoroutineScope
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.asFlowD
import com.torvivo.www.utils.toJson
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.newAppScope
import com.torvivo.www.utils.updateNotify
import java.util.ArrayDeque
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class SocketClient(val ctx: Context) : BaseClient(ctx) {

  val thisScope: SafeCoroutineScope = newAppScope
  private val debug = BuildConfig.DEBUG
  /** 部分消息在连接时缓存下来，下一次连接成功之后再发送*/
  private val failedMsg = ArrayDeque<String>()
  private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

  //连接状态
  var connecting = AtomicBoolean(false)
  var connected = AtomicBoolean(false)
  /**
   * With replay 0, emissions made while nothing collects are dropped. With a collector, up to 30
   * items wait in the buffer before emit suspends and tryEmit returns false.
   */
  private val busSender = MutableSharedFlow<String>(
    0,
    30,
    BufferOverflow.SUSPEND
  )
  private val busReceiver = MutableSharedFlow<String>(
    0,
    30,
    BufferOverflow.SUSPEND
  )
  val busSend = busSender
  val busReceive = busReceiver
  var webSocket: WebSocket? = null

  init {
    webSocket = newSocket()
    Log.e("Socket", "===> init socket")
    // 只留下发送失败的消息，缓存起来等待重连后再发送
    busSend.filterNot {
      if (ctx.isLogin()) {
        val send = webSocket?.send(it)
        Log.e("Socket", "==>>发送数据：$it")
        send == true || socketUrl == null
      } else true
    }.onEach {
      connected.set(false)
    }.onEach {
      failedMsg.add(it)
    }.launchIn(thisScope)
  }

  private fun log(msg: String?) = msg?.let { if (debug) Log.e("Socket", it) }
  internal val socketUrl get() = ctx.getShp().getString("socket_url", URL_SOCKET)
  private fun newSocket(block: (() -> Unit)? = null) =
    socketUrl?.let {
      okHttpClient.newWebSocket(
        Request.Builder().get().url(it).build(),
        object : WebSocketListener() {
          override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)

            fun base64Reg() = "^([A-Za-z\\d+/]{4})*([A-Za-z\\d+/]{4}|[A-Za-z\\d+/]{3}=|[A-Za-z\\d+/]{2}==)$"

            // Text matching the base64 pattern is decoded and uncompressed. Any other text is
            // forwarded as it is.
            if (text.matches(base64Reg().toRegex())) {
              GZIP.unCompress(GZIP.decodeBase64(text)).run {
                log("===> msg: $this")
                if (ctx.isLogin())//没登录不转发数据
                  // tryEmit does not suspend inside the OkHttp callback, so a message is lost when
                  // the buffer is full.
                  busReceiver.tryEmit(this)
                else
                  log("==> 收到socket信息，但是出于退出状态，不转发消息")
              }
            } else {
              log("===> msg: ${text}\"")
              if (ctx.isLogin())//没登录不转发数据
                busReceiver.tryEmit(text)
              else
                log("==> 收到socket信息，但是出于退出状态，不转发消息")
            }
          }

          override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            Log.e("Socket", "===> onClosed")
            connecting.set(false)
            connected.set(false)
            updateNotify()
          }

          override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            t.printStackTrace()
            super.onFailure(webSocket, t, response)
            Log.e("Socket", "===> onFailure===>$t")
            webSocket.cancel()
            connecting.set(false)
            connected.set(false)
            updateNotify()
          }

          override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            Log.e("Socket", "===> onOpen")
            connecting.set(false)
            // The check is repeated under synchronized on the single-thread dispatcher, so the bus
            // send runs once per change to connected.
            if (!connected.get())
              appScope.launch(dispatcher) {
                synchronized(connected) {
                  if (!connected.get()) {
                    connected.set(true)
                    LogUtil.e("Socket", "重连成功")
                    App.instance?.bus?.send(99999, null)
                  }
                }
              }
            // block runs on every open of the socket it was created with.
            block?.invoke()//每一次打开都发送

            //每次连接成功之后，推送断线期间的消息
            failedMsgJob?.cancel()
            failedMsgJob = asFlowD(failedMsg).onEach {
              busSend.emit(it)
            }.launchIn(newAppScope)

            updateNotify()
          }
        }
      )
    }


  private var failedMsgJob: Job? = null

  private fun updateNotify() {
    ctx.updateNotify()
  }

  fun reConnect(block: (() -> Unit)? = null) {
    // connecting is cleared again by onOpen, onClosed or onFailure.
    if (ctx.isLogin() && !connecting.get()) {
      webSocket?.cancel()
      connecting.set(true)
      webSocket = newSocket(block)
    }
  }

  fun send(msg: String): Boolean {
    // Returns false when busSend cannot buffer the message without suspending.
    return busSend.tryEmit(msg)
  }

  /** 向接收流投递一条指定类型的本地动作消息*/
  fun sendInter(type: Int): Boolean {
    // Goes straight to busReceive without touching the socket.
    return busReceiver.tryEmit(AppActionModel().apply {
      code = type
    }.toJson())
  }

  fun destroy() {
    // Closing thisScope stops the busSend collector started in init.
    thisScope.close()
    failedMsgJob?.cancel()
    webSocket?.cancel()
    dispatcher.close()
  }
}
