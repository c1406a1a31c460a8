package com.norsania.chat.data.remote

import com.norsania.chat.data.local.db.toDomain
import com.norsania.chat.data.local.db.toEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class WsOutgoingCollector(
    private val repository: RealMessageRepository,
) : FlowCollector<WsOutgoing> {
    /**
     * Unknown types, and events whose payload field is null, are ignored.
     */
    override suspend fun emit(value: WsOutgoing) {
        when (value.type) {
            "message" -> value.message?.let { wire ->
                wire.toDomain()?.let { repository.upsertIncoming(it) }
            }
            "read_receipt" -> value.readReceipt?.let { rr ->
                repository._seenBy.update { current ->
                    val names = current[rr.roomId] ?: emptySet()
                    // Stored as a set, so a repeated receipt from the same uid changes nothing.
                    current + (rr.roomId to (names + rr.uid))
                }
            }
            "typing" -> value.typing?.let { t ->
                val now = System.currentTimeMillis()
                repository._typing.update { current ->
                    val forRoom = current[t.roomId] ?: emptyMap()
                    // Keeps only the latest timestamp per handle; nothing here removes old
                    // entries.
                    current + (t.roomId to (forRoom + (t.handle to now)))
                }
            }
            "reaction" -> value.reaction?.let { r ->
                repository.scope.launch { repository.reactionMutex.withLock {
                    // Runs in the repository scope, so emit returns before the lookup finishes;
                    // reactions for messages not stored locally are dropped.
                    val row = repository.messageDao.findByServerId(r.roomId, r.messageId) ?: return@launch
                    val m = row.toDomain()
                    val updated = m.reactions.toMutableMap()
                    // E.g. a stored count of 1 with delta -1 gives 0, so the emoji is removed.
                    val newCount = (updated[r.emoji] ?: 0) + r.delta
                    // A count that drops to zero or below removes the emoji entirely
                    if (newCount <= 0) updated.remove(r.emoji) else updated[r.emoji] = newCount
                    repository.messageDao.upsert(m.copy(reactions = updated).toEntity(row.localId))
                } }
            }
            "presence" -> value.presence?.let { p ->
                repository._presence.update { it + (p.roomId to p.online) }
            }
            "message_deleted" -> {
                // A deletion missing either id is skipped.
                val sid = value.messageId ?: return
                val rid = value.roomId ?: return
                repository.scope.launch {
                    repository.messageDao.deleteByServerId(rid, sid)
                }
            }
            "message_edited" -> value.message?.let { wire ->
                wire.toDomain()?.let { repository.upsertIncoming(it) }
            }
        }
    }
}
