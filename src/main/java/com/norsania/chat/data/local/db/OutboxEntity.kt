/*
 * Room row for a queued chat message in outbox_messages, keyed by clientId.
 */
package com.norsania.chat.data.local.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * attempts starts at 0 unless given; the reply target and media fields may be null.
 */
@Entity(tableName = "outbox_messages")
data class OutboxEntity(
    @PrimaryKey val clientId: String,
    val roomId: String,
    val text: String?,
    val replyToId: Long?,
    val mediaUrl: String?,
    val mediaType: String?,
    val burnAfterRead: Boolean,
    val createdAt: Long,
    val attempts: Int = 0
)
