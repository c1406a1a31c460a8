/*
 * Applies chat-level socket events to RealMessageRepository. New and edited messages both go
 * through upsertIncoming, while read receipts, typing and presence only update the repository's
 * in-memory maps. Reactions and deletions change stored rows in a coroutine on the repository's
 * scope, so emit returns before that database work ends.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.data.local.db.toDomain
import com.norsania.chat.data.local.db.toEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class MessageEventCollector(
    private val repository: RealMessageRepository,
) : FlowCollector<WsOutgoing> {
    /**
     * Unknown types, and events whose payload field is null, are ignored.
     */
    override suspend fun emit(value: WsOutgoing) {
        when (value.type) {
            "message" -> value.message?.let { wire ->
                wire.toDomain().let { repository.upsertIncoming(it) }
            }
            "read_receipt" -> value.readReceipt?.let { receipt ->
                repository._seenBy.update { current ->
                    val names = current[receipt.roomId] ?: emptySet()
                    // Stored as a set, so a repeated receipt from the same uid changes nothing.
                    current + (receipt.roomId to (names + receipt.uid))
                }
            }
            "typing" -> value.typing?.let { typing ->
                val now = System.currentTimeMillis()
                // now is read once before update, so a retried lambda stores the same time; e.g. a
                // handle seen at 1000 and again at 3000 ends with 3000.
                repository._typing.update { current ->
                    val forRoom = current[typing.roomId] ?: emptyMap()
                    // Keeps only the latest timestamp per handle; nothing here removes old
                    // entries.
                    current + (typing.roomId to (forRoom + (typing.handle to now)))
                }
            }
            "reaction" -> value.reaction?.let { reaction ->
                repository.scope.launch { repository.reactionMutex.withLock {
                    // Runs in the repository scope, so emit returns before the lookup finishes;
                    // reactions for messages not stored locally are dropped.
                    val row = repository.messageDao.findByServerId(reaction.roomId, reaction.messageId) ?: return@launch
                    val m = row.toDomain()
                    val updated = m.reactions.toMutableMap()
                    // E.g. a stored count of 1 with delta -1 gives 0, so the emoji is removed.
                    val newCount = (updated[reaction.emoji] ?: 0) + reaction.delta
                    // A count that drops to zero or below removes the emoji entirely
                    if (newCount <= 0) updated.remove(reaction.emoji) else updated[reaction.emoji] = newCount
                    // Writing with row.localId updates the same local row instead of adding a new
                    // one.
                    repository.messageDao.upsert(m.copy(reactions = updated).toEntity(row.localId))
                } }
            }
            "presence" -> value.presence?.let { presence ->
                repository._presence.update { it + (presence.roomId to presence.online) }
            }
            "message_deleted" -> {
                // A deletion missing either id is skipped.
                val sid = value.messageId ?: return
                val rid = value.roomId ?: return
                // The delete runs in the background; emit does not wait for it.
                repository.scope.launch {
                    repository.messageDao.deleteByServerId(rid, sid)
                }
            }
            "message_edited" -> value.message?.let { wire ->
                wire.toDomain().let { repository.upsertIncoming(it) }
            }
        }
    }
}
