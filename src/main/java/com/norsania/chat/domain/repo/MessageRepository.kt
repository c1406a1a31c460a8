package com.norsania.chat.domain.repo

import androidx.paging.PagingData
import com.norsania.chat.domain.model.Message
import kotlinx.coroutines.flow.Flow

interface MessageRepository {
    /** Paged message stream for a room. */
    fun pagedMessages(roomId: String): Flow<PagingData<Message>>
    /**
     * replyToId defaults to null, so a plain send is not a reply.
     */
    suspend fun send(
        roomId: String,
        text: String,
        replyToId: String? = null,
    ): Message
    /**
     * burnAfterRead defaults to false, so media is kept unless the caller opts in; burnDurationSec
     * defaults to 5.
     */
    suspend fun sendMedia(
        roomId: String,
        imageBytes: ByteArray,
        mimeType: String,
        burnAfterRead: Boolean = false,
        burnDurationSec: Int = 5,
    ): Message
    /** Paged history load */
    suspend fun loadMore(roomId: String): Boolean
    /**
     * The caller states the direction through add instead of the repository flipping the current
     * state.
     */
    suspend fun toggleReaction(roomId: String, messageId: String, emoji: String, add: Boolean)
    suspend fun editMessage(roomId: String, messageId: String, text: String)
    suspend fun deleteMessage(roomId: String, messageId: String)
    suspend fun burnMessage(roomId: String, messageId: String)
    suspend fun markRead(roomId: String)
    suspend fun searchMessages(roomId: String, query: String): List<Message>
    /** Live IDs of users currently present in this room. */
    fun observePresence(roomId: String): Flow<List<String>>
    /** Live IDs of users who have seen our messages in this room. */
    fun observeSeenBy(roomId: String): Flow<Set<String>>
    /** Stream of messages in this room */
    fun observeMessages(roomId: String): Flow<List<Message>>
    /** Typing indicator stream */
    fun observeTyping(roomId: String): Flow<List<String>>
    /**
     * Not suspend, so it can be called from non-coroutine code such as text-change handlers.
     */
    fun notifyTyping(roomId: String)
}
