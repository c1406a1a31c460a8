// A stand-in for the app's chat server, for tests and the start command. It is not the real
// server: an in-memory implementation of the REST endpoints and the realtime socket that the
// app's code calls, on OkHttp's mockwebserver (a Dispatcher for REST, withWebSocketUpgrade for
// /ws). Listens on 127.0.0.1; the app finds it through the JVM property `norsania.server`.
package com.norsania.stub

import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * The stand-in server. `start()` returns the base URL (http://127.0.0.1:PORT); the socket is
 * ws://127.0.0.1:PORT/ws with `Authorization: Bearer <token>`.
 */
class StubServer {
    private val server = MockWebServer()
    internal val lock = Any()
    internal val routes = mutableListOf<Route>()
    internal val timer: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor { Thread(it, "stub-burn").apply { isDaemon = true } }

    var baseUrl = ""
        private set

    // In-memory state, guarded by `lock`.
    internal val users = LinkedHashMap<String, User>()
    internal val tokens = HashMap<String, String>()        // token -> uid
    internal val rooms = LinkedHashMap<String, Room>()
    internal val messages = HashMap<Long, Msg>()
    internal val polls = HashMap<Long, Poll>()
    internal val threads = LinkedHashMap<Long, WThread>()
    internal val media = HashMap<String, Pair<ByteArray, String>>()
    internal val devices = HashMap<String, String>()       // push token -> uid
    internal val reports = mutableListOf<JsonObject>()
    internal val conns = mutableListOf<Conn>()
    internal val waiters = LinkedHashMap<String, Waiter>()
    /** How long POST /rooms/random waits for a partner before answering 204 (the app waits up to 70 s). */
    @Volatile var matchWaitMs = 55_000L
    private var seq = 0L
    internal fun nextId() = ++seq

    private var latestCode = 106
    private var latestName = "4.6"
    private var latestApk: ByteArray? = null
    private var latestForce = false

    init {
        get("/version") { version() }
        get("/downloads/{name}") { download(p[0]) }
        get("/media/{id}") { media[p[0]]?.let { bytes(it.first, it.second) } ?: fail(404, "no such media") }
        authRoutes(); roomRoutes(); messageRoutes(); whisperRoutes()
    }

    /** Starts listening on 127.0.0.1 (free port unless given) and returns the base URL. */
    fun start(port: Int = 0): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
            override fun shutdown() = synchronized(lock) { waiters.values.forEach { it.result.complete(null) } }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        baseUrl = "http://127.0.0.1:${server.port}"
        return baseUrl
    }

    fun shutdown() {
        synchronized(lock) { conns.toList().forEach { it.ws?.close(1001, "server shutdown") } }
        timer.shutdownNow()
        server.shutdown()
    }

    /**
     * Makes GET /version offer [versionCode] (the app offers an update above 106); the APK is
     * served at the returned downloadUrl with its SHA-256.
     */
    fun setLatestVersion(versionCode: Int, versionName: String, apk: ByteArray, forceUpdate: Boolean = false) =
        synchronized(lock) { latestCode = versionCode; latestName = versionName; latestApk = apk; latestForce = forceUpdate }

    /** Revokes the tokens of [uid] (every user when null) and sends them `force_logout`. */
    fun forceLogout(uid: String? = null) = synchronized(lock) {
        tokens.values.removeAll { uid == null || it == uid }
        conns.filter { uid == null || it.uid == uid }.forEach { it.send(ev("force_logout")) }
    }

    private fun handle(request: RecordedRequest): MockResponse {
        server.takeRequest(0, TimeUnit.MILLISECONDS)  // mockwebserver logs every request; keep that log empty
        return try {
            val call = Call(this, request)
            if (call.method == "GET" && call.seg == listOf("ws")) return synchronized(lock) { socket(call) }
            val (route, params) = routes.mapNotNull { r -> r.match(call.method, call.seg)?.let { r to it } }
                .minByOrNull { it.second.size } ?: fail(404, "no route ${call.method} ${call.url.encodedPath}")
            call.p = params
            reply(if (route.locked) synchronized(lock) { route.h(call) } else route.h(call))
        } catch (e: HttpError) {
            json(obj("error" to e.message), e.code)
        } catch (e: Exception) {
            json(obj("error" to e.toString()), 400)
        }
    }

    /** A handler's result: a MockResponse as is, JSON with 200, anything else 204 No Content. */
    private fun reply(r: Any?): MockResponse = when (r) {
        is MockResponse -> r
        is JsonElement -> json(r)
        else -> MockResponse().setResponseCode(204)
    }

    internal fun version() = obj(
        "versionCode" to latestCode, "versionName" to latestName,
        "downloadUrl" to "$baseUrl/downloads/meen-$latestCode.apk", "forceUpdate" to latestForce,
        "pendingUpdate" to false, "sha256" to latestApk?.let { sha256(it) },
    )

    internal fun download(name: String): MockResponse {
        val apk = latestApk.takeIf { name == "meen-$latestCode.apk" } ?: fail(404, "no such file")
        return bytes(apk, "application/vnd.android.package-archive")
    }

    /** Stores uploaded bytes and returns their public URL and sniffed MIME type. */
    internal fun store(data: ByteArray): Pair<String, String> {
        val id = rnd(16)
        val type = sniff(data)
        media[id] = data to type
        return "$baseUrl/media/$id" to type
    }

    internal fun get(path: String, locked: Boolean = true, h: Call.() -> Any?) { routes += Route("GET", path, locked, h) }
    internal fun post(path: String, locked: Boolean = true, h: Call.() -> Any?) { routes += Route("POST", path, locked, h) }
    internal fun put(path: String, h: Call.() -> Any?) { routes += Route("PUT", path, true, h) }
    internal fun patch(path: String, h: Call.() -> Any?) { routes += Route("PATCH", path, true, h) }
    internal fun delete(path: String, h: Call.() -> Any?) { routes += Route("DELETE", path, true, h) }
}

