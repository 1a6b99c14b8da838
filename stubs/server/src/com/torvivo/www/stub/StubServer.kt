// A plain stand-in for the store's backend, used by the start run and the tests. It keeps no
// business rules: HTTP `/api/X/Y` answers `<dataDir>/http/api/X/Y.json` (else a plain success),
// a socket frame asking for type N answers `<dataDir>/socket/N.json`, and all the app sends is recorded.
package com.torvivo.www.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StubServer(val dataDir: File) : AutoCloseable {

    class Request(val method: String, val path: String, val body: String, val time: Long)

    /** Every HTTP request, in order. */
    val requests: MutableList<Request> = CopyOnWriteArrayList()
    /** Every text frame the app sent on a socket. */
    val frames: MutableList<String> = CopyOnWriteArrayList()

    private val replies = ConcurrentHashMap<String, String>()
    private val statuses = ConcurrentHashMap<String, Int>()
    private val sockets = CopyOnWriteArrayList<WebSocket>()
    private val server = MockWebServer()

    val url: String get() = "http://127.0.0.1:${server.port}"
    val socketUrl: String get() = "ws://127.0.0.1:${server.port}/socket"

    fun start(): StubServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.getHeader("Upgrade").equals("websocket", true))
                    return MockResponse().withWebSocketUpgrade(listener)
                requests += Request(request.method ?: "", request.path ?: "", request.body.readUtf8(), System.currentTimeMillis())
                return MockResponse().setResponseCode(statuses[key(request.path ?: "")] ?: 200)
                    .setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(data("http/" + key(request.path ?: "")) ?: """{"RetCode":0,"RetMsg":"ok"}""")
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    /** Replaces the whole reply (and its HTTP status) for a path, before the data files. */
    fun reply(path: String, json: String, status: Int = 200) {
        replies["http/" + key(path)] = json
        statuses[key(path)] = status
    }

    /** Replaces the RetData answered for socket type [type], before the data files. */
    fun reply(type: Int, retDataJson: String) { replies["socket/$type"] = retDataJson }

    /** Removes and returns the oldest request for [path], waiting up to [timeoutMs] for one. */
    fun takeRequest(path: String, timeoutMs: Long = 20000): Request? {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            synchronized(requests) {
                requests.firstOrNull { key(it.path) == key(path) }?.let { requests.remove(it); return it }
            }
            if (System.currentTimeMillis() > end) return null
            Thread.sleep(20)
        }
    }

    fun lastBody(path: String): String? = requests.lastOrNull { key(it.path) == key(path) }?.body

    /** Sends a frame of [type] to every connected socket; returns how many got it. */
    fun push(type: Int, retDataJson: String, isAll: Boolean = true): Int = pushRaw(frame(type, retDataJson, isAll))

    fun pushRaw(text: String): Int = sockets.count { it.send(text) }

    fun shutdown() = server.shutdown()

    override fun close() = shutdown()

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) { sockets += webSocket }

        override fun onMessage(webSocket: WebSocket, text: String) {
            frames += text
            val type = runCatching { JsonParser.parseString(text).asJsonObject["RequestType"].asInt }.getOrNull() ?: return
            data("socket/$type")?.let { webSocket.send(frame(type, it, true)) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets -= webSocket
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sockets -= webSocket }
    }

    private fun frame(type: Int, retDataJson: String, isAll: Boolean) = JsonObject().apply {
        addProperty("RequestType", type)
        addProperty("IsAll", isAll)
        addProperty("RetData", retDataJson)
    }.toString()

    // Paths match in any case and without their query; data files are found the same way.
    private fun key(path: String) = path.substringBefore('?').trim('/').lowercase()

    private fun data(key: String): String? = replies[key]
        ?: dataDir.walk().firstOrNull { it.isFile && it.relativeTo(dataDir).invariantSeparatorsPath.lowercase() == "$key.json" }
            ?.readText()?.trim()
}
