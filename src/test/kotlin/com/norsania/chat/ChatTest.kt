/*
 * Runs end-to-end chat scenarios. Each test onboards the app's user through the UI, sets up a room
 * and a second user (Peer) directly on the StubServer, and drives the chat screen through
 * AppTest's helpers. It then checks both the screen and the server's stored state, read under
 * server.lock. openGroup, or the direct-room test's own setup, must run first because it sets
 * myUid and room, which msgs(), token() and post() read. Waits are bounded polls, so a scenario
 * fails with a timeout instead of hanging.
 */
package com.norsania.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.ToneGenerator
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import coil.imageLoader
import com.norsania.chat.data.local.MuteStore
import com.norsania.chat.data.local.SoundStore
import com.norsania.stub.newDirect
import java.io.File
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToneGenerator

class ChatTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<NorsaNiaApp>()
    /**
     * Both are lateinit and set during each test's setup; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var myUid: String
    private lateinit var room: String

    /**
     * Finds the app's token by looking up which token maps to myUid; first throws if the app is
     * not signed in.
     */
    private fun token() = synchronized(server.lock) { server.tokens.entries.first { it.value == myUid }.key }
    /**
     * toList copies the room's messages under the lock, so assertions iterate a snapshot the
     * server cannot change underneath them.
     */
    private fun msgs() = synchronized(server.lock) { server.rooms[room]!!.messages.toList() }
    private fun count(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size
    private fun descShown(desc: String) = rule.onAllNodes(hasContentDescription(desc)).fetchSemanticsNodes().isNotEmpty()
    /**
     * The text is pasted into JSON as is, so test texts avoid quotes and backslashes.
     */
    private fun post(peer: Peer, text: String) = peer.call("POST", "/rooms/$room/messages", """{"text":"$text"}""")

    /** Onboards; a Peer's group that the app's user joins after [before] ran (or the app's own, the Peer joining), then the app opens it. */
    private fun openGroup(mine: Boolean = false, before: (Peer) -> Unit = {}): Peer {
        onboard("Lina")
        myUid = me()!!.uid
        val peer = Peer("Omar")
        // In this branch the app's account creates the room over REST, not through the UI, and the
        // Peer joins; before runs once both are members.
        if (mine) {
            val code = request("POST", "/rooms", """{"title":"Hall"}""", token()).also { room = it.str("id") }.str("joinCode")
            peer.call("POST", "/rooms/join", """{"code":"$code"}""")
            before(peer)
        } else {
            // In this branch before runs before the app joins, so messages posted there already
            // exist when the app first opens the room.
            val code = peer.call("POST", "/rooms", """{"title":"Hall"}""").also { room = it.str("id") }.str("joinCode")
            before(peer)
            request("POST", "/rooms/join", """{"code":"$code"}""", token())
        }
        open()
        return peer
    }

    private fun open() {
        // The app watches pendingRoomId and navigates to that room; the composer placeholder
        // appearing is the sign that the room screen is up.
        MainActivity.pendingRoomId.value = room
        waitText(s(R.string.type_message), 15)
    }

    private fun send(text: String) {
        type(s(R.string.type_message), text)
        clickDesc(s(R.string.send))
    }

    /**
     * The node's top edge in root coordinates; a smaller value means higher on screen, which the
     * ordering checks use.
     */
    private fun top(text: String) = node(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun openRoomShowsMessagesOldestFirstAndNewOnesLive() {
        val peer = openGroup { p -> post(p, "first words"); post(p, "second words") }
        waitText("second words")
        assertTrue(top("first words") < top("second words"))
        post(peer, "live words")
        waitText("live words")
        assertTrue(top("second words") < top("live words"))
    }

    @Test
    fun sentMessageShowsAtOnceReachesTheServerAndAReplyShowsItsQuote() {
        val peer = openGroup { p -> post(p, "question here") }
        send("hello there")
        waitText("hello there")
        waitFor(15) { msgs().any { it.senderUid == myUid && it.text == "hello there" } }
        longClick("question here")
        click(s(R.string.reply_action))
        send("my answer")
        // The reply must point at the question's id on the server, not just quote its text.
        waitFor(15) { msgs().any { it.text == "my answer" && it.replyToId == msgs().first { m -> m.text == "question here" }.id } }
        // The question text shows at least twice: once in its own bubble and once as the quote
        // inside the reply.
        waitFor { shown("my answer") && count("question here") >= 2 }
        // The Peer's question was posted before the app joined, so it is the room's first message.
        assertEquals(peer.uid, msgs().first().senderUid)
    }

    @Test
    fun aPeerTypingShowsAndGoesAway() {
        val peer = openGroup()
        val typing = s(R.string.typing_one, peer.user.str("handle"))
        peer.connect(room).send("""{"type":"typing","roomId":"$room"}""")
        waitText(typing)
        // No stop event is sent; the indicator has to clear on its own within 15 s.
        waitFor(15) { !shown(typing) }
    }

    @Test
    fun reactionsCountForBothUsersAndRemovingOneLowersIt() {
        val peer = openGroup { p -> post(p, "react to me") }
        longClick("react to me")
        click("👍")
        waitText("👍 1")
        val id = msgs().first().id
        // The StubServer keeps one entry per reacting user under each emoji; an emoji nobody used
        // counts as 0.
        fun serverCount() = synchronized(server.lock) { server.messages[id]!!.reactions["👍"]?.size ?: 0 }
        waitFor { serverCount() == 1 }
        peer.call("POST", "/messages/$id/reactions", """{"emoji":"👍"}""")
        waitText("👍 2")
        // Tapping the chip that holds the app's own reaction removes it: 2 drops to 1, and the
        // server keeps only the Peer's.
        click("👍 2")
        waitText("👍 1")
        waitFor { serverCount() == 1 }
        val seen = peer.call("GET", "/rooms/$room/messages").jsonArray[0].jsonObject["reactions"]!!.jsonObject
        // The Peer's listing reports a count per emoji, and that count's JSON text is compared
        // with "1".
        assertEquals("1", seen["👍"].toString())
    }

    @Test
    fun editedOwnMessageShowsTheNewTextAndEdited() {
        openGroup()
        send("draft words")
        waitFor(15) { msgs().any { it.text == "draft words" } }
        longClick("draft words")
        click(s(R.string.edit_message))
        // The edit field is found by its prefilled text, and replacement overwrites it completely
        // rather than appending.
        rule.onAllNodes(hasSetTextAction() and hasText("draft words"))[0].performTextReplacement("final words")
        clickDesc(s(R.string.send))
        waitText("final words")
        waitText("(edited)")
        // single() also proves the edit changed the existing message instead of adding a new one.
        waitFor(15) { msgs().single().text == "final words" && msgs().single().editedAt != null }
    }

    @Test
    fun deletedOwnMessageGoesAwayForEveryone() {
        val peer = openGroup()
        send("oops words")
        waitFor(15) { msgs().any { it.text == "oops words" } }
        longClick("oops words")
        click(s(R.string.delete_message))
        waitFor(15) { !shown("oops words") && msgs().isEmpty() }
        assertEquals(0, peer.call("GET", "/rooms/$room/messages").jsonArray.size)
    }

    @Test
    fun scrollingUpLoadsOlderMessages() {
        // Zero padding gives every name two digits, so "msg-00" matches only the oldest message;
        // without it "msg-1" would also match msg-10 to msg-19.
        openGroup { p -> repeat(60) { post(p, "msg-" + "$it".padStart(2, '0')) } }
        waitText("msg-59", 15)
        // The oldest message must be missing at first, so the check below really needs older pages
        // to load.
        assertFalse(shown("msg-00"))
        // The message list is the first node that can scroll to an index, which is how a
        // LazyColumn shows in semantics.
        val list = rule.onAllNodes(hasScrollToIndexAction())[0]
        waitFor(20) {
            // Each swipe scrolls up toward older messages; the swiping repeats inside the wait
            // until msg-00 appears or 20 s pass.
            list.performTouchInput { swipeDown() }
            shown("msg-00")
        }
    }

    @Test
    fun searchListsTheMatchingMessages() {
        openGroup { p -> listOf("apple pie", "banana split", "apple juice").forEach { t -> post(p, t) } }
        waitText("banana split")
        clickDesc(s(R.string.search))
        type(s(R.string.search), "apple")
        waitFor(15) { shown("apple pie") && shown("apple juice") && !shown("banana split") }
    }

    @Test
    fun directRoomImagesWaitForBothConsentsThenAnImageIsUploadedAndShown() {
        onboard("Lina")
        myUid = me()!!.uid
        val peer = Peer("Omar")
        // The direct room is created straight in the StubServer, so the running app gets no notice
        // of it.
        room = synchronized(server.lock) { server.newDirect(myUid, peer.uid).id }
        // The app learns of the room from its list, as after a restart.
        rule.activityRule.scenario.close()
        // The fresh launch must find the room in the list it loads at start-up.
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitText("Omar")
        open()
        waitText(s(R.string.consent_banner_title))
        click(s(R.string.consent_allow))
        waitText(s(R.string.consent_waiting))
        // Attaching stays disabled while only the app's user has agreed.
        rule.onAllNodes(hasContentDescription(s(R.string.media_attach)))[0].assertIsNotEnabled()
        peer.call("POST", "/rooms/$room/consent/images")
        waitFor(15) { !shown(s(R.string.consent_banner_title)) }
        // The system picker can't run here: its answer is handed back as the activity result it would give.
        clickDesc(s(R.string.media_attach))
        // A 4×4 bitmap saved as PNG is enough to exercise the upload path.
        val png = File(app.cacheDir, "update/pick.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A content Uri the app's FileProvider types as PNG (its bytes come from the registered stream).
        val uri = FileProvider.getUriForFile(app, "${app.packageName}.provider", png)
        // Robolectric's content resolver returns this stream when the app opens the Uri.
        shadowOf(app.contentResolver).registerInputStream(uri, png.inputStream())
        // The attach click must already have asked for ACTION_GET_CONTENT; the test checks that
        // request and answers it with RESULT_OK and the Uri.
        scenario.onActivity { a ->
            val pick = shadowOf(a).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        waitFor(15) { msgs().any { it.senderUid == myUid && it.mediaUrl != null } }
        // The room was new, so the first message is the uploaded image.
        val url = msgs().first().mediaUrl!!
        // The picked PNG is re-encoded, and labelled, as JPEG.
        assertEquals("image/jpeg", msgs().first().mediaType)
        // The StubServer stores media under the last path segment of the returned URL.
        assertTrue(synchronized(server.lock) { server.media.containsKey(url.substringAfterLast('/')) })
        // The bubble's image is loaded once the list lays the new row out.
        waitFor(15) { rule.waitForIdle(); app.imageLoader.memoryCache!!.keys.any { it.key == url } }
    }

    @Test
    fun burnImageOpensOnceThenIsGoneForViewerAndSender() {
        val peer = openGroup()
        val up = peer.call("POST", "/rooms/$room/messages",
            """{"mediaUrl":"${server.baseUrl}/media/none?bd=1","mediaType":"image/png","burnAfterRead":true}""")
        val tap = s(R.string.burn_tap_to_view)
        // One tap opens the image, after which only the destroyed notice remains.
        click(tap)
        waitText(s(R.string.burn_destroyed), 15)
        assertFalse(shown(tap))
        // The message disappears from the server for the Peer as well, not only from the viewer's
        // screen.
        waitFor(15) { peer.call("GET", "/rooms/$room/messages").jsonArray.none { it.str("id") == up.str("id") } }
        assertFalse(shown(tap))
    }

    @Test
    fun selfDestructTextIsNeverShownAsText() {
        val peer = openGroup()
        // The toggle must be on before sending for the message to be stored with burn set.
        clickDesc(s(R.string.burn_toggle))
        send("secret words")
        waitFor(15) { msgs().any { it.text == "secret words" && it.burn } }
        waitText(s(R.string.burn_destroyed))
        peer.call("POST", "/rooms/$room/messages", """{"text":"their secret","burnAfterRead":true}""")
        // Both the app's own burn message and the Peer's show as the destroyed notice, hence at
        // least two.
        waitFor { count(s(R.string.burn_destroyed)) >= 2 }
        assertFalse(shown("secret words") || shown("their secret"))
    }

    @Test
    fun pinAndUnpinShowInThePinBar() {
        openGroup { p -> post(p, "pin me") }
        longClick("pin me")
        click(s(R.string.pin_message))
        waitText("📌")
        assertTrue(synchronized(server.lock) { server.rooms[room]!!.pinned } != null)
        clickDesc(s(R.string.unpin))
        waitFor(15) { !shown("📌") && synchronized(server.lock) { server.rooms[room]!!.pinned } == null }
    }

    @Test
    fun createdPollTakesAVoteAndShowsTheCounts() {
        openGroup()
        clickDesc(s(R.string.poll_new))
        type(s(R.string.poll_question), "Lunch?")
        type(s(R.string.poll_options), "Tea\nCoffee")
        click(s(R.string.poll_create))
        // Options are split on the newline and listed with numbers, so the second one reads "2.
        // Coffee".
        waitText("2. Coffee", 15)
        click("2. Coffee")
        // Votes map each uid to an option index counted from 0: Tea is 0, Coffee is 1.
        waitFor(15) { synchronized(server.lock) { server.polls.values.single().votes[myUid] } == 1 }
        // An exact match on "1" and "0" finds the count for each option after a single vote.
        waitFor { rule.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty() && rule.onAllNodesWithText("0").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun ownerKicksAMember() {
        val peer = openGroup(mine = true) { p -> post(p, "hi boss") }
        longClick("hi boss")
        click(s(R.string.kick_member))
        // A kick moves the Peer from the room's members into its kicked set.
        waitFor(15) { synchronized(server.lock) { peer.uid !in server.rooms[room]!!.members && peer.uid in server.rooms[room]!!.kicked } }
    }

    @Test
    fun anonymousModeMakesTheNextMessagesShowAsTheUnknownSender() {
        val peer = openGroup()
        // The button is described by its current mode; clicking it while off switches its
        // description to anon_mode_on.
        clickDesc(s(R.string.anon_mode_off))
        waitFor(15) { descShown(s(R.string.anon_mode_on)) }
        send("masked words")
        waitFor(15) { msgs().any { it.text == "masked words" && it.anon } }
        val seen = peer.call("GET", "/rooms/$room/messages").jsonArray.last()
        // The Peer sees the fixed literal handle the server gives anonymous messages, not Lina.
        assertEquals("\u0645\u062c\u0647\u0648\u0644", seen.str("senderHandle"))
    }

    @Test
    fun reportReachesTheServerAndABlockedUsersMessagesAreHidden() {
        val peer = openGroup { p -> post(p, "spam words") }
        longClick("spam words")
        // Matches the whole label rather than a substring.
        clickExact(s(R.string.report_message))
        waitFor(15) { synchronized(server.lock) { server.reports.any { it["messageId"].toString() == msgs()[0].id.toString() } } }
        longClick("spam words")
        click(s(R.string.block))
        // Blocking hides the Peer's messages on screen and records the Peer in the app user's
        // blocked set on the server.
        waitFor(15) { !shown("spam words") && synchronized(server.lock) { peer.uid in server.users[myUid]!!.blocked } }
    }

    @Test
    fun mutedRoomStaysMutedAfterARestart() {
        openGroup()
        clickDesc(s(R.string.mute))
        waitFor { MuteStore.isMuted(room) && descShown(s(R.string.unmute)) }
        rule.activityRule.scenario.close()
        // Reloading MuteStore from storage before relaunching shows the mute survives from disk,
        // not only in memory.
        MuteStore.init(app)
        ActivityScenario.launch(MainActivity::class.java)
        open()
        assertTrue(MuteStore.isMuted(room))
        waitFor { descShown(s(R.string.unmute)) }
    }

    @Test
    fun sendAndReceivePlayTheirSoundsOnlyWhileSoundsAreOn() {
        val peer = openGroup()
        fun tones() = ShadowToneGenerator.getPlayedTones().map { it.type() }
        val before = tones().size
        send("loud words")
        // Sending plays TONE_PROP_ACK and receiving plays TONE_PROP_BEEP; drop(before) ignores
        // tones from setup.
        waitFor { ToneGenerator.TONE_PROP_ACK in tones().drop(before) }
        post(peer, "loud reply")
        waitText("loud reply")
        waitFor { ToneGenerator.TONE_PROP_BEEP in tones().drop(before) }
        SoundStore.setEnabled(false)
        try {
            val quiet = tones().size
            send("quiet words")
            post(peer, "quiet reply")
            waitText("quiet reply")
            waitFor(15) { msgs().any { it.text == "quiet words" } }
            // No tone at all may be added while sounds are off; finally turns them back on, since
            // SoundStore settings outlive this test.
            assertEquals(quiet, tones().size)
        } finally {
            SoundStore.setEnabled(true)
        }
    }

    /**
     * Unlike click, this needs the node's text to equal the label exactly, not just contain it.
     */
    private fun clickExact(text: String) {
        waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText(text)[0].performClick(); pump()
    }
}