/** Runs the stand-in on its own: `main [port]` prints the base URL and serves until killed. */
fun main(args: Array<String>) {
    println(StubServer().start(args.firstOrNull()?.toInt() ?: 0))
    Thread.currentThread().join()
}

internal class Route(val method: String, path: String, val locked: Boolean, val h: Call.() -> Any?) {
    private val parts = path.trim('/').split('/')
    fun match(m: String, seg: List<String>): List<String>? {
        if (m != method || seg.size != parts.size) return null
        val out = mutableListOf<String>()
        for (i in parts.indices) if (parts[i].startsWith("{")) out += seg[i] else if (parts[i] != seg[i]) return null
        return out
    }
}

internal class HttpError(val code: Int, msg: String) : RuntimeException(msg)
internal fun fail(code: Int, msg: String): Nothing = throw HttpError(code, msg)

/** One request: decoded path segments, path params [p], the JSON body and the caller. */
internal class Call(val s: StubServer, val req: RecordedRequest) {
    val method = req.method ?: "GET"
    val url = req.requestUrl!!
    val seg = url.encodedPathSegments.filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
    var p: List<String> = emptyList()
    val raw: ByteArray = req.body.readByteArray()
    val body: JsonObject by lazy {
        runCatching { Json.parseToJsonElement(raw.decodeToString()).jsonObject }.getOrDefault(JsonObject(emptyMap()))
    }
    val token: String? = req.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
    /** The signed-in caller; 401 without a known token. */
    val me: User get() = token?.let { s.tokens[it] }?.let { s.users[it] } ?: fail(401, "unauthorized")

    fun q(name: String) = url.queryParameter(name)
    fun str(k: String) = (body[k] as? JsonPrimitive)?.contentOrNull
    fun text(k: String) = str(k)?.trim()?.takeIf { it.isNotEmpty() }
    fun bool(k: String) = (body[k] as? JsonPrimitive)?.booleanOrNull
    fun long(k: String) = (body[k] as? JsonPrimitive)?.longOrNull
    fun list(k: String) = (body[k] as? JsonArray)?.mapNotNull { it.jsonPrimitive.contentOrNull } ?: emptyList()

    /** The bytes of the first part of a multipart body. */
    fun file(): ByteArray {
        val boundary = req.getHeader("Content-Type")?.toMediaType()?.parameter("boundary") ?: fail(400, "not multipart")
        MultipartReader(Buffer().write(raw), boundary).use { r ->
            return r.nextPart()?.body?.readByteArray() ?: fail(400, "no file part")
        }
    }
}

internal fun jv(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to jv(it.value) })
    is Iterable<*> -> JsonArray(v.map { jv(it) })
    else -> error("not JSON: $v")
}
internal fun obj(vararg p: Pair<String, Any?>) = JsonObject(p.associate { it.first to jv(it.second) })
internal fun ev(type: String, vararg p: Pair<String, Any?>) = obj("type" to type, *p)

internal fun json(e: JsonElement, code: Int = 200): MockResponse = MockResponse().setResponseCode(code)
    .setHeader("Content-Type", "application/json; charset=utf-8").setBody(e.toString())
internal fun bytes(b: ByteArray, type: String): MockResponse =
    MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(b))

private val random = java.security.SecureRandom()
internal fun rnd(n: Int, chars: String = "abcdefghijklmnopqrstuvwxyz0123456789") =
    String(CharArray(n) { chars[random.nextInt(chars.length)] })
internal fun randomSeed() = 1L + random.nextInt(Int.MAX_VALUE - 1)
internal fun now() = System.currentTimeMillis()
internal fun sha256(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

internal fun sniff(b: ByteArray): String {
    fun at(i: Int, s: String) = b.size >= i + s.length && s.indices.all { b[i + it] == s[it].code.toByte() }
    return when {
        b.size > 2 && b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte() -> "image/jpeg"
        at(1, "PNG") -> "image/png"
        at(0, "GIF8") -> "image/gif"
        at(0, "RIFF") && at(8, "WEBP") -> "image/webp"
        at(4, "ftyp") -> "video/mp4"
        else -> "application/octet-stream"
    }
}
