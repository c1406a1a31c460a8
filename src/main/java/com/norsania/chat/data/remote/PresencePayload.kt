package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/** Users currently online in a room. */
@Serializable
data class PresencePayload(
    val roomId: String,
    val online: List<String> = emptyList(),
)
