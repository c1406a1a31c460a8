/*
 * Feeds pushes to MeenMessagingService the way Firebase delivers them, and checks the posted
 * notifications, the intent each one starts when tapped, token registration, AppLifecycle's
 * foreground tracking and message flow after a socket drop. push builds a RemoteMessage from key
 * pairs and calls onMessageReceived directly on a service that Robolectric creates once. notes
 * reads the shadow notification manager, and tap reads the intent saved in a notification's
 * content PendingIntent. joinedRoom onboards the user and joins a group owned by a peer, so pushes
 * and messages refer to a real room.
 */
package com.norsania.chat

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.norsania.chat.data.local.MuteStore
import com.norsania.chat.notification.AppLifecycle
import com.norsania.chat.notification.MeenMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<NorsaNiaApp>()
    /**
     * Created lazily, on first use, after the test has onboarded.
     */
    private val service by lazy { Robolectric.buildService(MeenMessagingService::class.java).create().get() }
    private fun notes() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    /**
     * savedIntent is the intent the notification's PendingIntent would start when tapped.
     */
    private fun tap(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent
    private fun token(uid: String) = synchronized(server.lock) { server.tokens.entries.first { it.value == uid }.key }

    /** Delivers a push with [data] as Firebase would. */
    private fun push(vararg data: Pair<String, String>) {
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
    }

    /** Onboards; a Peer's group "Hall" that the app's user joined; returns its id and the Peer. */
    private fun joinedRoom(): Pair<String, Peer> {
        onboard("Lina")
        val myToken = token(me()!!.uid)
        val peer = Peer("Omar")
        val code = peer.call("POST", "/rooms", """{"title":"Hall"}""").str("joinCode")
        // Joins with the user's own token; the room id comes from the join reply.
        return request("POST", "/rooms/join", """{"code":"$code"}""", myToken).str("id") to peer
    }

    @Test
    fun pushesPostTheirNotificationsExceptForMutedOrOnScreenRoomsAndATapOpensTheRoom() {
        val (room, _) = joinedRoom()
        // Setting pendingRoomId opens the room, and the message field showing confirms the room
        // screen is up.
        MainActivity.pendingRoomId.value = room
        waitText(s(R.string.type_message))
        push("type" to "message", "roomId" to room, "senderHandle" to "Omar", "text" to "seen here", "messageId" to "1")
        MuteStore.mute("muted-room")
        push("type" to "message", "roomId" to "muted-room", "senderHandle" to "Omar", "text" to "hush", "messageId" to "2")
        // Neither the push for the room on screen nor the push for the muted room posted a
        // notification.
        assertTrue(notes().isEmpty())
        push("type" to "message", "roomId" to "elsewhere", "senderHandle" to "Omar", "text" to "over there", "messageId" to "3")
        push("type" to "whisper", "title" to "A whisper", "text" to "psst", "threadId" to "7")
        push("type" to "room_created", "title" to "New chat", "text" to "joined", "roomId" to room)
        push("type" to "admin_notif", "title" to "Notice", "text" to "maintenance")
        push("type" to "version_update", "downloadUrl" to "${server.baseUrl}/downloads/meen-107.apk")
        val byTitle = notes().associateBy { it.extras.getString(Notification.EXTRA_TITLE) }
        // Set equality means each of the five remaining pushes posted exactly one notification and
        // nothing else was posted.
        assertEquals(setOf("Omar", "A whisper", "New chat", "Notice", service.getString(R.string.notif_update_title)), byTitle.keys)
        // A message notification opens the room named in its push.
        assertEquals("elsewhere", tap(byTitle["Omar"]!!).getStringExtra(MainActivity.EXTRA_ROOM_ID))
        assertTrue(tap(byTitle["A whisper"]!!).getBooleanExtra(MainActivity.EXTRA_OPEN_WHISPER_INBOX, false))
        assertEquals(Intent.ACTION_VIEW, tap(byTitle[service.getString(R.string.notif_update_title)]!!).action)
        // A tap on the room notification starts MainActivity with its intent: the room opens.
        val open = tap(byTitle["New chat"]!!)
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        rule.activityRule.scenario.close()
        // Launches a fresh activity with the notification's intent once the rule's activity is
        // closed, so the room must open from the intent alone.
        ActivityScenario.launch<MainActivity>(open)
        waitText(s(R.string.type_message))
        waitText("Hall")
    }

    @Test
    fun newTokenIsRegisteredWithTheServer() {
        onboard("Lina")
        val uid = me()!!.uid
        service.onNewToken("push-token-1")
        // The server maps each device token to the uid it was registered for.
        waitFor(15) { synchronized(server.lock) { server.devices["push-token-1"] } == uid }
    }

    @Test
    fun appLifecycleFollowsTheAppIntoTheForegroundAndBack() {
        // Closes the rule's activity so the scenario launched below is the only one.
        rule.activityRule.scenario.close()
        // Android creates the manifest's startup provider before the app starts; Robolectric doesn't, so the test does.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor { AppLifecycle.isInForeground() }
        // Moving to CREATED takes the activity out of the started state, which must count as
        // background.
        scenario.moveToState(Lifecycle.State.CREATED)
        waitFor { !AppLifecycle.isInForeground() }
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitFor { AppLifecycle.isInForeground() }
    }

    @Test
    fun afterTheSocketDropsAndComesBackMissedMessagesShowAndUnsentOnesGoOut() {
        val (room, peer) = joinedRoom()
        val uid = me()!!.uid
        MainActivity.pendingRoomId.value = room
        waitText(s(R.string.type_message), 15)
        // Waits until the server holds this user's socket subscribed to the room, so the drop
        // below affects a live subscription.
        waitFor(15) { synchronized(server.lock) { server.conns.any { it.uid == uid && room in it.rooms } } }
        // The server's address goes dead: the socket drops, reconnects and sends fail.
        unreachable {
            synchronized(server.lock) { server.conns.filter { it.uid == uid }.forEach { it.ws?.close(1001, "drop") } }
            type(s(R.string.type_message), "queued words")
            clickDesc(s(R.string.send))
            waitText("queued words")
            // The queued message shows locally though its send failed; the peer's message is
            // posted while this client cannot receive it.
            peer.call("POST", "/rooms/$room/messages", """{"text":"missed words"}""")
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            // Going back to the room list shows the reconnecting banner.
            waitText(s(R.string.conn_reconnecting))
        }
        // The banner goes away once the socket is back; reconnecting may take up to 30 s.
        waitFor(30) { !shown(s(R.string.conn_reconnecting)) }
        // Exactly one copy of the queued message reaches the server.
        waitFor(15) { synchronized(server.lock) { server.rooms[room]!!.messages.count { it.text == "queued words" } == 1 } }
        MainActivity.pendingRoomId.value = room
        waitText(s(R.string.type_message), 15)
        // Reopening the room shows the message missed while offline.
        waitText("missed words", 15)
    }
}
