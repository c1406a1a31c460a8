/*
 * Keeps cached copies of the user's whisper profile and inbox as state flows, and sends every
 * other whisper action to the API client on the IO dispatcher. The settings, slug, short-code,
 * block, mute, delete and mark-read methods wait for the server call and only then patch the
 * cache, so an API error thrown there leaves the cached value unchanged. The sender-side methods
 * work through claim tokens, and the token returned by a send is stored in the identity store.
 * Starting a direct chat passes any returned room to the room repository.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.data.local.IdentityStore
import com.norsania.chat.domain.repo.WhisperRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

@Singleton
class RealWhisperRepository @Inject constructor(
    private val api: ApiClient,
    private val identity: IdentityStore,
    private val roomRepo: RealRoomRepository,
) : WhisperRepository {

    /**
     * This scope is used only to keep totalUnread collecting eagerly, and SupervisorJob stops one
     * failing child from cancelling it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * This stays null until refreshProfile succeeds, so the setters and regenerate methods still
     * call the server before the first load but leave this value null because of the ?. copy.
     */
    private val _profile = MutableStateFlow<WhisperProfileResponse?>(null)
    override val profile: StateFlow<WhisperProfileResponse?> = _profile.asStateFlow()

    private val _inbox = MutableStateFlow<List<WhisperInboxItemResponse>>(emptyList())
    override val inbox: StateFlow<List<WhisperInboxItemResponse>> = _inbox.asStateFlow()

    // Unread total counts only threads that are neither muted nor blocked.
    override val totalUnread: StateFlow<Int> = _inbox
        .map { it.sumOf { t -> if (t.muted || t.blocked) 0 else t.unreadCount } }
        .stateIn(scope, SharingStarted.Eagerly, 0)

    override suspend fun refreshProfile(): WhisperProfileResponse = withContext(Dispatchers.IO) {
        // The flow is assigned before the value is returned, so collectors and the caller get the
        // same object.
        val loaded = api.whisperGetMe(); _profile.value = loaded; loaded
    }

    override suspend fun setInboxOpen(open: Boolean) = withContext(Dispatchers.IO) {
        api.whisperUpdateSettings(WhisperSettingsBody(inboxOpen = open))
        // Only the changed field is patched locally, and the profile is not fetched again.
        _profile.value = _profile.value?.copy(inboxOpen = open)
    }

    override suspend fun setAllowImages(allow: Boolean) = withContext(Dispatchers.IO) {
        api.whisperUpdateSettings(WhisperSettingsBody(allowImages = allow))
        _profile.value = _profile.value?.copy(allowImages = allow)
    }

    override suspend fun setWordFilter(enabled: Boolean) = withContext(Dispatchers.IO) {
        api.whisperUpdateSettings(WhisperSettingsBody(wordFilter = enabled))
        _profile.value = _profile.value?.copy(wordFilter = enabled)
    }

    override suspend fun regenerateSlug(): String = withContext(Dispatchers.IO) {
        val newSlug = api.whisperRegenerateSlug()
        // The slug and link are updated together, so the cached link is built from the new slug.
        _profile.value = _profile.value?.copy(slug = newSlug,
            link = "https://whisper.example/u/$newSlug")
        newSlug
    }

    override suspend fun regenerateShortCode(): String = withContext(Dispatchers.IO) {
        val newCode = api.whisperRegenerateShortCode()
        _profile.value = _profile.value?.copy(shortCode = newCode)
        newCode
    }

    override suspend fun refreshInbox(): List<WhisperInboxItemResponse> = withContext(Dispatchers.IO) {
        val threads = api.whisperInbox(); _inbox.value = threads; threads
    }

    override suspend fun getThread(threadId: Long): WhisperThreadResponse = withContext(Dispatchers.IO) {
        api.whisperGetThread(threadId)
    }

    override suspend fun reply(threadId: Long, text: String) = withContext(Dispatchers.IO) {
        api.whisperReply(threadId, text)
    }

    override suspend fun block(threadId: Long) = withContext(Dispatchers.IO) {
        api.whisperBlock(threadId)
        // A blocked thread stays in the list but no longer counts toward totalUnread; for example,
        // with threads at 3 and 2 unread, blocking the second drops the total from 5 to 3.
        _inbox.update { list -> list.map { if (it.id == threadId) it.copy(blocked = true) else it } }
    }

    override suspend fun toggleMute(threadId: Long): Boolean = withContext(Dispatchers.IO) {
        // The mute state returned by the server is stored instead of flipping the local flag, so
        // the cache follows the server even if the local copy was stale.
        val nowMuted = api.whisperToggleMute(threadId)
        _inbox.update { list ->
            list.map { if (it.id == threadId) it.copy(muted = nowMuted) else it }
        }
        nowMuted
    }

    override suspend fun delete(threadId: Long) = withContext(Dispatchers.IO) {
        api.whisperDeleteThread(threadId)
        // Removing the thread also removes its unread count from totalUnread.
        _inbox.update { list -> list.filterNot { it.id == threadId } }
    }

    override suspend fun markRead(threadId: Long) = withContext(Dispatchers.IO) {
        api.whisperMarkRead(threadId)
        // Setting the count to zero lowers totalUnread by that thread's former unread amount.
        _inbox.update { list -> list.map { if (it.id == threadId) it.copy(unreadCount = 0) else it } }
    }

    override suspend fun ownerMeta(slug: String): WhisperOwnerLandingResponse? =
        withContext(Dispatchers.IO) {
            api.whisperOwnerMeta(slug)
        }

    override suspend fun sendAsSender(slug: String, text: String, existingClaimToken: String?)
            : Pair<Long, String> = withContext(Dispatchers.IO) {
        val resp = api.whisperSend(slug, WhisperSendBody(text = text, claimToken = existingClaimToken))
        // The token is saved under the slug before the result is returned, so a later send to the
        // same slug can pass it back as existingClaimToken.
        identity.saveClaimToken(slug, resp.claimToken)
        resp.threadId to resp.claimToken
    }

    override suspend fun loadAsSender(threadId: Long, claimToken: String): WhisperThreadResponse? =
        withContext(Dispatchers.IO) {
            api.whisperClaimGet(threadId, claimToken)
        }

    override suspend fun replyAsSender(threadId: Long, claimToken: String, text: String) =
        withContext(Dispatchers.IO) {
            api.whisperClaimSend(threadId, claimToken, text)
        }

    override suspend fun startDirectChat(slug: String, claimToken: String?):
            RoomResponse? = withContext(Dispatchers.IO) {
        val room = api.whisperStartDm(slug, claimToken)
        // Only a non-null room is stored; a null result is returned as it is, and the room
        // repository is not touched.
        if (room != null) roomRepo.upsertRoom(room.toDomain())
        room
    }
}
