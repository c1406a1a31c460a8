/*
 * Carries one chat message decoded by kotlinx.serialization: sender, text or media, reply target,
 * reaction counts and the caller's own reactions.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be left out of the input and then take the values shown here.
 */
@Serializable
data class MessageResponse(
    val id: Long,
    val roomId: String,
    val senderUid: String,
    val senderHandle: String,
    val senderAvatarSeed: Long,
    val text: String?,
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val createdAt: Long,
    val replyTo: ReplyToResponse? = null,
    val reactions: Map<String, Int> = emptyMap(),
    val myReactions: List<String> = emptyList(),
    val isOwn: Boolean = false,
    val editedAt: Long? = null,
    val burnAfterRead: Boolean = false,
    val clientId: String? = null
)
