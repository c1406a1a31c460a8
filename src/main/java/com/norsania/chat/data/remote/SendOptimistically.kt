/*
 * Sends a text message optimistically: a PENDING message row and an outbox entry are stored under
 * one client id, then deliver is called with that same id and its result is returned.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.data.local.db.OutboxEntity
import com.norsania.chat.data.local.db.toEntity
import com.norsania.chat.domain.model.Message
import com.norsania.chat.domain.model.MessageStatus
import java.util.UUID

/** Core optimistic send: persists a PENDING row + outbox entry, then delivers. */
internal suspend fun RealMessageRepository.sendOptimistically(
    roomId: String, text: String,
    replyToId: String? = null,
): Message {
    // The "pending-" prefix keeps local ids from ever parsing as numeric server ids.
    val clientId = "pending-${UUID.randomUUID()}"
    // A non-numeric replyToId becomes null, so the reply link is dropped.
    val replyLong = replyToId?.toLongOrNull()
    // Read once; with no signed-in user the sender falls back to uid "me", an empty handle and
    // seed 0.
    val me = authRepo.currentUser.value
    val optimistic = Message(
        id = clientId,
        roomId = roomId,
        senderUid = me?.uid ?: "me",
        senderHandle = me?.handle ?: "",
        senderAvatarSeed = me?.avatarSeed ?: 0L,
        text = text,
        status = MessageStatus.PENDING,
        clientId = clientId,
    )
    // Both rows are written before delivery, so the PENDING message shows at once.
    messageDao.upsert(optimistic.toEntity(clientId))
    outboxDao.upsert(
        OutboxEntity(
            clientId = clientId,
            roomId = roomId,
            text = text,
            replyToId = replyLong,
            mediaUrl = null,
            mediaType = null,
            burnAfterRead = false,
            createdAt = optimistic.createdAt,
        ),
    )
    // Text only: media fields are null and burnAfterRead is false, matching the outbox entry.
    return deliver(clientId, roomId, text, replyLong, null, null, false)
}
