/*
 * Room queries that read, overwrite and wipe each room's last server id.
 */
package com.norsania.chat.data.local.db

import androidx.room.Dao

@Dao
interface RoomSyncDao {
    /**
     * Returns 0 for a room with no row, since COALESCE replaces the null MAX.
     */
    @androidx.room.Query("SELECT COALESCE(MAX(lastServerId), 0) FROM room_sync WHERE roomId = :roomId")
    suspend fun lastServerId(roomId: String): Long

    /**
     * REPLACE overwrites any existing row with the same roomId.
     */
    @androidx.room.Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: RoomSyncEntity)

    @androidx.room.Query("DELETE FROM room_sync")
    suspend fun clearAll()
}
