// A stand-in for the app's chat server, for tests and the start command: the realtime socket
// (GET /ws upgraded by mockwebserver). In: {"type":"subscribe"|"typing","roomId":..};
// out: flat envelopes {"type":..., <payload>} to the sockets of a room's members.
package com.norsania.stub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

internal class Conn(private val s: StubServer, val uid: String, val token: String) : WebSocketListener() {
    var ws: WebSocket? = null
    val rooms = mutableSetOf<String>()

    fun send(e: JsonObject) { ws?.send(e.toString()) }

    override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(s.lock) { ws = webSocket; s.conns += this }
    override fun onMessage(webSocket: WebSocket, text: String) = synchronized(s.lock) { s.onSocketText(this, text) }
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null); gone() }
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = gone()
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone()
    private fun gone() = synchronized(s.lock) { if (s.conns.remove(this)) rooms.forEach { s.presence(it) } }
}

internal fun StubServer.socket(call: Call): MockResponse {
    val uid = call.me.uid
    return MockResponse().withWebSocketUpgrade(Conn(this, uid, call.token!!))
}

internal fun StubServer.onSocketText(c: Conn, text: String) {
    val o = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrNull() ?: return
    val type = (o["type"] as? JsonPrimitive)?.contentOrNull
    val r = (o["roomId"] as? JsonPrimitive)?.contentOrNull?.let { rooms[it] }?.takeIf { c.uid in it.members } ?: return
    when (type) {
        "subscribe" -> { c.rooms += r.id; presence(r.id) }
        "typing" -> toRoom(r, except = c.uid) {
            ev("typing", "roomId" to r.id, "typing" to obj("roomId" to r.id, "uid" to c.uid, "handle" to handleIn(r, c.uid)))
        }
    }
}

/** Sends to every socket of the room's members (but [except]), built per receiving uid. */
internal fun StubServer.toRoom(r: Room, except: String? = null, e: (String) -> JsonObject) =
    conns.filter { it.uid in r.members && it.uid != except }.forEach { it.send(e(it.uid)) }

internal fun StubServer.toUser(uid: String, e: JsonObject) = conns.filter { it.uid == uid }.forEach { it.send(e) }

/** Online = uids with a socket subscribed to the room. */
internal fun StubServer.presence(roomId: String) {
    val r = rooms[roomId] ?: return
    val online = conns.filter { roomId in it.rooms }.map { it.uid }.distinct()
    toRoom(r) { ev("presence", "roomId" to roomId, "presence" to obj("roomId" to roomId, "online" to online)) }
}

internal fun StubServer.roomUpdated(r: Room, except: String? = null) =
    toRoom(r, except) { ev("room_updated", "roomId" to r.id, "room" to roomJson(r, it)) }
