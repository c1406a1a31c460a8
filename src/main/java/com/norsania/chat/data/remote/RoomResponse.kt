/*
 * Holds one chat room decoded with kotlinx.serialization, with defaults standing in for fields the
 * payload leaves out.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/**
 * Only id, title and kind lack defaults, so decoding fails when any of them is missing; nullable
 * fields such as joinCode stay null when absent.
 */
@Serializable
data class RoomResponse(
    val id: String,
    val title: String,
    val kind: String,
    val joinCode: String? = null,
    val memberCount: Int = 0,
    val lastMessage: String? = null,
    val lastMessageTimestamp: Long? = null,
    val updatedAt: Long = 0,
    val hasPassword: Boolean = false,
    val isPublic: Boolean = true,
    val isMember: Boolean = true,
    val isOwner: Boolean = false,
    val tags: List<String> = emptyList(),
    val bannedWords: List<String> = emptyList(),
    val expiresAt: Long? = null,
    val activityScore: Int = 0,
    val imagesConsent: ImageConsentResponse? = null,
)
