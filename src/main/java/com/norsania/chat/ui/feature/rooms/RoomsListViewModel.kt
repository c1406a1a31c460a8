package com.norsania.chat.ui.feature.rooms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norsania.chat.data.local.FavoritesStore
import com.norsania.chat.data.local.UiPrefs
import com.norsania.chat.data.remote.ApiClient
import com.norsania.chat.data.remote.RealRoomRepository
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.model.RoomKind
import com.norsania.chat.domain.repo.AuthRepository
import com.norsania.chat.domain.repo.ConnectionRepository
import com.norsania.chat.domain.repo.JoinOutcome
import com.norsania.chat.domain.repo.RoomRepository
import com.norsania.chat.domain.repo.WhisperRepository
import com.norsania.chat.ui.components.ConnState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class RoomsListViewModel @Inject constructor(
    private val roomRepo: RoomRepository,
    /** Used for the matchmaking and refresh calls that the `RoomRepository` interface
    *  doesn't expose; the rest of the class goes through `roomRepo` above. */
    private val realRoomRepo: RealRoomRepository,
    private val api: ApiClient,
    authRepo: AuthRepository,
    connectionRepo: ConnectionRepository,
    private val whisperRepo: WhisperRepository,
) : ViewModel() {

    /**
     * Reactive handle of the authenticated user, derived from `AuthRepository.currentUser`.
     */
    val currentUserHandle: StateFlow<String?> = run {
        // Seeded with the current value so readers see the handle before the collector's first
        // emission.
        val state = MutableStateFlow<String?>(authRepo.currentUser.value?.handle)
        viewModelScope.launch {
            authRepo.currentUser.collect { state.value = it?.handle }
        }
        state
    }

    /**
     * Upstream stays subscribed for 5 s after the last collector leaves, so a quick resubscribe
     * reuses it.
     */
    val rooms: StateFlow<List<Room>> = roomRepo.observeRooms()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** IDs of rooms bookmarked locally. */
    val favoriteRoomIds: StateFlow<Set<String>> = FavoritesStore.flow

    /**
     * Whether the user dismissed the Shadow Whisper home promo banner. Backed by `UiPrefs`.
     */
    val whisperPromoDismissed: StateFlow<Boolean> = UiPrefs.whisperPromoDismissed

    fun toggleFavorite(roomId: String) {
        FavoritesStore.toggle(roomId)
    }

    fun dismissWhisperPromo() {
        UiPrefs.dismissWhisperPromo()
    }

    /**
     * Backend-curated trending rooms. Empty list when nothing was loaded.
     */
    private val _trendingRooms = MutableStateFlow<List<Room>>(emptyList())
    val trendingRooms: StateFlow<List<Room>> = _trendingRooms.asStateFlow()

    /** Clears once every refresh source settles. */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /** Connection state. */
    val connState: StateFlow<ConnState> = connectionRepo.state

    /**
     * Room id of a successful match. Sourced directly from `RealRoomRepository` because the
     * `RoomRepository` interface doesn't expose it.
     */
    val matchFound: SharedFlow<String> = realRoomRepo.matchFound

    /**
     * Must stay below the _trendingRooms declaration, because property initializers and init
     * blocks run in source order and loadTrending() writes to it.
     */
    init {
        loadTrending()
        // One-shot inbox + profile refresh. Best-effort; failures are ignored.
        viewModelScope.launch {
            // Each call is wrapped separately so a failed inbox refresh still lets the profile
            // refresh run. The two run one after the other.
            runCatching { whisperRepo.refreshInbox() }
            runCatching { whisperRepo.refreshProfile() }
        }
    }

    /** Total unread whisper count. */
    val whisperUnread: StateFlow<Int> = whisperRepo.totalUnread

    /**
     * Pulls the backend trending list. Failure collapses to an empty list.
     *
     * Suspending variant: `refresh()` awaits this so the refresh state only
     * clears after the trending fetch comes back.
     */
    private suspend fun fetchTrending() {
        // Any failure replaces the previous trending list with an empty one rather than keeping
        // stale data.
        _trendingRooms.value = runCatching {
            // Kind is compared after lowercasing, so "Chaos" and "CHAOS" both map to CHAOS.
            api.getTrendingRooms()
                .map { dto ->
                    Room(
                        id = dto.id,
                        title = dto.title,
                        // Unknown kinds fall back to GROUP.
                        kind = when (dto.kind.lowercase()) {
                            "direct" -> RoomKind.DIRECT
                            "chaos" -> RoomKind.CHAOS
                            else -> RoomKind.GROUP
                        },
                        memberCount = dto.memberCount,
                        isMember = dto.isMember,
                        isOwner = dto.isOwner,
                        tags = dto.tags,
                        activityScore = dto.activityScore,
                    )
                }
        }.getOrDefault(emptyList())
    }

    /** Fire-and-forget wrapper around `fetchTrending()`. */
    fun loadTrending() {
        viewModelScope.launch(Dispatchers.IO) { fetchTrending() }
    }

    fun createRoom(
        title: String,
        kind: String = "group",
        password: String? = null,
        isPublic: Boolean = true,
        tags: List<String> = emptyList(),
        onOutcome: (JoinOutcome) -> Unit = {},
    ) {
        // The new room comes back as Joined; a failed create comes back as Error.
        viewModelScope.launch {
            onOutcome(
                runCatching { roomRepo.createRoom(title, kind, password, isPublic, tags) }
                    .fold({ JoinOutcome.Joined(it) }, { JoinOutcome.Error(0) })
            )
        }
    }

    /** Joins a room by invite code and hands the outcome to [onOutcome]. */
    fun joinByCode(code: String, password: String? = null, onOutcome: (JoinOutcome) -> Unit = {}) {
        viewModelScope.launch {
            onOutcome(roomRepo.joinByCode(code, password))
        }
    }

    /**
     * Pull-to-refresh entry point. Refreshes `/rooms` via `RealRoomRepository.refreshNow`
     * and the trending rail in parallel. Skips overlapping invocations.
     */
    fun refresh() {
        // Only one refresh runs at a time: a call made while the flag is still true returns at
        // once without starting another.
        if (_isRefreshing.value) return
        _isRefreshing.value = true
        viewModelScope.launch {
            try {
                // Start the trending fetch first so it runs alongside `refreshNow()`.
                val trendingJob = launch(Dispatchers.IO) { fetchTrending() }
                realRoomRepo.refreshNow()
                // Waiting here keeps isRefreshing true until the trending fetch has also finished.
                // fetchTrending() turns fetch failures into an empty list, so this join
                // does not rethrow them.
                trendingJob.join()
            } finally {
                // In a finally block so the flag clears even when refreshNow() throws or the
                // coroutine is cancelled; otherwise every later refresh would be skipped.
                _isRefreshing.value = false
            }
        }
    }
}
