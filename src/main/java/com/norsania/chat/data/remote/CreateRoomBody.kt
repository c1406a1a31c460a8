/*
 * Serializable request body describing a new room to create.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/**
 * Only title lacks a default; password and expiresInHours default to null.
 */
@Serializable data class CreateRoomBody(
    val title: String,
    val kind: String = "group",
    val password: String? = null,
    val isPublic: Boolean = true,
    val tags: List<String> = emptyList(),
    val bannedWords: List<String> = emptyList(),
    val expiresInHours: Int? = null
)
