/*
 * Runs the data layer's message, reaction, typing, session and join rules by building the
 * database, API client, realtime client and the three repositories by hand and driving them
 * against the shared server from AppTest. Each test signs in through the auth repository, and most
 * then call chat() to get a room with a peer in it and a socket the server has registered.
 * Assertions read rows through observeMessages and the outbox DAO, and they poll with waitFor
 * because echoes, retries and reconnects finish on other threads. The server's connection, token
 * and room maps are only touched while holding server.lock.
 */
package com.norsania.chat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.norsania.chat.AppTest.Companion.str
import com.norsania.chat.data.remote.ApiClient
import com.norsania.chat.data.remote.RealAuthRepository
import com.norsania.chat.data.remote.RealMessageRepository
import com.norsania.chat.data.remote.RealRoomRepository
import com.norsania.chat.data.remote.RealtimeClient
import com.norsania.chat.di.DatabaseModule
import com.norsania.chat.domain.model.MessageStatus
import com.norsania.chat.domain.repo.JoinOutcome
import com.norsania.chat.ui.components.ConnState
import java.net.URLEncoder
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The data layer's rules under the chat and rooms jobs, through the app's singletons built as
 * Hilt's factories build them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    /**
     * Shared across tests through AppTest, so anything a test changes on it, such as tokens or the
     * latest version, stays changed for later tests unless that test restores it.
     */
    private val server = AppTest.server
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val db = DatabaseModule.provideChatDatabase(ctx)
    private val api = ApiClient()
    private val realtime = RealtimeClient(api)
    /**
     * The construction order follows the constructor arguments: realtime needs the API client,
     * rooms needs realtime, and messages needs auth, so each line must come after the ones it
     * uses.
     */
    private val rooms = RealRoomRepository(api, realtime)
    private val auth = RealAuthRepository(api, realtime, rooms, db.messageDao(), db.outboxDao(), db.roomSyncDao(), ctx)
    private val messages = RealMessageRepository(api, realtime, rooms, auth, db.messageDao(), db.outboxDao(), db.roomSyncDao())

    @After fun tearDown() {
        // Stops the socket and cancels both repositories' scopes before closing the database, so
        // coroutines started on those scopes stop before the DAOs they use are closed.
        realtime.stop(); messages.scope.cancel(); rooms.scope.cancel(); db.close()
    }

    private fun waitFor(secs: Int = 15, condition: () -> Boolean) {
        // Checks every 100 ms, so secs * 10 tries: the default 15 gives 150 checks, about 15 s
        // plus the time the checks take. It returns on the first true check, and otherwise the
        // AssertionError fails the test.
        repeat(secs * 10) { if (condition()) return; Thread.sleep(100) }
        throw AssertionError("timed out")
    }

    /**
     * Takes only the first emission of the flow, which is a snapshot of the room's rows at the
     * moment of the call, not a live view.
     */
    private fun rows(room: String) = runBlocking { messages.observeMessages(room).first() }
    private fun outbox() = runBlocking { db.outboxDao().all() }

    /** Signs in, opens a room that a peer has joined and waits for the socket. */
    private fun chat(): Pair<AppTest.Peer, String> {
        val uid = runBlocking { auth.signInAnonymous("Dana") }.uid
        val peer = AppTest.Peer("Omar")
        val room = runBlocking { rooms.createRoom("Data", "group", null, true, emptyList()) }
        peer.call("POST", "/rooms/join", """{"code":"${room.joinCode}"}""")
        rows(room.id)
        // Waits for both sides: the client reports Online and the server holds a connection for
        // this uid. Events sent before both are true could miss this client.
        waitFor { realtime.state.value == ConnState.Online && synchronized(server.lock) { server.conns.any { it.uid == uid } } }
        return peer to room.id
    }

    @Test
    fun ownMessagesEndAsOneSentRowWhenTheEchoMeetsTheirUnconfirmedRow() {
        val (peer, room) = chat()
        // REST answer and socket echo both arrive; the peer's later message shows both were applied.
        val sent = runBlocking { messages.send(room, "hello") }
        peer.call("POST", "/rooms/$room/messages", """{"text":"after"}""")
        waitFor { rows(room).any { it.text == "after" } }
        // Exactly one "hello" row, with the id that send returned and status SENT, shows that the
        // REST answer and the socket echo were merged into one row rather than two.
        assertEquals(listOf(sent.id to MessageStatus.SENT), rows(room).filter { it.text == "hello" }.map { it.id to it.status })
        // The answer is lost though the server got the message: only the echo can confirm the row.
        val lost = AppTest.unreachable { runBlocking { messages.send(room, "again") } }
        assertEquals(MessageStatus.FAILED, lost.status)
        // Posts the same text with the failed row's clientId directly, as if the server had
        // received the lost send; that clientId is what lets the echo be matched to the FAILED
        // row.
        AppTest.request("POST", "/rooms/$room/messages", """{"text":"again","clientId":"${lost.clientId}"}""", api.token)
        waitFor { rows(room).any { it.text == "again" && it.status == MessageStatus.SENT } && outbox().isEmpty() }
        // One row means neither the echo nor the outbox retry added a second copy.
        assertEquals(1, rows(room).count { it.text == "again" })
    }

    @Test
    fun whileDisconnectedASendIsQueuedAndOnReconnectGoesOutOnceWithTheMissedMessages() {
        val (peer, room) = chat()
        val uid = auth.currentUser.value!!.uid
        AppTest.unreachable {
            // Closes this user's server-side sockets while the address is dead, so the client
            // drops to Reconnecting and cannot reconnect until the block ends.
            synchronized(server.lock) { server.conns.filter { it.uid == uid }.forEach { it.ws?.close(1001, "drop") } }
            waitFor { realtime.state.value == ConnState.Reconnecting }
            // Posted while the client is offline, so it can only arrive through the catch-up after
            // reconnecting.
            peer.call("POST", "/rooms/$room/messages", """{"text":"missed"}""")
            assertEquals(MessageStatus.FAILED, runBlocking { messages.send(room, "queued") }.status)
            assertEquals(MessageStatus.FAILED, rows(room).single { it.text == "queued" }.status)
            // The failed send leaves exactly one entry in the outbox for the retry after
            // reconnecting.
            assertEquals(1, outbox().size)
        }
        waitFor { rows(room).any { it.text == "queued" && it.status == MessageStatus.SENT } && outbox().isEmpty() }
        waitFor { rows(room).any { it.text == "missed" } }
        assertEquals(1, rows(room).count { it.text == "queued" })
        // One copy on the client and one on the server: the retry after reconnecting goes out
        // once.
        assertEquals(1, synchronized(server.lock) { server.rooms[room]!!.messages.count { it.text == "queued" } })
    }

    @Test
    fun aRoomWhoseFirstLoadFailedGetsItsLatestMessagesOnReconnect() {
        val uid = runBlocking { auth.signInAnonymous("Dana") }.uid
        val peer = AppTest.Peer("Omar")
        val room = runBlocking { rooms.createRoom("Data", "group", null, true, emptyList()) }
        peer.call("POST", "/rooms/join", """{"code":"${room.joinCode}"}""")
        waitFor { realtime.state.value == ConnState.Online }
        AppTest.unreachable {
            synchronized(server.lock) { server.conns.filter { it.uid == uid }.forEach { it.ws?.close(1001, "drop") } }
            waitFor { realtime.state.value == ConnState.Reconnecting }
            // 101 messages, numbered 0 to 100, are posted while the client is cut off, so "history
            // 100" is the newest.
            repeat(101) { peer.call("POST", "/rooms/${room.id}/messages", """{"text":"history $it"}""") }
            // The room has no rows yet, because its first load ran while the server was
            // unreachable.
            assertTrue(rows(room.id).isEmpty())
            Thread.sleep(1000)
        }
        // Waiting for the newest message, rather than for any row, checks that the reload after
        // reconnecting fetched the latest messages.
        waitFor { rows(room.id).any { it.text == "history 100" } }
    }

    @Test
    fun aServerErrorKeepsTheSessionAndARejectedTokenMovesTheSocketToTheNewUser() {
        val uid = runBlocking { auth.signInAnonymous("Dana") }.uid
        waitFor { realtime.state.value == ConnState.Online }
        // The profile call answers 503; anything else goes on to the stand-in.
        val busy = MockWebServer().apply { dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (request.path == "/auth/me") MockResponse().setResponseCode(503)
                else MockResponse().setBody(AppTest.request(request.method!!, request.path!!, request.body.readUtf8()).toString())
        } }
        busy.start()
        System.setProperty("norsania.server", busy.url("/").toString().trimEnd('/'))
        // The server property points at busy only for this call; finally restores the shared
        // server's URL and shuts busy down even if validateSession throws.
        try { runBlocking { auth.validateSession() } } finally { System.setProperty("norsania.server", server.baseUrl); busy.shutdown() }
        // A 503 on the profile call leaves the signed-in user unchanged.
        assertEquals(uid, auth.currentUser.value!!.uid)
        // Removing the uid from the token map makes the server reject the current token, so the
        // next validateSession signs in a new user.
        synchronized(server.lock) { server.tokens.values.remove(uid) }
        runBlocking { auth.validateSession() }
        val newUid = auth.currentUser.value!!.uid
        assertNotEquals(uid, newUid)
        // The socket must reconnect under the new uid, not stay with the old session.
        waitFor { synchronized(server.lock) { server.conns.any { it.uid == newUid } } }
    }

    @Test
    fun theProfanityFilterTakesShortEntriesAsWholeWordsOnly() {
        listOf("عكس الاتجاه", "الآخرين", "my cars", "a document", "analysis", "this exam")
            .forEach { assertFalse(it, ProfanityFilter.containsProfanity(it)) }
        listOf("كس", "ك س", "f u k", "you d1ck", "5harmota").forEach { assertTrue(it, ProfanityFilter.containsProfanity(it)) }
    }

    @Test
    fun reactionEventsApplyTheirDeltaAndDropAnEmojiAtZero() {
        val (peer, room) = chat()
        // The peer posts the message, and its id is read from the server's reply.
        val id = peer.call("POST", "/rooms/$room/messages", """{"text":"react"}""").str("id")
        fun row() = rows(room).single { it.id == id }
        waitFor { rows(room).any { it.id == id } }
        peer.call("POST", "/messages/$id/reactions", """{"emoji":"🔥"}""")
        runBlocking { messages.toggleReaction(room, id, "🔥", true) }
        // The peer's reaction and the user's own reaction each add 1, so the count reaches 2.
        waitFor { row().reactions == mapOf("🔥" to 2) }
        // myReactions lists only the user's own emoji, not the peer's.
        assertEquals(listOf("🔥"), row().myReactions)
        // The emoji is URL-encoded because it goes into the request path.
        peer.call("DELETE", "/messages/$id/reactions/" + URLEncoder.encode("🔥", "UTF-8"))
        runBlocking { messages.toggleReaction(room, id, "🔥", false) }
        // Once both reactions are removed the count reaches 0, and the emoji's key is removed from
        // the map rather than kept at 0.
        waitFor { row().reactions.isEmpty() }
        assertTrue(row().myReactions.isEmpty())
    }

    @Test
    fun aTypingPeerShowsAndExpiresAfterAboutFourSeconds() {
        val (peer, room) = chat()
        fun typing() = runBlocking { messages.observeTyping(room).first() }
        // The peer opens its own socket in the room and sends the typing event on it.
        val ws = peer.connect(room)
        ws.send("""{"type":"typing","roomId":"$room"}""")
        waitFor { typing() == listOf(peer.user.str("handle")) }
        val seen = System.currentTimeMillis()
        waitFor(10) { typing().isEmpty() }
        // The time is taken once the handle shows; the list must stay filled at least 3000 ms, and
        // it must empty within waitFor's limit of about 10 s.
        assertTrue(System.currentTimeMillis() - seen >= 3000)
        ws.close(1000, null)
    }

    @Test
    fun joinRefusalsMapToTheirOutcomes() = runBlocking {
        auth.signInAnonymous("Dana")
        val peer = AppTest.Peer("Omar")
        val locked = peer.call("POST", "/rooms", """{"title":"Locked","password":"pw"}""")
        val hidden = peer.call("POST", "/rooms", """{"title":"Hidden","isPublic":false}""")
        assertEquals(JoinOutcome.PasswordRequired, rooms.joinById(locked.str("id"), null))
        // A wrong password sent with the code also maps to PasswordRequired.
        assertEquals(JoinOutcome.PasswordRequired, rooms.joinByCode(locked.str("joinCode"), "wrong"))
        assertEquals(JoinOutcome.Forbidden, rooms.joinById(hidden.str("id"), null))
        // An unknown id and an unknown code both map to NotFound.
        assertEquals(JoinOutcome.NotFound, rooms.joinById("nope", null))
        assertEquals(JoinOutcome.NotFound, rooms.joinByCode("nope", null))
        assertTrue(rooms.joinById(locked.str("id"), "pw") is JoinOutcome.Joined)
    }
}
