/*
 * Declares the Room database over the message, room-sync and outbox entities and exposes one DAO
 * for each table, with the schema exported at version 1.
 */
package com.norsania.chat.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        MessageEntity::class,
        RoomSyncEntity::class,
        OutboxEntity::class,
    ],
    version = 1,
    exportSchema = true,
)
abstract class ChatDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
    abstract fun roomSyncDao(): RoomSyncDao
    abstract fun outboxDao(): OutboxDao
}
