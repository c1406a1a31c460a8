/*
 * Serializable profile record; no field has a default, so decoding fails when any key is missing.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WhisperProfileResponse(
    val uid: String,
    val handle: String,
    val avatarSeed: Long,
    val slug: String,
    val shortCode: String,
    val inboxOpen: Boolean,
    val allowImages: Boolean,
    val wordFilter: Boolean,
    val link: String,
)
