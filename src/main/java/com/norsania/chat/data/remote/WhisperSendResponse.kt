/*
 * Serializable reply in which both fields are required, so decoding fails if either is absent.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WhisperSendResponse(
    val threadId: Long,
    val claimToken: String,
)
