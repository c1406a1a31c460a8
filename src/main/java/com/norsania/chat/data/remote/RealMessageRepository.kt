package com.norsania.chat.data.remote

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import com.norsania.chat.data.local.db.MessageDao
import com.norsania.chat.data.local.db.MessageEntity
import com.norsania.chat.data.local.db.OutboxDao
import com.norsania.chat.data.local.db.OutboxEntity
import com.norsania.chat.data.local.db.RoomSyncDao
import com.norsania.chat.data.local.db.RoomSyncEntity
import com.norsania.chat.data.local.db.toDomain
import com.norsania.chat.data.local.db.toEntity
import com.norsania.chat.domain.model.Message
import com.norsania.chat.domain.model.MessageStatus
import com.norsania.chat.domain.repo.AuthRepository
import com.norsania.chat.domain.repo.MessageRepository
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Live message repository.
 *
 * Room is the SINGLE SOURCE OF TRUTH for [observeMessages].
 * The repository's only jobs are:
 *  - keep Room filled with REST history on first open, then **delta-fetch** on
 *    re-open (`messagesAfter(roomId, lastServerId)`);
 *  - stream live events over the WebSocket into Room;
 *  - keep ephemeral UI state (typing, presence, seen-by) flowing via StateFlows.
 * Those StateFlows are never read inside the Room flow transform.
 *
 * Optimistic writes are keyed by their clientId; unacked outbox rows are
 * replayed by [flushOutbox].
 */
