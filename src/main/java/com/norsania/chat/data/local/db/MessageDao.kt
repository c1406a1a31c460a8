/*
 * Holds the Room queries over the messages table, whose rows are keyed by localId. Both read paths
 * return a room's rows newest first. Writes replace the row on a primary-key conflict. The MIN and
 * MAX serverId queries give the span of server ids stored for a room.
 */
package com.norsania.chat.data.local.db

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {
    /**
     * COALESCE maps a null serverId to Long.MAX_VALUE, so rows without a server id sort above
     * every numbered row. Ties, such as several unnumbered rows, fall back to createdAt
     * descending.
     */
    @Query("SELECT * FROM messages WHERE roomId = :roomId " +
            "ORDER BY COALESCE(serverId, 9223372036854775807) DESC, createdAt DESC")
    fun pagingSource(roomId: String): PagingSource<Int, MessageEntity>

    @Query("SELECT * FROM messages WHERE roomId = :roomId " +
            "ORDER BY COALESCE(serverId, 9223372036854775807) DESC, createdAt DESC")
    fun observeRoom(roomId: String): Flow<List<MessageEntity>>

    /**
     * REPLACE deletes any row with the same localId and inserts the new one, so the whole row is
     * overwritten rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(messages: List<MessageEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(message: MessageEntity)

    /**
     * clientId is indexed but not unique, so LIMIT 1 returns only one row if several share it.
     */
    @Query("SELECT * FROM messages WHERE clientId = :clientId LIMIT 1")
    suspend fun findByClientId(clientId: String): MessageEntity?

    @Query("SELECT * FROM messages WHERE roomId = :roomId AND serverId = :serverId LIMIT 1")
    suspend fun findByServerId(roomId: String, serverId: Long): MessageEntity?

    @Query("DELETE FROM messages WHERE roomId = :roomId AND serverId = :serverId")
    suspend fun deleteByServerId(roomId: String, serverId: Long)

    @Query("DELETE FROM messages WHERE localId = :localId")
    suspend fun deleteByLocalId(localId: String)

    /**
     * MIN and MAX skip null serverIds and return null when the room has no numbered rows.
     */
    @Query("SELECT MIN(serverId) FROM messages WHERE roomId = :roomId")
    suspend fun minServerId(roomId: String): Long?

    @Query("SELECT MAX(serverId) FROM messages WHERE roomId = :roomId")
    suspend fun maxServerId(roomId: String): Long?

    @Query("DELETE FROM messages")
    suspend fun clearAll()

    /**
     * Keeps the message row but drops its media reference.
     */
    @Query("UPDATE messages SET mediaUrl = NULL, mediaType = NULL WHERE localId = :localId")
    suspend fun clearMedia(localId: String)
}
