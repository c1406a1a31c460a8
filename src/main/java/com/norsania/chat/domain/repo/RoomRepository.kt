/*
 * Defines room access: flows that observe the room list, one room and its members, and suspend
 * calls to browse, create, join, leave and delete rooms, plus invite preview and redemption. Every
 * join call returns a JoinOutcome rather than a bare Room.
 */
package com.norsania.chat.domain.repo

import com.norsania.chat.domain.model.Member
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.model.RoomPreview
import kotlinx.coroutines.flow.Flow

interface RoomRepository {
    fun observeRooms(): Flow<List<Room>>
    fun observeRoom(roomId: String): Flow<Room?>
    fun observeMembers(roomId: String): Flow<List<Member>>
    suspend fun browse(query: String? = null, tag: String? = null): List<Room>
    /**
     * Only title and kind are required; by default the room is public, has no tags and has no
     * password.
     */
    suspend fun createRoom(title: String, kind: String, password: String? = null,
                           isPublic: Boolean = true, tags: List<String> = emptyList()): Room
    suspend fun joinById(roomId: String, password: String? = null): JoinOutcome
    suspend fun joinByCode(code: String, password: String? = null): JoinOutcome
    suspend fun leaveRoom(roomId: String)
    suspend fun deleteRoom(roomId: String)
    /** Update the room's list-view preview. */
    fun bumpRoomPreview(roomId: String, text: String, timestamp: Long)

    /** Fetch the landing preview for an invite link. */
    suspend fun invitePreview(code: String): RoomPreview?
    /** Redeem an invite link. On success returns [JoinOutcome.Joined]. */
    suspend fun joinByInvite(code: String): JoinOutcome
}
