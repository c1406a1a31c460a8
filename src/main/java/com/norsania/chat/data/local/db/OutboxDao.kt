/*
 * Holds the Room queries over outbox_messages. Reads return one-time lists sorted oldest first by
 * createdAt, either for one room or for all rooms. Rows are deleted and their attempt counts
 * bumped by clientId.
 */
package com.norsania.chat.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface OutboxDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: OutboxEntity)

    /** Snapshot, not a Flow. */
    @Query("SELECT * FROM outbox_messages WHERE roomId = :roomId ORDER BY createdAt ASC")
    suspend fun forRoom(roomId: String): List<OutboxEntity>

    @Query("SELECT * FROM outbox_messages ORDER BY createdAt ASC")
    suspend fun all(): List<OutboxEntity>

    @Query("DELETE FROM outbox_messages WHERE clientId = :clientId")
    suspend fun delete(clientId: String)

    /**
     * The increment runs inside SQL, so no read-modify-write is needed. An unknown clientId
     * updates nothing.
     */
    @Query("UPDATE outbox_messages SET attempts = attempts + 1 WHERE clientId = :clientId")
    suspend fun bumpAttempts(clientId: String)

    @Query("DELETE FROM outbox_messages")
    suspend fun clearAll()
}
