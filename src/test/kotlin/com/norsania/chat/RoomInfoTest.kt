/*
 * Drives the room info screen end to end. Each test onboards a user, creates a room through the
 * UI, and lets peers join through the server API by join code. It then checks what the info screen
 * shows and what its actions change on the server. Server maps are read under server.lock, because
 * the server changes them while the app talks to it.
 */
package com.norsania.chat

import android.content.ClipboardManager
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RoomInfoTest : AppTest() {
    /** The app creates [title] from the rooms screen (which opens its chat); [peers] join it by code. */
    private fun createRoom(title: String, vararg peers: Peer): String {
        click(s(R.string.home_fab_create))
        type(s(R.string.room_name), title)
        click(s(R.string.create_room))
        // Creation goes through the app's own request, so this waits until the server holds the
        // room before reading it. Titles are unique within a test, so first picks that room.
        waitFor { synchronized(server.lock) { server.rooms.values.any { it.title == title } } }
        val room = synchronized(server.lock) { server.rooms.values.first { it.title == title } }
        // Each peer joins with the room's join code, adding one member per peer: one peer gives 2
        // members.
        peers.forEach { it.call("POST", "/rooms/join", """{"code":"${room.joinCode}"}""") }
        waitText(title)
        return room.id
    }

    /**
     * onNodeWithText needs exactly one match, so this fails if the text appears on more than one
     * node.
     */
    private fun clickExact(text: String) { waitText(text); rule.onNodeWithText(text).performClick(); pump() }

    /**
     * Substring match, so a node counts when its content description merely contains desc.
     */
    private fun count(desc: String) = rule.onAllNodes(hasContentDescription(desc, substring = true)).fetchSemanticsNodes().size

    @Test
    fun roomInfoShowsTitleCodeAndMembers() {
        onboard("Olga")
        val roomId = createRoom("Garden", Peer("Pia"))
        clickDesc(s(R.string.room_info))
        waitText("2 members")
        // The member count sits under the title.
        assertTrue(node("2 members").fetchSemanticsNode().boundsInRoot.top >= node("Garden").fetchSemanticsNode().boundsInRoot.bottom)
        val code = synchronized(server.lock) { server.rooms[roomId]!!.joinCode!! }
        waitText(code)
        waitText("Pia")
        assertTrue(shown("Olga"))
        clickExact("copy")
        val clipboard = ApplicationProvider.getApplicationContext<NorsaNiaApp>().getSystemService(ClipboardManager::class.java)
        assertEquals(code, clipboard!!.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun leavingRemovesTheRoomAndReturnsToTheList() {
        onboard("Lena")
        val uid = me()!!.uid
        val roomId = createRoom("Porch", Peer("Lars"))
        clickDesc(s(R.string.room_info))
        // A leave that fails (the server unreachable) keeps the room and its details.
        unreachable { click("leave room"); pump(1000) }
        assertTrue(shown("leave room") && synchronized(server.lock) { uid in server.rooms[roomId]!!.members })
        click("leave room")
        waitText(s(R.string.empty_rooms_title))
        assertFalse(synchronized(server.lock) { uid in server.rooms[roomId]!!.members })
    }

    @Test
    fun ownerDeletesTheRoomAfterConfirmingForEveryMember() {
        onboard("Dora")
        val peer = Peer("Dan")
        val roomId = createRoom("Attic", peer)
        // Dan holds a live connection to the room so that he can receive the room_deleted event
        // checked at the end.
        peer.connect(roomId)
        clickDesc(s(R.string.room_info))
        click("delete room")
        waitText(s(R.string.delete_room_confirm))
        // The confirmation is showing and the room still exists, so nothing is deleted before
        // confirming.
        assertTrue(synchronized(server.lock) { roomId in server.rooms })
        // A delete that fails (the server unreachable) keeps the room and its details.
        unreachable { clickExact(s(R.string.delete_room_action)); pump(1000) }
        assertTrue(synchronized(server.lock) { roomId in server.rooms })
        click("delete room")
        clickExact(s(R.string.delete_room_action))
        waitText(s(R.string.empty_rooms_title))
        assertFalse(synchronized(server.lock) { roomId in server.rooms })
        waitFor { synchronized(peer.events) { peer.events.any { it.str("type") == "room_deleted" } } }
    }

    @Test
    fun membersListShowsRoleAndOnlineState() {
        onboard("Mona")
        val mia = Peer("Mia")
        val roomId = createRoom("Cellar", mia, Peer("Max"))
        mia.connect(roomId)
        clickDesc(s(R.string.room_info))
        clickExact("members")
        // Three members: Mona as owner plus the two peers who joined by code.
        waitText("Members (3)")
        assertTrue(shown("@Mia") && shown("@Max") && shown("Owner"))
        // Mona (in the chat) and Mia are online, Max is not.
        waitFor { count("Online") == 2 && count("Offline") == 1 }
    }
}
