/*
 * Gives the Robolectric chat tests a shared harness: a compose rule that launches MainActivity, a
 * pump loop that moves the compose clock, the main looper and wall time together, and
 * find-wait-act helpers built on that loop. One StubServer runs for the whole test run. Its
 * address is published through the norsania.server system property, and Peer objects act as other
 * users against it over REST and WebSocket. Server state is read under server.lock, and the peers
 * set keeps Peer accounts apart from the app's own account in me().
 */
package com.norsania.chat

import android.content.res.Configuration
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.norsania.stub.StubServer
import java.net.ServerSocket
import java.time.Duration
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Base of the job tests: the app as it starts (NorsaNiaApp, MainActivity) against the stand-in
 * server, driven through its screens; other users talk to the stand-in directly as [Peer]s.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
abstract class AppTest {
    /**
     * A new MainActivity is launched for every test; subclasses reach its scenario through
     * rule.activityRule to close it or to launch a fresh one.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /** Lets the app run for [ms]: the compose clock, the main looper and real time (network). */
    fun pump(ms: Long = 300) = repeat((ms / 50).toInt()) {
        // ms is split into 50 ms steps by integer division: the default 300 gives 6 steps, 250
        // gives 5, and anything under 50 runs none.
        rule.mainClock.advanceTimeBy(50)
        // Idling the main looper for the same span runs posted callbacks and delayed messages that
        // the compose clock alone would not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // The real sleep gives OkHttp threads and the StubServer time to answer, since their work
        // is not driven by either virtual clock.
        Thread.sleep(50)
    }

