package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WhisperThreadResponse(
    val id: Long,
    val unreadCount: Int = 0,
    val blocked: Boolean = false,
    val muted: Boolean = false,
    val lastMsgAt: Long? = null,
    val lastMsgPreview: String? = null,
    val createdAt: Long = 0,
    val messages: List<WhisperMessageResponse> = emptyList(),
)
