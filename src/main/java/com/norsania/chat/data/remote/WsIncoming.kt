/*
 * Holds one decoded incoming message; only type is required, and absent fields decode as null.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WsIncoming(
    val type: String,
    val roomId: String? = null,
    val text: String? = null,
    val replyToId: Long? = null,
    val emoji: String? = null,
    val messageId: Long? = null
)
