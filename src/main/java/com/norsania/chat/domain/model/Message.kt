package com.norsania.chat.domain.model

/**
 * Domain message.
 *
 * `reactions` maps emoji -> count; `myReactions` lists the emojis this user has
 * added. `editedAt` is set after editing.
 */
data class Message(
    val id: String,
    val roomId: String,
    val senderUid: String,
    val senderHandle: String,
    val senderAvatarSeed: Long,
    val text: String,
    val mediaUrl: String? = null,
    val mediaType: MediaType? = null,
    val status: MessageStatus = MessageStatus.SENT,
    val createdAt: Long = System.currentTimeMillis(),
    val replyTo: ReplyPreview? = null,
    val reactions: Map<String, Int> = emptyMap(),
    val myReactions: List<String> = emptyList(),
    val isOwn: Boolean = false,
    val editedAt: Long? = null,
    val burnAfterRead: Boolean = false,
    val clientId: String? = null,
    val deletedForAll: Boolean = false,
)
