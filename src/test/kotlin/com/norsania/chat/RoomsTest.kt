/*
 * Covers the rooms home screen and the ways into a room: tabs and ordering, unread counts, pull to
 * refresh, pinning, creating, joining by code, browsing, random matching and invite links. Most
 * tests seed rooms through the server API with the user's own token from tokenOf. They then
 * relaunch MainActivity through restart so the app loads that state at start. Assertions compare
 * semantics bounds and text on screen, and read the server's maps under server.lock to confirm
 * each action reached it.
 */
package com.norsania.chat

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norsania.chat.data.local.FavoritesStore
import com.norsania.chat.data.local.UiPrefs
import com.norsania.chat.ui.feature.rooms.RandomMatchState
import com.norsania.chat.ui.feature.rooms.RandomMatchViewModel
import com.norsania.stub.newDirect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class RoomsTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<NorsaNiaApp>()
    /**
     * The activity from the latest restart. It is null until the first restart, when the rule's
     * own scenario is the one to close.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    /** A new MainActivity launch (with [uri] as an ACTION_VIEW link), as after a restart. */
    private fun restart(uri: String? = null) {
        (scenario ?: rule.activityRule.scenario).close()
        // With a uri, the launch carries an ACTION_VIEW intent aimed explicitly at MainActivity,
        // as a tapped link arrives; without one it is a plain launch.
        scenario = ActivityScenario.launch(
            uri?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it), app, MainActivity::class.java) }
                ?: Intent(app, MainActivity::class.java),
        )
    }

    /**
     * Looks up the session token for a uid; first throws if the uid has no token.
     */
    private fun tokenOf(uid: String) = synchronized(server.lock) { server.tokens.entries.first { it.value == uid }.key }
    private fun top(text: String) = node(text).fetchSemanticsNode().boundsInRoot.top
    private fun descShown(desc: String) = rule.onAllNodes(hasContentDescription(desc)).fetchSemanticsNodes().isNotEmpty()
    private fun clickExact(text: String) {
        waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        // When several nodes carry the text, the last one in semantics order is clicked, instead
        // of failing as a single-node match would.
        rule.onAllNodesWithText(text).run { get(fetchSemanticsNodes().size - 1) }.performClick(); pump()
    }
    private fun retype(hint: String, text: String) {
        // Replaces the whole content of the first editable node whose text contains hint. In the
        // browse test, the field holding "corner" becomes "jazz".
        rule.onAllNodes(hasSetTextAction() and hasText(hint, substring = true))[0].performTextReplacement(text); pump()
    }
    private fun browse() {
        clickDesc(s(R.string.browse_rooms))
        // Once the groups tab label is gone, the browse screen has replaced the home list.
        waitFor { !shown(s(R.string.rooms_section_groups)) }
    }
    private fun member(roomId: String, uid: String) = synchronized(server.lock) { uid in server.rooms[roomId]!!.members }

    @Test
    fun myRoomsShowInTheirTabsNewestFirstWithUnreadCountsAndTheConnectionBanner() {
        onboard("Nadia")
        val me = me()!!
        val peer = Peer("Omar")
        // Omar creates both rooms as private, and Nadia joins each by code with her own token, so
        // Beta den is joined after Alpha den.
        val (alpha, beta) = listOf("Alpha den", "Beta den").map { title ->
            val r = peer.call("POST", "/rooms", """{"title":"$title","isPublic":false}""")
            request("POST", "/rooms/join", """{"code":"${r.str("joinCode")}"}""", tokenOf(me.uid)).str("id")
        }
        synchronized(server.lock) { server.newDirect(me.uid, peer.uid) }
        restart()
        // The direct room with Omar shows on the tab open at start; the group rooms appear only
        // after switching to the groups tab.
        waitText("Omar")
        assertFalse(shown("Alpha den"))
        click(s(R.string.rooms_section_groups))
        // Newest first: Beta den was joined last, so it sits above Alpha den.
        assertTrue(top("Beta den") < top("Alpha den"))
        // Two messages from Omar make Alpha den the most recent, moving it above Beta den with an
        // unread count of 2 on its row.
        repeat(2) { peer.call("POST", "/rooms/$alpha/messages", """{"text":"hello $it"}""") }
        waitText("hello 1")
        assertTrue(top("Alpha den") < top("Beta den"))
        assertTrue(rule.onAllNodes(hasText("Alpha den", substring = true) and hasText("2")).fetchSemanticsNodes().isNotEmpty())

        val token = tokenOf(me.uid)
        // Dropping the token and closing the uid's sockets with code 1001 forces a reconnect that
        // the server refuses, which brings up the reconnecting banner.
        synchronized(server.lock) { server.tokens.remove(token); server.conns.filter { it.uid == me.uid }.forEach { it.ws?.close(1001, null) } }
        waitText(s(R.string.conn_reconnecting))
        synchronized(server.lock) { server.tokens[token] = me.uid }
        waitFor(15) { !shown(s(R.string.conn_reconnecting)) }
    }

    @Test
    fun pullingRefreshesTheRoomsAndTheTrendingRooms() {
        onboard("Yara")
        val me = me()!!
        waitText(s(R.string.empty_rooms_title))
        // Lets the first load finish, so rooms created afterwards can only show up through a
        // refresh.
        pump(1000)
        val peer = Peer("Zaid")
        val hot = peer.call("POST", "/rooms", """{"title":"Trend hall"}""").str("id")
        // Trend hall is public and gets twenty messages. Fresh hall is private and is created with
        // Yara's token rather than through the UI.
        repeat(20) { peer.call("POST", "/rooms/$hot/messages", """{"text":"m$it"}""") }
        request("POST", "/rooms", """{"title":"Fresh hall","isPublic":false}""", tokenOf(me.uid))
        pump(1000)
        assertFalse(shown("Trend hall") || shown("Fresh hall"))
        // A downward swipe from 40% of the height to the bottom is the pull that refreshes.
        rule.onRoot().performTouchInput { swipeDown(startY = height * 0.4f, endY = bottom) }
        waitText("Trend hall", 15)
        click(s(R.string.rooms_section_groups))
        waitText("Fresh hall")
        click("Trend hall")
        waitText(s(R.string.browse_title))
    }

    @Test
    fun longPressPinsARoomToTheTopAndItStaysAfterARestart() {
        onboard("Farah")
        val token = tokenOf(me()!!.uid)
        request("POST", "/rooms", """{"title":"Old nest","isPublic":false}""", token)
        Thread.sleep(10)  // a later updatedAt
        request("POST", "/rooms", """{"title":"New nest","isPublic":false}""", token)
        restart()
        click(s(R.string.rooms_section_groups))
        assertTrue(top("New nest") < top("Old nest"))
        longClick("Old nest")
        waitText("\u2605 Old nest")
        assertTrue(top("Old nest") < top("New nest"))
        FavoritesStore.init(app)
        // The pin is still there after a fresh launch, so it is kept beyond the activity.
        restart()
        click(s(R.string.rooms_section_groups))
        waitText("\u2605 Old nest")
        assertTrue(top("Old nest") < top("New nest"))
    }

    @Test
    fun whisperPromoLeadsToMyLinkAndItsCloseHidesItForGood() {
        onboard("Hana")
        val me = me()!!
        click(s(R.string.whisper_promo_title))
        waitText(me.slug)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        click("\u2715")
        waitFor { !shown(s(R.string.whisper_promo_title)) }
        UiPrefs.init(app)
        restart()
        waitText(s(R.string.empty_rooms_title))
        assertFalse(shown(s(R.string.whisper_promo_title)))
    }

    @Test
    fun createdRoomHasItsSettingsOpensAndIsListed() {
        onboard("Iman")
        val me = me()!!
        click(s(R.string.home_fab_create))
        type(s(R.string.room_name), "Chess club")
        type(s(R.string.password_optional), "pw1")
        clickExact(s(R.string.visibility_private))
        click("Gaming")
        click(s(R.string.mode_chaos))
        click(s(R.string.create_room))
        waitFor { descShown(s(R.string.room_info)) }
        val room = synchronized(server.lock) { server.rooms.values.single { it.title == "Chess club" } }
        // One list comparison checks password, visibility, tags, mode kind and the creator's role
        // together; single fails if zero or several rooms carry the title.
        assertEquals(listOf("pw1", false, listOf("Gaming"), "chaos", "owner"),
            listOf(room.password, room.isPublic, room.tags, room.kind, room.members[me.uid]))
        clickDesc(s(R.string.back))
        click(s(R.string.rooms_section_groups))
        waitText("Chess club")
    }

    @Test
    fun joinByCodeSaysWhenTheCodeIsWrongAndAsksAProtectedRoomsPassword() {
        onboard("Jamal")
        val me = me()!!
        val room = Peer("Karim").call("POST", "/rooms", """{"title":"Locked hall","password":"s3cret"}""")
        click(s(R.string.home_fab_create))
        clickExact(s(R.string.tab_join))
        type(s(R.string.join_code), "nope")
        click(s(R.string.join_room))
        // An unknown code reports not found and stays on the join form, so the same field can be
        // retyped.
        waitText(s(R.string.invite_not_found))
        retype(s(R.string.join_code), room.str("joinCode"))
        click(s(R.string.join_room))
        // The right code for a password-protected room asks for the password before joining.
        waitText(s(R.string.password_prompt_sub))
        type(s(R.string.password_if_needed), "s3cret")
        click(s(R.string.join_room))
        waitFor { descShown(s(R.string.room_info)) }
        assertTrue(member(room.str("id"), me.uid))
    }

    @Test
    fun huntWaitsForAnotherUserBothLandInOneDirectRoomAndCancelLeavesTheQueue() {
        onboard("Laila")
        val me = me()!!
        val peer = Peer("Majid")
        // True while the server holds this user in its random-match queue.
        fun waiting() = synchronized(server.lock) { me.uid in server.waiters }
        click(s(R.string.random_match_fab))
        waitFor(15) { waiting() }
        click(s(R.string.cancel))
        waitFor { !waiting() }
        // A search cancelled while its request is in flight stays cancelled (the random-match sheet's view model).
        lateinit var hunt: RandomMatchViewModel
        rule.activityRule.scenario.onActivity { hunt = ViewModelProvider(it)[RandomMatchViewModel::class.java] }
        hunt.startSearch(false)
        waitFor(15) { waiting() }
        hunt.cancel()
        waitFor { !waiting() }
        pump(1000)
        // Still Idle a second after the cancel, so no late reply to the search request revived it.
        assertEquals(RandomMatchState.Idle, hunt.state.value)
        click(s(R.string.random_match_fab))
        waitFor(15) { waiting() }
        // With Laila waiting, Majid's random request pairs the two. The returned room id is the
        // room the app opens from the matched button.
        val room = peer.call("POST", "/rooms/random", """{"anon":false}""").str("id")
        click(s(R.string.matched_cta))
        waitText("Majid", 15)
        assertTrue(descShown(s(R.string.room_info)))
        assertEquals(setOf(me.uid, peer.uid), synchronized(server.lock) { server.rooms[room]!!.pair.toSet() })
    }

    @Test
    fun browseListsPublicRoomsSearchedByTextAndFilteredByTag() {
        onboard("Nour")
        val peer = Peer("Omid")
        peer.call("POST", "/rooms", """{"title":"Chess corner","tags":["Gaming"]}""")
        peer.call("POST", "/rooms", """{"title":"Jazz corner","tags":["Music"]}""")
        peer.call("POST", "/rooms", """{"title":"Hidden corner","isPublic":false}""")
        browse()
        type(s(R.string.browse_search_hint), "corner")
        waitText("Chess corner")
        waitText("Jazz corner")
        // The private room stays out of the results even though its title matches.
        assertFalse(shown("Hidden corner"))
        click(s(R.string.filter_gaming))
        waitFor { !shown("Jazz corner") }
        assertTrue(shown("Chess corner"))
        click(s(R.string.tag_all))
        // Lowercase "jazz" still finds Jazz corner, so the search ignores case.
        retype("corner", "jazz")
        waitFor { !shown("Chess corner") }
        assertTrue(shown("Jazz corner"))
    }

    // Wider than 320dp, a text field in a dialog never gets idle under Robolectric (robolectric#8460).
    @Test
    @Config(qualifiers = "w320dp-h891dp-xhdpi")
    fun joiningAListedRoomOpensItOrAsksItsPasswordFirst() {
        onboard("Rami")
        val me = me()!!
        val peer = Peer("Sami")
        val open = peer.call("POST", "/rooms", """{"title":"Open lounge"}""").str("id")
        val secret = peer.call("POST", "/rooms", """{"title":"Secret lounge","password":"opensesame"}""").str("id")
        browse()
        type(s(R.string.browse_search_hint), "lounge")
        click("Open lounge")
        waitFor { descShown(s(R.string.room_info)) }
        assertTrue(member(open, me.uid))
        clickDesc(s(R.string.back))
        browse()
        type(s(R.string.browse_search_hint), "lounge")
        click("Secret lounge")
        // A protected listed room asks for its password first; joining follows only once it is
        // entered.
        waitText(s(R.string.password_prompt_sub))
        type(s(R.string.password_placeholder), "opensesame")
        clickExact(s(R.string.invite_join))
        waitFor { descShown(s(R.string.room_info)) }
        assertTrue(member(secret, me.uid))
    }

    @Test
    fun inviteLinksOpenThePreviewJoinOpensTheRoomAndAnUnknownCodeIsNotFound() {
        onboard("Tala")
        val me = me()!!
        val room = Peer("Umar").call("POST", "/rooms", """{"title":"Invite hall"}""")
        // The join-code link opens a preview titled with the room before anything is joined.
        restart("meen://join/${room.str("joinCode")}")
        waitText("Invite hall")
        clickExact(s(R.string.invite_join))
        waitFor { descShown(s(R.string.room_info)) }
        assertTrue(member(room.str("id"), me.uid))
        // An https invite link with a code the server lacks ends on the not-found message.
        restart("https://norsania.example/invite/nope42")
        waitText(s(R.string.invite_not_found))
    }

    @Test
    fun roomInfoCopiesTheCodeAndSharesTheInviteLink() {
        onboard("Wafa")
        val code = request("POST", "/rooms", """{"title":"Share hall"}""", tokenOf(me()!!.uid)).str("joinCode")
        restart()
        click(s(R.string.rooms_section_groups))
        click("Share hall")
        clickDesc(s(R.string.room_info))
        click("copy")
        assertEquals(code, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        clickDesc("Share invite link")
        // Sharing starts a chooser. Its wrapped EXTRA_INTENT is the ACTION_SEND that carries the
        // invite URL built from the code.
        val chooser = shadowOf(app).nextStartedActivity
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(AppUrls.inviteUrl(code), send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
