/*
 * Keeps every room's messages in one in-memory StateFlow list, seeded with canned bot messages and
 * changed only through update, so observers of any room re-filter the whole list on each change.
 * Sending reads the signed-in user from FakeAuthRepository and appends the message. It then pushes
 * the text and time to FakeRoomRepository as the room's last message and launches a delayed bot
 * reply that does the same. Reactions and burning rewrite single messages by id through copy.
 * Typing, presence, seen-by, search, edit, delete and loadMore return fixed empty results or do
 * nothing.
 */
package com.norsania.chat.data.fake

import androidx.paging.PagingData
import com.norsania.chat.domain.model.Member
import com.norsania.chat.domain.model.Message
import com.norsania.chat.domain.model.MessageStatus
import com.norsania.chat.domain.model.ReplyPreview
import com.norsania.chat.domain.repo.MessageRepository
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.random.Random

private val BOT_REPLIES = listOf(
    "Interesting...", "I see what you mean.", "Stay in the shadows.", "Acknowledged.",
    "Message received. Processing...", "The signal is clear.", "Copy that, ghost.",
    "Don't trust the surface.", "Encrypted and secured.", "Void protocol engaged.",
    "Who else is watching?", "Keep your traces clean."
)

@Singleton
class FakeMessageRepository @Inject constructor(
    private val roomRepo: FakeRoomRepository,
    private val authRepo: FakeAuthRepository,
) : MessageRepository {

    // Bot replies run on this scope rather than the caller's, so they still arrive after the
    // calling coroutine returns or is cancelled; nothing here cancels the scope.
    private val scope = CoroutineScope(Dispatchers.Default)
    // The list is seeded at construction, so seed timestamps are relative to when this singleton
    // is first built.
    private val _messages = MutableStateFlow(seedMessages())

    // Messages come oldest first for direct display; the filter runs over every room's messages
    // each time any message changes.
    override fun observeMessages(roomId: String): Flow<List<Message>> =
        _messages.map { list -> list.filter { it.roomId == roomId }.sortedBy { it.createdAt } }

    // Messages come newest first, and each emission wraps the room's full list in a single
    // PagingData.from, so nothing is fetched page by page.
    override fun pagedMessages(roomId: String): Flow<PagingData<Message>> =
        _messages.map { list -> list.filter { it.roomId == roomId }.sortedByDescending { it.createdAt } }
            .map { PagingData.from(it) }

    override fun observeTyping(roomId: String): Flow<List<String>> = flowOf(emptyList())
    override fun observePresence(roomId: String): Flow<List<String>> = flowOf(emptyList())
    override fun observeSeenBy(roomId: String): Flow<Set<String>> = flowOf(emptySet())

    override fun notifyTyping(roomId: String) { /* no-op */ }
    override suspend fun loadMore(roomId: String): Boolean = false
    override suspend fun searchMessages(roomId: String, query: String): List<Message> = emptyList()
    override suspend fun editMessage(roomId: String, messageId: String, text: String) { /* no-op */ }
    override suspend fun deleteMessage(roomId: String, messageId: String) { /* no-op */ }

    override suspend fun send(roomId: String, text: String, replyToId: String?): Message {
        // Throws IllegalStateException when nobody is signed in, before anything is stored.
        val user = authRepo.currentUser.value ?: error("Not signed in")
        val now = System.currentTimeMillis()
        // An unknown replyToId yields a null preview rather than an error; the lookup searches
        // messages of all rooms by id.
        val replyPreview = replyToId?.let { rid ->
            _messages.value.find { it.id == rid }?.let { orig ->
                ReplyPreview(orig.id, orig.senderHandle, orig.text)
            }
        }
        val msg = Message(
            id = UUID.randomUUID().toString(),
            roomId = roomId,
            senderUid = user.uid,
            senderHandle = user.handle,
            senderAvatarSeed = user.avatarSeed,
            text = text,
            status = MessageStatus.SENT,
            createdAt = now,
            replyTo = replyPreview,
        )
        // update appends against the latest list, so a bot reply landing at the same time is not
        // lost.
        _messages.update { it + msg }
        roomRepo.updateLastMessage(roomId, text, now)

        // Schedule bot auto-reply
        scheduleBotReply(roomId)
        return msg
    }

    override suspend fun sendMedia(
        roomId: String,
        imageBytes: ByteArray,
        mimeType: String,
        burnAfterRead: Boolean,
        burnDurationSec: Int,
    ): Message {
        val user = authRepo.currentUser.value ?: error("Not signed in")
        val now = System.currentTimeMillis()
        // The message is stored with the placeholder text "[media]", which also becomes the room's
        // last-message preview; unlike send, this does not schedule a bot reply.
        val msg = Message(
            id = UUID.randomUUID().toString(),
            roomId = roomId,
            senderUid = user.uid,
            senderHandle = user.handle,
            senderAvatarSeed = user.avatarSeed,
            text = "[media]",
            status = MessageStatus.SENT,
            createdAt = now,
        )
        _messages.update { it + msg }
        roomRepo.updateLastMessage(roomId, "[media]", now)
        return msg
    }

    override suspend fun toggleReaction(roomId: String, messageId: String, emoji: String, add: Boolean) {
        _messages.update { list ->
            list.map { m ->
                if (m.id == messageId) {
                    // Counts start at 0 for an emoji not yet present. Removing from a count of 1
                    // gives 0, which deletes the key instead of storing zero; removing an absent
                    // emoji gives -1, which is also dropped.
                    val current = m.reactions[emoji] ?: 0
                    val newCount = current + if (add) 1 else -1
                    val newReactions = m.reactions.toMutableMap().apply {
                        if (newCount <= 0) remove(emoji) else put(emoji, newCount)
                    }
                    // myReactions gains or loses the emoji according to the same add flag,
                    // separately from the count.
                    val newMine = if (add) m.myReactions + emoji else m.myReactions - emoji
                    m.copy(reactions = newReactions, myReactions = newMine)
                } else m
            }
        }
    }

    override suspend fun markRead(roomId: String) { /* no-op in fake */ }

    /**
     * Only the media fields are cleared; the message stays in the list.
     */
    override suspend fun burnMessage(roomId: String, messageId: String) {
        // An id that matches no message leaves every entry unchanged.
        _messages.update { list ->
            list.map { m ->
                if (m.id == messageId) m.copy(
                    mediaUrl = null,
                    mediaType = null,
                )
                else m
            }
        }
    }

    // ── Bot auto-replies ──────────────────────────────────────────────────

    private fun scheduleBotReply(roomId: String) {
        // Each send launches its own reply, so several quick sends produce several bot replies.
        // Each one arrives 1000 to 2999 ms later, because the upper bound is exclusive.
        scope.launch {
            delay(Random.nextLong(1000, 3000))
            // One of the three seeded bots is picked at random, and it replies in the room the
            // user wrote to.
            val bot = listOf(
                FakeRoomRepository.BOT_WRAITH,
                FakeRoomRepository.BOT_CIPHER,
                FakeRoomRepository.BOT_SPECTRE,
            ).random()
            val replyText = BOT_REPLIES.random()
            val now = System.currentTimeMillis()
            val reply = Message(
                id = UUID.randomUUID().toString(),
                roomId = roomId,
                senderUid = bot.uid,
                senderHandle = bot.handle,
                senderAvatarSeed = bot.avatarSeed,
                text = replyText,
                status = MessageStatus.SENT,
                createdAt = now,
            )
            _messages.update { it + reply }
            // The reply also becomes the room's last message, replacing the user's text that send
            // stored there.
            roomRepo.updateLastMessage(roomId, replyText, now)
        }
    }

    // ── Seed data ─────────────────────────────────────────────────────────

    private fun seedMessages(): List<Message> {
        // Every seed time is an offset back from this one now; for example, now - 3_600_000 is one
        // hour ago. Sorting by createdAt therefore reproduces the listed order within each room.
        val now = System.currentTimeMillis()
        val wraith = FakeRoomRepository.BOT_WRAITH
        val cipher = FakeRoomRepository.BOT_CIPHER
        val spectre = FakeRoomRepository.BOT_SPECTRE
        return listOf(
            // #general
            msg("room-general", spectre, "Welcome to the void. Rules: there are none.", now - 3_600_000),
            msg("room-general", wraith, "Perfect. Just how I like it.", now - 3_500_000),
            msg("room-general", cipher, "System initialized. All channels open.", now - 3_400_000),
            msg("room-general", wraith, "Anyone else feel like we're being watched?", now - 1_800_000),
            msg("room-general", spectre, "Always. Stay vigilant.", now - 1_700_000),
            msg("room-general", cipher, "Welcome to the void", now - 60_000),

            // #offtopic
            msg("room-offtopic", wraith, "So what do you do outside the network?", now - 600_000),
            msg("room-offtopic", cipher, "Networks. It's networks all the way down.", now - 500_000),
            msg("room-offtopic", wraith, "lol yeah", now - 300_000),

            // #dev
            msg("room-dev", cipher, "Pushed the new encryption layer.", now - 1_200_000),
            msg("room-dev", spectre, "Code review looks clean.", now - 900_000),
            msg("room-dev", cipher, "deployed v0.1.0", now - 600_000),

            // #signals
            msg("room-signals", spectre, "New frequency detected on band 7.", now - 2_000_000),
            msg("room-signals", wraith, "Scanning...", now - 1_500_000),
            msg("room-signals", spectre, "encrypted broadcast incoming", now - 900_000),

            // DM
            msg("room-direct1", wraith, "Hey, are you there?", now - 120_000),
        )
    }

    // Builds a seed message with a fresh random UUID and SENT status, copying the sender fields
    // from the Member.
    private fun msg(roomId: String, member: Member, text: String, time: Long) = Message(
        id = UUID.randomUUID().toString(),
        roomId = roomId,
        senderUid = member.uid,
        senderHandle = member.handle,
        senderAvatarSeed = member.avatarSeed,
        text = text,
        status = MessageStatus.SENT,
        createdAt = time,
    )
}
