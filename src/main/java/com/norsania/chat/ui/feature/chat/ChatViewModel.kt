package com.norsania.chat.ui.feature.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import coil.Coil
import coil.memory.MemoryCache
import com.norsania.chat.data.local.BurnedStore
import com.norsania.chat.data.local.MuteStore
import com.norsania.chat.data.remote.ApiClient
import com.norsania.chat.data.remote.ImageConsentResponse
import com.norsania.chat.data.remote.PinnedMessageResponse
import com.norsania.chat.data.remote.PollResponse
import com.norsania.chat.data.remote.RealRoomRepository
import com.norsania.chat.domain.model.Message
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.repo.AuthRepository
import com.norsania.chat.domain.repo.MessageRepository
import com.norsania.chat.domain.repo.RoomRepository
import com.norsania.chat.notification.SoundPlayer
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update

@dagger.hilt.android.lifecycle.HiltViewModel
class ChatViewModel @Inject constructor(
    private val authRepo: AuthRepository,
    private val roomRepo: RoomRepository,
    internal val messageRepo: MessageRepository,
    private val realRoomRepo: RealRoomRepository,
    private val api: ApiClient,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * A blank id means no room is bound yet: pagedMessages emits empty paging data and most
     * actions return early.
     */
    private val _roomId = MutableStateFlow("")

    internal val _room = MutableStateFlow<Room?>(null)
    val room: StateFlow<Room?> = _room.asStateFlow()

    internal val _messages = MutableStateFlow<List<Message>>(emptyList())
    val messages: StateFlow<List<Message>> = _messages.asStateFlow()

    /**
     * Changing this set re-filters the already cached pages of pagedMessages without reloading
     * them from the repository, because cachedIn is applied before the combine with this flow.
     */
    private val _blockedUids = MutableStateFlow<Set<String>>(emptySet())
    val blockedUids: StateFlow<Set<String>> = _blockedUids.asStateFlow()

    /**
     * Paged stream of messages for the current room.
     * Blocked-user filtering is applied via PagingData.filter { }.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val pagedMessages: Flow<PagingData<Message>> =
        _roomId.transformLatest { id -> collectPagedMessages(this, id) }
        .cachedIn(viewModelScope)
         .combine(_blockedUids) { pagingData, blocked ->
             filterBlocked(pagingData, blocked)
         }

    internal val _typingHandles = MutableStateFlow<List<String>>(emptyList())
    val typingHandles: StateFlow<List<String>> = _typingHandles.asStateFlow()

    /** UIDs of members currently online. */
    internal val _onlineUids = MutableStateFlow<List<String>>(emptyList())
    val onlineUids: StateFlow<List<String>> = _onlineUids.asStateFlow()

    private val _replyTarget = MutableStateFlow<Message?>(null)
    val replyTarget: StateFlow<Message?> = _replyTarget.asStateFlow()

    /** Message currently being edited; null when not editing. */
    private val _editTarget = MutableStateFlow<Message?>(null)
    val editTarget: StateFlow<Message?> = _editTarget.asStateFlow()

    private val _searchResults = MutableStateFlow<List<Message>>(emptyList())
    val searchResults: StateFlow<List<Message>> = _searchResults.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()
    private var searchJob: Job? = null

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    // ── Room features ──────────────────────────────────────────────────────────

    private val _pinnedMessage = MutableStateFlow<PinnedMessageResponse?>(null)
    val pinnedMessage: StateFlow<PinnedMessageResponse?> = _pinnedMessage.asStateFlow()

    private val _isMuted = MutableStateFlow(false)
    val isMuted: StateFlow<Boolean> = _isMuted.asStateFlow()

    private val _isAnon = MutableStateFlow(false)
    val isAnon: StateFlow<Boolean> = _isAnon.asStateFlow()

    private val _polls = MutableStateFlow<Map<Long, PollResponse>>(emptyMap())
    val polls: StateFlow<Map<Long, PollResponse>> = _polls.asStateFlow()

    /** UIDs reported by the repository's seen-by stream for this room. */
    internal val _seenByUids = MutableStateFlow<Set<String>>(emptySet())
    val seenByUids: StateFlow<Set<String>> get() = _seenByUids

    /** Image-consent state: consent=true means all members allow images. */
    internal val _imageConsent = MutableStateFlow<ImageConsentResponse?>(null)
    val imageConsent: StateFlow<ImageConsentResponse?> = _imageConsent.asStateFlow()

    /** UID of the currently signed-in user (null if none). */
    val currentUserUid: String? get() = authRepo.currentUser.value?.uid

    /** Handle of the currently signed-in user (null if none). */
    val currentUserHandle: String? get() = authRepo.currentUser.value?.handle

    fun init(roomId: String) {
        // Repeated calls with the same room id are no-ops, so the collectors below are launched
        // only once for that room.
        if (_roomId.value == roomId) return
        _roomId.value = roomId

        // Tell RealRoomRepository which room is active so the WebSocket skips
        // incrementing unread count for the room the user is already viewing.
        realRoomRepo.setActiveRoomId(roomId)

        // Seed mute state from disk so the checkbox is correct before the first
        // network response arrives.
        _isMuted.value = MuteStore.isMuted(roomId)

        // Load blocked-uid set once.
        viewModelScope.launch(Dispatchers.IO) {
            // If the request fails, the set stays empty and no sender is filtered out.
            _blockedUids.value = runCatching { api.getBlockedUsers().toSet() }.getOrDefault(emptySet())
        }

        viewModelScope.launch { roomRepo.observeRoom(roomId).collect(RoomCollector(this@ChatViewModel)) }
        // messages collected via viewModelScope so they are cancelled when the VM is cleared
        viewModelScope.launch { messageRepo.observeMessages(roomId).collect(MessageListCollector(this@ChatViewModel)) }
        viewModelScope.launch { messageRepo.observeTyping(roomId).collect(TypingHandlesCollector(this@ChatViewModel)) }
        viewModelScope.launch { messageRepo.observePresence(roomId).collect(OnlineUidsCollector(this@ChatViewModel)) }
        viewModelScope.launch { messageRepo.observeSeenBy(roomId).collect(SeenByCollector(this@ChatViewModel)) }
        viewModelScope.launch { messageRepo.markRead(roomId) }

        // Load pinned message and image-consent state.
        loadPinnedMessage()
        loadImageConsent()
        // Observe room updates: a consent change on the room updates the image-consent state.
        viewModelScope.launch {
            roomRepo.observeRoom(roomId).collect(ImageConsentCollector(this@ChatViewModel))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clear active room so unread counts resume counting for this room.
        if (realRoomRepo.getActiveRoomId() == _roomId.value) {
            realRoomRepo.setActiveRoomId(null)
        }
    }

    fun send(text: String) {
        val id = _roomId.value
        if (id.isBlank() || text.isBlank()) return
        val reply = _replyTarget.value
        // The reply target is read and cleared before the coroutine starts, so the composer resets
        // at once and the send keeps the captured id.
        _replyTarget.value = null
        // Play subtle send sound immediately (before async round-trip).
        SoundPlayer.playSend()
        viewModelScope.launch { messageRepo.send(id, text, reply?.id) }
    }

    fun setReplyTarget(message: Message?) {
        _replyTarget.value = message
    }

    fun notifyTyping() {
        val id = _roomId.value
        if (id.isBlank()) return
        messageRepo.notifyTyping(id)
    }

    /** Toggle [emoji] on [message]. Optimistically updates the in-memory list. */
    fun toggleReaction(message: Message, emoji: String) {
        val id = _roomId.value
        if (id.isBlank()) return
        // Add or remove is decided only by whether the current user already reacted.
        val add = emoji !in message.myReactions
        // Optimistic update so the UI responds immediately
        val updated = if (add) {
            // With reactions {emoji: 2}, adding gives 3 and records the emoji in myReactions.
            val count = (message.reactions[emoji] ?: 0) + 1
            message.copy(
                reactions = message.reactions + (emoji to count),
                myReactions = message.myReactions + emoji,
            )
        } else {
            // With a count of 1, removing gives 0 and the key is dropped, so the map never holds
            // zero counts.
            val count = (message.reactions[emoji] ?: 0) - 1
            message.copy(
                reactions = if (count <= 0) message.reactions - emoji else message.reactions + (emoji to count),
                myReactions = message.myReactions - emoji,
            )
        }
        // Only the message with the matching id in the non-paged list is replaced.
        _messages.value = _messages.value.map { if (it.id == message.id) updated else it }
        viewModelScope.launch { messageRepo.toggleReaction(id, message.id, emoji, add) }
    }

    /** Delete [message] on the server. */
    fun deleteMessage(message: Message) {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch { messageRepo.deleteMessage(id, message.id) }
    }

    /** Put the ViewModel into editing mode for [message]. */
    fun setEditTarget(message: Message?) { _editTarget.value = message }

    /** Confirm edit. */
    fun editMessage(text: String) {
        val id = _roomId.value
        // Without an edit target there is nothing to edit; the target is cleared before the
        // request is sent.
        val target = _editTarget.value ?: return
        _editTarget.value = null
        viewModelScope.launch { messageRepo.editMessage(id, target.id, text) }
    }

    /** Load the next page of older messages; ignored while a load is in progress. */
    fun loadMore() {
        val id = _roomId.value
        // A load is skipped while the flag is set, and the flag is reset after the repository call
        // returns.
        if (id.isBlank() || _isLoadingMore.value) return
        viewModelScope.launch {
            _isLoadingMore.value = true
            messageRepo.loadMore(id)
            _isLoadingMore.value = false
        }
    }

    fun search(query: String) {
        val id = _roomId.value
        // A blank query or room clears the old results at once instead of searching.
        if (id.isBlank() || query.isBlank()) {
            _searchResults.value = emptyList()
            return
        }
        // A newer query cancels the older search, so its late results never replace the newer ones.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            _isSearching.value = true
            _searchResults.value = messageRepo.searchMessages(id, query)
            _isSearching.value = false
        }
    }

    fun clearSearch() { _searchResults.value = emptyList() }

    /** Toggle mute; updates the reactive StateFlow immediately from disk. */
    fun toggleMute() {
        val id = _roomId.value
        if (id.isBlank()) return
        // MuteStore.toggle returns the new state, which is stored here so the UI follows disk.
        _isMuted.value = MuteStore.toggle(id)
    }

    // ── Pin ──────────────────────────────────────────────────────────────────

    fun loadPinnedMessage() {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            // A failed request leaves no pinned message shown.
            _pinnedMessage.value = runCatching { api.getPinnedMessage(id) }.getOrNull()
        }
    }

    // ── Image consent ────────────────────────────────────────────────────────

    fun loadImageConsent() {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            val consent = runCatching { api.getImageConsent(id) }.getOrNull()
            // Unlike the pin, a failed request keeps the last known consent state.
            if (consent != null) _imageConsent.value = consent
        }
    }

    fun allowImages() {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            val consent = runCatching { api.setImageConsent(id) }.getOrNull()
            if (consent != null) _imageConsent.value = consent
        }
    }

    fun pinMessage(messageId: Long) {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            _pinnedMessage.value = runCatching { api.pinMessage(id, messageId) }.getOrNull()
        }
    }

    fun unpinMessage() {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { api.unpinMessage(id) }
            // The pin is cleared locally whether or not the unpin request succeeds.
            _pinnedMessage.value = null
        }
    }

    // ── Admin actions ────────────────────────────────────────────────────────

    fun kickMember(targetUid: String) {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { api.kickMember(id, targetUid) }
        }
    }

    fun muteMember(targetUid: String) {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { api.muteMember(id, targetUid) }
        }
    }

    // ── Anonymous mode ───────────────────────────────────────────────────────

    fun toggleAnon() {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            // A failed request leaves anonymous mode as it was.
            _isAnon.value = runCatching { api.toggleAnon(id) }.getOrDefault(_isAnon.value)
        }
    }

    // ── Report ───────────────────────────────────────────────────────────────

    fun reportMessage(messageId: String, reason: String = "inappropriate") {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { api.reportMessage(messageId, reason) }
        }
    }

    // ── Block ────────────────────────────────────────────────────────────────

    fun blockUser(targetUid: String) {
        // A blank uid and the current user's own uid are never blocked.
        if (targetUid.isBlank() || targetUid == currentUserUid) return
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { api.blockUser(targetUid) }
            // The uid is added locally even if the request fails, and the paged filter hides that
            // sender's messages at once.
            _blockedUids.update { it + targetUid }
        }
    }

    fun reportUser(targetUid: String, reason: String = "inappropriate") {
        if (targetUid.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { api.reportUser(targetUid, reason) }
        }
    }

    // ── Poll ─────────────────────────────────────────────────────────────────

    fun createPoll(question: String, options: List<String>) {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            // A failed create leaves the poll map unchanged.
            val poll = runCatching { api.createPoll(id, question, options) }.getOrNull() ?: return@launch
            _polls.value = _polls.value + (poll.id to poll)
        }
    }

    fun votePoll(pollId: Long, optionIndex: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val updated = runCatching { api.votePoll(pollId, optionIndex) }.getOrNull() ?: return@launch
            // Polls are keyed by id, so the vote result replaces the earlier snapshot of the same
            // poll.
            _polls.value = _polls.value + (updated.id to updated)
        }
    }

    fun sendSelfDestruct(text: String) {
        val id = _roomId.value
        if (id.isBlank() || text.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { api.sendMessage(id, text, burnAfterRead = true) }
        }
    }

    /** Compress + send an image URI as a media message. No-op if roomId is blank. */
    fun sendImage(uri: Uri, burnAfterRead: Boolean = false, burnDurationSec: Int = 5) {
        val id = _roomId.value
        if (id.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            val resolver = context.contentResolver
            // Falls back to image/jpeg when the resolver reports no type.
            val mimeType = resolver.getType(uri) ?: "image/jpeg"
            // Stops without sending if the URI cannot be opened.
            val rawBytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return@launch

            // Re-encode as JPEG at quality 75; fall back to the original bytes if decoding fails.
            val bitmap = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.size)
            // Bytes that BitmapFactory cannot decode are sent unchanged.
            val imageBytes = if (bitmap != null) {
                val out = ByteArrayOutputStream()
                // Quality is on a 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out)
                out.toByteArray()
            } else {
                rawBytes
            }

            messageRepo.sendMedia(
                roomId = id,
                imageBytes = imageBytes,
                // Re-encoded bytes are JPEG whatever the picked file's type was.
                mimeType = if (bitmap != null) "image/jpeg" else mimeType,
                burnAfterRead = burnAfterRead,
                burnDurationSec = burnDurationSec,
            )
        }
    }

    /**
     * Evict a burn-after-read image from Coil's memory + disk cache and call the backend
     * to mark the message as burned.
     */
    fun burnMessage(messageId: String) {
        val id = _roomId.value
        if (id.isBlank()) return
        // Looked up in the non-paged list only; if the message is not there, no cache is evicted
        // but the local and backend marks still happen.
        val msg  = _messages.value.firstOrNull { it.id == messageId }
        val url  = msg?.mediaUrl

        // Persist the burned id locally.
        BurnedStore.markBurned(messageId)

        // --- Evict from Coil cache ---
        if (!url.isNullOrBlank()) {
            // A cache failure is swallowed so the backend call below still runs.
            runCatching {
                val imageLoader = Coil.imageLoader(context)
                // Both caches are removed by the URL string, which matches entries Coil stored for
                // a request whose data is that URL and that has no custom key.
                imageLoader.memoryCache?.remove(MemoryCache.Key(url))
                imageLoader.diskCache?.remove(url)
            }
        }

        // --- Tell backend ---
        viewModelScope.launch(Dispatchers.IO) {
            messageRepo.burnMessage(id, messageId)
        }
    }
}
