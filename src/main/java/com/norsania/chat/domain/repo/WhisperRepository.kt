package com.norsania.chat.domain.repo

import com.norsania.chat.data.remote.RoomResponse
import com.norsania.chat.data.remote.WhisperInboxItemResponse
import com.norsania.chat.data.remote.WhisperOwnerLandingResponse
import com.norsania.chat.data.remote.WhisperProfileResponse
import com.norsania.chat.data.remote.WhisperThreadResponse
import kotlinx.coroutines.flow.StateFlow

/**
 * Repository for the "Whisper" mode: a profile + inbox of anonymous
 * messages, with owner-side and sender-side access to threads.
 */
interface WhisperRepository {
    /**
     * The unread count, profile and inbox are held as StateFlows, so collectors always get the
     * latest value; profile may be null.
     */
    val totalUnread: StateFlow<Int>
    val profile: StateFlow<WhisperProfileResponse?>
    val inbox: StateFlow<List<WhisperInboxItemResponse>>

    suspend fun refreshProfile(): WhisperProfileResponse?
    suspend fun refreshInbox(): List<WhisperInboxItemResponse>

    suspend fun setInboxOpen(open: Boolean)
    /** @param enabled true to enable the word filter. */
    suspend fun setWordFilter(enabled: Boolean)
    /** @param allow true to let senders attach images to whispers */
    suspend fun setAllowImages(allow: Boolean)
    /**
     * The new slug is nullable, as is the new short code, so callers must handle a null result.
     */
    suspend fun regenerateSlug(): String?
    suspend fun regenerateShortCode(): String?
    suspend fun delete(threadId: Long)
    /**
     * Owner-side calls address a thread by threadId alone; sender-side calls also need the
     * claimToken returned by sendAsSender.
     */
    suspend fun block(threadId: Long)

    /** Whisper-profile metadata for a given owner slug. */
    suspend fun ownerMeta(slug: String): WhisperOwnerLandingResponse?

    /**
     * Anonymous sender path. Pass [existingClaimToken] = null on the first
     * message; returns the threadId and claimToken.
     */
    suspend fun sendAsSender(
        slug: String,
        text: String,
        existingClaimToken: String?
    ): Pair<Long, String>

    /** Sender-side load. */
    suspend fun loadAsSender(threadId: Long, claimToken: String): WhisperThreadResponse?
    suspend fun replyAsSender(threadId: Long, claimToken: String, text: String)

    /** Open a 1:1 chat for the given whisper slug, optionally with a sender claimToken. */
    suspend fun startDirectChat(slug: String, claimToken: String? = null): RoomResponse?

    /** Owner-side thread load. */
    suspend fun getThread(threadId: Long): WhisperThreadResponse?
    suspend fun reply(threadId: Long, text: String)
    suspend fun markRead(threadId: Long)
    /** Returns the new mute state (true = muted). */
    suspend fun toggleMute(threadId: Long): Boolean
}
