/*
 * Edits a message in local storage first, then sends the edit to the server and stores the message
 * it returns.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.data.local.db.toDomain
import com.norsania.chat.data.local.db.toEntity

private suspend fun RealMessageRepository.applyEditedMessage(messageId: String, roomId: String, text: String) {
        // A non-numeric id returns early, so neither the local edit nor the server call happens.
        val id = messageId.toLongOrNull() ?: return
        val existing = messageDao.findByServerId(roomId, id)
        if (existing != null) {
            val edited = toDomain(existing).copy(text = text, editedAt = System.currentTimeMillis())
            // Passing existing.localId keeps the edited message tied to the stored row's local id.
            messageDao.upsert(toEntity(edited, existing.localId))
        }
        // The local edit stays even if the server call fails; failures are ignored.
        runCatching {
            upsertIncoming(toDomain(api.editMessage(id, text)))
        }
    }
