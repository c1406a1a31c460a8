package com.norsania.chat.ui.feature.whisper

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norsania.chat.R
import com.norsania.chat.data.local.IdentityStore
import com.norsania.chat.data.remote.ApiClient
import com.norsania.chat.domain.repo.WhisperRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Sender-side VM for a whisper link, identified by its slug.
 *
 * State flow: [load] → [SenderUiState.Compose] (owner has inbox open),
 * [SenderUiState.Closed] or [SenderUiState.Error]. After [send], `sent` flips
 * true and [openConversation] becomes available.
 *
 * Thread persistence: a successful send returns a thread id, which is kept in
 * `threadId` so [openConversation] can load the thread.
 */
@HiltViewModel
class SenderLandingViewModel @Inject constructor(
    private val repo: WhisperRepository,
    private val identity: IdentityStore,
    private val api: ApiClient,
    @ApplicationContext private val appContext: Context,
    savedState: SavedStateHandle
) : ViewModel() {

    /**
     * The slug is trimmed and lowercased so links differing only in case or surrounding spaces
     * share the same cached claim token and thread id.
     */
    val slug: String = (savedState.get<String>("slug") ?: "").trim().lowercase()

    /** Optional deep-link extras: claim token and thread id. */
    private val deepLinkClaim: String? = savedState.get<String>("ct")?.takeIf { it.isNotBlank() }
    /**
     * A tid that does not parse as a Long is ignored rather than failing construction.
     */
    private val deepLinkThreadId: Long? = savedState.get<String>("tid")?.toLongOrNull()

    private val _state = MutableStateFlow<SenderUiState>(SenderUiState.Loading)
    val state: StateFlow<SenderUiState> = _state.asStateFlow()

    private val _input = MutableStateFlow("")
    val input: StateFlow<String> = _input.asStateFlow()

    private val _sending = MutableStateFlow(false)
    val sending: StateFlow<Boolean> = _sending.asStateFlow()

    /** True while startDirectChat is in-flight; further calls are ignored meanwhile. */
    private val _openingDm = MutableStateFlow(false)
    val openingDm: StateFlow<Boolean> = _openingDm.asStateFlow()

    /** One-shot event: fires when a DM room is opened so the screen can navigate. */
    private val _navigateToRoom = Channel<String>(Channel.BUFFERED)
    val navigateToRoom: Flow<String> = _navigateToRoom.receiveAsFlow()

    /** One-shot toast messages. */
    private val _toast = Channel<String>(Channel.BUFFERED)
    val toast: Flow<String> = _toast.receiveAsFlow()

    /** When set, a previous successful send of this handle has returned us a threadId. */
    private var threadId: Long? = null

    /** True if the visitor has a bearer token. */
    val isAuthed: Boolean get() = api.token != null

    /**
     * Deep-link values are persisted before anything else runs, so later getClaimToken(slug) calls
     * in send, openDirectChat and openConversation see them.
     */
    init {
        // Seed claim token + thread id from the deep link.
        if (deepLinkClaim != null) identity.saveClaimToken(slug, deepLinkClaim)
        if (deepLinkThreadId != null) identity.saveThreadId(slug, deepLinkThreadId)

        // The direct chat opens immediately only when the link carried a claim and a bearer token
        // exists. Otherwise the normal landing page loads.
        if (deepLinkClaim != null && isAuthed) {
            // Signed in with a claim token from the link — open the direct chat right away.
            openDirectChat()
        } else {
            load()
        }
    }

    fun load() = viewModelScope.launch {
        _state.value = SenderUiState.Loading
        runCatching { repo.ownerMeta(slug) }
            .onSuccess { owner ->
                if (owner == null) {
                    _state.value = SenderUiState.Error(SenderUiState.Error.Kind.LinkNotFound)
                } else if (!owner.inboxOpen) {
                    _state.value = SenderUiState.Closed(owner.handle)
                } else {
                    _state.value = SenderUiState.Compose(owner = owner, sent = false)
                }
            }
            .onFailure {
                _state.value = SenderUiState.Error(SenderUiState.Error.Kind.Generic)
            }
    }

    fun setInput(text: String) { _input.value = text }

    /** Back from the "sent" card to the form; the cached claim token keeps the same thread. */
    fun sendAgain() {
        val current = _state.value as? SenderUiState.Compose ?: return
        _state.value = current.copy(sent = false)
    }

    fun send() = viewModelScope.launch {
        val text = _input.value.trim()
        // Nothing suspends between this check and setting _sending below, so two taps on the main
        // thread cannot both pass and send twice.
        if (text.isBlank() || _sending.value) return@launch
        // The Compose state is captured before the request, so success keeps the same owner and
        // only flips sent.
        val current = _state.value as? SenderUiState.Compose ?: return@launch
        _sending.value = true
        runCatching {
            // Pass along any claim token cached for this slug.
            val claim = identity.getClaimToken(slug)
            val (tid, _) = repo.sendAsSender(slug, text, claim)
            // This in-memory copy is what openConversation reads. The copy saved by slug is kept
            // separately.
            threadId = tid
            // Cache thread id for this slug.
            identity.saveThreadId(slug, tid)
        }.onSuccess {
            // Input is cleared only after a successful send.
            _input.value = ""
            _state.value = current.copy(sent = true)
        }.onFailure {
            _state.value = SenderUiState.Error(SenderUiState.Error.Kind.SendFailed)
        }
        _sending.value = false
    }

    /**
     * "Start a direct conversation" — open (or resume) a 1:1 chat room
     * with the slug owner, using the claim token from the deep link (or
     * any claim token we've cached for this slug). On success emits
     * [navigateToRoom] so the screen can move the user straight into
     * ChatRoom. On failure shows a toast and reloads if still loading.
     */
    fun openDirectChat() = viewModelScope.launch {
        // This is a re-entrancy guard. After the flag is set, it is cleared on both the success
        // and failure paths.
        if (_openingDm.value) return@launch
        if (!isAuthed) {
            _toast.trySend(appContext.getString(R.string.sender_login_first))
            return@launch
        }
        _openingDm.value = true
        // The claim from the deep link wins over any cached one. claimToken may still be null and is
        // passed through as is.
        val claimToken = deepLinkClaim ?: identity.getClaimToken(slug)
        runCatching { repo.startDirectChat(slug, claimToken) }
            .onSuccess { room ->
                if (room != null) {
                    // trySend on a BUFFERED channel does not suspend. The room id waits in the
                    // buffer until the screen collects navigateToRoom.
                    _navigateToRoom.trySend(room.id)
                } else {
                    _toast.trySend(appContext.getString(R.string.sender_open_failed))
                    // When this runs from init, load() was never called, so state is still
                    // Loading. Falling back to load() shows the landing page instead of leaving
                    // the spinner up.
                    if (_state.value is SenderUiState.Loading) load()
                }
            }
            .onFailure {
                _toast.trySend(appContext.getString(R.string.sender_open_failed))
                if (_state.value is SenderUiState.Loading) load()
            }
        _openingDm.value = false
    }

    /** Loads the conversation for the thread whose id we got back from the first
     *  send. No-op if the user hasn't sent anything yet or there's no claim
     *  token for this slug. */
    fun openConversation() = viewModelScope.launch {
        // This needs Compose state, a cached claim token and an in-memory threadId. If any is
        // missing it returns silently, and a failed load leaves the state unchanged.
        val current = _state.value as? SenderUiState.Compose ?: return@launch
        val token = identity.getClaimToken(slug) ?: return@launch
        val tid = threadId ?: return@launch
        runCatching { repo.loadAsSender(tid, token) }
            .onSuccess { thread ->
                if (thread != null) _state.value = SenderUiState.Conversation(owner = current.owner, thread = thread)
            }
        // Coarse poll so the owner's replies show while the conversation is open.
        while (isActive && _state.value is SenderUiState.Conversation) {
            delay(2_000)
            runCatching { repo.loadAsSender(tid, token) }.getOrNull()?.let { thread ->
                (_state.value as? SenderUiState.Conversation)?.let { _state.value = it.copy(thread = thread) }
            }
        }
    }

    /** Appends a reply in the conversation view, then reloads the thread and
     *  swaps in the refreshed one on success. */
    fun replyInConversation() = viewModelScope.launch {
        val current = _state.value as? SenderUiState.Conversation ?: return@launch
        val text = _input.value.trim()
        if (text.isBlank()) return@launch
        val token = identity.getClaimToken(slug) ?: return@launch
        _sending.value = true
        // The input is cleared only once the reply went out; a failure keeps it and says so.
        runCatching { repo.replyAsSender(current.thread.id, token, text) }
            .onSuccess { _input.value = "" }
            .onFailure { _toast.trySend(appContext.getString(R.string.send_failed)) }
        runCatching { repo.loadAsSender(current.thread.id, token) }
            .onSuccess { updated ->
                if (updated != null) _state.value = SenderUiState.Conversation(owner = current.owner, thread = updated)
            }
        _sending.value = false
    }
}
