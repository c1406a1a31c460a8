/*
 * Deletes a message's local row, found by server id, then asks the server to delete it, ignoring
 * any server failure.
 */
package com.norsania.chat.data.remote

internal class DeleteMessageAction(
    private val repository: RealMessageRepository,
    private val roomId: String,
    private val messageId: String,
) {
    suspend operator fun invoke() {
        val serverId = messageId.toLongOrNull() ?: return
        repository.messageDao.findByServerId(roomId, serverId)?.let { entity ->
            repository.messageDao.deleteByLocalId(entity.localId)
        }
        // Runs even when no local row matched.
        runCatching { repository.api.deleteMessage(serverId) }
    }
}
