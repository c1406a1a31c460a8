/*
 * start marks the state Reconnecting and opens a socket. The listener sets Online on open,
 * subscribes again to every stored room and pushes decoded frames into incoming. A close or
 * failure of the current socket goes through dropped, which clears the socket and schedules
 * connect after a delay that grows with each drop in a row. socket is compared under the instance
 * lock, and running and attempt are volatile flags shared with the callback and retry threads.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.AppUrls
import com.norsania.chat.ui.components.ConnState
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The app's realtime socket: one OkHttp WebSocket to [AppUrls.WS_URL], opened with the signed-in
 * token. Frames out are [WsIncoming], frames in are [WsOutgoing]. After a drop it reconnects with a
 * short backoff and subscribes again to every room asked for; [stop] leaves it Offline.
 */
@Singleton
class RealtimeClient @Inject constructor(private val api: ApiClient) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _state = MutableStateFlow(ConnState.Offline)
    val state: StateFlow<ConnState> = _state.asStateFlow()

    /** Unbounded buffer, so the socket's reader never drops an event for a slow collector. */
    private val _incoming = MutableSharedFlow<WsOutgoing>(extraBufferCapacity = Int.MAX_VALUE)
    val incoming: SharedFlow<WsOutgoing> = _incoming.asSharedFlow()

    /** Rooms subscribed to; sent again on every (re)open. */
    private val rooms = ConcurrentHashMap.newKeySet<String>()

    @Volatile private var socket: WebSocket? = null
    @Volatile private var running = false
    /**
     * Drops in a row, capped at 5 and reset to 0 by a successful open.
     */
    @Volatile private var attempt = 0
    private var retry: Job? = null

    fun start() {
        if (running) return
        running = true
        _state.value = ConnState.Reconnecting
        connect()
    }

    fun stop() {
        // running turns false first, so a retry that has already passed its delay also finds it
        // false and does not reconnect.
        running = false
        retry?.cancel()
        socket?.close(1000, null)
        socket = null
        _state.value = ConnState.Offline
    }

    fun subscribe(roomId: String) {
        // The room is stored before sending, so it is still subscribed on the next open if no
        // socket exists now.
        rooms.add(roomId)
        send(WsIncoming(type = "subscribe", roomId = roomId))
    }

    fun sendTyping(roomId: String) {
        send(WsIncoming(type = "typing", roomId = roomId))
    }

    private fun send(frame: WsIncoming) {
        // With no socket the frame is silently dropped, so typing notices sent while offline are
        // lost.
        socket?.send(api.json.encodeToString(frame))
    }

    /**
     * The token is read at each attempt, so a reconnect uses the latest session. The socket is set
     * under the lock its callbacks check it under, so an open that comes at once is not ignored.
     */
    private fun connect() {
        val req = Request.Builder().url(AppUrls.WS_URL)
            .apply { api.token?.let { header("Authorization", "Bearer $it") } }
            .build()
        synchronized(this) { socket = api.client.newWebSocket(req, listener) }
    }

    private fun dropped(webSocket: WebSocket) {
        // Callbacks of a socket already dropped, replaced or stopped are ignored.
        synchronized(this) { if (webSocket !== socket || !running) return }
        socket = null
        _state.value = ConnState.Reconnecting
        // E.g. attempt 0 gives a 1 s delay, the fourth drop in a row gives 4 s, and every drop
        // from the fifth on gives 5 s.
        attempt = minOf(attempt + 1, 5)
        retry = scope.launch {
            delay(attempt * 1_000L)
            // Checked again after the delay, since stop or another connect may have happened
            // meanwhile.
            if (running && socket == null) connect()
        }
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(this@RealtimeClient) { if (webSocket !== socket) return }
            attempt = 0
            _state.value = ConnState.Online
            // Sent on every open, so a reconnect restores all subscriptions.
            rooms.forEach { send(WsIncoming(type = "subscribe", roomId = it)) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Frames that don't decode as a WsOutgoing are skipped.
            runCatching { api.json.decodeFromString<WsOutgoing>(text) }.getOrNull()?.let { _incoming.tryEmit(it) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with a normal closure, then treats it as a drop so the
            // client reconnects.
            webSocket.close(1000, null)
            dropped(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = dropped(webSocket)
    }
}
