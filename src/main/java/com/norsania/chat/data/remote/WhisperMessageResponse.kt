/*
 * Holds one message in a thread, decoded from JSON by kotlinx.serialization.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, threadId, direction or createdAt is missing, while absent text or media
 * fields become null.
 */
@Serializable
data class WhisperMessageResponse(
    val id: Long,
    val threadId: Long,
    val direction: String,
    val text: String? = null,
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val createdAt: Long,
)
