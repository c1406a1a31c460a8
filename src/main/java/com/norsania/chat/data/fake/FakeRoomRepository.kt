/*
 * Keeps an in-memory, seeded list of chat rooms and per-room member lists in two state flows and
 * serves them through the room repository contract. The observe methods map the flows, so each
 * change to the room list reaches observers as a fresh emission. Room changes go through
 * whole-list updates. Joins are lookups against the current list, and browsing and previews filter
 * it. No method in this class changes the member map after seeding.
 */
package com.norsania.chat.data.fake

import com.norsania.chat.domain.model.Member
import com.norsania.chat.domain.model.MemberRole
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.model.RoomKind
import com.norsania.chat.domain.model.RoomPreview
import com.norsania.chat.domain.repo.JoinOutcome
import com.norsania.chat.domain.repo.RoomRepository
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Being a singleton lets every injection point share the same room state.
 */
@Singleton
class FakeRoomRepository @Inject constructor() : RoomRepository {

    // Bot identities that simulate other ghosts in seeded rooms
    companion object {
        val BOT_WRAITH = Member("bot-wraith", "Wraith-0001", 111L, MemberRole.MEMBER)
        val BOT_CIPHER = Member("bot-cipher", "Cipher-Node-42", 222L, MemberRole.MEMBER)
        val BOT_SPECTRE = Member("bot-spectre", "Spectre-Drift-77", 333L, MemberRole.ADMIN)

        /**
         * Holds the same ids, in the same order, as the rooms built by seedRooms.
         */
        val ROOM_IDS = listOf("room-general", "room-offtopic", "room-dev", "room-signals", "room-ghosts", "room-direct1")

        /**
         * Timestamps are offsets from construction time, so relative ages stay fixed: General is 1
         * minute old, the direct room 2, Off-Topic 5, Development 10, Signal Room 15 and Ghosts
         * Only 30.
         */
        private fun seedRooms(): List<Room> {
            val now = System.currentTimeMillis()
            return listOf(
                Room("room-general", "General", RoomKind.GROUP,
                    joinCode = "100001", memberCount = 12,
                    lastMessage = "Welcome to the void", lastMessageTimestamp = now - 60_000L,
                    unreadCount = 3, updatedAt = now - 60_000L),
                Room("room-offtopic", "Off-Topic", RoomKind.GROUP,
                    joinCode = "100002", memberCount = 8,
                    lastMessage = "lol yeah", lastMessageTimestamp = now - 300_000L,
                    unreadCount = 0, updatedAt = now - 300_000L),
                Room("room-dev", "Development", RoomKind.GROUP,
                    joinCode = "100003", memberCount = 5,
                    lastMessage = "deployed v0.1.0", lastMessageTimestamp = now - 600_000L,
                    unreadCount = 1, updatedAt = now - 600_000L),
                Room("room-signals", "Signal Room", RoomKind.GROUP,
                    joinCode = "100004", memberCount = 4,
                    lastMessage = "encrypted broadcast incoming", lastMessageTimestamp = now - 900_000L,
                    unreadCount = 7, updatedAt = now - 900_000L),
                Room("room-ghosts", "Ghosts Only", RoomKind.GROUP,
                    joinCode = "100005", memberCount = 3,
                    lastMessage = null, lastMessageTimestamp = null,
                    unreadCount = 0, updatedAt = now - 1_800_000L),
                Room("room-direct1", "Wraith-0001", RoomKind.DIRECT,
                    joinCode = null, memberCount = 2,
                    lastMessage = "Hey, are you there?", lastMessageTimestamp = now - 120_000L,
                    unreadCount = 1, updatedAt = now - 120_000L)
            )
        }

        /**
         * Maps room id to bot members. The lists are independent of each room's memberCount;
         * General lists 3 bots but reports 12 members.
         */
        private fun seedMembers(): Map<String, List<Member>> = mapOf(
            "room-general"  to listOf(BOT_WRAITH, BOT_CIPHER, BOT_SPECTRE),
            "room-offtopic" to listOf(BOT_WRAITH, BOT_CIPHER),
            "room-dev"      to listOf(BOT_CIPHER, BOT_SPECTRE),
            "room-signals"  to listOf(BOT_WRAITH, BOT_SPECTRE),
            "room-ghosts"   to listOf(BOT_SPECTRE),
            "room-direct1"  to listOf(BOT_WRAITH)
        )
    }

    /**
     * Each update replaces the whole list or map, and collectors receive the new value.
     */
    private val _rooms = MutableStateFlow(seedRooms())
    private val _members = MutableStateFlow(seedMembers())

