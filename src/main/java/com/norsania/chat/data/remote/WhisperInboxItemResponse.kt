/*
 * Carries one inbox entry's counts, flags and last-message details for serialization.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/**
 * Decoding requires only id; any absent field takes the default shown here.
 */
@Serializable
data class WhisperInboxItemResponse(
    val id: Long,
    val unreadCount: Int = 0,
    val blocked: Boolean = false,
    val muted: Boolean = false,
    val lastMsgAt: Long? = null,
    val lastMsgPreview: String? = null,
    val createdAt: Long = 0L
)
