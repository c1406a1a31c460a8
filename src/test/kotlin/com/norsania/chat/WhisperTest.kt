/*
 * Exercises whispers, the messages anonymous senders leave through a user's personal link. It
 * covers the owner's link, QR and short code, renewing them, the inbox settings and list, and the
 * sender's side opened from a link. Senders are simulated with unauthenticated server requests
 * through whisper, or through the app after open relaunches MainActivity with a VIEW intent. The
 * claim token returned on a first send identifies the sender's thread; passing it again continues
 * that thread instead of starting a new one.
 */
package com.norsania.chat

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

class WhisperTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<NorsaNiaApp>()
    private var scenario: ActivityScenario<MainActivity>? = null

    /** An anonymous sender's whisper to [slug] (continuing [claim]'s thread); gives thread id and claim token. */
    private fun whisper(slug: String, text: String, claim: String? = null): Pair<Long, String> {
        // A null claim interpolates as the bare word null, so the body carries "claimToken":null;
        // with claim abc it carries "claimToken":"abc".
        val r = request("POST", "/whisper/send/$slug", """{"text":"$text","claimToken":${claim?.let { "\"$it\"" }}}""")
        // threadId comes back as a string and is parsed to Long, the key type thread uses on
        // server.threads.
        return r.str("threadId").toLong() to r.str("claimToken")
    }

    private fun slugOf(p: Peer) = synchronized(server.lock) { server.users[p.uid]!!.slug }

    /**
     * Null once the thread is deleted on the server.
     */
    private fun thread(id: Long) = synchronized(server.lock) { server.threads[id] }

    /** Opens [link] as a browser would: MainActivity started with the VIEW intent. */
    private fun open(link: String) {
        (scenario ?: rule.activityRule.scenario).close()
        // The previous activity is closed first, so only the launched one is on screen.
        scenario = ActivityScenario.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainActivity::class.java))
    }

    private fun clickButton(text: String) {
        // Requires a click action, so the button is chosen over other nodes with the same text,
        // such as a title or placeholder.
        waitFor { rule.onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText(text) and hasClickAction())[0].performClick(); pump()
    }

    private fun sendWhisper(text: String) {
        type(s(R.string.whisper_compose_placeholder), text)
        clickButton(s(R.string.whisper_send_button))
        waitText(s(R.string.whisper_sent_success))
    }

    /** The text of the QR code on screen (light modules on a dark ground). */
    private fun qrText(): String {
        val view = rule.activity.window.decorView
        // The window is drawn into a software canvas, which gives real pixels only under native
        // graphics mode.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))
        // ALSO_INVERTED lets light-on-dark codes decode, and TRY_HARDER scans the full-screen
        // image more thoroughly; decode throws if no code is found.
        return MultiFormatReader().decode(image, mapOf(DecodeHintType.ALSO_INVERTED to true, DecodeHintType.TRY_HARDER to true)).text
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun myLinkShowsLinkQrAndShortCodeAndCopiesAndShares() {
        onboard("Lina")
        val u = me()!!
        val link = "https://norsania.example/u/${u.slug}"
        click(s(R.string.whisper_promo_cta))
        // The link is shown without its scheme.
        waitText(link.removePrefix("https://"))
        waitText(u.shortCode)
        // The QR decodes to the full link, scheme included.
        assertEquals(link, qrText())
        click(s(R.string.copy))
        assertEquals(link, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        click(s(R.string.share))
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the formatted string filled with the link and the short code.
        assertEquals(s(R.string.whisper_share_text, link, u.shortCode), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun renewingReplacesLinkAndCodeAndTheOldOnesFindNobody() {
        onboard("Rita")
        val u = me()!!
        val (oldSlug, oldCode) = u.slug to u.shortCode
        click(s(R.string.whisper_promo_cta))
        waitText(oldCode)
        click(s(R.string.regenerate))
        waitText(s(R.string.link_renewed))
        // u reads the current user again here, so after renewing it already holds the new slug and
        // short code.
        assertNotEquals(oldSlug, u.slug)
        waitText("/u/${u.slug}")
        waitText(u.shortCode)
        assertTrue(!shown(oldCode) && !shown(oldSlug))
        // Looking up either old identifier makes request throw.
        listOf(oldSlug, oldCode).forEach { assertTrue(runCatching { request("GET", "/u/$it/meta") }.isFailure) }
    }

    @Test
    fun settingsAreSavedOnTheServerAndShownAfterARestart() {
        onboard("Sara")
        val u = me()!!
        val switches = listOf(R.string.whisper_setting_open_inbox, R.string.whisper_setting_allow_images, R.string.whisper_setting_word_filter)
        click(s(R.string.whisper_promo_cta))
        // Each tap flips one switch; the expected values below mean they started open, allowed and
        // off.
        switches.forEach { clickDesc(s(it)) }
        // Waits for the server's saved values, not just the switches on screen.
        waitFor { !u.inboxOpen && !u.allowImages && u.wordFilter }
        rule.activityRule.scenario.close()
        // The relaunched screen must show the saved states.
        ActivityScenario.launch(MainActivity::class.java)
        click(s(R.string.whisper_promo_cta))
        waitText(s(R.string.whisper_setting_word_filter))
        val switch = { id: Int -> rule.onNode(hasContentDescription(s(id), substring = true)) }
        switch(R.string.whisper_setting_open_inbox).assertIsOff()
        switch(R.string.whisper_setting_allow_images).assertIsOff()
        switch(R.string.whisper_setting_word_filter).assertIsOn()
    }

    @Test
    fun inboxListsUnreadCountsMutesBlocksDeletesAndTheHomeBadgeCounts() {
        onboard("Ines")
        val slug = me()!!.slug
        val (a, ct) = whisper(slug, "hello from A")
        // Passing A's claim token continues A's thread, so A has two unread messages while B and C
        // have one each.
        whisper(slug, "again from A", ct)
        val b = whisper(slug, "hello from B").first
        val c = whisper(slug, "hello from C").first
        clickDesc(s(R.string.whisper_inbox_aria))
        val row = { text: String, unread: String -> rule.onAllNodes(hasText(text) and hasText(unread)).fetchSemanticsNodes().isNotEmpty() }
        waitFor { row("again from A", "2") && row("hello from B", "1") && row("hello from C", "1") }
        // Taps the options button inside the row that shows text.
        val menu = { text: String ->
            rule.onAllNodes(hasContentDescription(s(R.string.whisper_options_aria)) and hasAnyAncestor(hasText(text)))[0].performClick(); pump()
        }
        menu("hello from B"); click(s(R.string.mute))
        menu("hello from C"); click(s(R.string.block))
        waitFor { thread(b)!!.muted && thread(c)!!.blocked }
        menu("hello from C"); click(s(R.string.delete_conversation))
        waitFor { !shown("hello from C") && thread(c) == null }
        // Listing the inbox does not mark A read, so it still counts 2.
        assertEquals(2, thread(a)!!.unread)
        clickDesc(s(R.string.back))
        // Only the thread neither muted nor blocked counts.
        waitFor { rule.onAllNodes(hasContentDescription(s(R.string.whisper_inbox_aria)) and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun openingAThreadShowsItMarksItReadAndTheReplyReachesTheSender() {
        onboard("Tara")
        val (tid, ct) = whisper(me()!!.slug, "knock knock")
        clickDesc(s(R.string.whisper_inbox_aria))
        click("knock knock")
        waitText(s(R.string.whisper_title))
        // Opening the thread marks it read on the server.
        waitFor { thread(tid)!!.unread == 0 }
        type(s(R.string.whisper_reply_placeholder), "who is there")
        clickButton(s(R.string.send_short))
        // The sender sees the reply through the claim endpoint, using the thread id and claim
        // token.
        waitFor { "who is there" in request("GET", "/whisper/claim/$tid?token=$ct").toString() }
        // A reply that can't be sent comes back to the field and leaves no bubble behind.
        unreachable {
            type(s(R.string.whisper_reply_placeholder), "anyone?")
            clickButton(s(R.string.send_short))
            waitFor { rule.onAllNodes(hasSetTextAction() and hasText("anyone?")).fetchSemanticsNodes().isNotEmpty() }
            // The field is the only node left with this text, so no sent bubble remains.
            assertEquals(1, rule.onAllNodes(hasText("anyone?")).fetchSemanticsNodes().size)
        }
    }

    @Test
    fun aSenderOpeningALinkSeesTheLandingAClosedInboxOrNotFound() {
        val owner = Peer("Omar")
        // No one is signed in here; the link alone opens the owner's landing with the compose
        // field.
        open("meen://u/${slugOf(owner)}")
        waitText("@Omar")
        waitText(s(R.string.whisper_compose_placeholder))
        // The owner closes the inbox, so the next open of the same link shows the closed message
        // with the handle.
        owner.call("PATCH", "/whisper/me/settings", """{"inboxOpen":false}""")
        open("https://norsania.example/u/${slugOf(owner)}")
        waitText(s(R.string.whisper_inbox_closed_msg, owner.user.str("handle")))
        open("meen://u/nosuchlink")
        waitText(s(R.string.link_not_found))
    }

    @Test
    fun sendingAWhisperReachesTheOwnerAndSendingAgainContinuesTheThread() {
        val owner = Peer("Nora")
        open("meen://u/${slugOf(owner)}")
        sendWhisper("first whisper")
        click(s(R.string.send_again))
        sendWhisper("second whisper")
        val inbox = owner.call("GET", "/whisper/inbox").jsonArray
        assertEquals(1, inbox.size)
        // Both sends land in one inbox thread, in the order sent.
        assertEquals(listOf("first whisper", "second whisper"), thread(inbox[0].str("id").toLong())!!.msgs.map { it.text })
    }

    @Test
    fun theSendersConversationShowsTheOwnersRepliesAndAnswers() {
        val owner = Peer("Hana")
        open("meen://u/${slugOf(owner)}")
        sendWhisper("hello owner")
        // The owner's inbox holds only this thread, so its first entry is the one just started.
        val tid = owner.call("GET", "/whisper/inbox").jsonArray[0].str("id")
        owner.call("POST", "/whisper/thread/$tid/reply", """{"text":"hi stranger"}""")
        click(s(R.string.open_conversation))
        waitText("hi stranger")
        type(s(R.string.reply_placeholder_short), "hi owner")
        clickButton(s(R.string.send_short))
        waitText("hi owner")
        assertTrue("hi owner" in owner.call("GET", "/whisper/thread/$tid").toString())
        owner.call("POST", "/whisper/thread/$tid/reply", """{"text":"still there?"}""")
        waitText("still there?")
        // Once blocked, a refused reply is reported and stays in the field.
        owner.call("POST", "/whisper/thread/$tid/block")
        type(s(R.string.reply_placeholder_short), "hello?")
        clickButton(s(R.string.send_short))
        // The failure shows as a toast with the send_failed text.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.send_failed) }
        assertTrue(rule.onAllNodes(hasSetTextAction() and hasText("hello?")).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun aSignedInSenderWithAClaimTokenOpensADirectChatWithTheOwner() {
        onboard("Sami")
        val uid = me()!!.uid
        val owner = Peer("Yara")
        val (tid, ct) = whisper(slugOf(owner), "psst")
        // The ct parameter carries the claim token, letting the signed-in sender open a direct
        // chat from the whisper thread.
        open("meen://u/${slugOf(owner)}?ct=$ct")
        // The chat (its room-info button) opens, titled with the owner's handle.
        waitFor { rule.onAllNodes(hasContentDescription(s(R.string.room_info))).fetchSemanticsNodes().isNotEmpty() }
        waitText("Yara")
        val room = synchronized(server.lock) { server.rooms.values.single { it.kind == "direct" && it.pair.toSet() == setOf(uid, owner.uid) } }
        // The thread now points to the direct room of the two users; single fails unless exactly
        // one such room exists.
        assertEquals(room.id, thread(tid)!!.roomId)
    }
}