    /** A string in the app's saved language (Robolectric keeps the application's own in en-US). */
    fun s(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<NorsaNiaApp>().let {
        // A fresh Configuration carrying only the saved locale gives a context whose resources
        // resolve in the app's language, so lookups match the text actually on screen.
        it.createConfigurationContext(Configuration().apply { setLocale(Locale(LocaleStore.getLocale(it))) })
    }.getString(id, *args)

    /**
     * The match is by substring, so "hello" also counts a node showing "hello there"; tests pick
     * distinctive texts for that reason.
     */
    fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls the condition, then pumps 250 ms, up to secs × 4 times: the default 10 allows 40
     * checks over about 10 s of pumped time. It returns as soon as the condition holds.
     */
    fun waitFor(secs: Int = 10, condition: () -> Boolean) {
        repeat(secs * 4) { if (condition()) return; pump(250) }
        // error throws IllegalStateException, which waitText relies on to turn a timeout into an
        // assertion naming the missing text.
        error("timed out")
    }

    /**
     * Only the timeout's IllegalStateException is rewritten; any other failure inside the wait
     * passes through unchanged.
     */
    fun waitText(text: String, secs: Int = 10) = try {
        waitFor(secs) { shown(text) }
    } catch (e: IllegalStateException) {
        throw AssertionError("not shown: $text")
    }

    /**
     * Waits for the text and then takes the first substring match, so with several matches the
     * earliest node in the semantics tree is used.
     */
    fun node(text: String): SemanticsNodeInteraction {
        waitText(text)
        return rule.onAllNodesWithText(text, substring = true)[0]
    }

    /**
     * Every action helper pumps afterwards so the click's effects, including network replies, have
     * a chance to land before the next step.
     */
    fun click(text: String) { node(text).performClick(); pump() }

    fun longClick(text: String) { node(text).performTouchInput { longClick() }; pump() }

    /**
     * Same pattern as click, but finds the node by a substring of its content description, for
     * icon buttons that have no visible text.
     */
    fun clickDesc(desc: String) {
        waitFor { rule.onAllNodes(hasContentDescription(desc, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasContentDescription(desc, substring = true))[0].performClick(); pump()
    }

    /** Types into the text field showing [hint] (its placeholder, label or current text). */
    fun type(hint: String, text: String) {
        // hasSetTextAction limits the match to editable fields, so a label elsewhere on screen
        // with the same words is not picked.
        val field = hasSetTextAction() and hasText(hint, substring = true)
        waitFor { rule.onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(field)[0].performTextInput(text); pump()
    }

    /** First start: onboarding with [name], the policy, then the rooms screen. */
    fun onboard(name: String) {
        // Each step waits for its screen through click or type, so the order here must follow the
        // app's onboarding order.
        click(s(R.string.ob_skip))
        type(s(R.string.name_placeholder), name)
        click(s(R.string.onboard_get_started))
        click(s(R.string.policy_agree))
        // Onboarding counts as finished only once the StubServer holds a signed-in account that is
        // not a Peer.
        waitFor { me() != null }
    }

    /** FileProvider keeps the roots it found per process; each test has its own data dir. */
    @Before fun forgetFileProviderRoots() {
        // FileProvider's private static sCache is read by reflection; clearing it under its own
        // lock makes the next getUriForFile rebuild roots from this test's data directory.
        val roots = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        synchronized(roots.get(null)!!) { (roots.get(null) as HashMap<*, *>).clear() }
    }

    /** The app's own account on the stand-in, once signed in. */
    internal fun me() = synchronized(server.lock) {
        // An account counts as the app's when one of the StubServer's tokens maps to its uid and
        // it was not made by a Peer; the last such entry in the users map is returned, or null
        // before sign-in.
        server.users.values.lastOrNull { it.uid in server.tokens.values && it.uid !in peers }
    }

    /** Another user of the chat server, as a second device would be. */
    class Peer(handle: String) {
        /**
         * Each Peer signs up anonymously with the given handle when it is constructed; the JSON
         * reply carries its token and uid.
         */
        val user = call("POST", "/auth/anonymous", """{"handle":"$handle"}""").jsonObject
        val token = user.str("token")
        /**
         * Recording the uid in peers is what keeps this account out of me().
         */
        val uid = user.str("uid").also { peers += it }
        val events = mutableListOf<JsonObject>()

        /**
         * All Peer calls go through the shared request helper with this Peer's bearer token.
         */
        fun call(method: String, path: String, body: String? = null): JsonElement = request(method, path, body, token)

        /** Opens the realtime socket and records what the server sends. */
        fun connect(vararg rooms: String): WebSocket = http.newWebSocket(
            Request.Builder().url(server.baseUrl.replace("http", "ws") + "/ws").header("Authorization", "Bearer $token").build(),
            object : WebSocketListener() {
                // Each text frame is parsed as a JSON object; a frame that is not an object would
                // throw on the socket's thread.
                override fun onMessage(webSocket: WebSocket, text: String) {
                    // The listener runs on an OkHttp thread while tests read events, so both sides
                    // must synchronize on the list.
                    synchronized(events) { events += Json.parseToJsonElement(text).jsonObject }
                }
            },
        ).also { ws -> rooms.forEach { ws.send("""{"type":"subscribe","roomId":"$it"}""") } }
    }

    /**
     * Companion state is shared by every test in the run: one HTTP client, one peers set and one
     * StubServer.
     */
    companion object {
        val http = OkHttpClient()
        /**
         * A concurrent set, because Peers can add to it while me() reads it from the test thread.
         */
        val peers: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

        /** One stand-in for the test run; the app reads `norsania.server` whenever it builds a URL. */
        val server: StubServer by lazy { StubServer().also { System.setProperty("norsania.server", it.start()) } }

        /**
         * Touching server here starts it and sets norsania.server when the class is first loaded,
         * before any rule launches the activity.
         */
        init { server }

        fun request(method: String, path: String, body: String? = null, token: String? = null): JsonElement {
            val b = Request.Builder().url(server.baseUrl + path)
            token?.let { b.header("Authorization", "Bearer $it") }
            // Non-GET calls always send a JSON body, "{}" when none is given; GET gets a null body
            // through takeIf.
            b.method(method, (body ?: "{}").toRequestBody("application/json".toMediaType()).takeIf { method != "GET" })
            return http.newCall(b.build()).execute().use { r ->
                val text = r.body!!.string()
                // A non-2xx reply fails with the method, path, status and raw body, so a
                // server-side rejection shows its own message.
                check(r.isSuccessful) { "$method $path: ${r.code} $text" }
                // An empty reply becomes an empty JSON object, so callers always get an element
                // they can use.
                if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text)
            }
        }

        /** Runs [block] with the server's address dead: REST calls and reconnects fail, an open socket stays. */
        fun <T> unreachable(block: () -> T): T {
            // ServerSocket(0) picks a free port and closes it right away, so nothing listens there
            // and new connections are refused.
            System.setProperty("norsania.server", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
            // The property is always restored, even when block throws, so later tests reach the
            // live server again.
            try { return block() } finally { System.setProperty("norsania.server", server.baseUrl) }
        }

        /**
         * Throws when the key is missing; content gives the primitive's raw value without JSON
         * quotes, so ids and tokens come back as plain strings.
         */
        fun JsonElement.str(key: String) = jsonObject[key]!!.jsonPrimitive.content
    }
}
