/*
 * One room_sync row per roomId, holding that room's last server id.
 */
package com.norsania.chat.data.local.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "room_sync")
data class RoomSyncEntity(
    @PrimaryKey val roomId: String,
    val lastServerId: Long
)
