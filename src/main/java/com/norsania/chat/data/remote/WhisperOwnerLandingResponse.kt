package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/** Server-shaped owner landing. */
@Serializable
data class WhisperOwnerLandingResponse(
    val handle: String,
    val avatarSeed: Long,
    val inboxOpen: Boolean,
    val allowImages: Boolean,
)
