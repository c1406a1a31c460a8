/*
 * Serializable pinned message whose text defaults to null, so input may omit it; id and
 * senderHandle are required.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PinnedMessageResponse(
    val id: Long,
    val senderHandle: String,
    val text: String? = null
)
