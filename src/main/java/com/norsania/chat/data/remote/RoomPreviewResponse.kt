/*
 * Serializable room summary with identity, kind, member count and access flags.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/**
 * Missing tags decode as an empty list.
 */
@Serializable
data class RoomPreviewResponse(
    val id: String,
    val title: String,
    val kind: String,
    val memberCount: Int,
    val hasPassword: Boolean,
    val isPublic: Boolean,
    val tags: List<String> = emptyList(),
)
