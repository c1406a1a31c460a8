package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/** Change in a message's reaction count for one emoji and user. */
@Serializable
data class ReactionEventPayload(
    val messageId: Long,
    val roomId: String,
    val emoji: String,
    val uid: String,
    val delta: Int,
)
