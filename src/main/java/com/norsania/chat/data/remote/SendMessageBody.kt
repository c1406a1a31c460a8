package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/**
 * Send message request body.
 */
@Serializable
data class SendMessageBody(
    val text: String? = null,
    val replyToId: Long? = null,
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val burnAfterRead: Boolean = false,
    val clientId: String? = null,
)