    /**
     * Sorts on every emission, newest updatedAt first, giving General, Wraith-0001, Off-Topic,
     * Development, Signal Room, Ghosts Only for the seeds.
     */
    override fun observeRooms(): Flow<List<Room>> =
        _rooms.map { rooms -> rooms.sortedByDescending { it.updatedAt } }

    /**
     * Emits null while no room has this id, for example after leaveRoom or deleteRoom removes it.
     */
    override fun observeRoom(roomId: String): Flow<Room?> =
        _rooms.map { rooms -> rooms.firstOrNull { it.id == roomId } }

    /**
     * Unknown room ids yield an empty list rather than null.
     */
    override fun observeMembers(roomId: String): Flow<List<Member>> =
        _members.map { it[roomId] ?: emptyList() }

    override suspend fun createRoom(
        title: String,
        kind: String,
        password: String?,
        isPublic: Boolean,
        tags: List<String>
    ): Room {
        // Only the exact string "direct" makes a direct room. The join code is drawn from 100000
        // to 999998, and a blank or null password leaves hasPassword false.
        val newRoom = Room(
            id = UUID.randomUUID().toString(),
            title = title,
            kind = if (kind == "direct") RoomKind.DIRECT else RoomKind.GROUP,
            joinCode = Random.nextInt(100_000, 999_999).toString(),
            memberCount = 1,
            updatedAt = System.currentTimeMillis(),
            hasPassword = !password.isNullOrBlank(),
            isPublic = isPublic,
            tags = tags
        )
        // The room is appended, but because its updatedAt is the current time, observeRooms lists
        // it first.
        _rooms.update { it + newRoom }
        return newRoom
    }

    override suspend fun joinByCode(code: String, password: String?): JoinOutcome {
        // The direct seed room has a null join code, so no code reaches it. The password argument
        // is not consulted.
        val room = _rooms.value.firstOrNull { it.joinCode == code } ?: return JoinOutcome.NotFound
        return JoinOutcome.Joined(room)
    }

    override suspend fun joinById(roomId: String, password: String?): JoinOutcome {
        val room = _rooms.value.firstOrNull { it.id == roomId } ?: return JoinOutcome.NotFound
        return JoinOutcome.Joined(room)
    }

    override suspend fun browse(query: String?, tag: String?): List<Room> {
        // Null and blank input both become an empty string, which disables that filter; for
        // example, "  Dev " becomes "dev".
        val q = query?.trim()?.lowercase() ?: ""
        val t = tag?.trim()?.lowercase() ?: ""
        // A room must be public and pass both active filters: a substring match on the title and
        // an exact case-insensitive match on a tag.
        return _rooms.value.filter { room ->
            room.isPublic &&
                (q.isEmpty() || room.title.lowercase().contains(q)) &&
                (t.isEmpty() || room.tags.any { it.equals(t, ignoreCase = true) })
        }
    }

    /**
     * A non-public room gives the same null as an unknown code.
     */
    override suspend fun invitePreview(code: String): RoomPreview? {
        val room = _rooms.value.firstOrNull { it.joinCode == code && it.isPublic } ?: return null
        return RoomPreview(room.id, room.title, room.kind, room.memberCount, room.hasPassword, room.isPublic, room.tags)
    }

    /**
     * Removes the room from the shared list, so every observer loses it. The member map keeps its
     * entry.
     */
    override suspend fun leaveRoom(roomId: String) =
        _rooms.update { rooms -> rooms.filterNot { it.id == roomId } }

    override suspend fun joinByInvite(code: String): JoinOutcome {
        // Uses the same code lookup as joinByCode, with no password given.
        return joinByCode(code)
    }

    override suspend fun deleteRoom(roomId: String) =
        _rooms.update { rooms -> rooms.filterNot { it.id == roomId } }

    override fun bumpRoomPreview(roomId: String, text: String, timestamp: Long) {
        updateLastMessage(roomId, text, timestamp)
    }

    /**
     * Setting updatedAt to the message timestamp re-sorts the room. For example, a seeded Ghosts
     * Only room bumped with the current time moves from last to first.
     */
    fun updateLastMessage(roomId: String, text: String, timestamp: Long) {
        _rooms.update { rooms ->
            rooms.map { room ->
                if (room.id == roomId) room.copy(
                    lastMessage = text,
                    lastMessageTimestamp = timestamp,
                    updatedAt = timestamp
                ) else room
            }
        }
    }
}
