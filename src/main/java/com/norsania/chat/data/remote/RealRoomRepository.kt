/*
 * Keeps the shared room list in _rooms. init starts three collectors on the repository scope:
 * room-level socket events edit the list, consent events go to ConsentRefreshCollector, and each
 * Online state fetches the whole list again. Screens read derived flows over the same state, and
 * every write replaces the whole list through update or assignment, so readers see complete lists.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.domain.model.Member
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.model.RoomPreview
import com.norsania.chat.domain.repo.JoinOutcome
import com.norsania.chat.domain.repo.RoomRepository
import com.norsania.chat.ui.components.ConnState
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Live room list: `GET /rooms` into [_rooms], kept current by the room-level realtime events
 * (previews, unread counts, updates, deletions, matches) and consent changes.
 * Unread counts are client-side only; a fetched room keeps the count it had locally.
 */
@Singleton
class RealRoomRepository @Inject constructor(
    internal val api: ApiClient,
    private val realtime: RealtimeClient,
) : RoomRepository {

    /**
     * SupervisorJob keeps one failed fetch or collector from cancelling the others; nothing here
     * cancels this scope.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Internal, so ConsentRefreshCollector can write consent changes into it.
     */
    internal val _rooms = MutableStateFlow<List<Room>>(emptyList())
    /**
     * Member lists keyed by room id, filled by observeMembers.
     */
    private val _members = MutableStateFlow<Map<String, List<Member>>>(emptyMap())

    /**
     * There is no replay and only one buffer slot, so a match id emitted while no one collects is
     * not delivered later.
     */
    private val _matchFound = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /** Room ids of random matches announced over the socket. */
    val matchFound: SharedFlow<String> = _matchFound.asSharedFlow()

    /** The room on screen; its messages don't count as unread. */
    @Volatile private var activeRoomId: String? = null

    /**
     * Each collector subscribes to realtime.incoming on its own, so each sees only the events sent
     * after it started.
     */
    init {
        scope.launch { RoomEventFilterFlow(realtime.incoming).collect { applyRoomEvent(it) } }
        scope.launch {
            ConsentUpdatedFilterFlow(realtime.incoming).collect(ConsentRefreshCollector(scope, this@RealRoomRepository))
        }
        // Each (re)connect refetches the list, so events missed while offline are caught up.
        scope.launch { realtime.state.collect { if (it == ConnState.Online) refreshNow() } }
    }

    private fun applyRoomEvent(event: WsOutgoing) {
        when (event.type) {
            "message" -> event.message?.let { m ->
                bumpRoomPreview(m.roomId, m.text.orEmpty(), m.createdAt)
                // The preview is bumped for every room, but the unread count only for rooms not on
                // screen; e.g. a count of 2 becomes 3.
                if (m.roomId != activeRoomId) _rooms.update { list ->
                    list.map { if (it.id == m.roomId) it.copy(unreadCount = it.unreadCount + 1) else it }
                }
            }
            "room_updated" -> event.room?.let { upsertRoom(it.toDomain()) }
            "room_deleted" -> event.roomId?.let { id -> _rooms.update { list -> list.filterNot { it.id == id } } }
            "match_found" -> event.room?.let {
                upsertRoom(it.toDomain())
                // Emitted after the upsert, so a collector that reacts to the id already finds the
                // room in _rooms.
                _matchFound.tryEmit(it.id)
            }
        }
    }

    override fun observeRooms(): Flow<List<Room>> {
        // Every call starts a new fetch, even if the list is already loaded.
        refresh()
        return RoomsByRecencyFlow(_rooms)
    }

    override fun observeRoom(roomId: String): Flow<Room?> = RoomByIdFlow(_rooms, roomId)

    override fun observeMembers(roomId: String): Flow<List<Member>> {
        // A failed fetch leaves the cached list, or no list, in place, and the flow then shows the
        // old list or an empty one.
        scope.launch {
            runCatching { api.getMembers(roomId) }.getOrNull()?.let { list ->
                _members.update { it + (roomId to list.map { m -> m.toDomain() }) }
            }
        }
        return RoomMembersFlow(_members, roomId)
    }

    /** Fire-and-forget [refreshNow]. */
    fun refresh() {
        scope.launch { refreshNow() }
    }

    /** A failed fetch keeps the current list. */
    suspend fun refreshNow() {
        val fresh = withContext(Dispatchers.IO) { runCatching { api.getRooms() }.getOrNull() } ?: return
        // Rooms missing from the fetch are dropped and new rooms start at 0; e.g. old a(3), b(1)
        // with a fetch of a, c gives a(3), c(0).
        _rooms.update { old ->
            fresh.map { r -> r.toDomain().copy(unreadCount = old.firstOrNull { it.id == r.id }?.unreadCount ?: 0) }
        }
    }

    /** Wipes rooms, members and the active room (logout, new session). */
    fun clear() {
        _rooms.value = emptyList()
        _members.value = emptyMap()
        activeRoomId = null
    }

    fun upsertRoom(room: Room) {
        _rooms.update { list ->
            val old = list.firstOrNull { it.id == room.id }
            // A new room is appended with whatever unread count it carries; a known room is
            // replaced but keeps its local count.
            if (old == null) list + room
            else list.map { if (it.id == room.id) room.copy(unreadCount = old.unreadCount) else it }
        }
    }

    fun markRoomRead(roomId: String) {
        // An unknown id leaves the list as it is.
        _rooms.update { list -> list.map { if (it.id == roomId) it.copy(unreadCount = 0) else it } }
    }

    fun setActiveRoomId(roomId: String?) {
        activeRoomId = roomId
    }

    fun getActiveRoomId(): String? = activeRoomId

    /**
     * Browse results are not added to _rooms, and API errors reach the caller.
     */
    override suspend fun browse(query: String?, tag: String?): List<Room> = withContext(Dispatchers.IO) {
        api.browseRooms(query, tag).map { it.toDomain() }
    }

    override suspend fun createRoom(
        title: String,
        kind: String,
        password: String?,
        isPublic: Boolean,
        tags: List<String>,
    ): Room = withContext(Dispatchers.IO) {
        // The room is added to the list only after the API call returns; a thrown error leaves the
        // list unchanged.
        api.createRoom(title, kind, password, isPublic, tags).toDomain().also { upsertRoom(it) }
    }

    override suspend fun joinById(roomId: String, password: String?): JoinOutcome =
        withContext(Dispatchers.IO) { api.joinRoomById(roomId, password).toOutcome() }

    override suspend fun joinByCode(code: String, password: String?): JoinOutcome =
        withContext(Dispatchers.IO) { api.joinRoom(code, password).toOutcome() }

    override suspend fun joinByInvite(code: String): JoinOutcome =
        withContext(Dispatchers.IO) { api.joinByInvite(code).toOutcome() }

    /** A joined room is added to the list at once. */
    private fun JoinResult.toOutcome(): JoinOutcome = when (this) {
        is JoinResult.Ok -> JoinOutcome.Joined(room.toDomain().also { upsertRoom(it) })
        JoinResult.PasswordRequired -> JoinOutcome.PasswordRequired
        JoinResult.Forbidden -> JoinOutcome.Forbidden
        JoinResult.NotFound -> JoinOutcome.NotFound
        is JoinResult.Error -> JoinOutcome.Error(code)
    }

    override suspend fun leaveRoom(roomId: String) = withContext(Dispatchers.IO) {
        api.leaveRoom(roomId)
        // The room is removed only once the server call returns without throwing.
        _rooms.update { list -> list.filterNot { it.id == roomId } }
    }

    override suspend fun deleteRoom(roomId: String) = withContext(Dispatchers.IO) {
        api.deleteRoom(roomId)
        _rooms.update { list -> list.filterNot { it.id == roomId } }
    }

    override fun bumpRoomPreview(roomId: String, text: String, timestamp: Long) {
        _rooms.update { list ->
            list.map {
                // updatedAt is set to the message time as well, so RoomsByRecencyFlow moves the
                // room to the top.
                if (it.id == roomId) it.copy(lastMessage = text, lastMessageTimestamp = timestamp, updatedAt = timestamp) else it
            }
        }
    }

    override suspend fun invitePreview(code: String): RoomPreview? = withContext(Dispatchers.IO) {
        api.invitePreview(code)?.toDomain()
    }
}