@Singleton
class RealMessageRepository @Inject constructor(
    internal val api: ApiClient,
    private val realtime: RealtimeClient,
    private val roomRepo: RealRoomRepository,
    internal val authRepo: AuthRepository,
    internal val messageDao: MessageDao,
    internal val outboxDao: OutboxDao,
    private val roomSyncDao: RoomSyncDao,
) : MessageRepository {

    /**
     * SupervisorJob keeps a failed child from cancelling the other loops started on this scope.
     * All of them run on the IO dispatcher.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // -- Ephemeral UI-only state (typing / presence / seen-by) ---------------
    // These are NEVER persisted to Room. They drive transient UI only.
    internal val _typing = MutableStateFlow<Map<String, Map<String, Long>>>(emptyMap())
    internal val _presence = MutableStateFlow<Map<String, List<String>>>(emptyMap())
    internal val _seenBy = MutableStateFlow<Map<String, Set<String>>>(emptyMap())

    /** Rooms that have had their initial REST load kicked off this session. */
    internal val loadedRooms = ConcurrentHashMap.newKeySet<String>()
    private val subscribedRooms = ConcurrentHashMap.newKeySet<String>()
    private val _hasMore = ConcurrentHashMap<String, Boolean>()

    /** Serialises delta-syncs so we never race two fetches. */
    private val resyncMutex = Mutex()

    /** Serialises the read-modify-write of a stored row's reactions (WS deltas, own toggles). */
    internal val reactionMutex = Mutex()

    init {
        // Route incoming realtime events into Room and the ephemeral state flows.
        scope.launch {
            // Events are applied one at a time in arrival order, so writes for the same message
            // never interleave.
            realtime.incoming.collect(MessageEventCollector(this@RealMessageRepository))
        }
        // Expire idle typers (>4s) from the ephemeral map.
        scope.launch {
            // A sweep runs every 1.5 s with a 4 s cutoff, so a typer vanishes 4 to 5.5 s after
            // their last event. For example, a ping at t=10.0 s survives the sweep at 13.5 s and
            // is removed at 15.0 s, where the cutoff is 11.0 s. Rooms emptied this way keep an
            // empty map, which observeTyping reports as an empty list.
            while (true) {
                delay(1500)
                val cutoff = System.currentTimeMillis() - 4000
                _typing.update { map ->
                    map.mapValues { (_, users) -> users.filterValues { ts -> ts >= cutoff } }
                }
            }
        }
        // On each Online state, including the current one when this starts: flush the outbox and
        // (re)sync missed messages for loaded rooms.
        scope.launch { realtime.state.collect(OnlineResyncCollector(this@RealMessageRepository)) }
    }

    /**
     * Idempotently write a message into Room. Own messages that arrive back
     * with their `clientId` supersede the matching optimistic row and outbox entry.
     */
    internal suspend fun upsertIncoming(m: Message) {
        // Optimistic ids ("pending-…") don't parse as numbers. Such messages skip the server-id
        // lookup and never move the room's sync anchor.
        val sid = m.id.toLongOrNull()
        // An echo of our own send removes its still-unconfirmed optimistic row. The outbox entry
        // is removed even if the row was already confirmed.
        m.clientId?.let { cid ->
            // Drop an optimistic row that hasn't been confirmed yet.
            messageDao.findByClientId(cid)?.let { existing ->
                if (existing.serverId == null) messageDao.deleteByLocalId(existing.localId)
            }
            outboxDao.delete(cid)
        }
        // Preserve the existing row's myReactions when the incoming payload has none.
        var toSave = m
        if (sid != null) {
            val existing = messageDao.findByServerId(m.roomId, sid)
            // "[]" is the stored form of an empty myReactions set. A push without our own
            // reactions must not wipe the ones recorded locally.
            if (existing != null && toSave.myReactions.isEmpty() && existing.myReactions != "[]") {
                toSave = toSave.copy(myReactions = toDomain(existing).myReactions)
            }
        }
        messageDao.upsert(toEntity(toSave))
        if (sid != null) bumpRoomSync(m.roomId, sid)
    }

    /**
     * The anchor only moves forward. With 120 stored, an incoming 115 leaves it at 120, so
     * replayed or out-of-order messages can't rewind the delta-sync.
     */
    private suspend fun bumpRoomSync(roomId: String, serverId: Long) {
        val current = roomSyncDao.lastServerId(roomId) ?: 0L
        if (serverId > current) roomSyncDao.upsert(RoomSyncEntity(roomId, serverId))
    }

    // SINGLE SOURCE OF TRUTH: Room. Nothing else in the flow.
    override fun observeMessages(roomId: String): Flow<List<Message>> {
        // Subscribing and the initial load run at most once per room per process. Repeated observe
        // calls only re-read Room.
        ensureLoaded(roomId)
        return messageDao.observeRoom(roomId).map { rows -> rows.map { toDomain(it) } }
    }

    /**
     * Paginated source backed by Room's `PagingSource` — the Room table stays the
     * single source of truth, the adapter just projects it into `Message`s, and
     * REST [loadMore] simply inserts older rows which the pager picks up
     * automatically. Same `ensureLoaded` side effects as [observeMessages] so
     * initial/delta sync still run.
     */
    override fun pagedMessages(roomId: String): Flow<PagingData<Message>> {
        ensureLoaded(roomId)
        return Pager(
            config = PagingConfig(
                pageSize = 50,
                prefetchDistance = 20,
                enablePlaceholders = false,
                // Show the most recent page on open; older pages stream in only
                // when the user scrolls up near the top.
                initialLoadSize = 60,
            ),
            pagingSourceFactory = { messageDao.pagingSource(roomId) },
        ).flow.map { page -> page.map { toDomain(it) } }
    }

    /**
     * Set.add returns true only for the first caller, so concurrent opens of one room subscribe
     * and load once.
     */
    private fun ensureLoaded(roomId: String) {
        if (subscribedRooms.add(roomId)) realtime.subscribe(roomId)
        if (loadedRooms.add(roomId)) scope.launch { loadInitial(roomId) }
    }

    // UI-only state — kept OUT of the Room flow transform so it can't re-rank.
    override fun observeTyping(roomId: String): Flow<List<String>> =
        _typing.map { it[roomId]?.keys?.toList().orEmpty() }

    override fun observePresence(roomId: String): Flow<List<String>> =
        _presence.map { it[roomId].orEmpty() }

    override fun observeSeenBy(roomId: String): Flow<Set<String>> =
        _seenBy.map { it[roomId].orEmpty() }

    /**
     * Delta-sync: if Room has no messages for this room, fetch the latest page.
     * Otherwise fetch every message newer than the stored anchor via
     * [resync].
     */
    internal suspend fun loadInitial(roomId: String) {
        // No server-backed row in Room means there is nothing to delta from, so the latest page is
        // fetched instead.
        val anchor = messageDao.maxServerId(roomId)
        if (anchor == null) {
            runCatching { api.getMessages(roomId).map { toDomain(it) } }.getOrNull()?.let { msgs ->
                if (msgs.isNotEmpty()) {
                    messageDao.upsertAll(msgs.map { toEntity(it) })
                    bumpRoomSync(roomId, msgs.maxOf { it.id.toLong() })
                }
                // A full page of 50 means older history may exist; an empty page sets false. If
                // the fetch fails, _hasMore is left unset and hasMore keeps reporting true.
                _hasMore[roomId] = msgs.size >= 50
            }
        } else {
            resync(roomId)
        }
    }

    /** Spawn a delta-resync without blocking the caller. */
    internal fun launchResync(roomId: String) {
        scope.launch { resync(roomId) }
    }

    /**
     * Fetch every server message newer than the stored anchor (the room's last
     * synced server id, else the newest id in Room) in a single query.
     */
    internal suspend fun resync(roomId: String) = resyncMutex.withLock {
        // The stored sync anchor takes precedence. The newest id in Room is the fallback when no
        // anchor row exists yet.
        val after = roomSyncDao.lastServerId(roomId) ?: messageDao.maxServerId(roomId)
        // Nothing synced yet for this room; the initial load covers it.
        if (after == null) return@withLock
        // On failure the anchor is untouched, so the next reconnect retries from the same point.
        val fresh = runCatching { api.messagesAfter(roomId, after).map { toDomain(it) } }.getOrNull()
            ?: return@withLock
        // Each message goes through upsertIncoming so own echoes replace optimistic rows and the
        // anchor advances.
        fresh.forEach { message -> upsertIncoming(message) }
    }

    /**
     * Load earlier history (messages BEFORE the oldest locally known one) and
     * persist it into Room. Returns whether a full page came back, i.e. more
     * history may exist.
     */
    override suspend fun loadMore(roomId: String): Boolean = withContext(Dispatchers.IO) {
        // Without a server-backed row there is no id to page back from.
        val oldest = messageDao.minServerId(roomId) ?: return@withContext false
        // A failed fetch reports no more history but leaves _hasMore unchanged.
        val older = runCatching { api.loadMoreMessages(roomId, oldest).map { toDomain(it) } }.getOrNull()
            ?: return@withContext false
        if (older.isNotEmpty()) messageDao.upsertAll(older.map { toEntity(it) })
        val more = older.size >= 50
        _hasMore[roomId] = more
        more
    }

    /**
     * Unknown rooms default to true so the UI still attempts a load.
     */
    fun hasMore(roomId: String): Boolean = _hasMore[roomId] ?: true

    override suspend fun send(roomId: String, text: String, replyToId: String?): Message =
        withContext(Dispatchers.IO) {
            val replyLong = replyToId?.toLongOrNull()
            // The "pending-" prefix keeps the id non-numeric, so it is never mistaken for a server
            // id.
            val clientId = "pending-${UUID.randomUUID()}"
            // The user may be null; placeholder sender fields are used then.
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
            // The optimistic row and outbox entry are written before any network call. If delivery
            // fails or the process dies, flushOutbox can replay the send.
            messageDao.upsert(toEntity(optimistic, localId = clientId))
            outboxDao.upsert(OutboxEntity(
                clientId = clientId, roomId = roomId, text = text, replyToId = replyLong,
                mediaUrl = null, mediaType = null, burnAfterRead = false, createdAt = optimistic.createdAt,
            ))
            // Single delivery path, shared with flushOutbox.
            deliver(clientId, roomId, text, replyLong, null, null, false)
        }

    override suspend fun sendMedia(
        roomId: String,
        imageBytes: ByteArray,
        mimeType: String,
        burnAfterRead: Boolean,
        burnDurationSec: Int,
    ): Message = withContext(Dispatchers.IO) {

        // Media sends never get an outbox entry, so flushOutbox does not retry them; a failure
        // leaves a FAILED row.
        val clientId = "pending-media-${UUID.randomUUID()}"
        val me = authRepo.currentUser.value
        val optimistic = Message(
            id = clientId,
            roomId = roomId,
            senderUid = me?.uid ?: "me",
            senderHandle = me?.handle ?: "",
            senderAvatarSeed = me?.avatarSeed ?: 0L,
            text = "",
            status = MessageStatus.PENDING,
            clientId = clientId,
        )
        messageDao.upsert(toEntity(optimistic, localId = clientId))
        return@withContext runCatching {
            val up = api.uploadMedia(roomId, imageBytes, mimeType)
            val mediaUrl = if (burnAfterRead) {
                // The burn duration rides on the URL query, e.g. ".../a.jpg" with 30 becomes
                // ".../a.jpg?bd=30", and ".../a.jpg?x=1" becomes ".../a.jpg?x=1&bd=30".
                val sep = if (up.mediaUrl.contains('?')) '&' else '?'
                "${up.mediaUrl}${sep}bd=$burnDurationSec"
            } else up.mediaUrl
            toDomain(
                api.sendMessage(
                    roomId = roomId,
                    mediaUrl = mediaUrl,
                    mediaType = mimeType,
                    burnAfterRead = burnAfterRead,
                    clientId = clientId,
                ),
            )
        }.fold(
            onSuccess = { sent ->
                messageDao.deleteByLocalId(clientId)
                upsertIncoming(sent.copy(clientId = clientId))
                sent
            },
            onFailure = {
                messageDao.upsert(toEntity(optimistic.copy(status = MessageStatus.FAILED), localId = clientId))
                optimistic.copy(status = MessageStatus.FAILED)
            },
        )
    }

    /** Send-or-fail an outbox row in place (shared by send + flush). */
    internal suspend fun deliver(
        clientId: String,
        roomId: String,
        text: String?,
        replyToId: Long?,
        mediaUrl: String?,
        mediaType: String?,
        burnAfterRead: Boolean,
    ): Message {
        val result = runCatching {
            // The reply endpoint is used only when there is text. A reply without text goes
            // through sendMessage and loses its reply id.
            if (replyToId != null && text != null) {
                toDomain(api.sendReply(roomId, text, replyToId, clientId))
            } else {
                toDomain(
                    api.sendMessage(
                        roomId = roomId,
                        text = text,
                        mediaUrl = mediaUrl,
                        mediaType = mediaType,
                        burnAfterRead = burnAfterRead,
                        clientId = clientId,
                    ),
                )
            }
        }.getOrNull()
        // On success the outbox entry and the optimistic row go before the server copy is written,
        // so only the server row remains.
        if (result != null) {
            // Keep the clientId so upsertIncoming drops the optimistic row and
            // outbox entry.
            outboxDao.delete(clientId)
            messageDao.deleteByLocalId(clientId)
            upsertIncoming(result.copy(clientId = clientId))
            return result
        }
        // Mark the optimistic row FAILED.
        messageDao.findByClientId(clientId)?.let { row ->
            val m = toDomain(row).copy(status = MessageStatus.FAILED)
            // The row stays FAILED and the outbox entry is kept, so the next flushOutbox tries it
            // again.
            messageDao.upsert(toEntity(m, localId = row.localId))
        }
        val me = authRepo.currentUser.value
        // The caller gets a FAILED message even when no optimistic row was found.
        return Message(
            id = clientId, roomId = roomId, senderUid = me?.uid ?: "me",
            senderHandle = me?.handle ?: "", senderAvatarSeed = me?.avatarSeed ?: 0L,
            text = text ?: "", status = MessageStatus.FAILED, clientId = clientId,
        )
    }

    /** Replay unacked outbox rows. */
    internal suspend fun flushOutbox() {
        // An outbox read failure is treated as nothing to flush.
        val pending = runCatching { outboxDao.all() }.getOrDefault(emptyList())
        for (entry in pending) {
            // Attempts are counted before each try, whether or not it succeeds.
            outboxDao.bumpAttempts(entry.clientId)
            // Rows are delivered one after another in the order outboxDao.all returns them.
            deliver(entry.clientId, entry.roomId, entry.text, entry.replyToId, entry.mediaUrl, entry.mediaType, entry.burnAfterRead)
        }
    }

    override suspend fun markRead(roomId: String) {
        withContext(Dispatchers.IO) {
            // The local read state is updated first; a failed server call is ignored.
            roomRepo.markRoomRead(roomId)
            runCatching { api.markRead(roomId) }
        }
    }

    override suspend fun burnMessage(roomId: String, messageId: String) {
        withContext(Dispatchers.IO) {
            // Clears the local media, then tells the server; the row itself goes when the server
            // pushes message_deleted over the WS.
            BurnMessageAction(this@RealMessageRepository, roomId, messageId)()
        }
    }

    override suspend fun toggleReaction(roomId: String, messageId: String, emoji: String, add: Boolean) {
        withContext(Dispatchers.IO) {
            val sid = messageId.toLongOrNull()
            // API failures are swallowed; counts come from the reaction events over the WS.
            toggleReactionOnApi(messageId, add, emoji)
            // Mirror onto the local myReactions set, which upsertIncoming
            // preserves when a pushed echo carries none.
            if (sid != null) reactionMutex.withLock { messageDao.findByServerId(roomId, sid)?.let { row ->
                val current = toDomain(row)
                // Adding an emoji already in the set leaves the set as is.
                val newMine = if (add) {
                    if (emoji in current.myReactions) current.myReactions else current.myReactions + emoji
                } else {
                    current.myReactions - emoji
                }
                messageDao.upsert(toEntity(current.copy(myReactions = newMine), row.localId))
            } }
        }
    }

    override suspend fun deleteMessage(roomId: String, messageId: String) {
        withContext(Dispatchers.IO) {
            // Ids that aren't numeric (unsent messages) return without a server call.
            val sid = messageId.toLongOrNull() ?: return@withContext
            // An API exception propagates before the local row is changed.
            api.deleteMessage(sid)
            messageDao.findByServerId(roomId, sid)?.let { row ->
                messageDao.upsert(toEntity(toDomain(row).copy(deletedForAll = true, text = "", mediaUrl = null), row.localId))
            }
        }
    }

    override suspend fun editMessage(roomId: String, messageId: String, text: String) {
        withContext(Dispatchers.IO) {
            val sid = messageId.toLongOrNull() ?: return@withContext
            // editedAt is stored as 1L, not as the edit time.
            api.editMessage(sid, text)
            messageDao.findByServerId(roomId, sid)?.let { row ->
                messageDao.upsert(toEntity(toDomain(row).copy(text = text, editedAt = 1L), row.localId))
            }
        }
    }

    override suspend fun searchMessages(roomId: String, query: String): List<Message> =
        withContext(Dispatchers.IO) {
            // A failed search returns an empty list, the same as no matches.
            runCatching { api.searchMessages(roomId, query).map { toDomain(it) } }.getOrElse { emptyList() }
        }

    override fun notifyTyping(roomId: String) {
        realtime.sendTyping(roomId)
    }

}

/** Plain-call forms of the entity and wire mappers used in this package. */
internal fun toDomain(e: MessageEntity): Message = e.toDomain()
internal fun toDomain(r: MessageResponse): Message = r.toDomain()
internal fun toEntity(m: Message, localId: String = (m.clientId ?: m.id)): MessageEntity = m.toEntity(localId)
