/*
 * Defines one chat message as a row of the messages table, keyed by localId, with serverId null
 * until the message has a numeric server id. Media type, status and both reaction fields are
 * stored as text, and the mappers parse them.
 */
package com.norsania.chat.data.local.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "messages",
    indices = [
        Index(value = ["roomId", "serverId"]),
        Index(value = ["roomId", "createdAt"]),
        Index(value = ["clientId"]),
    ],
)
data class MessageEntity(
    @PrimaryKey val localId: String,
    val serverId: Long?,
    val roomId: String,
    val senderUid: String,
    val senderHandle: String,
    val senderAvatarSeed: Long,
    val text: String,
    val mediaUrl: String?,
    val mediaType: String?,
    val status: String,
    val createdAt: Long,
    val replyToId: String?,
    val replyToHandle: String?,
    val replyToText: String?,
    val reactions: String,
    val myReactions: String,
    val isOwn: Boolean,
    val editedAt: Long?,
    val burnAfterRead: Boolean,
    val clientId: String?,
)
